/*
 * Lets the user pick a project category from a tree and returns the choice to the calling screen.
 * The server rows for the project id in the intent become FrameWork items, each holding an id, a
 * parent id and a name, and the tree adapter nests them. Tapping a node sets result code 293 with
 * the node's id and name, then finishes. Pull-down reloads the same url.
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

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

/**
 * 选择项目类别
 */
public class CheckProjectTypeActivity extends BaseActivity {

    private ListViewScroll mTree;
    private PullToRefreshScrollView mScrollView;
    /**
     * Project id from the intent, defaulting to 0; it is fixed into url once, in onCreate.
     */
    private int id;
    private String url;
    private TreeListViewAdapter mAdapter;
    private List<FrameWork> mDatas = new ArrayList<FrameWork>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id",0);
        url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=getconstructionscheduletype&projectId="+id;

        mTree = ((ListViewScroll) this.findViewById(R.id.gencenter_list));
        //初始化滚动布局
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // refresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(mTree,this);

        //设置刷新数据
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(url, 355, CheckProjectTypeActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_myhander_main);
    }

    @Override
    protected String setTitleString() {
        return "选择项目类别";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            JSONObject json_ = Utils.jsonIsTrue(result);
            if (json_.getIntValue("status") == 200) {
                // Cleared before refilling so repeated loads do not duplicate nodes.
                mDatas.clear();
                JSONObject itemJson = JSON.parseObject(json_.getString("data"));
                JSONArray rows = JSON.parseArray(itemJson.getString("rows"));
                if (rows != null && rows.size() > 0) {
                    for (int i = 0; i < rows.size(); i++) {
                        itemJson = JSON.parseObject(rows.get(i).toString());
                        if (itemJson != null) {
                            FrameWork frameWork = new FrameWork();
                            frameWork.setId(itemJson.getIntValue("id"));
                            // parentId links each node to its parent so the adapter can build the
                            // hierarchy from a flat list.
                            frameWork.setpId(itemJson.getIntValue("parentId"));
                            MemberInfo  info =new MemberInfo();
                            info.name = itemJson.getString("name");
                            frameWork.setInfo(info);
                            mDatas.add(frameWork);
                        }
                    }
                }
                try {
                    // A new adapter is built on every successful load. If its constructor throws,
                    // mAdapter keeps its earlier value, which is null on the first load, and that
                    // is still set on mTree.
                    mAdapter = new SinglePlanNodeSimpleTreeAdapter<FrameWork>(mTree, this, mDatas, 10);
                    mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                        @Override
                        public void onClick(Node node, int position) {
                            Intent intent = new Intent();
                            intent.putExtra("id", node.getId());
                            intent.putExtra("name", node.getName().name);
                            // The caller must check for result code 293 and read the "id" and
                            // "name" extras.
                            setResult(293,intent);
                            finish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mTree.setAdapter(mAdapter);
            } else {
                // Any status other than 200 shows the server message and leaves the current tree
                // as it is.
                DialogBox.alert(this,json_.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Failure handling matches success: the dialog and spinner are cleared first, then Config
        // reports the error.
        Config.setRequestFailure(CheckProjectTypeActivity.this,result);
    }
}
