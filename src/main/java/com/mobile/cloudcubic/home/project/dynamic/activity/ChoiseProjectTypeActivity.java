/*
 * Lets the user pick a construction schedule type for the project whose id comes in the intent,
 * and hands the choice back to the calling screen. The list is fetched with request code 355 when
 * the screen opens and on each pull-down. onSuccess turns the flat rows into FrameWork entities
 * holding id, parentId and name, then builds a fresh tree adapter over them. Tapping a node
 * returns its id and name with result code 293 and closes the screen. Pull-up only closes the
 * refresh indicator, because this list is not paged.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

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

public class ChoiseProjectTypeActivity extends BaseActivity {

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mTree;
    private TreeListViewAdapter mAdapter;

    private String url;
    private List<FrameWork> mDatas = new ArrayList<FrameWork>();
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // A missing extra gives id 0. The URL is built once here, so every later refresh asks
        // about the same project.
        id = getIntent().getIntExtra("id", 0);
        url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=getconstructionscheduletype&projectId=" + id;

        mTree = findViewById(R.id.gencenter_list);
        mScrollView = findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, so the pull-up handler below has to end the refresh
        // itself, or the indicator would keep spinning.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(mTree, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(url, 355, ChoiseProjectTypeActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, ChoiseProjectTypeActivity.this);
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
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The indicator is closed on every reply, including the first load, where no pull
        // happened.
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // The old rows are dropped before the refill, so a pull-down replaces the list and
                // does not duplicate it.
                mDatas.clear();
                JSONObject json = JSON.parseObject(jsonobj.getString("data"));
                JSONArray row = JSON.parseArray(json.getString("rows"));
                // When rows is null or empty, mDatas stays empty, but a new adapter is still built
                // and set.
                if(row != null && row.size() > 0){
                    for (int i = 0; i < row.size(); i++) {
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        if (obj != null) {
                            FrameWork entity = new FrameWork();
                            entity.setId(obj.getIntValue("id"));
                            // parentId is kept as the entity's pId next to its own id.
                            entity.setpId(obj.getIntValue("parentId"));
                            MemberInfo entityInfo = new MemberInfo();
                            entityInfo.name = obj.getString("name");
                            entity.setInfo(entityInfo);
                            mDatas.add(entity);
                        }
                    }
                }

                try {
                    // A new adapter, with its own click listener, replaces the old one on each
                    // successful load.
                    mAdapter = new SinglePlanNodeSimpleTreeAdapter<FrameWork>(mTree, ChoiseProjectTypeActivity.this, mDatas, 10);
                    mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                        @Override
                        public void onClick(Node node, int position) {
                            Intent intt = new Intent();
                            // The result carries the node's id and the name field of its info
                            // object, under the same keys the caller reads.
                            intt.putExtra("id", node.getId());
                            intt.putExtra("name", node.getName().name);
                            setResult(293, intt);
                            finish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs even after the catch above, with whatever mAdapter then holds.
                mTree.setAdapter(mAdapter);
            } else {
                // A non-200 status shows the server's msg and leaves the list already on screen
                // unchanged.
                DialogBox.alert(ChoiseProjectTypeActivity.this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // On failure the dialog and the indicator are closed before the shared failure handler
        // reports the error.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }
}
