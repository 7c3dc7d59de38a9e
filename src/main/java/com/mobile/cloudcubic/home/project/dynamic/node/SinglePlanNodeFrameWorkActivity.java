/*
 * Shows a project's plan nodes as a collapsible tree and opens the progress details of any
 * non-root node that is tapped. onCreate reads projectId and cspId from the launching intent, and
 * initView sends a GET for all nodes tagged 355; a pull-down sends the same request again.
 * onSuccess routes flag 355 to initDatas, which turns the rows into FrameWork items linked by id
 * and pid, builds a fresh tree adapter and wires the click handler. The request carries no page
 * number, so a pull-up only closes the refresh indicator.
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
* 功能描述:计划节点 进度结构
*/
public class SinglePlanNodeFrameWorkActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2{

    /**
     * Tree list that shows the node hierarchy; it gets a new adapter after each successful load.
     */
    private ListViewScroll mTree;
    private TreeListViewAdapter mAdapter;

    private PullToRefreshScrollView mScrollView;
    /**
     * Flat node list that the tree adapter builds its hierarchy from; initDatas clears and refills
     * it, so a refresh replaces the nodes rather than appending to them.
     */
    private List<FrameWork> mDatas =new ArrayList<>();

    /**
     * Defaults to 0 when the intent lacks the extra; it goes into the query and is passed on to
     * the details screen.
     */
    private int projectId;
    /**
     * Used only in the node query. The details screen gets the tapped node's id under the same
     * key, not this value.
     */
    private int cspId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        this.projectId =getIntent().getIntExtra("projectId",0);
        this.cspId =getIntent().getIntExtra("cspId",0);
        initView();
    }

    private void initView() {
        mTree = (ListViewScroll) findViewById(R.id.framework_view);

        mScrollView =findViewById(R.id.pullScrollview);
        // BOTH enables pulling in either direction, and onPullUpToRefresh answers a pull-up by
        // just ending it.
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(this);
        ScrollConstants.setListViewEmpty(mTree,this);

        setLoadingDiaLog(true);
        // Tag 355 lets onSuccess recognise this response; onPullDownToRefresh sends the identical
        // request.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=allnode" +
                "&projectid="+projectId+"&cspId="+cspId,355,this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=allnode" +
                "&projectid="+projectId+"&cspId="+cspId,355,this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Nothing is loaded on pull-up, so this call is the only thing that stops the indicator.
        mScrollView.onRefreshComplete();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_single_plan_nodeframework_activity);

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
        return "进度结构";
    }
    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // The refresh is completed on success and on failure alike, so the indicator never stays
        // open after a reply.
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            initDatas(result);
        }
    }
    @Override
    public void onFailure(Object result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }
    private void initDatas(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // On any status other than 200, the server message is shown and the current tree stays as
        // it was.
        if (jsonObject.getIntValue("status") == 200) {
            mDatas.clear();
            JSONObject json =JSON.parseObject(jsonObject.getString("data"));
            JSONArray jsonArray = JSON.parseArray(json.getString("rows"));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject item = JSON.parseObject(jsonArray.get(i).toString());
                    if (item != null) {
                        FrameWork framework = new FrameWork();
                        // getIntValue yields 0 for a missing key, so a row without pid becomes a
                        // root, which the click handler ignores.
                        framework.setId(item.getIntValue("id"));
                        framework.setpId(item.getIntValue("pid"));
                        MemberInfo info = new MemberInfo();
                        // The name is the only field of the row kept in MemberInfo.
                        info.name = item.getString("name");
                        framework.setInfo(info);
                        mDatas.add(framework);
                    }
                }
            }
            try {
                // A new adapter is built from the refilled mDatas on each successful response.
                mAdapter = new SinglePlanNodeSimpleTreeAdapter<FrameWork>(mTree, this, mDatas, 10);
                mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                    @Override
                    public void onClick(Node node, int position) {
                        // Root nodes (pid 0) do nothing when tapped; only child nodes open the
                        // details screen.
                        if (node.getpId() == 0) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(SinglePlanNodeFrameWorkActivity.this, SinglePlanOrNodeProgressDetailsActivity.class);
                        intent.putExtra("projectId", projectId);
                        // The tapped node's own id is sent as cspId together with type 1, so the
                        // details screen shows that node.
                        intent.putExtra("cspId", node.getId());
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                // If construction throws, mAdapter keeps its previous value (null on the first
                // load), and that value is set on the tree below.
                e.printStackTrace();
            }
            mTree.setAdapter(mAdapter);
        } else
            DialogBox.alertFins(this, jsonObject.getString("msg"));
    }
}
