/*
 * Lets the user pick an information category from a tree and returns it to the caller. A GET
 * request with code 355 fetches the rows on start and on every pull-down. onSuccess turns each row
 * into a FrameWork node keyed by id and parentId and rebuilds the tree adapter. Tapping a node
 * sends its id and name back with result code 293 and closes the screen.
 */
package com.mobile.cloudcubic.free.information.news.activity;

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
 * 选择信息分类
 */
public class ChoseInformationTypeActivity extends BaseActivity{
	private PullToRefreshScrollView mScrollView;

	private TreeListViewAdapter mAdapter;

	private List<FrameWork> mDatas = new ArrayList<FrameWork>();
	private ListViewScroll mTree;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);

		url = ("/newmobilehandle/NewsInfos.ashx?action=categorylistAndroid");
		mTree = (ListViewScroll) findViewById(R.id.gencenter_list);

		//添加上下拉刷新的状态
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Both pull directions are enabled, but only pull-down triggers a reload.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
		ScrollConstants.setListViewEmpty(mTree,this);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET(url, 355, ChoseInformationTypeActivity.this);
			}

			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up has no paging, so it just ends the refresh animation.
				mScrollView.onRefreshComplete();
			}
		});
		setLoadingDiaLog(true);
		// Both the first load and each pull-down use code 355, so they share one branch in
		// onSuccess.
		_Volley().volleyRequest_GET(url, 355, this);
	}

	@Override
	protected void onCreateView(Bundle state) {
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
		return "选择信息分类";
	}

	@Override
	public void onSuccess(String result, int flag) {
		setLoadingDiaLog(false);
		// Ends the pull animation for any reply, including the first load when no pull is active.
		mScrollView.onRefreshComplete();
		if (flag == 355) {
			JSONObject json = Utils.jsonIsTrue(result);
			if (json.getIntValue("status") == 200) {
				// Cleared before rebuilding, so a refresh replaces the tree instead of appending
				// duplicate nodes.
				mDatas.clear();
				JSONObject data = JSON.parseObject(json.getString("data"));
				JSONArray rows = JSON.parseArray(data.getString("rows"));
				if (rows != null) {
					for (int i = 0; i <rows.size(); i++) {
						// Each row is re-parsed from its string form, and rows that parse to null
						// are skipped.
						JSONObject o = JSON.parseObject(rows.get(i).toString());
						if (o != null) {
							FrameWork g = new FrameWork();
							g.setId(o.getIntValue("id"));
							// parentId links each node to its parent when the adapter builds the
							// tree.
							g.setpId(o.getIntValue("parentId"));
							MemberInfo info = new MemberInfo();
							info.name = o.getString("name");
							g.setInfo(info);
							mDatas.add(g);
						}
					}
				}
				try {
						// A new adapter is built on each successful load. If construction throws,
						// mAdapter keeps its previous value, or null on the first load, and is
						// still set on the list below.
						mAdapter = new SinglePlanNodeSimpleTreeAdapter<FrameWork>(mTree, this, mDatas, 10);
						mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
							@Override
							public void onClick(Node node, int position) {
								Intent intent = new Intent();
								intent.putExtra("id", node.getId());
								intent.putExtra("name",node.getName().name);
								// The caller receives the chosen node's "id" and "name" extras
								// under result code 293.
								setResult(293,intent);
								finish();

							}
						});
				} catch (Exception e) {
					e.printStackTrace();
				}
				mTree.setAdapter(mAdapter);
			} else {
				DialogBox.alert(this, json.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object result, int flag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Hides the dialog and stops the pull animation before reporting, so a failed refresh
		// doesn't leave the spinner running.
		Config.setRequestFailure(this, result);
	}
}
