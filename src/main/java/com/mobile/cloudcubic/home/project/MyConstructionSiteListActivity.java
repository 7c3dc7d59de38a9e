/*
 * Pages through the user's construction sites from the server and shows them in a pull-to-refresh
 * list with search. Searching or pulling down resets pageIndex to 1; pulling up increments it.
 * Every path calls getData, whose response returns to onSuccess or onFailure under request code
 * 355. bind clears mList only for page 1, so later pages append. A failed request steps pageIndex
 * back so the next pull asks for the same page. Tapping a row opens the site summary with that
 * site's id.
 */
package com.mobile.cloudcubic.home.project;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的工地：分页显示我参与的施工工地，可搜索，点击进入工地详情
 * 传入 title 标题（可选）、searchStr 搜索内容（可选）
 */
public class MyConstructionSiteListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private PullToRefreshScrollView mScrollView;
    private ListView gencenter_list;
    private SearchView searchView;
    private MyConstructionSiteListAdapter mAdapter;
    private List<AllCustomerList> mList = new ArrayList<>();
    /**
     * Endpoint for the site list; the page number, page size and keyWord form field travel with it
     * through the paged POST helper.
     */
    private String url = "/mobileHandle/myproject/myprojectlist.ashx?action=sg";
    /**
     * Search text with any "&keyword=" prefix already stripped.
     */
    private String keyWord = "";
    /**
     * Page number starting at 1; it decides whether bind replaces or appends rows.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_myconstructionsitelist_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The title extra replaces the title only when it is non-empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        searchView = (SearchView) findViewById(R.id.search_view);
        String searchStr = getIntent().getStringExtra("searchStr");
        if (!TextUtils.isEmpty(searchStr)) {
            searchView.setIntoSearch(searchStr);
            // Search text may arrive with a "&keyword=" prefix, which is stripped so only the
            // words are posted; "&keyword=abc" becomes "abc".
            keyWord = searchStr.replace("&keyword=", "");
        }
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String content) {
                keyWord = content.replace("&keyword=", "");
                // A new search starts from page 1, so bind drops the old results.
                pageIndex = 1;
                getData();
            }
        });
        gencenter_list = (ListView) findViewById(R.id.gencenter_list);
        mAdapter = new MyConstructionSiteListAdapter(this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull-down refresh and pull-up loading.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is raised before the request; an error status or failure lowers it
                // again.
                pageIndex++;
                getData();
            }
        });
        getData();
    }

    private void getData() {
        // The loading dialog is hidden again in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("keyWord", keyWord);
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // The refresh indicator is stopped for every response, whatever its request code.
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                bind(obj);
            } else {
                // Only pages above 1 step back. A failed page 3 leaves pageIndex at 2, so the next
                // pull-up asks for page 3 again.
                if (pageIndex > 1) pageIndex--;
                DialogBox.alert(this, obj.getString("msg"));
            }
        }
    }

    private void bind(JSONObject obj) {
        // If data is missing, page 1 is still cleared and the adapter notified, so the list shows
        // empty.
        JSONObject data = JSON.parseObject(obj.getString("data"));
        if (pageIndex == 1) {
            mList.clear();
        }
        if (data != null) {
            JSONArray rows = JSON.parseArray(data.getString("rows"));
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    if (row == null) continue;
                    AllCustomerList site = new AllCustomerList();
                    site.id = row.getIntValue("id");
                    // Property, floor and room strings are joined with no separator; "A", "3",
                    // "101" gives "A3101".
                    site.projectName = row.getString("propertyName") + row.getString("floorCode") + row.getString("roomCode");
                    site.lables = new ArrayList<>();
                    // Each flow row becomes a coloured label on the site; null rows are skipped.
                    JSONArray flows = JSON.parseArray(row.getString("projectFlowRows"));
                    if (flows != null) {
                        for (int j = 0; j < flows.size(); j++) {
                            JSONObject flow = flows.getJSONObject(j);
                            if (flow == null) continue;
                            FlowLayoutEntity entity = new FlowLayoutEntity();
                            entity.lable = flow.getString("flowNameStr");
                            entity.backColor = flow.getString("color");
                            entity.textColor = flow.getString("fontColor");
                            site.lables.add(entity);
                        }
                    }
                    site.projectType = row.getIntValue("projectType");
                    site.letterTime = row.getString("letterTime");
                    site.dayOrTime = row.getString("dayOrTime");
                    site.blanceTime = row.getString("blanceTime");
                    site.customerName = row.getString("clientNameStr");
                    site.business = row.getString("clerkNameStr");
                    site.design = row.getString("designNameStr");
                    site.service = row.getString("serviceNameStr");
                    site.gcName = row.getString("gcNameStr");
                    site.jlName = row.getString("jlNameStr");
                    site.custType = row.getString("blanceTimeColor");
                    // The total record count comes from data, not the row, so every site on the
                    // page holds the same total.
                    site.custSum = data.getIntValue("dataRecord");
                    mList.add(site);
                }
            }
        }
        // Notified even when nothing was added, so a cleared first page redraws empty.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (pageIndex > 1) pageIndex--;
        Config.setRequestFailure(this, result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views shift positions, so the index is corrected and bounds-checked before mList
        // is read.
        int index = position - gencenter_list.getHeaderViewsCount();
        if (index < 0 || index >= mList.size()) return;
        Intent intent = new Intent(this, ProjectSummaryNewActivity.class);
        // CLEAR_TOP reuses a summary activity already on the back stack and closes those above it,
        // instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("projectId", mList.get(index).id);
        startActivity(intent);
    }

    @Override
    protected String setTitleString() {
        return "我的工地";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }
}
