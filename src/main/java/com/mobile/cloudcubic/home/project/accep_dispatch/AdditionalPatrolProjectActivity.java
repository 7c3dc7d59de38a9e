/*
 * Lets the user pick a project from a paged, searchable list and returns that choice to the
 * caller. Every request uses request code 355. A plain listing is a GET; a keyword search is a
 * POST that sends the keyword. pageIndex and keyWord are shared between pull-down, pull-up and
 * search, so a pull-up continues whichever listing is current. Tapping a row returns the project's
 * id, name, address and customer name with result code 5414 and closes the screen.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.adapter.AdditionalPatrolProjectAdapter;
import com.mobile.cloudcubic.home.project.accep_dispatch.entity.AdditionalPatrolProject;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @explain 选择项目
 */
public class AdditionalPatrolProjectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Endpoint shared by the initial load, paging and search.
     */
    private String url;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListView;
    private SearchView searchView;
    private List<AdditionalPatrolProject> mList = new ArrayList<>();
    /**
     * Page to request next; page 1 means the list is replaced rather than appended to.
     */
    private int pageIndex = 1;
    /**
     * An empty value means no search is active, so paging uses GET instead of POST.
     */
    private String keyWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        url = "/newmobilehandle/applyAccept.ashx?action=projectlist";
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索客户姓名或项目名称");
        searchView.setHintImage(R.drawable.serach3);
        mListView = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH enables pull-down (reload) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(mListView, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down clears the search box and keyword, so the refresh returns to the
                // unfiltered first page.
                searchView.setClear();
                keyWord = "";
                pageIndex = 1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, AdditionalPatrolProjectActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-up asks for the next page; the index is raised before the request,
                // and lowered again if the request fails.
                pageIndex++;
                setLoadingDiaLog(true);
                // Continues the active search by sending the same keyword with the higher page
                // number.
                if (keyWord.length() > 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put("KeyWord", keyWord);
                    _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, AdditionalPatrolProjectActivity.this);
                } else {
                    _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, AdditionalPatrolProjectActivity.this);
                }
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String key) {
                // A new search starts again from page 1, so the response replaces the current
                // rows.
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                // Strips the "&keyword=" prefix so only the entered text is sent.
                keyWord = key.replace("&keyword=", "");
                map.put("KeyWord", keyWord);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, AdditionalPatrolProjectActivity.this);
            }
        });
        mListView.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
    }


    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }


    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "选择项目";
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Stops the pull indicator for both success and failure.
        mScrollView.onRefreshComplete();
        switch (requestCode) {
            case 355:
                JSONObject mObject = Utils.jsonIsTrue(result);
                if (mObject.getIntValue("status") == 200) {
                    // Page 1 replaces the list; later pages append to it.
                    if (pageIndex == 1) {
                        mList.clear();
                    }
                    // Rows are read from data.rows; a missing array leaves the list as it is.
                    JSONArray array = JSON.parseArray(JSON.parseObject(mObject.getString("data")).getString("rows"));
                    if (array != null) {
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject object = JSON.parseObject(array.get(i).toString());
                            if (object != null) {
                                AdditionalPatrolProject item = new AdditionalPatrolProject();
                                item.id = object.getIntValue("id");
                                item.projectName = object.getString("projectName");
                                item.projectAddress = object.getString("projectAddress");
                                // The server field clientName fills customerName.
                                item.customerName = object.getString("clientName");
                                mList.add(item);
                            }
                        }
                    }
                    // A fresh adapter is set on each response, so the view always shows the whole
                    // accumulated mList.
                    AdditionalPatrolProjectAdapter adapter = new AdditionalPatrolProjectAdapter(this, mList);
                    mListView.setAdapter(adapter);
                } else {
                    // A non-200 status shows the server's msg and leaves the list unchanged.
                    DialogBox.alert(this, mObject.getString("msg"));
                }
                break;
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Undoes the increment from a failed pull-up so the same page is requested next time; page
        // 1 is never lowered.
        if (requestCode == 355 && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent info = new Intent();
        // The caller reads these four extras together with result code 5414.
        info.putExtra("projectId", mList.get(position).id);
        info.putExtra("projectName", mList.get(position).projectName);
        info.putExtra("projectAddress", mList.get(position).projectAddress);
        info.putExtra("customerName", mList.get(position).customerName);
        setResult(5414, info);
        finish();
    }
}
