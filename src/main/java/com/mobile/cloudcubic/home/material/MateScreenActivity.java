/*
 * Shows one level of a material category tree loaded from the server and lets the user either
 * drill into a subcategory or pick a category. onCreate reads the "data" bundle and builds the
 * request URL: num 1 asks for the top level, and any other value asks for the children of the
 * given id. Each response ends in onSuccess or onFailure. A 200 status clears setStrat, and Bind
 * refills it and attaches a fresh adapter. Tapping a row's expand area reopens this activity one
 * level deeper with num 2, while tapping the row itself opens MaterialCollectionBdActivity with
 * the chosen id and num 1.
 */
package com.mobile.cloudcubic.home.material;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

public class MateScreenActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private int id;
	private String url;
	private int num;//判断是不是一级点进
	/**
	 * Backing list shared by the adapter and onItemClick, so list positions in both index the same
	 * entries.
	 */
	private List<MateScreen> setStrat = new ArrayList<MateScreen>();
	private ListViewScroll gencenter_list;
	private PullToRefreshScrollView mScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Callers must always pass the "data" bundle; without it, b is null and the next line
		// throws.
		Bundle b = getIntent().getBundleExtra("data");
		num = b.getInt("num");
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		// For example, num 1 requests the category list with no parentId, while num 2 with id 7
		// appends "&parentId=7".
		if (num==1) {
			url="/mobileHandle/materialapply/goodsdictionary.ashx?action=category";
		}else {
			id=b.getInt("id");
			url="/mobileHandle/materialapply/goodsdictionary.ashx?action=category&parentId="+id;
		}
		mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> pullToRefreshBase) {
				// Pull-down reloads the same level, using the URL fixed in onCreate.
				getData(url);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
				// No further pages are loaded, so completing at once just closes the pull-up
				// indicator enabled by Mode.BOTH.
				mScrollView.onRefreshComplete();
			}
		});
		getData(url);
	}

	private void getData(String url){
		// onSuccess and onFailure ignore the tag argument, so every response is handled as this
		// category list.
		_Volley().volleyRequest_GET(url,355,this);
	}

	@Override
	public void onSuccess(String result, int tag) {
		// Both callbacks end the loading dialog and the refresh, so neither outcome leaves a
		// spinner showing.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		if (jsonObject.getIntValue("status") == 200) {
			// The list is cleared only on success, so an error status keeps the previous entries
			// visible under the alert.
			setStrat.clear();
			Bind(result);
		}else {
			DialogBox.alert(this, jsonObject.getString("msg"));
		}
	}

	@Override
	public void onFailure(Object error, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, error);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_material_screen_main);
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
		return "筛选";
	}

	public void Bind(String value){
		// Expects a response shaped like {"data":{"row":[...]}}. If row is absent, array is null,
		// and an empty list is still bound.
		String json = JSON.parseObject(value).getString("data");
		JSONObject jsonObject = JSON.parseObject(json);
		String dataString = jsonObject.getString("row");
		JSONArray array = JSON.parseArray(dataString);
		if (array!=null) {
			if (array.size()>0) {
				for (int i = 0; i < array.size(); i++) {
					JSONObject item = JSON.parseObject(array.get(i).toString());
					if (item!=null) {
						// isExists is kept as a number and later decides whether the row's expand
						// area is shown.
						setStrat.add(new MateScreen(item.getIntValue("id"), item.getString("name"), item.getIntValue("isExists")));
					}
				}
			}
		}
		// A new adapter is built on every successful load over the same list object, and the click
		// listener is set again.
		DesignTeamAdapter designTeamAdapter = new DesignTeamAdapter(MateScreenActivity.this,setStrat,R.layout.home_material_matescreen_text_item);
		gencenter_list.setAdapter(designTeamAdapter);
		gencenter_list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MateScreen mateScreen = setStrat.get(position);
		// Removes any MaterialCollectionBdActivity tracked by SysApplication before starting a new
		// one for the picked category.
		SysApplication.getInstance().removeActivity(MaterialCollectionBdActivity.class);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(MateScreenActivity.this, MaterialCollectionBdActivity.class);
		bundle.putInt("id", mateScreen.getId());
		bundle.putInt("num",1);
		intent.putExtra("data", bundle);
		startActivity(intent);
	}

	private class DesignTeamAdapter extends BaseAdapter implements View.OnClickListener{
		private List<MateScreen> material;
		private LayoutInflater inflater;
		private Activity mContext;
		private int resourceId;//单项布局

		public DesignTeamAdapter(Activity context, List<MateScreen> item,
								 int resource) {
			material = item;
			mContext = context;
			resourceId = resource;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return material.size();
		}

		@Override
		public Object getItem(int position) {
			return material.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MateScreen projects = (MateScreen) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				// Rows are inflated once and reused; the holder caches the two child views so
				// findViewById runs only on first inflation.
				convertView = inflater.inflate(resourceId, null);
				holder = new ViewHolder();

				holder.name = (TextView) convertView.findViewById(R.id.matescreen_tx);
				holder.extend = (LinearLayout) convertView.findViewById(R.id.matescreenend_linear);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(projects.getName());
			// An isExists of 0 hides the expand area, so that row offers no way to drill deeper.
			if (projects.getIsExists()==0) {
				holder.extend.setVisibility(View.GONE);
			}else {
				holder.extend.setVisibility(View.VISIBLE);
			}
			// Set on every bind, because a recycled row still carries the position it had before;
			// onClick reads this tag back.
			holder.extend.setTag(position);
			holder.extend.setOnClickListener(this);
			return convertView;
		}

		class ViewHolder {
			TextView name;
			LinearLayout extend;
		}

		@Override
		public void onClick(View v) {
			// The position indexes material, which is the same list as setStrat.
			int position = (Integer) v.getTag();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(MateScreenActivity.this, MateScreenActivity.class);
			bundle.putInt("id", material.get(position).getId());
			// num 2 makes the new instance request this id's children through parentId instead of
			// the top level.
			bundle.putInt("num", 2);
			intent.putExtra("data", bundle);
			startActivity(intent);
		}
	}

	/**
	 * An immutable row built from one JSON item: the category id, its display name and the
	 * isExists flag.
	 */
	private class MateScreen{
		private int id;
		private String name;
		private int isExists;
		public int getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public int getIsExists() {
			return isExists;
		}

		public MateScreen(int id, String name, int isExists) {
			super();
			this.id = id;
			this.name = name;
			this.isExists = isExists;
		}
	}
}
