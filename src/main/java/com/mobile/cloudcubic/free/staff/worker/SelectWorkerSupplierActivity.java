/*
 * Shows a paged, searchable list of suppliers and returns the one the user taps to the caller with
 * result code 293. onCreate wires pull-down to reload page 1 without a keyword, pull-up to fetch
 * the next page with the current keyword, and search to restart at page 1 with the typed term,
 * then asks for page 1. Every request uses tag 355: onSuccess clears mList on page 1, appends
 * parsed rows and notifies the adapter, and onFailure steps pageIndex back. pageIndex and keyWord
 * are shared by the listeners and the callbacks, and the adapter reads the same mList instance.
 */
package com.mobile.cloudcubic.free.staff.worker;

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
import com.mobile.cloudcubic.home.customer.addcustom.entity.PropertiesEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectWorkerSupplierActivity extends BaseActivity implements AdapterView.OnItemClickListener{	
	/**
	 * Shared by reference with the adapter, so it is only cleared and filled in place.
	 */
	private List<PropertiesEntity> mList = new ArrayList<PropertiesEntity>();
	
	private ListViewScroll gencenter_list;
	private RealEstateAdapter mAdapter;
	private PullToRefreshScrollView mScrollView;
	private SearchView searchView;
    private String url;
    /**
     * One-based page of the latest request; 1 means the reply replaces the list.
     */
    private int pageIndex = 1;
    /**
     * Search term kept for pull-up, so the next pages use the same filter.
     */
    private String keyWord = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// The supplier list needs no intent extras, unlike the project list.
		url = "/newmobilehandle/InsideEmployee.ashx?action=supplierlist";
		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setHint("搜索供应商名称");
		searchView.setHintImage(R.drawable.serach3);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list); 
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            	// Resets the search box, keyword and page before reloading, so the reply replaces
            	// every row.
            	searchView.setClear();
            	keyWord = "";
        		setLoadingDiaLog(true);
            	pageIndex = 1;
            	Map<String, String> mMap = new HashMap<>();
				mMap.put("keyword", "");
				setLoadingDiaLog(true);
				// Tag 355 is the only tag onSuccess parses and the only one onFailure rolls back.
				_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, mMap,  SelectWorkerSupplierActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            	setLoadingDiaLog(true);
            	// pageIndex is bumped before the reply and restored in onFailure, so a failed
            	// load is retried on the next pull up.
            	pageIndex ++;
            	Map<String, String> mMap = new HashMap<>();
				mMap.put("KeyWord", keyWord);
				setLoadingDiaLog(true);
				_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, mMap,  SelectWorkerSupplierActivity.this);
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {

			@Override
			public void startSearch(String Stringsearch) {
				pageIndex = 1;
	        	Map<String, String> mMap = new HashMap<>();
				// The search string loses its "&keyword=" part, for example "&keyword=abc" gives
				// "abc", and the page goes back to 1 so old rows are cleared.
				keyWord = Stringsearch.replace("&keyword=", "");
				mMap.put("KeyWord", keyWord);
				_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, mMap,  SelectWorkerSupplierActivity.this);
			}
		});
        mAdapter = new RealEstateAdapter(this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
		Map<String, String> mMap = new HashMap<>();
		mMap.put("KeyWord", "");
		// First load: page 1, empty keyword.
		_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, mMap, SelectWorkerSupplierActivity.this);
	}
	
	@Override
	protected void onIntentClick(View view) {
		
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_batch_selectrealestate_activity);
	}
	
	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected String setTitleString() {
		return "选择供应商";
	}
	
	@Override
    public void onSuccess(String t, int tag) {
		setLoadingDiaLog(false);
		// Stops the pull indicator whatever the status, so it never stays spinning.
		mScrollView.onRefreshComplete();
		if(tag == 355) {
			JSONObject mjsonObject = Utils.jsonIsTrue(t);
			if(mjsonObject.getIntValue("status")== 200){
				if(pageIndex == 1){
					mList.clear();
				}
				// Rows come from data.rows; a missing rows field gives a null array, so nothing is
				// added, but the adapter is still notified.
				JSONArray mJsonArray = JSON.parseArray(JSON.parseObject(mjsonObject.getString("data")).getString("rows"));
				if (mJsonArray != null) {
					for (int i = 0; i < mJsonArray.size(); i++) {
						JSONObject mJsonObject = JSON.parseObject(mJsonArray.get(i).toString());
						if (mJsonObject != null) {
							PropertiesEntity entity = new PropertiesEntity();
							entity.id = mJsonObject.getIntValue("id");
							// The adapter joins province, city and county in front of the name, so
							// blanking them makes each row show only the supplier name.
							entity.province = "";
							entity.city = "";
							entity.county = "";
							entity.propterName = mJsonObject.getString("name");
							mList.add(entity);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			} else {
				DialogBox.alert(this, mjsonObject.getString("msg"));
			}
		}
    }
	
    @Override
	public void onFailure(Object error, int tag) {
    	setLoadingDiaLog(false);
    	mScrollView.onRefreshComplete();
		// Only paging requests raise pageIndex above 1, so only those are undone; a failed page 1
		// stays at 1.
		if (tag == 355 && pageIndex > 1) {
			pageIndex--;
		}
		Config.setRequestFailure(this, error);
	}
	
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		Intent intent = new Intent();
		// The supplier id and name go back under the keys "projectNameId" and "projectName"; the
		// caller must read those keys.
		intent.putExtra("projectNameId", mList.get(i).id);
		intent.putExtra("projectName", mList.get(i).propterName);
		setResult(293, intent);
		finish();
	}
	
	/**
	 * Reuses row views through a ViewHolder in the view tag and shows one joined text per
	 * supplier.
	 */
	private class RealEstateAdapter extends BaseAdapter {
		private List<PropertiesEntity> mList;
		@SuppressWarnings("unused")
		private Activity mContext;

		public RealEstateAdapter(Activity context, List<PropertiesEntity> list) {
			this.mContext = context;
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
				convertView = mInflater.inflate(R.layout.home_project_change_projectchange_process_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.name_tx);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Example: province "", city "", county "" and name "abc" join to "abc".
			viewHolder.name.setText(String.valueOf(mList.get(position).province+mList.get(position).city+mList.get(position).county+mList.get(position).propterName));

			return convertView;
		}

		class ViewHolder {
			public TextView name;
		}
	}
}
