/*
 * Shows departed staff fetched from the server, grouped by the first letter of each name's pinyin,
 * with a side letter bar to jump between groups. onCreate reads two intent flags, builds the views
 * in initData, then getData posts the search keyword; onSuccess passes request code 355 to Bind.
 * Bind fills plans and letterIndexes in place, and the adapter holds both, so it only needs
 * notifyDataSetChanged. A new search or an EventBus "Employee" string reloads the list. Tapping a
 * row either returns the employee to the caller when isChoseType is 1, or opens
 * AddStaffDetailsActivity.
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
import com.mobile.cloudcubic.free.adapter.EmptyEmployeeAdapter;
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
 * 离职员工页面
 */
public class EmptyEmployeeTurnoverActivity extends BaseObjectActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The adapter holds this same list, so it is cleared and refilled in place; giving the field a
     * new list would leave the adapter showing stale rows.
     */
    private List<DepartmentMember> plans = new ArrayList<>();
    /**
     * Maps each head letter to the list position where its group starts; it is shared with the
     * adapter and rebuilt by Bind.
     */
    private HashMap<String, Integer> letterIndexes;
    private SearchView searchView;
    private int isChoseType;//1为选择员工
    private String mSearchEdit = "";
    /**
     * Bind clears the old rows only when this is 1; otherwise new rows are appended to the list.
     */
    private int page_Index = 1;
    private Context context = this;
    private ListView mListView;
    private TextView mFindTx;
    private CopyLetterBar mLetterBar;
    private EmptyEmployeeAdapter adapter;
    private View seeOrganization;
    /**
     * Copied unchanged into the request URL as the ischeckchildren query value.
     */
    private int ischeckchildren;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registered before the first load so a reload event can arrive at any time; it is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        isChoseType = getIntent().getIntExtra("isChoseType", 0);
        ischeckchildren = getIntent().getIntExtra("ischeckchildren", 0);
        // Created before initData because the adapter built there keeps a reference to this map.
        letterIndexes = new HashMap<>();
        initData();
        getData();
    }

    /**
     * EventBus calls this on the main thread for each posted String; any string other than
     * "Employee" is ignored.
     */
    public void onEventMainThread(String event) {
        if (event.equals("Employee")) {
            getData();
        }
    }


    /**
     * 初始化数据
     */
    private void initData() {
        searchView = findViewById(R.id.search_view);
        mFindTx = findViewById(R.id.find_tx);
        mListView = findViewById(R.id.id_list_view);
        ScrollConstants.setListViewEmpty(mListView, this);
        seeOrganization = findViewById(R.id.id_see_organization);
        seeOrganization.setVisibility(View.GONE);
        adapter = new EmptyEmployeeAdapter(context, plans, letterIndexes);
        mListView.setAdapter(adapter);

        TextView letter = findViewById(R.id.tv_letter_overlay);
        mLetterBar = findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(letter);
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // The adapter turns the touched letter into a list position, and setSelection
                // scrolls so that row is at the top.
                int section = adapter.getLetterPosition(letter);
                mListView.setSelection(section);
            }
        });
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String search) {
                // Removes any "&keyword=" the search view puts in front, so "&keyword=li" is sent
                // as "li".
                mSearchEdit =    search.replace("&keyword=","");
                // Resetting to page 1 makes Bind replace the earlier results instead of adding to
                // them.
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
    public void onClick(View view) {
        if (view.getId() == R.id.id_see_organization) {
            startActivity(new Intent(this, DepartmentManagementActivity.class));
        }
    }

    private void getData() {
        // The dialog is hidden again in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        Map params = new HashMap<>();
        params.put("keyWord", mSearchEdit);
        // The keyword goes in the POST body and the other filters go in the URL. A page size of
        // 10000 asks for the whole list in one request. Code 355 links the reply to onSuccess.
        _Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=departmentperson&from=1&pageIndex=" + page_Index +"&pageSize=10000&isseparation=1&ischeckchildren="+ischeckchildren, 355, params, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_employee_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }


    @Override
    protected void onIntentClick1(View view) {

    }

    @Override
    protected String setTitleString() {
        return "离职员工";
    }

    @Override
    public void onSuccess(String responses, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 355) {
            Bind(responses);
        }
    }


    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    protected void Bind(String responses) {
        JSONObject jsonObject = Utils.jsonIsTrue(responses);

        if (jsonObject.getIntValue("status") == 200) {
            // The list and the letter map are cleared together so that no map entry points past
            // the end of the new list.
            if (page_Index == 1) {
                plans.clear();
                letterIndexes.clear();
            }
            jsonObject = JSON.parseObject(jsonObject.getString("data"));
            // The member rows are read from data.rows; a missing or empty array leaves the list
            // empty.
            JSONArray ja = JSON.parseArray(jsonObject.getString("rows"));//取得部门人员列表
            if (ja != null && ja.size() > 0) {
                DepartmentMember detaile = null;
                for (int i = 0; i < ja.size(); i++) {
                    // Each element is converted to text and parsed again. Null entries are
                    // skipped, so the list can end up shorter than the array.
                    jsonObject = JSON.parseObject(ja.get(i).toString());
                    if (jsonObject != null) {
                        detaile = new DepartmentMember();
                        detaile.id = jsonObject.getIntValue("id");
                        detaile.name = jsonObject.getString("personnelName");
                        detaile.img = jsonObject.getString("avatar");
                        detaile.company = jsonObject.getString("departmentName");
                        detaile.positionStr = jsonObject.getString("roleName");
                        detaile.pinyin = jsonObject.getString("pinyin");
                        detaile.mobile = jsonObject.getString("mobile");
                        detaile.colorR = jsonObject.getIntValue("r");
                        detaile.colorG = jsonObject.getIntValue("g");
                        detaile.colorB = jsonObject.getIntValue("b");
                        plans.add(detaile);
                    }
                }
            }
            // Records the index of each row whose letter differs from the row before it. For
            // example, letters A, A, B give A→0 and B→2. If a letter comes back later, as in A, B,
            // A, its entry is overwritten with A→2.
            for (int i = 0; i < plans.size(); i++) {
                String headLetter = PinyinUtils.getCopyLetter(plans.get(i).pinyin);
                // The first row has no row before it, so it is compared against an empty string.
                String headLetterPre = i >= 1 ? PinyinUtils.getCopyLetter(plans.get(i - 1).pinyin) : "";
                if (!TextUtils.equals(headLetter, headLetterPre)) {
                    letterIndexes.put(headLetter, i);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used as a direct index into plans.
        if (isChoseType == 1) {

            Intent intent = new Intent();
            intent.putExtra("addId", plans.get(position).id + "");// 员工id
            intent.putExtra("addName", plans.get(position).name);// 员工姓名
            intent.putExtra("type", "");
            // Result code 256 and the "addId" and "addName" extras are what the calling screen
            // reads. The id is sent as a string here, but the other branch sends it as an int.
            setResult(256, intent);
            finish();
        } else {
            Intent intent = new Intent(this, AddStaffDetailsActivity.class);
            intent.putExtra("memberId", plans.get(position).id);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
