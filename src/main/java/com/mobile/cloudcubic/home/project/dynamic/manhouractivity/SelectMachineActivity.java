/*
 * Lists a project's quota types as a tree and opens a detail screen when a leaf is tapped. The
 * quotatypelist request returns flat rows, each carrying an id and a pid. MachineSimpleAdapter
 * receives all of them together with the list view. The same GET with request code 732 runs on
 * create and on pull-down, and each successful reply rebuilds the rows and the adapter.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity;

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
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.MachineSimpleAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.MachineTreeListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MachineBeans;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MachineNode;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class SelectMachineActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    private ListViewScroll mMachineLv;
    private List<MachineBeans> machineParentBaeanses;
    private MachineSimpleAdapter mAdapter;
    private PullToRefreshScrollView mPullScrollView;
    /**
     * From the projectId extra, 0 when absent; appended to the query string and forwarded to the
     * detail screen.
     */
    private int projectId;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_worker_add_machine);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = this.getIntent().getIntExtra("projectId", 0);
        mMachineLv = (ListViewScroll) findViewById(R.id.lv_machine);
        mPullScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        mMachineLv.setOnItemClickListener(this);
        machineParentBaeanses = new ArrayList<>();

        ScrollConstants.setScrollInit(mPullScrollView, PullToRefreshBase.Mode.BOTH, false);


        // The dialog is closed again in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        _Volley().GETCODE_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=quotatypelist&projectid="
                + projectId, 732, this);

    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected String setTitleString() {
        return "人工机械";
    }

    @Override
    public void onSuccess(String result, int ifIndex) {
        setLoadingDiaLog(false);
        mPullScrollView.onRefreshComplete();
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            JSONObject data = object.getJSONObject("data");
            JSONArray jsonArray = data.getJSONArray("rows");
            // When rows is missing, the previous rows and adapter stay as they were.
            if (jsonArray != null) {
                // Cleared first so that a pull-down refresh replaces the rows instead of adding
                // duplicates.
                machineParentBaeanses.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // id and pid are kept exactly as given; no nesting is built here, only the
                    // flat list handed to the adapter.
                    MachineBeans entityAreaRoot = new MachineBeans(jsonObject.getIntValue("id"),
                            jsonObject.getIntValue("pid"),
                            jsonObject.getString("name"));
                    machineParentBaeanses.add(entityAreaRoot);
                }

                // The adapter constructor declares IllegalAccessException; if it is thrown, only
                // the stack trace is printed.
                try {
                    // A new adapter is built on each successful reply, so the click listener below
                    // is set again every time.
                    mAdapter = new MachineSimpleAdapter<MachineBeans>
                            (mMachineLv, SelectMachineActivity.this, machineParentBaeanses, 3);
                    mAdapter.setOnTreeNodeClickListener(new MachineTreeListAdapter.OnTreeNodeClickListener() {
                        @Override
                        public void onClick(MachineNode node, int position) {
                            // Only nodes with no children open the detail screen; taps on parent
                            // nodes do nothing here.
                            if (node.getChildren().size() == 0) {
                                Intent intent = new Intent(SelectMachineActivity.this, MachineDetailActivity.class);
                                intent.putExtra("typeName", node.getName());
                                intent.putExtra("id", node.getId());
                                intent.putExtra("projectId", projectId);
                                startActivity(intent);
                            }
                        }
                    });
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                mMachineLv.setAdapter(mAdapter);
            }
        } else {
            DialogBox.alert(this, object.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object object, int ifIndex) {
        setLoadingDiaLog(false);
        mPullScrollView.onRefreshComplete();
        ToastUtils.showShortToast(SelectMachineActivity.this, Config.RequestFailure);
    }

    /**
     * Left empty; leaf taps go through the tree-node listener set in onSuccess.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Repeats the request from onCreate with the same code, so onSuccess handles the reply the
        // same way.
        setLoadingDiaLog(true);
        _Volley().GETCODE_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=quotatypelist&projectid="
                + projectId, 732, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Nothing is paged in; the pull-up gesture is just closed.
        mPullScrollView.onRefreshComplete();
    }
}
