/*
 * Shows a pickable list of forms loaded from the design-scheme handler and returns the chosen one
 * to the screen that started it. onCreate reads positionId from the intent and sends a GET tagged
 * 355, and pull-down sends the same request again. onSuccess rebuilds the index-aligned lists
 * checkId and checklist from data.rows and attaches a new adapter over the names. Tapping a row
 * returns positionId and that row's id and name with result code 1848, then closes the screen.
 */
package com.mobile.cloudcubic.free.template.design;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择表单页面
 */
public class CheckDesignFormActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListViewScroll gencenter_list;// 列表

	/**
	 * Row ids, kept at the same indexes as checklist so that onItemClick can pair a tapped
	 * position with its id.
	 */
	private List<Integer> checkId;
	/**
	 * Row names shown by the adapter; entry i belongs to checkId entry i.
	 */
	private List<String> checklist;

	private PullToRefreshScrollView mScrollView; // 刷新控件

	/**
	 * Read from the intent extra "positionId" (0 when absent) and sent back unchanged in the
	 * result intent.
	 */
	private int positionId;//职位id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		positionId = getIntent().getIntExtra("positionId",0);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);

		checkId = new ArrayList<Integer>();
		checklist = new ArrayList<String>();

		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Mode.BOTH turns on pulling in both directions, but only pull-down loads data; pull-up
		// just ends the gesture.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		ScrollConstants.setListViewEmpty(gencenter_list, this);   //设置空数据处理
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLoadingDiaLog(true);
				// Same request as the first load, so the answer also reaches onSuccess with flag
				// 355.
				_Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=formlist",355,CheckDesignFormActivity.this);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The list has no paging, so the pull-up indicator is stopped at once instead of
				// waiting for a load.
				mScrollView.onRefreshComplete();
			}
		});

		gencenter_list.setOnItemClickListener(this);
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=formlist",355,this);
	}

	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.free_process_checkprocesstype_activity);
	}

	@Override
	protected String setTitleString() {
		return "选择表单";
	}

	@Override
	protected void onIntentClick(View button) {
	}

	@Override
	protected void onBackClick(View backButton) {
		finish();
	}

	@Override
	public void onSuccess(String result, int flag) {
		// The dialog and refresh indicator are cleared before the flag check, for both the first
		// load and pull-down.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete(); // 下拉刷新控件
		if(flag == 355){
			JSONObject object = Utils.jsonIsTrue(result);
			if(object.getIntValue("status") == 200){
				// The lists are cleared only on status 200, so a rejected refresh leaves the
				// previous rows on screen.
				checkId.clear();
				checklist.clear();
				JSONObject dataObject = JSON.parseObject(object.getString("data"));
				// When "rows" is missing the array is null, both lists stay empty and the adapter
				// shows zero rows, which brings up the empty view set in onCreate.
				JSONArray array = JSON.parseArray(dataObject.getString("rows"));
				if(array != null){
					for(int i=0;i<array.size();i++){
						JSONObject item = JSON.parseObject(array.get(i).toString());
						// Null items are skipped for both lists together, so the two lists keep
						// the same length.
						if(item != null){
							// getIntValue yields 0 when "id" is absent.
							checkId.add(item.getIntValue("id"));
							checklist.add(item.getString("name"));
						}
					}
				}
				// A fresh adapter is built on every success and reads checklist directly.
				gencenter_list.setAdapter(new ChangeProcessAdapter(this,
						checklist));
			}else{
				// On any other status the server's msg is shown and the list is left unchanged.
				DialogBox.alert(this,object.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object result, int flag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete(); // 下拉刷新控件
		Config.setRequestFailure(this, result);
	}

	// 适配器数据源类
	private class ChangeProcessAdapter extends BaseAdapter {
		private Activity mContext;
		private List<String> general;

		public ChangeProcessAdapter(Activity context, List<String> general) {
			this.mContext = context;
			this.general = general;
		}

		@Override
		public int getCount() {
			return general.size();
		}

		@Override
		public Object getItem(int position) {
			return general.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id; onItemClick indexes the lists by position, not
			// by this id.
			return position;
		}

		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// A null view means no recycled row is available, so one is inflated and its holder is
			// stored as the tag for later reuse.
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				view = inflater.inflate(R.layout.home_project_change_projectchange_process_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.name_tx);
				view.setTag(holder);
				//给Tag设置一个ViewHolder
			} else {
				holder = (ViewHolder) view.getTag();
				//取出ViewHolder
			}
			holder.name.setText(general.get(position));

			return view;
		}
		// ViewHolder类
		class ViewHolder {
			public TextView name;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent  = new Intent();
		intent.putExtra("positionId",positionId);
		// The same position indexes both lists. For example, tapping the third row sends
		// checkId.get(2) and checklist.get(2).
		intent.putExtra("jobId",checkId.get(position));
		intent.putExtra("jobName",checklist.get(position));
		// 1848 is the result code the caller receives with these extras.
		setResult(1848,intent);
		finish();
	}

}
