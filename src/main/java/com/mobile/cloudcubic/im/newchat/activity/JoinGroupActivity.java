/*
 * Searches groups by name page by page and opens a tapped group in EditGroupActivity. initView
 * wires pull-to-refresh in both directions and the search box, then initData posts the keywords
 * with pageIndex and Config.pageSize under code 732. Pull-down and search set pageIndex to 1 so
 * onSuccess replaces the list; pull-up raises it so results are appended, and each failure path
 * lowers it again.
 */
package com.mobile.cloudcubic.im.newchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.im.newchat.adapter.ImGroupAdapter;
import com.mobile.cloudcubic.im.newchat.bean.GroupInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 加入群组
 */
public class JoinGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2{
	private PullToRefreshScrollView mScrollView;
	private SearchView searchView;
	private ListView groupLv;
	private ImGroupAdapter adapter;
	private ArrayList<GroupInfo> list = new ArrayList<GroupInfo>();
	/**
	 * Kept between requests, so paging after a search continues within the same search.
	 */
	private String keywords="";
	/**
	 * One-based page number sent with each request; the wind-backs in onSuccess and onFailure only
	 * lower it while it is above 1.
	 */
	private int pageIndex=1;
	
	@Override
	protected void onCreateView(Bundle bundle) {
		setContentView(R.layout.im_new_chat_join_group);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		initView();
		initData();
	}
	
	private void initData() {
		setLoadingDiaLog(true);
		Map<String,String> map=new HashMap<String, String>();
		map.put("keywords", keywords);
		_Volley().volleyStringRequest_POST_PAGE("/mobileHandle/friends/newgroup.ashx?action=searchgroups", pageIndex,
				Config.pageSize, 732, map, this);
	}
	
	private void initView(){
		mScrollView=(PullToRefreshScrollView)findViewById(R.id.pullScrollview);
		// Mode.BOTH enables both pulls, which arrive in onPullDownToRefresh and onPullUpToRefresh.
		ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,true);
		mScrollView.setOnRefreshListener(this);
		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setHint("请输入群组名称查找");
		searchView.setHintImage(R.drawable.serach3);
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String content) {
				keywords=content.replace("&keyword=", "");
				// Back to page 1 so onSuccess clears the old results before showing the hits.
				pageIndex=1;
				initData();
			}
		});
		groupLv=(ListView)findViewById(R.id.lv_group);
		ScrollConstants.setListViewEmpty(groupLv,this);
		adapter = new ImGroupAdapter(this,list);
		groupLv.setAdapter(adapter);
		groupLv.setOnItemClickListener(this);
	}
	
	@Override
	public void onSuccess(String result, int method_name) {
		setLoadingDiaLog(false);
		// The pull indicator is stopped on both success and failure, otherwise it keeps spinning.
		mScrollView.onRefreshComplete();
		JSONObject job = Utils.jsonIsTrue(result);
		if (job.getIntValue("status") == 200) {
			// Only page 1 replaces the list; any later page is appended. An empty later page winds
			// pageIndex back so the same page is asked for again.
			if(pageIndex==1){
				list.clear();
			}
			JSONArray array = JSON.parseObject(job.getString("data")).getJSONArray("rows");
			if(array!=null){
				for (int i = 0; i < array.size(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					GroupInfo groupInfo = new GroupInfo();
					groupInfo.groupId = jsonObject.getString("groupid");
					groupInfo.groupname = jsonObject.getString("groupname");
					groupInfo.groupavatars = jsonObject.getString("groupavatars");
					groupInfo.introduce = jsonObject.getString("groupdesc");
					list.add(groupInfo);
				}
			}
			if((array==null||array.size()==0)&&pageIndex>1){
				// Example: on page 2 a pull-up asks for page 3; if that comes back empty pageIndex
				// returns to 2 and the next pull-up asks for page 3 again.
				pageIndex--;
			}
			adapter.notifyDataSetChanged();
		} else {
			if(pageIndex>1){
				pageIndex--;
			}
			// A non-200 status shows the server's message; rows already loaded stay on screen.
			DialogBox.alert(this, job.getString("msg"));
		}
	}

	@Override
	public void onFailure(Object result, int method_name) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if(pageIndex>1){
			pageIndex--;
		}
		Config.setRequestFailure(this, result);
	}
	
	@Override
	protected void onBackClick(View view) {
		finish();
	}
	
	@Override
	protected void onIntentClick(View view) {}
	
	@Override
	protected String setTitleString() {
		return "加入群组";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, EditGroupActivity.class);
		GroupInfo groupInfo = list.get(position);
		// groupStatus 0 and the group's fields go over as extras, with the group id under the key
		// "id".
		intent.putExtra("groupStatus", 0);
		intent.putExtra("name", groupInfo.groupname);
		intent.putExtra("headUrl", groupInfo.groupavatars);
		intent.putExtra("id", groupInfo.groupId);
		intent.putExtra("introduce", groupInfo.introduce);
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Resetting before initData makes the response replace the list rather than append to it.
		pageIndex=1;
		setLoadingDiaLog(true);
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// pageIndex is raised before the request and restored if the request fails or the page
		// is empty, so the same page is asked for next time.
		pageIndex++;
		setLoadingDiaLog(true);
		initData();
	}
	
}
