/*
 * Shows a project's schedule nodes as a tree and opens a node's details when it is tapped.
 * onCreate and a pull-down both send the same GET request, tagged with request code 355. onSuccess
 * passes that response to initDatas, which rebuilds mDatas from the returned rows. initDatas then
 * builds a fresh tree adapter and sets it on mTree. Tapping any node whose parent id is not 0
 * starts SinglePlanOrNodeDetailsActivity with that node's id.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class SinglePlanNodeFrameWorkActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
	private List<FrameWork> mDatas =  new ArrayList<>();
	private int projectId, cspId; // 网络参数
	private PullToRefreshScrollView mScrollView; // 刷新界面
	private ListViewScroll mTree;
	private TreeListViewAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this); // 加入杀进程管理
		// Missing extras default to 0, and that 0 is sent to the server as is.
		projectId = this.getIntent().getIntExtra("projectId", 0);
		cspId = this.getIntent().getIntExtra("cspId", 0);
		// These views come from the layout set in onCreateView.
		mTree = (ListViewScroll) findViewById(R.id.framework_view); // 进度结构树视图
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(this);

		ScrollConstants.setListViewEmpty(mTree, this);
		setLoadingDiaLog(true);
		// onSuccess only acts on responses carrying request code 355.
		_Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=allnode&projectid=" + projectId + "&cspId=" + cspId, 355, this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		setLoadingDiaLog(true);
		// A pull-down sends the same request as the first load, so the whole tree is rebuilt each
		// time.
		_Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=allnode&projectid=" + projectId + "&cspId=" + cspId, 355, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The request has no paging, so a pull-up only ends the refresh animation.
		mScrollView.onRefreshComplete();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_dynamic_single_plan_nodeframework_activity);
	}

	@Override
	protected String setTitleString() {
		return "进度结构";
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
		// The refresh animation ends for every response, including codes other than 355.
		mScrollView.onRefreshComplete();
		if (code == 355) {
			initDatas(result);
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(SinglePlanNodeFrameWorkActivity.this, obj);
	}

	/**
	 * 解析节点数据并生成结构树
	 * 
	 * @param e 接口返回的内容
	 */
	private void initDatas(String e) {
		JSONObject jsonobj = Utils.jsonIsTrue(e);
		if (jsonobj.getIntValue("status") == 200) {
			// The list is cleared before refilling, so a reload replaces the old nodes instead of
			// adding duplicates.
			mDatas.clear();
			// The rows sit inside the "data" object, so "data" is parsed to an object first and
			// its "rows" string is then parsed as an array.
			JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
			if (row != null && row.size() > 0) {
				for (int i = 0; i < row.size(); i++) {
					// Each row is turned back into text and parsed again, and rows that parse to
					// null are skipped.
					JSONObject obj = JSON.parseObject(row.get(i).toString());
					if (obj != null) {
						FrameWork entity = new FrameWork();
						entity.setId(obj.getIntValue("id"));
						// fastjson's getIntValue gives 0 for a missing key, so a row without "pid"
						// becomes a top-level node.
						entity.setpId(obj.getIntValue("pid"));

						MemberInfo entityInfo = new MemberInfo();
						entityInfo.name = obj.getString("name");
						entity.setInfo(entityInfo);

						mDatas.add(entity);
					}
				}
			}

			try {
				// A new adapter is built on every successful response, and the click listener
				// below is attached to it.
				mAdapter = new SinglePlanNodeSimpleTreeAdapter<FrameWork>(mTree, this, mDatas, 10);
				mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

					@Override
					public void onClick(Node node, int position) {
						// Top-level nodes (pId 0) only expand or collapse in the tree and open
						// nothing.
						if (!(node.getpId() == 0)) {
							Intent intent = new Intent();
							intent.setClass(SinglePlanNodeFrameWorkActivity.this, SinglePlanOrNodeDetailsActivity.class);
							intent.putExtra("projectId", projectId);// 工程id
							// The tapped node's own id is sent as cspId, not the cspId this
							// activity received.
							intent.putExtra("cspId", node.getId());
							intent.putExtra("type", 1);
							startActivity(intent);
						}
					}
				});
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			mTree.setAdapter(mAdapter);
		} else {
			// For any status other than 200, the server's "msg" is shown in an alert.
			DialogBox.alertFins(this, jsonobj.getString("msg"));
		}
	}
}
