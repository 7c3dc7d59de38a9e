/*
 * Shows the branch offices of a project as a tree and returns the one the user taps. It loads the
 * same loadcooperationcompany data as the calling screen, using the extra "id" as projectid. Each
 * branchOfficeList entry becomes a FrameWork holding its id, parentId and name, and the list is
 * handed to a tree adapter. Tapping a node sets result 293 with the node's id and name and closes
 * the screen, which is the result DesignatedPartnerActivity waits for.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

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
 * 指定合作公司分支树结构
 */
public class DesignatedPartnerCheckActivity extends BaseActivity {
	private ListViewScroll mTree;
	/**
	 * 下拉刷新
	 */
	private PullToRefreshScrollView mScrollView;
	/**
	 * 树结构列表对象
	 */
	private TreeListViewAdapter mAdapter;
	/**
	 * 封装节点集合
	 */
	private List<FrameWork> mDatas = new ArrayList<FrameWork>();

	/**
	 * Project id from the caller, 0 if absent. url is built from it once in onCreate and reused
	 * for every refresh.
	 */
	private int id;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);

		id = getIntent().getIntExtra("id", 0);
		url = "/mobileHandle/client/myclientdetail.ashx?action=loadcooperationcompany&projectid=" + id;

		mTree = (ListViewScroll) findViewById(R.id.gencenter_list);
		mScrollView = (PullToRefreshScrollView) this.findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		ScrollConstants.setListViewEmpty(mTree, this);
		// Pull down repeats the load request. Pull up has nothing to page, so it only ends the
		// refresh indicator.
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET(url, 355, DesignatedPartnerCheckActivity.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
			}
		});

		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url, 355, DesignatedPartnerCheckActivity.this);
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
	public void onSuccess(String result, int tag) {
		setLoadingDiaLog(false);
		// Ends the pull-to-refresh state for the first load and for each later refresh.
		mScrollView.onRefreshComplete();

		switch (tag) {
			case 355:
				JSONObject obj = Utils.jsonIsTrue(result);
				if (obj.getIntValue("status") == 200) {
					// Cleared before refilling, so a refresh replaces the nodes instead of
					// appending to them.
					mDatas.clear();
					JSONObject jobj = JSON.parseObject(obj.getString("data"));
					JSONArray array = JSON.parseArray(jobj.getString("branchOfficeList"));

					if (array != null && array.size() > 0) {
						for (int i = 0; i < array.size(); i++) {
							JSONObject branchObj = JSON.parseObject(array.get(i).toString());
							if (branchObj != null) {
								FrameWork frame = new FrameWork();
								frame.setId(branchObj.getIntValue("id"));
								// id and parentId are the pair the tree adapter is given to place
								// each node under its parent.
								frame.setpId(branchObj.getIntValue("parentId"));

								MemberInfo mInfo = new MemberInfo();
								mInfo.name = branchObj.getString("name");
								frame.setInfo(mInfo);
								mDatas.add(frame);
							}
						}
					}

					try {
						mAdapter = new SinglePlanNodeSimpleTreeAdapter<FrameWork>(mTree, this, mDatas, 10);
						mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
							@Override
							public void onClick(Node node, int position) {
								// Result 293 and the extras "id" and "name" are exactly what the
								// caller's onActivityResult reads.
								Intent intent = new Intent();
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
					// On a non-200 status the previous tree stays as it was, since mDatas is only
					// cleared on success.
					DialogBox.alert(DesignatedPartnerCheckActivity.this, obj.getString("msg"));
				}
				break;
		}
	}

	@Override
	public void onFailure(Object msg, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(DesignatedPartnerCheckActivity.this, msg);
	}

	@Override
	protected String setTitleString() {
		return "指定合作公司";
	}
}
