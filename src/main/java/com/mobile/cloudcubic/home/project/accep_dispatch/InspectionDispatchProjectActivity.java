/*
 * Shows a paged, searchable list of projects fetched from the server and returns the one the user
 * taps to the calling activity as its result. The first page loads in onCreate. Pull-down reloads
 * page one without a keyword, pull-up fetches the next page, and the search box restarts at page
 * one with the keyword sent by POST. Every request uses code 355 and ends in onSuccess, which
 * replaces mList when pageIndex is 1 and appends to it otherwise. onFailure steps pageIndex back,
 * and onItemClick reads the tapped row from mList, so mList must stay in step with the rows on
 * screen.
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
import com.mobile.cloudcubic.home.project.accep_dispatch.adapter.InspectionDispatchProjectAdapter;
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
 * 添加增派巡检项目
 *
 */
public class InspectionDispatchProjectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Enables both pull-down and pull-up loads; onSuccess and onFailure end its refresh state.
     */
    private PullToRefreshScrollView mScrollView;

    private ListViewScroll mListView;

    /**
     * Rows shown by the list and read back by onItemClick; cleared only when a page-one response
     * succeeds, otherwise appended to.
     */
    private List<AdditionalPatrolProject> mList = new ArrayList<>();

    /**
     * Page number of the last request sent, starting at 1; onSuccess uses it to choose between
     * replacing and appending rows.
     */
    private int pageIndex = 1;

    private String url;
    private SearchView searchView;
    /**
     * Current search term; when empty, pull-up pages are fetched by GET, otherwise by POST with a
     * KeyWord parameter.
     */
    private String keyWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        url="/newmobilehandle/applyAccept.ashx?action=checkprojectlist";
        searchView=(SearchView)findViewById(R.id.search_view);
        searchView.setHint("搜索客户姓名或项目名称");
        searchView.setHintImage(R.drawable.serach3);
        mListView = (ListViewScroll)findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(mListView, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops any active search, resetting the box, keyword and page, so the
                // reload is a plain GET of page one.
                searchView.setClear();
                keyWord = "";
                pageIndex = 1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize,355, InspectionDispatchProjectActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the request is sent; if the request fails, onFailure
                // steps it back.
                pageIndex++;
                setLoadingDiaLog(true);
                // Keeps paging within the same result set: while a search is active, later pages
                // repeat the keyword by POST.
                if (keyWord.length() > 0) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("KeyWord", keyWord);
                    _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize,355, params, InspectionDispatchProjectActivity.this);
                } else {
                    _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize,355, InspectionDispatchProjectActivity.this);
                }
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String searchInfo) {
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<String, String>();
                // Removes every "&keyword=" from the text passed in, so "&keyword=abc" yields
                // "abc", and stores the result for later pull-up pages.
                keyWord = searchInfo.replace("&keyword=","");
                params.put("KeyWord", keyWord);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize,355, params, InspectionDispatchProjectActivity.this);
            }
        });
        mListView.setOnItemClickListener(this);

        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize,355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected String setTitleString(){
        return "添加增派巡检项目";
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSuccess(String json,int requestCode) {
        // The loading dialog and refresh state are cleared for every response, including error
        // statuses.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObjectTrue;
        if (requestCode == 355) {
            jsonObjectTrue = Utils.jsonIsTrue(json);
            if (jsonObjectTrue.getIntValue("status") == 200) {
                // A page-one response comes from a first load, a pull-down or a new search, so it
                // replaces the list; later pages append.
                if (pageIndex == 1) {
                    mList.clear();
                }
                // The data value is read as text and parsed again to reach its rows array.
                JSONArray dataArray = JSON.parseArray(JSON.parseObject(jsonObjectTrue.getString("data")).getString("rows"));
                if (dataArray != null) {
                    for (int i = 0;i < dataArray.size();i++) {
                        JSONObject dataObject = JSON.parseObject(dataArray.get(i).toString());
                        if (dataObject != null) {
                            AdditionalPatrolProject projects=new AdditionalPatrolProject();
                            projects.id= dataObject.getIntValue("id");//项目ID
                            projects.projectName=dataObject.getString("projectName");//项目名称
                            projects.projectAddress= dataObject.getString("projectAddress");//项目地址
                            projects.customerName= dataObject.getString("clientName");//客户名称
                            projects.programManager= dataObject.getString("programManager");//项目经理
                            projects.checkcount= dataObject.getString("checkcount");//巡检次数
                            projects.lastdayStr=dataObject.getString("lastdayStr");//上次巡检时间
                            // A bad lat or lon value only loses the coordinates, and lon is
                            // skipped if lat fails; the row is still added.
                            try {
                                projects.lat=dataObject.getDoubleValue("lat");//纬度
                                projects.lon=dataObject.getDoubleValue("lon");//经度
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            mList.add(projects);
                        }
                    }
                }
                // A new adapter is set on every successful response, so the whole list is rebuilt
                // from mList.
                mListView.setAdapter(new InspectionDispatchProjectAdapter(InspectionDispatchProjectActivity.this, mList));
            } else {
                // On a non-200 status the server message is shown, and mList and the list view are
                // left unchanged.
                DialogBox.alert(this, jsonObjectTrue.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object error,int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Undoes the pull-up increment so that the next pull-up asks for the same page again. For
        // example, a failed page 3 leaves pageIndex at 2, and the retry requests 3. Page 1 is
        // never lowered.
        if (pageIndex > 1) pageIndex--;
        Config.setRequestFailure(this,error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns the tapped row to the caller with result code 5414 and closes. position indexes
        // mList directly, so adapter rows must follow mList order.
        Intent intent = new Intent();
        intent.putExtra("projectId", mList.get(position).id);
        intent.putExtra("projectName", mList.get(position).projectName);
        intent.putExtra("projectAddress", mList.get(position).projectAddress);
        intent.putExtra("customerName", mList.get(position).customerName);
        intent.putExtra("programManager", mList.get(position).programManager);
        intent.putExtra("checkcount", mList.get(position).checkcount);
        intent.putExtra("lastdayStr", mList.get(position).lastdayStr);
        intent.putExtra("lat", mList.get(position).lat);
        intent.putExtra("lon", mList.get(position).lon);

        setResult(5414, intent);
        finish();
    }
}
