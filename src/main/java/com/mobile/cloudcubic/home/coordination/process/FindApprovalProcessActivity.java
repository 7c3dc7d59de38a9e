/*
 * Shows the ordered nodes of one approval workflow, each with its approver and status label, in a
 * list that scrolls inside a pull-to-refresh container. onCreate builds the request URL from the
 * "flowId" extra, wires the adapter to flowList and calls getData. The reply comes back through
 * onSuccess or onFailure, and both close the loading dialog and the refresh indicator. On status
 * 200 flowList is cleared and Bind refills it from data.row before notifying the adapter, which
 * holds the same list instance.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalDetailsNewRecyclerAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.FlowItem;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找审批流程
 */

public class FindApprovalProcessActivity extends BaseActivity {
    private PullToRefreshScrollView mScrollView;
    /**
     * Shared with the adapter by reference, so Bind changes this list in place and
     * notifyDataSetChanged shows the new nodes without building a new adapter.
     */
    private List<FlowItem> flowList = new ArrayList<>();
    private ApprovalDetailsNewRecyclerAdapter adapter;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(FindApprovalProcessActivity.this);
        TextView tab_title = (TextView) findViewById(R.id.addreduce_project_tx);
        tab_title.setText(getIntent().getStringExtra("title"));
        // A missing "flowId" extra falls back to 0, which still goes into the query string.
        url = "/mobilehandle/workflow/workflowhandle.ashx?action=workflownode&v=1&flowid=" + getIntent().getIntExtra("flowId", 0);
        RecyclerView recycler_refresh = (RecyclerView) findViewById(R.id.recycler_refresh);
        // Vertical scrolling is turned off on the RecyclerView so the enclosing
        // PullToRefreshScrollView does all the scrolling and keeps the pull gestures.
        recycler_refresh.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter = new ApprovalDetailsNewRecyclerAdapter(this, flowList);
        recycler_refresh.setAdapter(adapter);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);//刷新模式设置
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {//上啦刷新下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pulling down re-requests the same URL, and onSuccess clears flowList first, so
                // repeated refreshes do not duplicate nodes.
                getData(url);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The request carries no page parameter, so pulling up only closes the refresh
                // indicator.
                mScrollView.onRefreshComplete();
            }
        });
        getData(url);
    }

    /**
     * Shows the loading dialog and sends the GET tagged with flag 355. The dialog is hidden again
     * in onSuccess or onFailure.
     */
    private void getData(String urlStr) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(urlStr, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_approval_find_approval_activity);
    }

    @Override
    protected void onBackClick(View backLayout) {
        finish();
    }

    @Override
    protected void onIntentClick(View titleLayout) {

    }

    @Override
    protected String setTitleString() {
        return "流程审批人";
    }

    @Override
    public void onSuccess(String msg, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only replies tagged 355 are read. Any other flag just clears the dialog and refresh
        // state above.
        if (flag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(msg);
            if (jsonObject.getIntValue("status") == 200) {
                flowList.clear();
                Bind(msg);
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object msg, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, msg);
    }

    /**
     * Expects the shape {data:{row:[...]}} and appends one FlowItem per row element to flowList,
     * in server order. With no row array nothing is added, but the adapter is still notified, so
     * after the clear in onSuccess the list shows empty.
     */
    public void Bind(String result) {
        JSONObject jb = JSON.parseObject(result);
        jb = JSON.parseObject(jb.getString("data"));
        JSONArray ja = JSON.parseArray(jb.getString("row"));
        if (ja != null) {
            if (ja.size() > 0) {
                for (int i = 0; i < ja.size(); i++) {
                    JSONObject iitem = JSON.parseObject(ja.get(i).toString());
                    if (iitem != null) {
                        JSONObject itemJb = iitem;
                        FlowItem flowItem = new FlowItem();
                        flowItem.NodeName = itemJb.getString("nodeName");
                        flowItem.isCurrentNode = itemJb.getIntValue("isCurrentNode");
                        flowItem.isAudit = itemJb.getIntValue("isAudit");
                        flowItem.userName = itemJb.getString("userName");
                        // The node reply is not read for comment, time or images, so these fields
                        // get empty values instead of staying unset.
                        flowItem.ApprovalIdea = "";
                        flowItem.addtime = "";
                        // Each statuLabel entry overwrites the same three fields, so a node keeps
                        // the name and colours of the last label. For labels [pending, passed],
                        // confirmStr ends as passed's name.
                        JSONArray statuArray = JSON.parseArray(itemJb.getString("statuLabel"));
                        if (statuArray != null) {
                            for (int c = 0; c < statuArray.size(); c++) {
                                JSONObject jb1 = statuArray.getJSONObject(c);
                                flowItem.confirmStr = jb1.getString("name");
                                flowItem.confirmStrcolor = jb1.getString("color");
                                flowItem.confirmStrbgcolor = jb1.getString("bgcolor");
                            }
                        }
                        flowItem.imagePath = new String[0];
                        flowItem.imgSum = 0;
                        flowList.add(flowItem);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

}
