/*
 * Shows a paged, searchable list of customer categories and returns the tapped one to the caller.
 * getData posts the keyword with pageIndex and Config.pageSize under request code 355. onSuccess
 * clears the lists when pageIndex is 1 and appends otherwise, then sets a fresh
 * ChangeProcessAdapter over checklist. checkId and checklist are parallel lists filled in the same
 * order, so a tapped row's position indexes both. The pick goes back with result code 293 as
 * "choseId" and "choseName", and then the screen closes.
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
import java.util.List;

/**
 * @Description:客户类别选择
 */
public class ChoseCustomerTypeActivity extends BaseActivity implements OnItemClickListener{

	private ListViewScroll gencenter_list;
	private SearchView searchView;
	/**
	 * Shares its index with checklist, because entry i of each comes from the same response row.
	 * onItemClick reads both at the clicked position.
	 */
	private List<Integer> checkId = new ArrayList<Integer>();
	private List<String> checklist = new ArrayList<String>();
	private PullToRefreshScrollView mScrollView;
	/**
	 * One-based page number. Pull-down and search reset it to 1, and pull-up increments it.
	 */
	private int pageIndex = 1;
	private String keyWord = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	SysApplication.getInstance().addActivity(this);
    	
    	searchView = (SearchView) this.findViewById(R.id.search_view);
		searchView.setHint("搜索名称");
		searchView.setHintImage(R.drawable.serach3);
		gencenter_list = (ListViewScroll) this.findViewById(R.id.gencenter_list);

		mScrollView = (PullToRefreshScrollView) this.findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, Mode.BOTH, true);
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		
		mScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down drops the keyword as well as resetting the page, so the reload is
				// unfiltered.
				searchView.setClear();
				keyWord = "";
				pageIndex = 1;
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The next page is appended. pageIndex is advanced before the request, and a
				// failed request rolls it back.
				pageIndex++;
				getData();
			}
		});
		
		/** 搜索点击事件 */
		searchView.setOnSearchClick(new onSearch() {
			@Override
			public void startSearch(String text) {
				// A new search restarts at page 1, so its first response replaces the list instead
				// of appending to it. The keyword then stays in effect for later pull-up pages.
				pageIndex = 1;
				keyWord = text.replace("&keyword=", "");
				getData();
			}
		});
		
		gencenter_list.setOnItemClickListener(this);
		getData();
    }
    private void getData() {
    	setLoadingDiaLog(true);
    	_Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/CommanManage/GetClientGrade", 
    			pageIndex, Config.pageSize, 
    			355,
    			mapParameter(put("keyword", keyWord)), this);
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_process_choiseproject_activity);
	}

	@Override
	protected String setTitleString() {
		return "选择客户类别";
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
		if (id == 355) {
			JSONObject json = Utils.jsonIsTrue(result);
			if (json.getIntValue("status") == 200) {
				// Example: page 1 returns 20 rows, so both lists hold 20 entries. A pull-up then
				// fetches page 2 with 5 rows, the lists grow to 25, and the rebuilt adapter shows
				// all 25.
				if (pageIndex == 1) {
					checkId.clear();
					checklist.clear();
				}
				
				JSONArray jsonArray = json.getJSONArray("data");
				// A missing "data" array adds no rows, but the adapter is still reset, so the
				// current list stays on screen.
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						checkId.add(object.getIntValue("id"));
						checklist.add(object.getString("name"));
					}
				}
				gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist));
			}else{
				DialogBox.alert(this,json.getString("msg"));
			}
		}
	}
	
	@Override
	public void onFailure(Object msg, int id) {
		// Only a failed later page is rolled back, since at page 1 there is nothing to undo.
		// Example: a pull-up moves pageIndex from 2 to 3 and the request fails. pageIndex returns
		// to 2, so the next pull-up asks for page 3 again.
		if (id == 355 && pageIndex > 1) {
			pageIndex--;
		}
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, msg);
	}
	
	/**
	 * Read-only adapter that shows each string of checklist in one text row. It holds the same
	 * list object that the activity clears and fills.
	 */
	private class ChangeProcessAdapter extends BaseAdapter {
		private List<String> general;
		private Activity mContext;
		public ChangeProcessAdapter(Activity mContext, List<String> general) {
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
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row already carries its ViewHolder in its tag, so the text view is looked
			// up only when a row is first inflated.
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
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent();
		intent.putExtra("choseId", checkId.get(position));
		intent.putExtra("choseName", checklist.get(position));
		setResult(293, intent);
		finish();
	}
	
}
