/*
 * Loads the list of branch companies from the server, shows it as a tree, and returns the company
 * the user taps. onCreate sets up pull-to-refresh and calls getData, which shows the loading
 * dialog and sends a GET tagged with request code 355. The base class then calls onSuccess or
 * onFailure; both close the dialog and stop the refresh spinner. On a 200 status each returned row
 * becomes a FrameWork node with an id, parent id and name, and a new tree adapter is built over
 * the whole list. Tapping a node sends back its id and name with result code 293 and closes the
 * screen.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.SinglePlanNodeSimpleTreeAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

// 付款单 选择收款公司
public class ChoseReceivingBranchActivity extends BaseActivity {

    /**
     * Endpoint path that getData requests; the same path is used for the first load and for every
     * pull-down refresh.
     */
    private String url;
    /**
     * Holds the tree nodes; it is cleared only after a successful response, so each reload
     * replaces the earlier list instead of adding to it.
     */
    private List<FrameWork> mDatas = new ArrayList<FrameWork>();
    private ListViewScroll mTree;
    private TreeListViewAdapter mAdapter;
    private PullToRefreshScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        url = "/api/CommanManage/GetBranchOfficeDataList";

        mTree = findViewById(R.id.gencenter_list);
        mScrollView = findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends its own
        // spinner because the list has no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(mTree, this);
        // 下拉刷新
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        // 获取数据
        getData();
    }

    // 获取数据
    private void getData() {
        setLoadingDiaLog(true);
        // The request code 355 is what onSuccess checks before treating the reply as branch data.
        _Volley().ok_http_netCodeRequest_GET_JSON(url, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_myhander_main);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "选择收款公司";
    }

    @Override
    public void onSuccess(String date, int requestCode) {
        // Done before the request code check so that the dialog and spinner close whatever the
        // reply is.
        setLoadingDiaLog(false);
        // 停止刷新
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject object = Utils.jsonIsTrue(date);
            // Any status other than 200 leaves mDatas and the tree unchanged and shows the
            // server's msg.
            if (object.getIntValue("status") == 200) {
                mDatas.clear();
                JSONArray array = JSON.parseArray(object.getString("data"));
                // A missing or empty data array leaves mDatas empty, and the adapter below is
                // still built, giving an empty tree.
                if (array != null && array.size() > 0) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object1 = JSON.parseObject(array.get(i).toString());
                        if (object1 != null) {
                            FrameWork mData = new FrameWork();
                            mData.setId(object1.getIntValue("id"));
                            // parentNode becomes the node's parent id, which links the flat rows
                            // into a tree; fastjson's getIntValue gives 0 when the key is missing.
                            mData.setpId(object1.getIntValue("parentNode"));
                            MemberInfo info = new MemberInfo();
                            info.name = object1.getString("name");
                            mData.setInfo(info);
                            mDatas.add(mData);
                        }
                    }
                }
                try {
                    // A new adapter is built from the full list on each successful load; if
                    // building it throws, the error is logged and mAdapter keeps its earlier value
                    // for setAdapter below.
                    mAdapter = new SinglePlanNodeSimpleTreeAdapter<FrameWork>(mTree, this, mDatas, 10);
                    mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                        @Override
                        public void onClick(Node node, int position) {
                            Intent intent = new Intent();
                            // The caller reads the extras "id" and "name" from the result with
                            // code 293.
                            intent.putExtra("id", node.getId());
                            intent.putExtra("name", node.getName().name);
                            setResult(293, intent);
                            finish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mTree.setAdapter(mAdapter);
            } else {
                // Shows the server's message and keeps the list that is already on screen.
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // 停止刷新
        mScrollView.onRefreshComplete();
        // Failure handling goes through Config.setRequestFailure; the tree data stays as it was.
        Config.setRequestFailure(this, error);
    }
}
