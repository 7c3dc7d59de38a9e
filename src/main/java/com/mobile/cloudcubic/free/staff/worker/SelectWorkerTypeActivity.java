/*
 * Loads a flat list of work-type nodes, each with an id, a pid and a name, and hands them to a
 * tree adapter. Tapping a node with no children opens SelectWorkerTypeDetailActivity for that
 * node. The first load and every pull-down both use tag 732, and onSuccess rebuilds the node list
 * and the adapter from each reply. Pull-down sends the ProjectId stored in preferences, while the
 * first load sends no project. Pull-up only stops the indicator.
 */
package com.mobile.cloudcubic.free.staff.worker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.SelectWorkerSimpleAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.MachineTreeListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MachineBeans;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MachineNode;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择工种
 */
public class SelectWorkerTypeActivity extends BaseActivity
        implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2 {
    private ListViewScroll mMachineLv;
    private PullToRefreshScrollView mPullScrollView;


    private SelectWorkerSimpleAdapter mAdapter;
    /**
     * Flat node list, cleared and refilled on each successful reply, then passed whole to a new
     * adapter.
     */
    private List<MachineBeans> machineParentBaeanses;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_worker_add_machine);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mMachineLv = (ListViewScroll) findViewById(R.id.lv_machine);
        mPullScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        mMachineLv.setOnItemClickListener(this);
        machineParentBaeanses = new ArrayList<>();
        // Pull to refresh is wired with BOTH modes, and this activity is registered as the
        // refresh listener here, so the pull callbacks below run.
        ScrollConstants.setScrollInit(mPullScrollView, PullToRefreshBase.Mode.BOTH, false);
        mPullScrollView.setOnRefreshListener(this);
        setLoadingDiaLog(true);
        // The first load carries no projectid, while pull-down adds one.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=quotatypelist",732, this);
    }


    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "添加工种";
    }


    @Override
    public void onSuccess(String t, int tag) {
        setLoadingDiaLog(false);
        mPullScrollView.onRefreshComplete();
        // The tag is not checked; both requests in this class use 732.
        JSONObject jsonObject = Utils.jsonIsTrue(t);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
        } else {
            JSONObject dataObject = jsonObject.getJSONObject("data");
            // If rows is missing, the old nodes and the old adapter stay as they are.
            JSONArray jsonArray = dataObject.getJSONArray("rows");
            if (jsonArray != null) {
                // Cleared first so that a reload does not add the nodes twice.
                machineParentBaeanses.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject machine = jsonArray.getJSONObject(i);
                    machineParentBaeanses.add(new MachineBeans(machine.getIntValue("id"), machine.getIntValue("pid"),
                            machine.getString("name")));
                }
                try {
                    // A new adapter is built per reply, with the node list, the value 3 and the
                    // caller's idStr. If the constructor throws IllegalAccessException, mAdapter
                    // keeps its previous value (null on the first load) and that value is still
                    // set on the list.
                    mAdapter = new SelectWorkerSimpleAdapter<MachineBeans>
                            (mMachineLv, this, machineParentBaeanses, 3, getIntent().getStringExtra("idStr"));
                    mAdapter.setOnTreeNodeClickListener(new MachineTreeListAdapter.OnTreeNodeClickListener() {
                        @Override
                        public void onClick(MachineNode node, int position) {
                            // Only leaf nodes act here; this listener ignores nodes that have
                            // children.
                            if (node.getChildren().size() == 0) {
                                Intent intent = new Intent(SelectWorkerTypeActivity.this, SelectWorkerTypeDetailActivity.class);
                                intent.putExtra("typeName", node.getName());
                                intent.putExtra("id", node.getId());
                                // idStr is passed on unchanged from this activity's own intent.
                                intent.putExtra("idStr", getIntent().getStringExtra("idStr"));
                                startActivity(intent);
                            }
                        }
                    });
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Set after the click listener is attached, so the first tap is already handled.
                mMachineLv.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mPullScrollView.onRefreshComplete();
        // No paging state exists here, so a failure only stops the indicators and shows a toast.
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // ProjectId is read as an integer from the base preferences and appended as projectid.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=quotatypelist&projectid="+
                SharePreferencesUtils.getBasePreferencesInteger(this,"ProjectId"),732, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The list has no further pages, so pull-up just ends the refresh animation.
        mPullScrollView.onRefreshComplete();
    }
}
