/*
 * Lists the delay declarations of a project and opens one for viewing. executeLoad and pull-down
 * call getData, which sends a GET with request code 357, and getDateList fills datas, which the
 * adapter shares, then refreshes the view. The reply's isFree flag is stored and passed to the
 * declaration screen on a row tap. A "project_delay" broadcast reloads the list; its receiver is
 * registered on the host activity in onCreate and unregistered in onDestroy.
 */
package com.mobile.cloudcubic.home.design.details.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.design.details.ProgressDelayDeclarationActivity;
import com.mobile.cloudcubic.home.design.details.adapter.ProgressDelayAdapter;
import com.mobile.cloudcubic.home.project.dynamic.entity.DelayEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 设计模块:项目详情 - 设计 -  延期申报
 */

public class DesignDelayFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener {
	private PullToRefreshScrollView mScrollView;
	private int id;//项目id
	private BroadCast broad;//延期后刷新
	private List<DelayEntity> datas;//延期数据
	private ProgressDelayAdapter mAdapter;
	private ListViewScroll gencenter_list;//延期数据显示列表
	private int mRefresh;//是否刷新
	/**
	 * Holds the last reply's "isFree" value, 0 until a load succeeds, and is sent with every row
	 * tap.
	 */
	private int isFree;

	public static DesignDelayFragment newInstance(int id) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		DesignDelayFragment otherRecordFragment = new DesignDelayFragment();
		otherRecordFragment.setArguments(bundle);
		return otherRecordFragment;
	}

	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_design_details_fragment_designdelay_fragment, container, false);
		Bundle arguments = getArguments();
		if (arguments != null) {
			id = arguments.getInt("id");
		}
		broad = new BroadCast();
		IntentFilter intentFilter = new IntentFilter("project_delay");//过滤器
		getActivity().registerReceiver(broad, intentFilter);//注册意图过滤器

		// The list must exist before initView, because the adapter is built on this same list
		// object and later sees every clear and add.
		datas = new ArrayList<>();
		initView(view);
		return view;
	}

	@Override
	protected void executeLoad() {
		// Reads the arguments again when id is still 0 at load time; a stored 0 is still sent as
		// projectid=0.
		if (id == 0) {
			Bundle arguments = getArguments();
			if (arguments != null) {
				id = arguments.getInt("id");
			}
		}
		getData();//获取数据
		// Set after the first request is built, so the first load sends mRefresh=0 and later
		// pull-down loads send 1.
		mRefresh = 1;

	}

	/**
	 * 获取项目延期申报数据
	 */
	private void getData(){
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeDelayHandle.ashx?action=list&projectid="+id+"&mRefresh="+mRefresh, 357, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must run on the same activity used for registerReceiver in onCreate.
		getActivity().unregisterReceiver(broad);
	}

	/**
	 * 初始化控件
	 */
	private void initView(View view){
		gencenter_list = (ListViewScroll) view.findViewById(R.id.gencenter_list);
		ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
		mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);

		// Pull-up is enabled but only closes the indicator, because no paging is done.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);

		mScrollView.setOnRefreshListener(this);
		mAdapter = new ProgressDelayAdapter(getActivity(), datas);
		gencenter_list.setAdapter(mAdapter);
		gencenter_list.setOnItemClickListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
	  getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	  mScrollView.onRefreshComplete();
	}
	
	@Override
	public void onSuccess(String result, int flag) {
		setLoadingDiaLog(false);
		// The indicator stops before the flag check, so it also stops on an error reply.
		mScrollView.onRefreshComplete();
		if (flag == 357) {
			getDateList(result);
		}
	}

	private void getDateList(String result) {
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		if(jsonObject.getIntValue("status") == 200) {
			// Unlike the contract tab, the list is cleared before "data" is checked, so a reply
			// without "data" leaves an empty list, and the view is told before returning.
			datas.clear();
			JSONObject jsonObject1 = JSON.parseObject(JSON.parseObject(result).getString("data"));
			if (jsonObject1 == null) {
				mAdapter.notifyDataSetChanged();
				return;
			}
			// isFree is only overwritten when "data" is present; otherwise the previous value
			// stays.
			isFree = jsonObject1.getIntValue("isFree");
			JSONArray list = JSON.parseArray(jsonObject1.getString("rows"));
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					JSONObject data = list.getJSONObject(i);
					// Null entries in "rows" are skipped, so the list can hold fewer rows than the
					// reply.
					if (data != null) {
						DelayEntity entity = new DelayEntity();
						entity.id = data.getIntValue("id");
						// Server names differ from entity names: "name" becomes progressName,
						// "type" becomes typeName and "createTime" becomes beginDate.
						entity.progressName = data.getString("name");
						entity.typeName = data.getString("type");
						entity.beginDate = data.getString("createTime");
						entity.day = data.getIntValue("day");
						entity.dayType = data.getString("delayDateTypeStr");
						entity.status = data.getIntValue("status");
						entity.statusStr = data.getString("statusStr");
						datas.add(entity);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}else{
			// Any status other than 200 shows the server's "msg" in a dialog and leaves the list
			// as it was.
			DialogBox.alert602(getActivity(), jsonObject.getString("msg"), result);
		}
	}

	@Override
	public void onFailure(Object error, int flag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent delaydetils = new Intent(getActivity(),ProgressDelayDeclarationActivity.class);
		delaydetils.putExtra("isFree", isFree);
		delaydetils.putExtra("projectId",this.id);
		delaydetils.putExtra("id", datas.get(position).id);
		// FLAG_ACTIVITY_CLEAR_TOP brings back an existing declaration screen, closing the
		// activities above it, instead of stacking a new one.
		delaydetils.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(delaydetils);
	}

	class BroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Every "project_delay" broadcast reloads the list with no extra check, and the
			// request is built here without the mRefresh parameter.
			if(action.equals("project_delay")){
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeDelayHandle.ashx?action=list&projectid="+id, 357, DesignDelayFragment.this);
			}
		}
	}

}
