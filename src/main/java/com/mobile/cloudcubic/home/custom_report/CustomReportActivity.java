/*
 * Shows the list of custom reports for the signed-in user and opens the filter screen for the one
 * the user picks. getData posts the user id and branch office to the reportList endpoint under
 * request code 355. onSuccess sends that reply to initDatas, which rebuilds checklist and tells
 * the adapter to redraw. The adapter reads the same list the activity fills, so a reload only
 * needs to clear and add to checklist. A reload happens when the screen opens, on a pull down, or
 * when the string "CustomReport" is posted on the EventBus.
 */
package com.mobile.cloudcubic.home.custom_report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.PermissionUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CustomReportActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mTree;
	private ProcessTemplateAdapter mAdapter;
	/**
	 * Shared with ProcessTemplateAdapter by reference, and ListView positions index straight into
	 * it, both for drawing rows and in onItemClick.
	 */
	private List<CustomReport> checklist=new ArrayList<CustomReport>();
	private PullToRefreshScrollView mScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Registration here is paired with the unregister in onDestroy, so events stop reaching
		// the activity once it is destroyed.
		EventBus.getDefault().register(this);
		mTree = (ListView) findViewById(R.id.template_list);
		ScrollConstants.setListViewEmpty(mTree, this);
		mAdapter = new ProcessTemplateAdapter(this, checklist);
		mTree.setAdapter(mAdapter);
		mTree.setOnItemClickListener(this);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Both pull directions are enabled, but only pulling down reloads the list.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
				// Pull-up loads nothing and only ends the refresh animation, so the indicator does
				// not stay up.
				mScrollView.onRefreshComplete();
			}
		});
		getData();
	}

	/**
	 * The host is built from the stored company code. The reply comes back to onSuccess or
	 * onFailure with code 355, and both hide the loading dialog shown here.
	 */
	private void getData() {
		setLoadingDiaLog(true);
		_Volley().ok_http_netCodeRequest_POST_JSON("https://" + SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode") + ".cloudcubic.net/api/callbacksynchronization/reportList", 355, mapParameter(
				put("uid", SharePreferencesUtils.getBasePreferencesInteger(this, "innerUserId") + ""),
				put("ucompany", PermissionUtils.getSignPermission(this, "permission_params_main_branchOfficeInfo") + "")), this);
	}

	/**
	 * Lets other screens trigger a reload by posting the string "CustomReport". Any other string
	 * is ignored.
	 */
	public void onEventMainThread(String type) {
		if (type.equals("CustomReport")) {
			getData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected String setTitleString() {
		return "自定义报表";
	}

	@Override
	protected void onIntentClick(View view) {
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_custom_report_customreport_activity);
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	public void onSuccess(String t, int type) {
		// The dialog and the pull indicator are cleared before parsing, so they close even when
		// the reply is not status 200.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		switch (type) {
			case 355:
				initDatas(t);
				break;
		}

	}

	@Override
	public void onFailure(Object result, int type) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, result);
	}

	/**
	 * Only a status of 200 replaces the list. Otherwise the server's msg is shown and the old
	 * entries stay. When data is missing, the list stays empty after the clear and the adapter
	 * still redraws.
	 */
	private void initDatas(String t) {
		JSONObject mJsonObject = Utils.jsonIsTrue(t);
		if (mJsonObject.getIntValue("status") == 200) {
			checklist.clear();
			JSONArray mArray = JSON.parseArray(mJsonObject.getString("data"));
			if (mArray != null) {
				for (int i = 0; i < mArray.size(); i++) {
					// Each element is parsed again from its text form. Any field absent from it is
					// left null on the report.
					JSONObject mJson = JSON.parseObject(mArray.get(i).toString());
					if (mJson != null) {
						CustomReport report = new CustomReport();
						report.id = mJson.getString("id");
						report.url = mJson.getString("url");
						report.name = mJson.getString("name");
						report.project = mJson.getString("project");
						report.Store = mJson.getString("Store");
						report.Supplier = mJson.getString("Supplier");
						report.Goods = mJson.getString("Goods");
						report.Internal = mJson.getString("Internal");
						report.Stuff = mJson.getString("Stuff");
						report.queryWorkers = mJson.getString("queryWorkers");
						checklist.add(report);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		} else {
			DialogBox.alertFins(this, mJsonObject.getString("msg"));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Hands every filter field of the tapped report to ScreeningCriteriaActivity. The report's
		// project field goes under the key projectId, and the rest keep their own names.
		Intent mIntent = new Intent(this, ScreeningCriteriaActivity.class);
		mIntent.putExtra("title", checklist.get(position).name);
		mIntent.putExtra("id", checklist.get(position).id);
		mIntent.putExtra("projectId", checklist.get(position).project);
		mIntent.putExtra("Store", checklist.get(position).Store);
		mIntent.putExtra("Supplier", checklist.get(position).Supplier);
		mIntent.putExtra("Goods", checklist.get(position).Goods);
		mIntent.putExtra("Internal", checklist.get(position).Internal);
		mIntent.putExtra("Stuff", checklist.get(position).Stuff);
		mIntent.putExtra("queryWorkers", checklist.get(position).queryWorkers);
		startActivity(mIntent);
	}

	// Adapter
	private class ProcessTemplateAdapter extends BaseAdapter {

		private Activity mContext;
		private List<CustomReport> general;

		public ProcessTemplateAdapter(Activity mContext, List<CustomReport> general) {
			this.mContext = mContext;
			this.general = general;
		}

		@Override
		public int getCount() {
			return general.size();
		}

		@Override
		public Object getItem(int i) {
			return general.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The item id is just the position, since reports are identified by their place in
			// checklist.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Each row view is inflated once and then recycled. The holder stored in the tag saves
			// a findViewById on every later bind.
			if (view == null) {
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.free_template_progresstemplate_item, null);
				ViewHolder mHolder = new ViewHolder();
				mHolder.name = (TextView) view.findViewById(R.id.name_tx);
				view.setTag(mHolder);
			}
			ViewHolder mHolder = (ViewHolder) view.getTag();
			mHolder.name.setText(general.get(i).name);
			return view;
		}

		class ViewHolder {
			public TextView name;
		}
	}
}
