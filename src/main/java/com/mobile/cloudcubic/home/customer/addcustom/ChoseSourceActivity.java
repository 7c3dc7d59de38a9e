/*
 * Shows a paged, searchable list of customer sources and returns the tapped one to the caller.
 * getData picks the request by keyword: with no keyword it sends a GET page request, and otherwise
 * a POST page request with the "keyWord" parameter. Both are tagged 355 and carry pageIndex and
 * Config.pageSize. onSuccess reads the "source" array inside "data", replaces the lists on page 1,
 * appends on later pages and then sets a fresh adapter. A tap returns the row's id and source name
 * with result code 293 and closes the screen.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SearchView.onSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:客户来源选择
 */
public class ChoseSourceActivity extends BaseActivity implements OnItemClickListener{

	private ListViewScroll gencenter_list;
	private SearchView searchView;
	/**
	 * Parallel to checklist, since both are filled from the same row in the same step. A list
	 * position therefore selects a matching id and name.
	 */
	private List<Integer> checkId = new ArrayList<Integer>();
	private List<String> checklist = new ArrayList<String>();
	private PullToRefreshScrollView mScrollView;
	private int pageIndex=1;
	/**
	 * The same endpoint serves both GET and POST, and it is set once in onCreate.
	 */
	private String url;
	private String keyWord = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	SysApplication.getInstance().addActivity(this);
    	
    	url = "/mobileHandle/client/myclientadd.ashx?action=list";
    	
    	searchView=(SearchView) this.findViewById(R.id.search_view);
		searchView.setHint("搜索名称");
		searchView.setHintImage(R.drawable.serach3);
		gencenter_list=(ListViewScroll) this.findViewById(R.id.gencenter_list);

		mScrollView=(PullToRefreshScrollView) this.findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, Mode.BOTH, true);
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		
		mScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down clears the search text and the kept keyword, so the reload is
				// unfiltered.
				searchView.setClear();
				keyWord = "";
				// Resetting to 1 makes onSuccess clear the old rows instead of appending to them.
				pageIndex=1;
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// pageIndex is advanced before the request, and a failure rolls it back.
				pageIndex++;
				getData();
			}
		});
		
		/** 搜索点击事件 */
		searchView.setOnSearchClick(new onSearch() {
			@Override
			public void startSearch(String text) {
				// Search resets to page 1, keeps the keyword and sends its own POST with "keyWord".
				// Later paging goes through getData, which sends the kept keyword.
				pageIndex = 1;
				setLoadingDiaLog(true);
				// Storing the term here lets later pull-ups reach the POST branch of getData with
				// the same filter.
				keyWord = text.replace("&keyword=", "");
				Map<String, String> parameter = new HashMap<String, String>();
				parameter.put("keyWord", keyWord);
				_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 
						355,parameter, ChoseSourceActivity.this);
			}
		});
		
		gencenter_list.setOnItemClickListener(this);
		
		getData();
    }
    private void getData() {
    	setLoadingDiaLog(true);
    	// An empty keyword, as at startup or after a pull-down, selects the GET request, which
    	// sends no filter parameter.
    	if (keyWord.length() > 0) {
    		Map<String, String> parameter = new HashMap<String, String>();
    		parameter.put("keyWord", keyWord);
    		_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize,
    				355, parameter, this);
    		return;
    	}
    	_Volley().volleyStringRequest_GET_PAGE(url,pageIndex, Config.pageSize,
				355, this);
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_process_choiseproject_activity);
	}

	@Override
	protected String setTitleString() {
		return "选择客户来源";
	}

	@Override
	protected void onIntentClick(View v) {
		
	}

	@Override
	protected void onBackClick(View v) {
		this.finish();
	}

	@Override
	public void onSuccess(String result, int id) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if(id==355){
			JSONObject json = Utils.jsonIsTrue(result);
			if (json.getIntValue("status") == 200) {
				// Example: a search returns 15 rows on page 1, so both lists are cleared and
				// refilled with those 15. A pull-up then fetches page 2 through getData's POST
				// branch and appends its rows after them.
				if(pageIndex==1){
					checkId.clear();
					checklist.clear();
				}
				// The "data" string is parsed as a JSON object and its "source" array is read.
				// Each row supplies "id" and "sourceName".
				JSONArray jsonArray = JSON.parseObject(json.getString("data")).getJSONArray("source");
	        	for(int i=0;i<jsonArray.size();i++){
	        		JSONObject object = jsonArray.getJSONObject(i);
					checkId.add(object.getIntValue("id"));
					checklist.add(object.getString("sourceName"));
	        	}
	        	// A new adapter is set on each load, but it wraps the same checklist object as
	        	// before.
	        	gencenter_list.setAdapter(new ChangeProcessAdapter(this,checklist));
			}else{
				DialogBox.alert(this,json.getString("msg"));
			}
		}
	}
	
	@Override
	public void onFailure(Object msg, int id) {
		// Example: a pull-up raises pageIndex from 3 to 4. If that request fails, pageIndex drops
		// back to 3, so the next pull-up retries page 4.
		if (id == 355 && pageIndex > 1) {
			pageIndex--;
		}
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, msg);
	}
	
	/**
	 * Shows each string of checklist in one text row. Rows are inflated once and reused through
	 * the ViewHolder kept in the view tag.
	 */
	private class ChangeProcessAdapter extends BaseAdapter {
		private List<String> general;
		private Activity mContext;
		public ChangeProcessAdapter(Activity context, List<String> msgDialog) {
			mContext = context;
			general = msgDialog;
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
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (contentView == null) {
				contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) contentView.findViewById(R.id.name_tx);
				contentView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) contentView.getTag();
			}
			viewHolder.name.setText(general.get(position));

			return contentView;
		}

		class ViewHolder {
			public TextView name;
		}
	}
	/**
	 * position indexes checkId and checklist directly, because the adapter shows checklist in
	 * order.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent();
		intent.putExtra("choseId", checkId.get(position));
		intent.putExtra("choseName", checklist.get(position));
		setResult(293, intent);
		finish();
	}
}
