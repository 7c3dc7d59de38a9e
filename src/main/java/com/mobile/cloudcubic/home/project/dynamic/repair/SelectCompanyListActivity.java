/*
 * Shows the current company's branch offices as an expandable tree that allows several to be
 * selected, and hands the chosen ids back to the caller. onCreate wires the pull-to-refresh view
 * and starts a GET request. onSuccess turns each returned row into a FrameWork entry in mDatas and
 * builds a fresh tree adapter over that same list. Tapping a node flips the isChonse flag for that
 * node and its whole subtree, which addNode collects, and then redraws the tree. The submit button
 * reads the flags back from mDatas, so the tree and the submit handler share the selection only
 * through that list.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.SelectCompanyNodeTreeAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class SelectCompanyListActivity extends BaseActivity implements View.OnClickListener{
    private PullToRefreshScrollView mScrollView;
    private TreeListViewAdapter mAdapter;
    /**
     * Flat list of every branch row from the last successful load; the tree adapter is built on
     * it, and its isChonse flags are the selection that submit reads.
     */
    private List<FrameWork> mDatas = new ArrayList<FrameWork>();
    private ListViewScroll mTree;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        url = "/api/CommanManage/GetCurrentCompanyList";
        mTree= (ListViewScroll)findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // refresh animation, since the whole list comes from one unpaged request.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(mTree, this);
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
        getData();
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    private void getData() {
        setLoadingDiaLog(true);
        // 355 tags the request so onSuccess can recognise this response; the loading dialog opened
        // here is closed in both onSuccess and onFailure.
        _Volley().ok_http_netCodeRequest_GET_JSON(url,355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_repair_repair_select_company_base_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择分公司";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int what) {
        setLoadingDiaLog(false);
        // The refresh is ended before the status check, so an error status still stops the
        // spinner.
        mScrollView.onRefreshComplete();
        if (what == 355) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                JSONObject jsonObject = JSON.parseObject(obj.getString("data"));
                // The list is cleared only when the status is 200, so an error response leaves the
                // previous tree and its selections in place.
                mDatas.clear();
                JSONArray jArray = JSON.parseArray(jsonObject.getString("rows"));
                if (jArray != null && jArray.size() > 0) {
                    for (int i = 0; i < jArray.size(); i++) {
                        // Each row supplies an id, a parent id and a display name; nextLevelIds is
                        // kept in companyCode.
                        JSONObject object= JSON.parseObject(jArray.get(i).toString());
                        if (object != null) {
                            FrameWork finfo = new FrameWork();
                            finfo.setId(object.getIntValue("id"));
                                finfo.setpId(object.getIntValue("pid"));
                            MemberInfo m = new MemberInfo();
                            m.name = object.getString("name");
                            m.companyCode = object.getString("nextLevelIds");
                            finfo.setInfo(m);
                            mDatas.add(finfo);
                        }
                    }
                }
                try {
                    // A new adapter is built on every successful load, and the entries are rebuilt
                    // from the response, so selections from an earlier load are not carried over;
                    // 10 is the default expand level passed to the adapter.
                    mAdapter = new SelectCompanyNodeTreeAdapter<FrameWork>(mTree, SelectCompanyListActivity.this, mDatas, 10);
                    mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                        @Override
                        public void onClick(Node node, int position) {
                            List<Node> mList = new ArrayList<Node>();
                            // Collects the tapped node and all its descendants depth first; as a
                            // side effect each of them is marked expanded.
                            addNode(mList, node, 10, 1);
                            // The tapped node's own flag decides the direction for the whole
                            // subtree, whatever the children's flags are. For example, tapping a
                            // selected parent with two children clears all three, and tapping an
                            // unselected one selects all three.
                            int chonse = node.getName().isChonse;
                            try {
                                if (chonse == 1) {
                                    // Entries are matched by id, and the search stops at the first
                                    // match, so ids in mDatas are expected to be unique.
                                    for (Node mListN : mList) {
                                        for (int i = 0; i < mDatas.size(); i++) {
                                            if (mListN.getId() == mDatas.get(i).getId()) {
                                                FrameWork mTreeView = mDatas.get(i);
                                                mTreeView.getInfo().isChonse = 0;
                                                mDatas.set(i, mTreeView);
                                                break;
                                            }
                                        }
                                    }

                                    // After a deselect, the entry whose id is 999999999 is also
                                    // cleared if it was selected, even when it lies outside the
                                    // tapped subtree.
                                    for (int i = 0; i < mDatas.size(); i++) {
                                        if (999999999 == mDatas.get(i).getId() && mDatas.get(i).getInfo().isChonse== 1) {
                                            FrameWork mTreeView = mDatas.get(i);
                                            mTreeView.getInfo().isChonse = 0;
                                            mDatas.set(i, mTreeView);
                                            break;
                                        }
                                    }
                                } else {
                                    for (Node mListN : mList) {
                                        for (int i = 0; i < mDatas.size(); i++) {
                                            if (mListN.getId() == mDatas.get(i).getId()) {
                                                FrameWork mTreeView = mDatas.get(i);
                                                int mpid = mTreeView.getpId();
                                                mTreeView.getInfo().isChonse = 1;
                                                mDatas.set(i, mTreeView);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                            }
                            // Any exception in the flag update above is swallowed, so the redraw
                            // still runs with whatever flags were already changed.
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the adapter constructor throws, mAdapter keeps its previous value, or null on
                // the first load, and that value is attached.
                mTree.setAdapter(mAdapter);
            } else {
                // A non-200 status shows the server's msg text and keeps the current tree.
                DialogBox.alert(this, obj.getString("msg"));
            }
        }
    }

    /**
     * 把所有节点添加到list
     *
     */
    private static void addNode(List<Node> nodes, Node node, int defaultExpandLevel, int currentLevel) {
        // Pre-order traversal: a node is added before its children, so the list starts with the
        // tapped node. currentLevel counts from 1. With a call of (10, 1), every node down to
        // depth 10 is expanded, and a node at depth 11 is added but not expanded.
        nodes.add(node);
        //设置默认展开的层级
        if (defaultExpandLevel >= currentLevel) {
            node.setExpand(true);
        }
        //先判断是否是叶子节点
        if (node.isLeaf())
            return;
        //如果不是叶子节点，则递归遍历
        for (int i = 0; i < node.getChildren().size(); i++) {
            addNode(nodes, node.getChildren().get(i), defaultExpandLevel, currentLevel + 1);
        }
    }

    @Override
    public void onFailure(Object error, int what) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed request leaves mDatas and the current tree unchanged.
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View v) {
        // Joins the ids of all selected entries in list order with commas. For example, selected
        // ids 3 and 7 give "3,7", and with nothing selected the result stays empty.
        String branchOfficeInfos="";
         for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).getInfo().isChonse == 1) {
                    if (TextUtils.isEmpty(branchOfficeInfos)) {
                        branchOfficeInfos = mDatas.get(i).getId() + "";
                    } else {
                        branchOfficeInfos = branchOfficeInfos + ","+mDatas.get(i).getId();
                    }
                }
         }
        Intent before = new Intent();
        before.putExtra("branchOfficeInfos",branchOfficeInfos);
        // 293 is the result code SelectProjectActivity checks before it reads branchOfficeInfos.
        setResult(293, before);
        finish();
    }
}
