/*
 * Shows a paged, searchable list of projects from the server and returns the one the user taps to
 * the caller, unless that project is already in the list the caller passed in. onCreate reads the
 * list of chosen projects and exId from the intent, builds the request URL, wires pull-down,
 * pull-up and search, and then asks for page 1. Every request carries tag 355, so replies reach
 * onSuccess, which replaces or extends mList. Failures reach onFailure, which undoes the page
 * step. pageIndex and keyWord are shared by the listeners and the callbacks, and the adapter draws
 * from the same mList instance.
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
import android.widget.Button;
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
import com.mobile.cloudcubic.free.entity.WorkerMore;
import com.mobile.cloudcubic.home.customer.addcustom.entity.PropertiesEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddWorkerProjectActivity extends BaseActivity implements AdapterView.OnItemClickListener{	
	/**
	 * The adapter is given this exact list object, so it must only be changed in place with clear
	 * and add; assigning a new list would leave the adapter drawing stale rows.
	 */
	private List<PropertiesEntity> mList = new ArrayList<PropertiesEntity>();
	
	private ListViewScroll gencenter_list;
	private RealEstateAdapter mAdapter;
	private PullToRefreshScrollView mScrollView;
	private SearchView searchView;
    private String url;
    /**
     * One-based page of the latest request; onSuccess treats page 1 as "replace the list" and any
     * other page as "append".
     */
    private int pageIndex = 1;
    /**
     * Last search term, reused by pull-up so later pages stay filtered by it.
     */
    private String keyWord = "";
    private Button mAddress;
    /**
     * Projects the caller has already chosen; only onItemClick reads it, to reject duplicates.
     */
    private List<WorkerMore> mProjectList = new ArrayList<WorkerMore>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// A missing extra gives null, which is replaced by an empty list so the duplicate loop in
		// onItemClick needs no null test.
		mProjectList = (List<WorkerMore>) getIntent().getSerializableExtra("projectMore");
		if(mProjectList == null){
			mProjectList = new ArrayList<WorkerMore>();
		}
		// exId falls back to 0 when the caller did not supply it.
		url = "/newmobilehandle/InsideEmployee.ashx?action=projectlist&exid="+getIntent().getIntExtra("exId", 0);
		searchView = (SearchView) findViewById(R.id.search_view);
		mAddress = (Button) findViewById(R.id.add_address);
		mAddress.setVisibility(View.GONE);
		searchView.setHint("搜索项目名称");
		searchView.setHintImage(R.drawable.serach3);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list); 
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            	// Pull-down clears the search box, the keyword and the page, so the reply replaces
            	// the list with the unfiltered first page.
            	searchView.setClear();
        		setLoadingDiaLog(true);
            	pageIndex = 1;
            	keyWord = "";
            	Map<String, String> mMap = new HashMap<>();
				mMap.put("KeyWord", "");
				setLoadingDiaLog(true);
				// Tag 355 sends the reply to the parsing branch in onSuccess and to the page
				// rollback in onFailure.
				_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, mMap,  AddWorkerProjectActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            	setLoadingDiaLog(true);
            	// pageIndex is bumped before the reply arrives and is rolled back in
            	// onFailure, so a failed load is asked for again on the next pull up.
            	pageIndex ++;
            	Map<String, String> mMap = new HashMap<>();
				mMap.put("KeyWord", keyWord);
				setLoadingDiaLog(true);
				_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, mMap,  AddWorkerProjectActivity.this);
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {

			@Override
			public void startSearch(String Stringsearch) {
				// A search restarts at page 1, so onSuccess drops the old rows before adding
				// matches. For example, "&keyword=abc" becomes "abc", while a term without that
				// prefix passes through unchanged.
				pageIndex = 1;
	        	Map<String, String> mMap = new HashMap<>();
				keyWord = Stringsearch.replace("&keyword=", "");
				mMap.put("KeyWord", keyWord);
				_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, mMap,  AddWorkerProjectActivity.this);
			}
		});
        // The adapter shares mList, so notifyDataSetChanged after each reply is enough to redraw.
        mAdapter = new RealEstateAdapter(this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
		Map<String, String> mMap = new HashMap<>();
		mMap.put("KeyWord", "");
		// Initial load: page 1 with an empty keyword.
		_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, mMap, AddWorkerProjectActivity.this);
	}
	
	@Override
	protected void onIntentClick(View view) {
		
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_realestateaddress_activity);
	}
	
	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected String setTitleString() {
		return "添加项目";
	}
	
	@Override
    public void onSuccess(String t, int tag) {
		setLoadingDiaLog(false);
		// Runs for every tag so the pull indicator always stops, even when the status is not 200.
		mScrollView.onRefreshComplete();
		if(tag == 355) {
			JSONObject mjsonObject = Utils.jsonIsTrue(t);
			if(mjsonObject.getIntValue("status")== 200){
				// Example: page 1 brings 10 rows, which replace the list; pull-up then asks for
				// page 2, and its 5 rows are appended, for 15 in total.
				if(pageIndex == 1){
					mList.clear();
				}
				// data must be a JSON object string with a rows array. If rows is missing, the
				// array is null, nothing is added, and the adapter is still notified.
				JSONArray mJsonArray = JSON.parseArray(JSON.parseObject(mjsonObject.getString("data")).getString("rows"));
				if (mJsonArray != null) {
					for (int i = 0; i < mJsonArray.size(); i++) {
						// Each element is parsed again from its string form; elements that parse
						// to null are skipped.
						JSONObject mJsonObject = JSON.parseObject(mJsonArray.get(i).toString());
						if (mJsonObject != null) {
							PropertiesEntity entity = new PropertiesEntity();
							entity.id = mJsonObject.getIntValue("id");
							entity.propterName = mJsonObject.getString("projectName");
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
		// Only pull-up requests move pageIndex above 1, so only those are rolled back; page 1
		// requests leave it at 1.
		if(tag == 355 && pageIndex > 1){
			pageIndex --;
		}
		Config.setRequestFailure(this, error);
	}
	
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Linear scan of the caller's projects, comparing projectId with the tapped row's id; i
		// indexes mList directly.
		boolean isAdd = false;
		for(int j=0;j<mProjectList.size();j++){
			if(mProjectList.get(j).projectId == mList.get(i).id){
				isAdd = true;
				break;
			}
		}
		if(isAdd==true){
			// On a duplicate the screen stays open, so the user can pick another project.
			ToastUtils.showShortCenterToast(this,"该项目已添加，请重新选择其他项目");
		}else{
			Intent intent = new Intent();
			intent.putExtra("id", mList.get(i).id);
			intent.putExtra("name", mList.get(i).propterName);
			// Result code 293 carries the extras "id" and "name"; the caller must read these keys.
			setResult(293, intent);
			finish();
		}
	}
	
	/**
	 * Draws each entry's name into one TextView and reuses row views through a ViewHolder stored
	 * in the view tag.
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
			// The row position doubles as the item id.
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
			viewHolder.name.setText(mList.get(position).propterName);

			return convertView;
		}

		class ViewHolder {
			public TextView name;
		}
	}
}
