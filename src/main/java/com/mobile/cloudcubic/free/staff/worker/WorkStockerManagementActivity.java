/*
 * Lists work types for the user's company, each with a name and a count, with paging and keyword
 * search, and opens a per-type screen on tap. initData posts the keyword and page_Index to the
 * exstockerlist action under tag 355. onSuccess passes that reply to Bind, which fills
 * mDepartList, clearing it first for page 1. Search, pull-down and an EventBus "WorkerManagement"
 * string all reload from page 1. EventBus registration in onCreate is matched by unregistering in
 * onDestroy.
 */
package com.mobile.cloudcubic.free.staff.worker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.DepartmentAdapter;
import com.mobile.cloudcubic.free.entity.Department;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按工种查看
 */
public class WorkStockerManagementActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {

    private SearchView searchView;
    private ListViewScroll department_list;// 工种列表
    private DepartmentAdapter mDepartAdapter;
    private PullToRefreshScrollView mScrollView;
    /**
     * Shared with mDepartAdapter; Bind fills it, and onItemClick reads it by position.
     */
    private List<Department> mDepartList = new ArrayList<Department>();
    private TextView mCompanyNameTx, mAddMemberTx;
    /**
     * mCompanyName comes from Bind and is passed on when a row is tapped. mSearchEdit is the
     * posted keyword, and an empty value means no filter.
     */
    private String mCompanyName, mSearchEdit = "";
    /**
     * Page placed in the request URL; a value of 1 makes Bind clear the list first.
     */
    private int page_Index = 1;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_workprojectmanagement_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Lets onEventMainThread receive posted strings until onDestroy unregisters.
        EventBus.getDefault().register(this);
        searchView = (SearchView) findViewById(R.id.search_view);
        department_list = (ListViewScroll) findViewById(R.id.deparment_list);
        mCompanyNameTx = (TextView) findViewById(R.id.company_name_tx);
        mAddMemberTx = (TextView) findViewById(R.id.add_member_tx);
        // The button stays hidden until Bind makes it visible after a successful load.
        mAddMemberTx.setText("添加工人");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String searchValue) {
                // The "&keyword=" prefix is removed so only the typed text is posted. The search
                // restarts at page 1, so results replace the list.
                mSearchEdit = searchValue.replace("&keyword=", "");
                page_Index = 1;
                initData();
            }
        });
        searchView.setHint("请输入姓名/手机号来查询");
        // 初始化上下拉刷新控件
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        mDepartAdapter = new DepartmentAdapter(this, mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);
        mAddMemberTx.setOnClickListener(this);
        initData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The search box and keyword are cleared too, so pull-down always shows the unfiltered
        // first page.
        searchView.setClear();
        mSearchEdit = "";
        page_Index = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up only advances the page. Bind adds whatever that page returns to the list.
        page_Index += 1;
        initData();
    }

    private void initData() {
        // onSuccess or onFailure closes this dialog.
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("keyWord", mSearchEdit);
        // "type" is sent as "1" for every request.
        map.put("type", "1");
        _Volley().volleyStringRequest_POST(
                "/newmobilehandle/InsideEmployee.ashx?action=exstockerlist&pageIndex="
                        + page_Index + "&pageSize=" + Config.pageSize, 355, map, this);
    }

    public void onEventMainThread(String msg) {
        // Any string other than "WorkerManagement" is ignored.
        if (msg.equals("WorkerManagement")) {
            mSearchEdit = "";
            page_Index = 1;
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_member_tx:
                startActivity(new Intent(WorkStockerManagementActivity.this, AddWorkerActivity.class));
                break;
        }
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "按工种查看";
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String result, int tag) {
        this.setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Other tags only close the dialog and the pull indicator.
        if (tag == 355) {
            Bind(result);
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        this.setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The current list stays, and page_Index is not stepped back after a failed pull-up.
        Config.setRequestFailure(WorkStockerManagementActivity.this, error);
    }

    public void Bind(String msg) {
        JSONObject json = Utils.jsonIsTrue(msg);
        if (json.getIntValue("status") == 200) {
            // A response for page 1 replaces the list contents; later pages add to them.
            if (page_Index == 1) {
                mDepartList.clear();
            }
            JSONObject dataJson = JSON.parseObject(json.getString("data"));
            mAddMemberTx.setVisibility(View.VISIBLE);
            mCompanyName = dataJson.getString("companyName");
            mCompanyNameTx.setText(mCompanyName);
            // A null or empty "rows" adds nothing, and an empty list is hidden below.
            JSONArray array = JSON.parseArray(dataJson.getString("rows"));
            if (array != null && array.size() > 0) {
                for (int l = 0; l < array.size(); l++) {
                    JSONObject departJson = JSON.parseObject(array.get(l).toString());
                    if (departJson != null) {
                        Department department = new Department();
                        department.id = departJson.getIntValue("id");
                        department.name = departJson.getString("stockerName");
                        // Row names come from "stockerName"; getIntValue turns a missing id or num
                        // into 0.
                        department.number = departJson.getIntValue("num");
                        mDepartList.add(department);
                    }
                }
            }
            // With no rows the list view is hidden, and the adapter is notified only when rows
            // exist.
            if (mDepartList.size() == 0) {
                department_list.setVisibility(View.GONE);
            } else {
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        } else {
            // The server's msg is shown through DialogBox.alertFins, and the list is not touched.
            DialogBox.alertFins(WorkStockerManagementActivity.this, json.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        Intent intent = new Intent(this, WorkerFindProjectManagerActivity.class);
        // The id goes out as "stockerId", so the next screen receives a work-type id rather than a
        // project id.
        intent.putExtra("stockerId", mDepartList.get(position).id);
        intent.putExtra("title", mDepartList.get(position).name);
        intent.putExtra("mCompanyName", mCompanyName);
        startActivity(intent);
    }

}
