/*
 * Shows a project's delay requests in a pull-to-refresh list, and lets the user open one or start
 * a new request. The list loads through a GET with request code 357. onSuccess parses the reply
 * into datas, stores the isFree, nodeCount and isOpen flags, and refreshes the adapter. The first
 * load, a pull-down and the project_delay broadcast all send that same request. The broadcast
 * receiver is registered in onCreate and unregistered in onDestroy. Taps on the bottom bar are
 * gated by the nodeCount and isOpen values from the latest reply.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.adapter.DelayAdapter;
import com.mobile.cloudcubic.home.project.dynamic.delay.DelayDeclarationActivity;
import com.mobile.cloudcubic.home.project.dynamic.delay.ExtensionRequestActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.DelayEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class DelayFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener,View.OnClickListener {
	private PullToRefreshScrollView mScrollView;//下拉刷新布局控件
	private ListViewScroll gencenter_list;//拖期列表

	private MyAcceptanceBroad broad;//广播

	/**
	 * Puts the project id in the arguments bundle under "id"; onCreate reads it back, and id stays
	 * 0 if no bundle was set.
	 */
	public static DelayFragment newInstance(int id) {
		Bundle args = new Bundle();
		args.putInt("id", id);
		DelayFragment fragment = new DelayFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private int id;
	private int isFree;
	/**
	 * These gate values for the bottom bar come from the last successful reply. Both stay 0 until
	 * a reply arrives, so an early tap only raises an alert.
	 */
	private int nodeCount,isOpen;
	private LinearLayout mBottomLinear;

	private DelayAdapter mAdapter;
	private List<DelayEntity>datas;

	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_project_dynamic_project_delay_fragment, container, false);

		Bundle aBundle = getArguments();
		if (aBundle != null)
			id = aBundle.getInt("id");

		broad= new MyAcceptanceBroad();
		IntentFilter myIntent = new IntentFilter("project_delay");
		// The receiver is registered on the hosting activity, so onDestroy must unregister the
		// same object from that activity.
		getActivity().registerReceiver(broad, myIntent);

		// The list must exist before initView, because the adapter is built over this instance and
		// later loads change it in place.
		datas=new ArrayList<>();
		initView(view);

		// When this check returns 1, the bottom bar is hidden, so its click handler cannot fire.
		if (ProjectDisUtils.getHaierCondition() == 1) {
			mBottomLinear.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	protected void executeLoad() {
		setLoadingDiaLog(true);
		// onSuccess only appends rows, so this load relies on datas being empty, as it is right
		// after onCreate.
		_Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=delaylist&projectId=" + id, 357, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(broad);
	}

	/**@attribute 控件的对象
	 * */
	private void initView(View view){
		gencenter_list=(ListViewScroll)view.findViewById(R.id.gencenter_list);//拖期列表

		mBottomLinear=view.findViewById(R.id.bottom_linear);

		ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
		mScrollView =(PullToRefreshScrollView)view.findViewById(R.id.pullScrollview);//下拉刷新布局
		ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
		ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
		mScrollView.setOnRefreshListener(this);//监听刷新布局

		mAdapter=new DelayAdapter(getActivity(),datas);
		gencenter_list.setAdapter(mAdapter);//拖期列表
		gencenter_list.setOnItemClickListener(this);
		mBottomLinear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.bottom_linear:
				// nodeCount is checked before isOpen, so a project with no nodes gets the
				// no-progress alert even if it is open. The alert text depends on whether the app
				// pack type is 13.
				if (nodeCount == 0) {
					if (ProjectDisUtils.getAppPackType() == 13) {
						DialogBox.alert(getActivity(), "暂无可视节点开工，无法申请拖期！");
					}else {
						DialogBox.alert(getActivity(), "暂无进度！");
					}
					return;
				}
				if (isOpen == 0) {
					DialogBox.alert(getActivity(), "暂未开工！");
					return;
				}
				Intent btnIntent = new Intent(getActivity(), ExtensionRequestActivity.class);
				// cspId is read from a static field of ProgressFragment, so it holds whatever that
				// class last stored, not a value from this fragment's reply.
				btnIntent.putExtra("cspId", ProgressFragment.cspId);
				btnIntent.putExtra("projectId", id);
				startActivity(btnIntent);
				break;
			default:
				break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		//下拉刷新
		datas.clear();
		// Clearing before the request keeps rows from being duplicated, because onSuccess appends
		// without clearing.
		mAdapter.notifyDataSetChanged();
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=delaylist&projectId=" + id, 357, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {//上拉只结束刷新
		// Pull-up has nothing to load, so ending the refresh only stops the animation.
		mScrollView.onRefreshComplete();
	}

	@Override
	public void onSuccess(String result,int code) {
		setLoadingDiaLog(false);
		// The indicators stop before the code and status checks, so they end on every reply.
		mScrollView.onRefreshComplete();
		if(code==357){
			JSONObject jsonObject= Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") != 200) {
				DialogBox.alert(getActivity(), jsonObject.getString("msg"));
				return;
			}
			// The body is parsed a second time to read "data"; a null object leaves the list and
			// the flags as they were.
			JSONObject object=JSON.parseObject(JSON.parseObject(result).getString("data"));
			if (object == null) {
				return;
			}
			isFree=object.getIntValue("isFree");
			nodeCount=object.getIntValue("nodeCount");
			isOpen=object.getIntValue("isOpen");

			JSONArray datajson=JSON.parseArray(object.getString("rows"));
			// Missing rows leave the list unchanged. Each row maps field by field onto a
			// DelayEntity, and absent int fields read as 0.
			if (datajson != null){
				for (int i = 0; i < datajson.size(); i++) {
					JSONObject settingJson=datajson.getJSONObject(i);
					DelayEntity entity=new DelayEntity();
					entity.id=settingJson.getIntValue("id");
					entity.typeName=settingJson.getString("typeName");
					entity.beginDate=settingJson.getString("beginDate");
					entity.day=settingJson.getIntValue("day");
					entity.status=settingJson.getIntValue("status");
					entity.statusStr=settingJson.getString("statusStr");
					entity.statusfontcolor=settingJson.getString("fontColor");
					entity.statusbackcolor=settingJson.getString("backGroundColor");
					entity.isShowesign=settingJson.getIntValue("isShowesign");//是否显示电子签

					entity.esignStatus=settingJson.getIntValue("esignStatus");
					entity.esignStatusStr=settingJson.getString("esignStatusStr");
					datas.add(entity);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFailure(Object error,int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent itemIntent = new Intent(getActivity(), DelayDeclarationActivity.class);
		itemIntent.putExtra("isFree", isFree);
		// The field must be qualified because the parameter id, the row id, shadows it.
		itemIntent.putExtra("projectId", DelayFragment.this.id);
		itemIntent.putExtra("id", datas.get(position).id);
		// If the details activity is already in the task, the activities above it are finished
		// instead of a second copy being stacked.
		itemIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(itemIntent);
	}

	/**
	 * Reloads the list the same way a pull-down does: clear, notify, then request code 357.
	 */
	class MyAcceptanceBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			//刷新列表
			datas.clear();
			mAdapter.notifyDataSetChanged();
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=delaylist&projectId=" + DelayFragment.this.id, 357, DelayFragment.this);
		}
	}

}
