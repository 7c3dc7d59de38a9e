/*
 * Lists former staff by posting the same department query as the current-staff screen, adding
 * isseparation=1 and the ischeckchildren flag taken from the launching intent. Replies are parsed
 * by Bind into plans and letterIndexes, which the adapter and side letter bar share to jump to the
 * first row of each initial letter. Depending on isChoseType, a row tap either returns the chosen
 * member's id and name to the caller or opens that member's details. An "Employee" EventBus
 * message reloads the list between onCreate and onDestroy.
 */
package com.mobile.cloudcubic.free.staff;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.free.adapter.EmployeeAdapter;
import com.mobile.cloudcubic.free.department.DepartmentManagementActivity;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc   : 离职成员
 */
public class EmployeeTurnoverActivity extends BaseObjectActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context = this;

    //视图
    private SearchView searchView;
    private ListView mListView;
    private TextView mFindTx;
    private CopyLetterBar mLetterBar;             //右侧字母条
    private EmployeeAdapter adapter;
    private View seeOrganization;  //查看组织架构

    private List<DepartmentMember> plans = new ArrayList<>();
    private HashMap<String, Integer> letterIndexes = new HashMap<String, Integer>();
    private String mSearchEdit = "";
    private int page_Index = 1;
    /**
     * 1 makes a row tap return the member to the caller instead of opening details.
     */
    private int isChoseType;
    /**
     * Sent unchanged as the ischeckchildren query value; the current-staff screen passes 1 from
     * its subordinate button, and other launches default to 0.
     */
    private int ischeckchildren;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // Both extras are read before getData, because the request URL and row taps depend on
        // them.
        isChoseType = getIntent().getIntExtra("isChoseType", 0);
        ischeckchildren = getIntent().getIntExtra("ischeckchildren", 0);
        initData();
        getData();
    }

    /**
     * 接收传递消息
     *
     * @param result
     */
    public void onEventMainThread(String result) {
        //收到员工变更消息时刷新列表
        if (result.equals("Employee")) {
            getData();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        searchView = (SearchView) findViewById(R.id.search_view);
        mFindTx = (TextView) findViewById(R.id.find_tx);
        mListView = (ListView) findViewById(R.id.id_list_view);
        ScrollConstants.setListViewEmpty(mListView, this);
        seeOrganization = findViewById(R.id.id_see_organization); //查看组织架构
        // Hidden on this screen, so the click listener set later has no visible trigger.
        seeOrganization.setVisibility(View.GONE);
        // Unlike the current-staff screen, no QR callback is set on the adapter, and Bind leaves
        // erCode unset.
        adapter = new EmployeeAdapter(context, plans, letterIndexes);
        mListView.setAdapter(adapter);

        TextView mTextView = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(mTextView);
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                int position = adapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });

        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String edtext) {
                // Removes the prefix the search view adds, leaving only the keyword sent in the
                // POST body.
                mSearchEdit = edtext.replace("&keyword=", "");
                page_Index = 1;
                getData();
            }
        });

        mFindTx.setText("按部门架构查看");
        searchView.setHint("请输入姓名/手机号/工号来查询");

        mListView.setOnItemClickListener(this);
        seeOrganization.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_see_organization:
                startActivity(new Intent(EmployeeTurnoverActivity.this, DepartmentManagementActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 获取员工
     */
    private void getData() {
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("keyWord", mSearchEdit);
        // Same endpoint and full-list page size as the current-staff screen; isseparation=1 and
        // the ischeckchildren flag narrow the result, and tag 355 routes the reply to Bind.
        _Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=departmentperson&from=1&pageIndex=" + page_Index
                + "&pageSize=" + 10000 + "&isseparation=1&ischeckchildren=" + ischeckchildren, 355, params, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_employee_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onIntentClick1(View v) {

    }

    @Override
    protected String setTitleString() {
        return "离职员工";
    }

    @Override
    public void onSuccess(String result, int action) {
        setLoadingDiaLog(false);
        // Only the list tag is handled; any other tag just closes the loading dialog.
        if (action == 355) {
            Bind(result);
        }
    }

    @Override
    public void onFailure(Object error, int action) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(context, error);
    }

    /**
     * Non-200 status shows the server message via alertFins; otherwise the list is rebuilt in
     * place, since the adapter holds these same collections.
     */
    protected void Bind(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            // page_Index is only set to 1 here, so each reply replaces the rows and letter
            // positions.
            if (page_Index == 1) {
                plans.clear();
                letterIndexes.clear();
            }
            // data is a JSON string of its own, and the rows array is read from inside it.
            JSONArray jsonArray = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject1 = JSON.parseObject(jsonArray.get(i).toString());
                    if (jsonObject1 != null) {
                        DepartmentMember mationDetails = new DepartmentMember();
                        mationDetails.id = jsonObject1.getIntValue("id");
                        mationDetails.name = jsonObject1.getString("personnelName");         //名称
                        mationDetails.img = jsonObject1.getString("avatar"); //头像
                        mationDetails.company = jsonObject1.getString("departmentName");//部门
                        mationDetails.positionStr = jsonObject1.getString("roleName");//职位
                        mationDetails.pinyin = jsonObject1.getString("pinyin");//姓名拼音
                        mationDetails.mobile = jsonObject1.getString("mobile"); //电话
                        mationDetails.colorR = jsonObject1.getIntValue("r"); //颜色r
                        mationDetails.colorG = jsonObject1.getIntValue("g"); //颜色g
                        mationDetails.colorB = jsonObject1.getIntValue("b"); //颜色b
                        plans.add(mationDetails);
                    }
                }
            }

            // Records the position where each new initial letter starts; letters A, B, B, C give
            // {A:0, B:1, C:3}, and the first row is always recorded because it compares against an
            // empty string.
            for (int j = 0; j < plans.size(); j++) {
                String letter = PinyinUtils.getCopyLetter(plans.get(j).pinyin);
                String preLetter = j >= 1 ? PinyinUtils.getCopyLetter(plans.get(j - 1).pinyin) : "";
                if (!TextUtils.equals(letter, preLetter)) {
                    letterIndexes.put(letter, j);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    /**
     * 选择人员或打开员工详情
     *
     * @param parent
     * @param view
     * @param postion
     * @param arg3
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion, long arg3) {
        // In selection mode the chosen member is handed back and this screen closes; the early
        // return skips opening details.
        if (isChoseType == 1) { //选择人员
            Intent intent = new Intent();
            intent.putExtra("addId", "" + plans.get(postion).id);
            intent.putExtra("addName", plans.get(postion).name);
            intent.putExtra("type", "");
            // Result code 256 with addId as text, addName and an empty type is what the caller
            // receives in onActivityResult.
            setResult(256, intent);
            finish();
            return;
        }
        Intent job = new Intent(EmployeeTurnoverActivity.this, AddStaffDetailsActivity.class);
        job.putExtra("memberId", plans.get(postion).id);
        startActivity(job);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so no "Employee" events reach a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }

}
