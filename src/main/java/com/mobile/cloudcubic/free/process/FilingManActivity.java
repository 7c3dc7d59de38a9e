/*
 * Shows one flat list of all department members for choosing the filing person and returns the
 * choice to the caller. getData posts the search keyword for page 1 with a page size of 10000 (tag
 * 355). Bind then rebuilds the member list and letterIndexes, which maps each first pinyin letter
 * to its first list position; EmployeeAdapter shares that map, and the side letter bar uses it to
 * jump. Searching and the "Employee" EventBus message both reload through getData. Tapping a row
 * sets result code 1592 with memberId and memberName and then finishes.
 */
package com.mobile.cloudcubic.free.process;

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
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.free.adapter.EmployeeAdapter;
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
 * 选择归档人
 */
public class FilingManActivity extends BaseObjectActivity implements AdapterView.OnItemClickListener {
    /**
     * 上下文
     */
    private Context context = this;
    /**
     * ListView
     */
    private ListView mListView;
    // 人员数据源
    private List<DepartmentMember> plans = new ArrayList<>();
    /**
     * adapter
     */
    private EmployeeAdapter adapter;
    /**
     * 侧边字母栏
     */
    private CopyLetterBar mLetterBar;
    // 字母表
    private HashMap<String, Integer> letterIndexes = new HashMap<>();
    /**
     * 搜索
     */
    private SearchView searchView;
    /**
     * 搜索文字
     */
    private String mSearchEdit = "";
    /**
     * 当前页
     */
    private int page_Index = 1;
    /**
     * 按部门框架查看提示
     */
    private TextView mFindTx;
    /**
     * 查看部门栏
     */
    private View seeOrganization;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // initData must wire the views and adapter before getData starts, because Bind notifies
        // the adapter.
        initData();
        getData();
    }

    /**
     * Reloads on the "Employee" event with the current keyword and ignores other strings.
     * Registration here is paired with unregistration in onDestroy.
     */
    public void onEventMainThread(String msg) {
        if (msg.equals("Employee")) {
            getData();
        }
    }

    private void initData() {
        searchView = (SearchView) findViewById(R.id.search_view);
        mFindTx = (TextView) findViewById(R.id.find_tx);
        mListView = (ListView) findViewById(R.id.id_list_view);
        ScrollConstants.setListViewEmpty(mListView, this);
        seeOrganization = findViewById(R.id.id_see_organization);
        // The adapter receives the same plans list and letterIndexes map objects, so Bind's
        // in-place changes followed by notifyDataSetChanged are what refresh it. Assigning a new
        // object to either field would disconnect it from the adapter.
        adapter = new EmployeeAdapter(context, plans, letterIndexes);
        mListView.setAdapter(adapter);
        TextView mOverView = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(mOverView);
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // 该字母首次出现的位置
                int position = adapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String txt) {
                // Removes every "&keyword=" literal so only the bare keyword is posted as keyWord.
                mSearchEdit = txt.replace("&keyword=", "");
                page_Index = 1;
                getData();
            }
        });

        mFindTx.setText("按部门架构查看");
        searchView.setHint("请输入姓名/手机号/工号来查询");
        mListView.setOnItemClickListener(this);
        // The organization bar is hidden, so this screen offers only the flat list.
        seeOrganization.setVisibility(View.GONE);
    }

    /**
     * 获取数据
     */
    private void getData() {
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("keyWord", mSearchEdit);
        // A page size of 10000 fetches everyone in one request, so this screen has no paging, and
        // page_Index stays at 1.
        _Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=departmentperson&pageIndex=" + page_Index + "&pageSize=10000", 355, map, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_employee_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "归档人";
    }

    @Override
    protected void onIntentClick1(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        if (tag == 355) {
            Bind(result);
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * 接口数据
     */
    protected void Bind(String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            // Because page_Index is never raised in this activity, every successful Bind clears
            // both plans and letterIndexes and rebuilds them.
            if (page_Index == 1) {
                plans.clear();
                letterIndexes.clear();
            }
            JSONObject data = JSON.parseObject(object.getString("data"));
            JSONArray array = JSON.parseArray(data.getString("rows"));
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject json = JSON.parseObject(array.get(i).toString());
                    if (json != null) {
                        DepartmentMember details = new DepartmentMember();
                        details.id = json.getIntValue("id");
                        details.name = json.getString("personnelName");
                        details.img = json.getString("avatar");
                        details.company = json.getString("departmentName");
                        details.positionStr = json.getString("roleName");
                        details.pinyin = json.getString("pinyin");
                        details.mobile = json.getString("mobile");
                        details.colorR = json.getIntValue("r");
                        details.colorG = json.getIntValue("g");
                        details.colorB = json.getIntValue("b");
                        plans.add(details);
                    }
                }
            }
            // Records where each run of equal first letters starts: letters A,A,B,C,C give {A:0,
            // B:2, C:3}. This depends on the server's order; letters A,B,A would end with A mapped
            // to 2, the later run.
            for (int i = 0; i < plans.size(); i++) {
                // 当前汉语拼音首字母
                String currentLetter = PinyinUtils.getCopyLetter(plans.get(i).pinyin);
                // 上个汉语拼音首字母，如果不存在为空字符串
                String previousLetter = i >= 1 ? PinyinUtils.getCopyLetter(plans.get(i - 1).pinyin) : "";
                if (!TextUtils.equals(currentLetter, previousLetter)) {
                    letterIndexes.put(currentLetter, i);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            DialogBox.alertFins(this, object.getString("msg"));
        }
    }

    /**
     * 点击回显已设归档人
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long arg3) {
        // The intent carries the chosen member back as result data under code 1592, with memberId
        // and memberName for the caller to read.
        Intent intent = new Intent(FilingManActivity.this,NewProcessActivity.class);
        intent.putExtra("memberId", plans.get(position).id);
        intent.putExtra("memberName", plans.get(position).name);
        setResult(1592,intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
