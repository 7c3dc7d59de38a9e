/*
 * Lists projects for selection and returns the tapped one to the caller. getData loads the list as
 * request 732. With isService set to 1 it sends a paged GET using pageIndex and Config.pageSize;
 * otherwise it sends one GET without paging. A search resets pageIndex to 1 and posts the keyword
 * to the same endpoint under the same code, so every reply lands in onSuccess, which replaces the
 * list on page 1 and appends on higher pages. Pull-down clears the search box and reloads page 1,
 * pull-up moves pageIndex forward, and tapping a row returns result code 291 with the project's id
 * and name.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.adapter.ProjectAdapter;
import com.mobile.cloudcubic.mine.ownercomplaint.bean.ProjectInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @describe 选择归属项目
 */
public class SelectProjectActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    private ListView projectLv;
    /**
     * Shared with the adapter, so it is cleared and filled in place; its positions match the
     * ListView positions used in onItemClick.
     */
    private ArrayList<ProjectInfo> list = new ArrayList<>();
    private ProjectAdapter adapter;
    private PullToRefreshScrollView pullScrollview;
    /**
     * 1-based page number; a value of 1 means the next reply replaces the list instead of
     * extending it.
     */
    private int pageIndex = 1;
    private SearchView searchView;
    /**
     * A value of 1 switches every request to the fromtype=1 URL and turns on paging in getData.
     */
    private int isService;
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.ownercomplaint_select_project);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        isService = getIntent().getIntExtra("isService",0);
        initView();
        getData();
    }
    private void getData(){
        setLoadingDiaLog(true);
        if(isService==1){
            _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/client/myclientadvice.ashx?action=projectlist&fromtype=1", pageIndex, Config.pageSize,
                    732, SelectProjectActivity.this);
        }else{
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientadvice.ashx?action=projectlist",
                    732, SelectProjectActivity.this);
        }
    }
    private void initView() {
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称");
        searchView.setHintImage(R.drawable.serach3);
        pullScrollview = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // Mode.BOTH enables both pull-down and pull-up, which call onPullDownToRefresh and
        // onPullUpToRefresh.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, false);
        projectLv = (ListView) findViewById(R.id.lv_projcet);
        ScrollConstants.setListViewEmpty(projectLv , SelectProjectActivity.this);
        adapter = new ProjectAdapter(this, list);
        projectLv.setAdapter(adapter);
        projectLv.setOnItemClickListener(this);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String s) {
                // A search always starts at page 1, so its reply replaces whatever the list held.
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                // Removes every occurrence of '&keyword=' from the text; for example,
                // '&keyword=abc' becomes 'abc'.
                map.put("KeyWord", s.replace("&keyword=", ""));
                if(isService==1){
                    _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/client/myclientadvice.ashx?action=projectlist&fromtype=1", pageIndex,
                            Config.pageSize, 732, map, SelectProjectActivity.this);
                }else{
                    _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/client/myclientadvice.ashx?action=projectlist", pageIndex,
                            Config.pageSize, 732, map, SelectProjectActivity.this);
                }
            }
        });
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "选择所属项目";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        // Stops the pull indicator on every reply, including non-200 statuses, so it does not keep
        // spinning after an error alert.
        pullScrollview.onRefreshComplete();
        JSONObject jobj = Utils.jsonIsTrue(result);
        if (jobj.getIntValue("status") != 200) {
            DialogBox.alert(this, jobj.getString("msg"));
            return;
        }
        // Page 1 (first load, pull-down or search) replaces the list; any higher page appends.
        if (pageIndex == 1)
            list.clear();
        // Expects data.list; the name shown for each project comes from its address field, and the
        // staff names come from yewuyuan, clerkname, designername and programName.
        JSONArray array = jobj.getJSONObject("data").getJSONArray("list");
        if (array != null && array.size() > 0) {

            for (int i = 0; i < array.size(); i++) {
                JSONObject info = array.getJSONObject(i);
                ProjectInfo mInfo = new ProjectInfo();
                mInfo.id = info.getIntValue("id");
                mInfo.projcetName = info.getString("address");
                mInfo.companyName = info.getString("companyName");
                mInfo.salerMan = info.getString("yewuyuan");
                mInfo.engineerManager = info.getString("clerkname");
                mInfo.deisgner = info.getString("designername");
                mInfo.projectManager = info.getString("programName");
                list.add(mInfo);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Object result, int method) {
        setLoadingDiaLog(false);
        pullScrollview.onRefreshComplete();
        // Stops the indicator and shows Config.RequestFailure.
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        // Clearing the search box matches the reload, which fetches the unfiltered list.
        searchView.setClear();
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Increments before requesting; for example, from page 1 a pull-up asks for page 2 and its
        // rows are appended.
        pageIndex++;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // type 1 marks this as a project choice, while the category screen returns type 0 under
        // the same 291 code.
        intent.putExtra("type", 1);
        intent.putExtra("projectId", list.get(position).id);
        intent.putExtra("projectName", list.get(position).projcetName);
        setResult(291, intent);
        finish();
    }
}
