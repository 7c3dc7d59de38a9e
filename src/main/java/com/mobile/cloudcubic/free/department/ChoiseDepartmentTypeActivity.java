/*
 * Shows a pull-to-refresh list of department types fetched from the server and returns the one the
 * user taps to the calling screen. onCreate sends a GET request tagged 355, and pulling down
 * resends the same request. onSuccess fills two parallel lists of ids and names, then binds the
 * names to the list through ChangeProcessAdapter. onItemClick uses the tapped position to read
 * both lists and finishes with result code 1848, carrying the id and name as extras.
 */
package com.mobile.cloudcubic.free.department;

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

/**选择部门类别*/
public class ChoiseDepartmentTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListViewScroll gencenter_list;
	/**
	 * checkId and checklist are filled together, so index i in both describes the same row;
	 * onItemClick relies on that pairing.
	 */
	private List<Integer>  checkId;
	private List<String> checklist;
	private PullToRefreshScrollView mScrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		checkId = new ArrayList<Integer>();
		checklist = new ArrayList<String>();
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Both pull directions are enabled, but only pull-down reloads; pull-up has nothing more
		// to load.
		ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
		ScrollConstants.setListViewEmpty(gencenter_list,this);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=depttypelist",355,ChoiseDepartmentTypeActivity.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// No paging exists, so pull-up only closes the refresh indicator.
				mScrollView.onRefreshComplete();
			}
		});
		gencenter_list.setOnItemClickListener(this);
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=depttypelist",355,ChoiseDepartmentTypeActivity.this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.free_process_checkprocesstype_activity);
	}

	@Override
	protected String setTitleString() {
		return "部门类别";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	/**成功*/
	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		// The indicator is closed on every response, whether it came from the first load or from a
		// pull.
		mScrollView.onRefreshComplete();
		if(requestCode==355){
			JSONObject jsonobj=Utils.jsonIsTrue(result);
			if(jsonobj.getIntValue("status")==200){
				// Clearing both lists before refilling makes a refresh replace the rows instead of
				// appending duplicates.
				checkId.clear();
				checklist.clear();
				// "data" holds an object whose "rows" field is the array; when row is null the
				// loop is skipped and the list binds empty.
				JSONArray row=JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
				if(row!=null){
					for(int i=0;i<row.size();i++){
						JSONObject obj= JSON.parseObject(row.get(i).toString());
						// Both adds sit inside this one check, so a skipped entry cannot leave the
						// two lists at different lengths.
						if(obj!=null){
							checkId.add(obj.getIntValue("id"));
							checklist.add(obj.getString("name"));
						}
					}
				}
				// The adapter keeps a reference to checklist itself, so its count always matches
				// the list onItemClick reads from.
				gencenter_list.setAdapter(new ChangeProcessAdapter(this,checklist));
			}else {
				// On any status other than 200, the server's message is shown and the previously
				// loaded rows stay as they were.
				DialogBox.alert(this,jsonobj.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object error, int requestCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this,error);
	}


	/**点击Listview 某一行*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intt=new Intent();
		// Rows are shown in checklist order, so position indexes both lists; tapping the third row
		// (position 2) returns checkId.get(2) and checklist.get(2).
		intt.putExtra("depttypeId",checkId.get(position));
		intt.putExtra("depttypeName",checklist.get(position));
		// The caller must check for result code 1848 to read the depttypeId and depttypeName
		// extras.
		this.setResult(1848,intt);
		finish();
	}

	/**部门类型*/
	private class ChangeProcessAdapter extends BaseAdapter{
		private List<String> general;
		private Activity mContext;

		public ChangeProcessAdapter(Activity context, List<String> general) {
			mContext = context;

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
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row view and holder are built only when no recycled view is supplied; recycled
			// rows reuse the holder stored in their tag.
			if (convertView == null) {
				ViewHolder viewHolder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.home_project_change_projectchange_process_item,null);
				viewHolder.name = (TextView)convertView.findViewById(R.id.name_tx);
				convertView.setTag(viewHolder);
			}
			ViewHolder holder = (ViewHolder)convertView.getTag();
			holder.name.setText(general.get(position));
			return convertView;
		}
		class ViewHolder {
			public TextView name;
		}
	}
}
