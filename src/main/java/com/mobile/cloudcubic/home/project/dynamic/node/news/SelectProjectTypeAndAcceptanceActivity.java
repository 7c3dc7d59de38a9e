/*
 * Shows a picker list whose content depends on the "type" extra: 1 loads project categories and 2
 * loads acceptance templates for the given projectId and cspId. The list is fetched by GET with
 * tag 355 when the screen opens and again on each pull-down, and every answer ends up in
 * onSuccess. Server rows fill two lists kept side by side, checkId and checklist, that share
 * positions. The adapter shows checklist, and a tap returns the id and name at that position to
 * the caller with result code 293, then closes the screen.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.news;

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
 * 选择项目类型和验收模版
 */
public class SelectProjectTypeAndAcceptanceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private String url;
	/**
	 * Only 1 and 2 get a title and a url in onCreate.
	 */
	private int  type; //1:项目类别，2：验收模版
	private ListViewScroll mList;
	private PullToRefreshScrollView mScrollView;
	/**
	 * Index i here belongs to the same row as index i in checklist; both are refilled together in
	 * onSuccess and read together in onItemClick.
	 */
	private List<Integer> checkId = new ArrayList<Integer>();
	private List<String> checklist = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		int projectId = getIntent().getIntExtra("projectId", 0);
		int cspId = getIntent().getIntExtra("cspId", 0);
		type = getIntent().getIntExtra("type", 0);
		if(type == 1){
			setTitleContent("项目类别");
			url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=getconstructionscheduletype&projectId=" + projectId;
		}else if(type == 2){
			setTitleContent("验收模板");
			url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=getAcceptanceTemplate&projectId=" + projectId+ "&cspId=" + cspId;
		}

		mList = (ListViewScroll) findViewById(R.id.gencenter_list);

		// 初始化下拉刷新
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Mode.BOTH turns on both pull-down and pull-up gestures, but only pull-down reloads.
		ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH, false);

		ScrollConstants.setListViewEmpty(mList,this); // 无数据显示

		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLoadingDiaLog(true);
				// Reuses tag 355 so a refresh is parsed by the same branch in onSuccess as the
				// first load.
				_Volley().volleyRequest_GET(url, 355,SelectProjectTypeAndAcceptanceActivity.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// There is no paging; pull-up only stops the refresh indicator.
				mScrollView.onRefreshComplete();
			}

		});
		mList.setOnItemClickListener(this);
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url, 355, this);

	}
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mine_myhander_main);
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
		return "";
	}

	@Override
	public void onSuccess(String content, int tag) {
		setLoadingDiaLog(false);
		// Runs before the tag and status checks, so the spinner and refresh indicator stop on any
		// response.
		mScrollView.onRefreshComplete();
		if (tag == 355) {
			// Both lists are cleared only when the status is 200; otherwise the earlier rows stay
			// shown and tappable.
			JSONObject objects = Utils.jsonIsTrue(content);
			if (objects.getIntValue("status") == 200) {
				checkId.clear();
				checklist.clear();
				// Type 2 returns the array straight under "data" with keys "ID"/"Name"; the other
				// type wraps it as data.rows with lowercase "id"/"name". Example:
				// {"status":200,"data":[{"ID":5,"Name":"A"}]} with type 2 gives checkId [5] and
				// checklist ["A"].
				if(type == 2){
					JSONArray array=JSON.parseArray(objects.getString("data"));
					if(array!=null){
						for (int i = 0; i < array.size(); i++) {
							// A null item is skipped in both lists at once, so positions stay
							// aligned.
							JSONObject item=JSON.parseObject(array.get(i).toString());
							if(item!=null){
								// fastjson's getIntValue yields 0 when the key is absent, so a row
								// without an id still gets a slot.
								checkId.add(item.getIntValue("ID"));
								checklist.add(item.getString("Name"));
							}
						}
					}
				}else{
					objects = JSON.parseObject(objects.getString("data"));
					JSONArray array=JSON.parseArray(objects.getString("rows"));
					if(array!=null){
						for (int i = 0; i < array.size(); i++) {
							JSONObject item=JSON.parseObject(array.get(i).toString());
							if(item!=null){
								checkId.add(item.getIntValue("id"));
								checklist.add(item.getString("name"));
							}
						}
					}
				}
				
				// A new adapter is built each time, holding checklist itself, so its count follows
				// whatever that list holds.
				mList.setAdapter(new ChangeProcessAdapter(this, checklist));
			} else {
				DialogBox.alert(this, objects.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object content, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Neither list is touched, so rows from an earlier success stay in place.
		Config.setRequestFailure(this, content);
	}

	/**
	 * Each row is a single TextView holding one name; the item id is just the position.
	 */
	private class ChangeProcessAdapter extends BaseAdapter {
		private Activity mContext;
		private List<String> general;

		public ChangeProcessAdapter(Activity mContext, List<String> general) {
			super();
			this.mContext = mContext;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = (LayoutInflater.from(parent.getContext())).inflate(R.layout.home_project_change_projectchange_process_item, null);
				ViewHolder holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name_tx);

				convertView.setTag(holder);
			}

			// The holder comes from the tag set when this row view was first inflated, which lets
			// recycled views skip findViewById.
			ViewHolder holder = (ViewHolder) convertView.getTag();

			holder.name.setText(general.get(position));

			return convertView;
		}

		class ViewHolder {
			public TextView name;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The position indexes both lists, which hold the same rows in the same order; the caller
		// gets the extras "id" and "name".
		intent.putExtra("id", checkId.get(position));
		intent.putExtra("name", checklist.get(position));
		setResult(293, intent);
		finish();
	}

}
