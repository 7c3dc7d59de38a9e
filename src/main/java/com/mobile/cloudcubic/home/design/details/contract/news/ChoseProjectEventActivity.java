/*
 * Shows a searchable, pageable list of activities fetched from the server and hands the tapped one
 * back to the calling screen. onCreate wires up pull-to-refresh, search and item clicks, then
 * loads page 1. Requests are sent with request code 355, and onSuccess parses each response into
 * two parallel lists of ids and titles. pageIndex and keyWord are shared state: the handlers set
 * them before a request, and onSuccess clears the lists only when pageIndex is 1. Tapping a row
 * finishes the screen with result code 293, carrying that row's id and title.
 */
package com.mobile.cloudcubic.home.design.details.contract.news;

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
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合同往来选择活动
 */
public class ChoseProjectEventActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private SearchView searchView;
	private PullToRefreshScrollView mScrollView;
	private ListViewScroll gencenter_list;
	/**
	 * checkId and checklist are kept parallel: index i of both comes from the same response row,
	 * so one list position selects both in onItemClick.
	 */
	private List<Integer> checkId = new ArrayList<Integer>();
	private List<String> checklist = new ArrayList<String>();
	private String url;
	/**
	 * Pages are 1-based; onFailure never lowers this below 1.
	 */
	private int pageIndex = 1;
	/**
	 * An empty keyword means an unfiltered list, which getData fetches with GET; any other value
	 * is sent as a POST field.
	 */
	private String keyWord = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		url = "/mobileHandle/designphase/letterInfoHandle.ashx?action=activitylist";
		searchView = (SearchView)findViewById(R.id.search_view);
		searchView.setHint("搜索活动名称");
		searchView.setHintImage(R.drawable.serach3);
		gencenter_list = (ListViewScroll)findViewById(R.id.gencenter_list);
		mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		ScrollConstants.setListViewEmpty(gencenter_list, this);

		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pulling down clears the search text and reloads page 1 unfiltered, since the
				// keyword is cleared too.
				searchView.setClear();
				keyWord = "";
				pageIndex = 1;
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pulling up asks for the next page; getData sends the current keyword, so the
				// next page stays filtered after a search.
				pageIndex ++;
				getData();
			}
		});
		//搜索条件请求数据
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String key) {
				pageIndex = 1;
				setLoadingDiaLog(true);
				Map<String,String> maps = new HashMap<>();
				// Removes any "&keyword=" text from the key, so "&keyword=abc" becomes "abc".
				// Storing it in keyWord lets later pull-up pages reuse the filter.
				keyWord = key.replace("&keyword=", "");
				maps.put("keyWord",keyWord);
				// This is the same request as getData's POST branch, sent directly without going
				// through getData.
				_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, maps,ChoseProjectEventActivity.this);
			}
		});
		gencenter_list.setOnItemClickListener(this);
		getData();
	}
	/**
	 * 请求数据*/
	private void getData() {
		setLoadingDiaLog(true);
		if (keyWord.length() > 0) {
			Map<String,String> maps = new HashMap<>();
			maps.put("keyWord", keyWord);
			_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, maps, this);
		} else {
			_Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
		}

	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_process_choiseproject_activity);
	}
	@Override
	protected String setTitleString() {
		return "选择项目活动";
	}
	@Override
	protected void onBackClick(View view) {
		this.finish();
	}
	@Override
	protected void onIntentClick(View view) {

	}
	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if(requestCode == 355){
			JSONObject job = Utils.jsonIsTrue(result);
			// On any status other than 200, the lists are left untouched and the server's msg is
			// shown instead.
			if(job.getIntValue("status") == 200) {
				// Page 1 replaces the contents, while later pages append. For example, page 2's
				// rows are added after page 1's.
				if(pageIndex==1){
					checkId.clear();
					checklist.clear();
				}
				JSONObject data = JSON.parseObject(job.getString("data"));
				JSONArray array = data.getJSONArray("row");
				// If the response has no "row" array, no rows are added, but the adapter below is
				// still reset.
				if(array!=null){
					for(int i=0;i<array.size();i++){
						JSONObject row = array.getJSONObject(i);
						// A null row is skipped in both lists together, which keeps ids and titles
						// aligned.
						if(row!=null){
							checkId.add(row.getIntValue("id"));
							checklist.add(row.getString("title"));
						}
					}
				}
				// A new adapter is built on every success; it wraps checklist itself, so it shows
				// everything loaded so far.
				gencenter_list.setAdapter(new ChangeProcessAdapter(this,checklist));
			}else{
				//请求失败返回的提示信息
				DialogBox.alert(this,job.getString("msg"));
			}
		}
	}
	@Override
	public void onFailure(Object error, int requestCode) {
		setLoadingDiaLog(false);
		// Undoes the pull-up increment so that the next pull-up retries the same page. For
		// example, if page 3 fails, pageIndex goes back to 2 and the next pull-up asks for 3
		// again.
		if (pageIndex > 1) {
			pageIndex--;
		}
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this,error);
	}

	/**
	 * Renders each title in a single TextView, reusing recycled row views through a ViewHolder
	 * stored in the view's tag.
	 */
	private class ChangeProcessAdapter extends BaseAdapter{
		private Activity mContext;
		private List<String> general;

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
			// Returns the list position as the id; the real server id lives in checkId instead.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name_tx);
				convertView.setTag(holder);// 给view添加一个附加对象
			} else {
				holder = (ViewHolder) convertView.getTag();// 把附加对象取出来
			}
			holder.name.setText(general.get(position));
			return convertView;
		}
		class ViewHolder {
			public TextView name ;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The clicked position indexes both parallel lists; the caller reads choseId and choseName
		// under result code 293.
		intent.putExtra("choseId", checkId.get(position));
		intent.putExtra("choseName", checklist.get(position));
		setResult(293, intent);
		this.finish();
	}
	}
