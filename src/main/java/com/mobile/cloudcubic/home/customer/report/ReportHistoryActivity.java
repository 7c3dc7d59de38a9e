/*
 * Shows a paged history of report records for one project, whose id comes from the "projectId"
 * intent extra (0 if absent). onCreate wires a pull-to-refresh scroll view around a non-scrolling
 * RecyclerView and asks for page 1. Pull-down resets pageIndex to 1, pull-up advances it, and each
 * request goes through getData with request code 355. onSuccess turns each returned row, with its
 * example and on-site image lists, into a ReportHistory appended to reportList, which the adapter
 * displays. pageIndex is the state shared by the listeners, getData and both callbacks: it is
 * stepped back when a later page fails, so the same page is asked for again.
 */
package com.mobile.cloudcubic.home.customer.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.adapter.ReportHistoryAdapter;
import com.mobile.cloudcubic.home.customer.entity.ReportHistory;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 报备历史
 */
public class ReportHistoryActivity extends BaseActivity {

    /**
     * Both result callbacks call onRefreshComplete on it, so the pull indicator stops whether the
     * request succeeds or fails.
     */
    private PullToRefreshScrollView mScrollView;//整个滚动
    private RecyclerView mListView;//列表
    /**
     * Shown in place of the list whenever reportList is empty after a successful load.
     */
    private ImageView nocontent_img;
    private ReportHistoryAdapter mAdapter;//数据适配器

    /**
     * One-based page number sent with every list request; when a reply arrives while it is 1, the
     * list is rebuilt from scratch.
     */
    private int pageIndex =1;
    private int projectId;//项目id
    /**
     * Handed to the adapter once in onCreate; afterwards it is only cleared or appended to, never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<ReportHistory> reportList = new ArrayList<>();//  报备历史记录
    private String url;//访问地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId=getIntent().getIntExtra("projectId",0);
        url = "/api/Client/Prepearhistory";
        mScrollView=findViewById(R.id.pullScrollview);
        // Mode BOTH turns on both pull-down refresh and pull-up paging, which the listener below
        // handles.
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,true);
        mListView=findViewById(R.id.recycler_refresh);
        nocontent_img=findViewById(R.id.nocontent_img);
        // With vertical scrolling off, the outer scroll view takes every drag, so its pull-up at
        // the bottom is what loads the next page.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this){//列表自身不滚动，由外层ScrollView滚动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(mLayoutManager);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Only the page is reset here; the old rows are cleared later in onSuccess, so
                // they stay on screen while the request runs.
                pageIndex = 1;getData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the request and rolled back in onFailure, so a
                // failed pull-up retries that page on the next try.
                pageIndex++;getData();
            }
        });
        mAdapter=new ReportHistoryAdapter(this,reportList,projectId);
        mListView.setAdapter(mAdapter);
        getData();
    }

    /**
     * 获取数据
     */
    private void getData(){
        setLoadingDiaLog(true);
        // Request code 355 routes the reply to the list branch of onSuccess; fromModule is sent as
        // 0 here, while the arrival-details screen sends 1 to the same url.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE(url,pageIndex,Config.pageSize,355,
                mapParameter(put("projectId",projectId),put("fromModule",0)),this);
    }

    @Override
    protected String setTitleString() {
        return "报备历史";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_reporthistory_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(requestCode == 355){// 获取接口信息
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                // Clearing only on page 1 makes pull-down replace the list and pull-up append to
                // it; for example, a page-3 reply with 10 rows grows a 20-row list to 30.
                if(pageIndex == 1){reportList.clear();}
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                // If rows is missing, the list stays as it is after the page-1 clear, so an empty
                // first page ends with the empty image shown.
                JSONArray rows = JSON.parseArray(data.getString("rows"));
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        // Each entry is turned back into text and parsed again to get a
                        // JSONObject; an entry that parses to null is skipped.
                        JSONObject row = JSON.parseObject(rows.get(i).toString());
                        if(row != null) {
                            ReportHistory reportHistory = new ReportHistory();
                            reportHistory.id = row.getIntValue("id");
                            reportHistory.createTime = row.getString("createTime");
                            reportHistory.treasureDate = row.getString("treasureDate");
                            reportHistory.reachDate = row.getString("reachDate");
                            reportHistory.reachState = row.getString("reachState");
                            reportHistory.userName = row.getString("userName");
                            reportHistory.treasureUserName = row.getString("treasureUserName");
                            reportHistory.remark = row.getString("remark");
                            reportHistory.isReach = row.getIntValue("isReach");
                            reportHistory.treasureId = row.getIntValue("treasureId");
                            reportHistory.isExpired = row.getIntValue("isExpired");
                            // 1;示例图
                            JSONArray prepeareImageRows =JSON.parseArray(row.getString("prepeareImageRows"));
                            if (prepeareImageRows!=null){
                                for(int j=0;j<prepeareImageRows.size();j++){
                                    JSONObject jsonObject1=prepeareImageRows.getJSONObject(j);
                                    PicsItems picsItems=new PicsItems();
                                    String isVR=jsonObject1.getString("isVR");
                                    // isPanorama is 1 whenever isVR is a non-empty string and 0
                                    // for null or ""; the raw string is kept in panoramaStr either
                                    // way.
                                    if (TextUtils.isEmpty(isVR)){
                                        picsItems.isPanorama=0;
                                    }else {
                                        picsItems.isPanorama=1;
                                    }
                                    picsItems.panoramaStr= isVR;
                                    picsItems.shareTitle=jsonObject1.getString("title");
                                    // The trimmed path is passed through Utils.getImageFileUrl
                                    // before being stored as the image address.
                                    picsItems.setImg_url(Utils.getImageFileUrl(jsonObject1.getString("path").trim()));
                                    reportHistory.examplePics.add(picsItems);
                                }
                            }
                            // 2;现场图,
                            JSONArray reachImageRows =JSON.parseArray(row.getString("reachImageRows"));
                            if (reachImageRows!=null){
                                for(int j=0;j<reachImageRows.size();j++){
                                    JSONObject jsonObject1=reachImageRows.getJSONObject(j);
                                    PicsItems picsItems=new PicsItems();
                                    String isVR=jsonObject1.getString("isVR");
                                    if (TextUtils.isEmpty(isVR)){
                                        picsItems.isPanorama=0;
                                    }else {
                                        picsItems.isPanorama=1;
                                    }
                                    picsItems.panoramaStr= isVR;
                                    picsItems.shareTitle=jsonObject1.getString("title");
                                    picsItems.setImg_url(Utils.getImageFileUrl(jsonObject1.getString("path").trim()));
                                    reportHistory.pics.add(picsItems);
                                }
                            }
                            reportList.add(reportHistory);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                // This check runs after every successful page, so the empty image only appears
                // when no rows are held at all.
                if(reportList.size() == 0 ){
                    mListView.setVisibility(View.GONE);
                    nocontent_img.setVisibility(View.VISIBLE);
                }else {
                    mListView.setVisibility(View.VISIBLE);
                    nocontent_img.setVisibility(View.GONE);
                }
            }else {
                // A non-200 reply on a later page undoes the pull-up increment; on page 1 the
                // index stays at 1.
                if(pageIndex > 1){pageIndex--;}
                DialogBox.alert(this, jsonObject.getString("msg"));}
        }else if(requestCode == 732){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                pageIndex = 1; getData();
            }else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The list is not touched on failure, so the current rows stay on screen; a failed
        // pull-up page is rolled back so it is fetched again.
        if(requestCode == 355 && pageIndex > 1){pageIndex--;}
        Config.setRequestFailure(this,error);
    }

}
