/*
 * Lists the construction progress nodes of one labor cost item, with paging driven by
 * pull-to-refresh inside a scroll view. getData builds the request from id, projectId and the
 * current page index (page size 10), and onSuccess parses the rows and their child rows into
 * ProgressNodeBean objects. On page 1, onSuccess replaces the list; on later pages it appends. A
 * pull down, or a "ProgressFragmentReceiver" broadcast with isRefresh true, resets to page 1. A
 * pull up moves to the next page. The receiver is registered in init and unregistered in
 * onDestroy, which also releases the list.
 */
package com.mobile.cloudcubic.home.material.laborcost.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ProgressAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目动态--施工
 */
public class ProjectProgressActivity extends BaseActivity{
    private PullToRefreshScrollView mScrollView;
    private RecyclerViewRelease mListView;
    private ProgressAdapter mAdapter;
    /**
     * Shared with the adapter, so onSuccess changes it in place; onDestroy sets it to null, which
     * is why onSuccess recreates it when null.
     */
    private List<ProgressNodeBean> lists=new ArrayList<>();
    private Context context;
    /**
     * index is the 1-based page number sent to the server; pull down resets it to 1 and pull up
     * adds one.
     */
    private int id, index = 1,projectId;
    private ImageView nocontentImg;
    /**
     * Registered in init and unregistered in onDestroy; both steps use the same context field.
     */
    private PBroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        getData();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_worker_cost_project_progress_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    private void init() {
        context = this;
        mListView = findViewById(R.id.recycler_refresh);
        id = getIntent().getIntExtra("id", 0);
        projectId=getIntent().getIntExtra("projectId", 0);
        // The list sits inside the pull-to-refresh ScrollView, so its own nested scrolling is
        // turned off and the outer view scrolls.
        mListView.setNestedScrollingEnabled(false);
        mListView.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mListView.setItemTouchHelper();
        mAdapter = new ProgressAdapter(context, lists,projectId);
        // Every callback in this listener is empty, so swap, delete and scroll events here never
        // change lists.
        mListView.setDeleteRecyclerListener(new RecyclerViewRelease.DeleteRecyclerListener() {
            @Override
            public void onSwap(int from, int to) {

            }

            @Override
            public void onDelete(RecyclerView.ViewHolder viewHolder) {

            }

            @Override
            public void onSmoothScrollBy(float dis, float velocity) {

            }
        });
        mListView.setAdapter(mAdapter);
        nocontentImg =  findViewById(R.id.nocontent_img);
        // The empty-state image gets full width and a height from Utils.getUISize with factor
        // 0.54.
        RelativeLayout.LayoutParams layoutLinear = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this,0.54));
        nocontentImg.setLayoutParams(layoutLinear);
        mScrollView = findViewById(R.id.pulltorefreshscrollview_project_progress);
        // Mode.BOTH enables both pull down (refresh) and pull up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                index = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                index = index + 1;
                getData();
            }
        });
        /** 注册动态广播 */
        IntentFilter intentFilter = new IntentFilter("ProgressFragmentReceiver");
        receiver = new PBroadcastReceiver();
        context.registerReceiver(receiver, intentFilter);
    }

    //请求数据
    private void getData() {
        setLoadingDiaLog(true);
        // Task 357, page size 10; the response is handled in onSuccess or onFailure, which both
        // close the loading dialog and the refresh state.
        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=getworkerconstructionlist"+"&id="+id+"&projectid="+projectId+"&pageIndex=" + index + "&pageSize=10", 357, this);
    }

    /**
     * 请求成功
     */
    @Override
    public void onSuccess(String json, int taskId) {
        setLoadingDiaLog(false);
        // The pull indicator is stopped before any checks, so an error status or missing rows
        // still ends the refresh.
        mScrollView.onRefreshComplete();
        if (taskId == 357) {
            JSONObject json1 = Utils.jsonIsTrue(json);
            if(json1.getIntValue("status")!=200){
                DialogBox.alert(ProjectProgressActivity.this, json1.getString("msg"));
                return;
            }
            if (lists==null) {
                lists = new ArrayList<>();
            }
            // Page 1 replaces the list; any other page appends to it. For example, two pull ups
            // after a refresh hold pages 1 to 3, up to 30 rows.
            if (index == 1) {
                lists.clear();
            }
            // The status check above uses Utils.jsonIsTrue, while the rows are read here by
            // parsing the raw json again and then the "data" string.
            JSONObject object = JSON.parseObject(json);
            JSONObject object1 = JSON.parseObject(object.getString("data"));
            JSONArray array = JSON.parseArray(object1.getString("rows"));
            // With no rows array, the method returns before the empty-state switch and the adapter
            // notify, so the screen keeps its previous content.
            if (array == null) return;
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                ProgressNodeBean node = new ProgressNodeBean();
                node.id = item.getIntValue("id");
                node.status = item.getIntValue("status");
                node.name = item.getString("name");
                node.exception=item.getString("exception");
                node.exceptionColor=item.getString("exceptionColor");
                node.chilCount = item.getIntValue("chilCount");
                // Each node always gets a non-null child list, which stays empty when chilRows is
                // missing.
                node.chilRows = new ArrayList<>();
                JSONArray child = item.getJSONArray("chilRows");
                if (child != null) {
                    for (int j = 0; j < child.size(); j++) {
                        ChildNode childNode = new ChildNode();
                        JSONObject object2 = child.getJSONObject(j);
                        childNode.id = object2.getIntValue("id");
                        childNode.name = object2.getString("name");
                        childNode.exception=object2.getString("exception");
                        childNode.exceptionColor=object2.getString("exceptionColor");
                        childNode.status = object2.getIntValue("status");
                        childNode.chilCount = object2.getIntValue("chilCount");
                        node.chilRows.add(childNode);
                    }
                }
                lists.add(node);
            }
            // Checks the merged list, not just this page; the empty image shows only when no rows
            // have been loaded at all.
            if (lists.size() == 0) {
                nocontentImg.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                nocontentImg.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 异步失败后若需要处理界面则在onFailure方法中添加
     **/
    @Override
    public void onFailure(Object error, int taskId) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(ProjectProgressActivity.this, Config.RequestFailure);
    }
    /**
     * 生命结束
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        lists.clear();
        // lists becomes null here; onSuccess guards against that null by creating a new list.
        lists = null;
        this.context.unregisterReceiver(receiver);
        mListView.destroyDrawingCache();
    }
    /**
     * 受广播
     */
    class PBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ProgressFragmentReceiver")) {
                // Reloads only when the broadcast carries isRefresh true; other intents with this
                // action are ignored.
                if (intent.getBooleanExtra("isRefresh", false)) {
                    index = 1;
                    getData();
                }
            }

        }
    }

    @Override
    protected String setTitleString() {
        return "进度节点";
    }
}
