/*
 * Lists the user's groups and returns the one tapped to the calling screen. initData picks the
 * server URL from the isdio flag and starts a GET. onSuccess and onFailure end the pull-to-refresh
 * and close the loading dialog, and onSuccess passes the JSON to Bind, which rebuilds groups and
 * hands it to the adapter. onItemClick reads the chosen GroupModel from that same list by
 * position, puts its id, name and portrait into a result intent with code 355, and finishes.
 */
package com.mobile.cloudcubic.im;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupModel;
import com.mobile.cloudcubic.im.adapter.GroupAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

/**
 * 功能：	选择群组
 */

public class ChoiseGroupActivity  extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListViewScroll group_list;
	/**
	 * Null until the first response reaches Bind. After that it is replaced with a new list on
	 * every response and read by onItemClick by position.
	 */
	private ArrayList<Object> groups;
	private GroupAdapter adapter;
	private PullToRefreshScrollView mScrollView;

	private final int LIST_CODE = 291;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);

		group_list = (ListViewScroll) findViewById(R.id.group_list);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Both pull directions are enabled, but only pulling down reloads. Pulling up just ends
		// the refresh, since no paging request is made.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
		ScrollConstants.setListViewEmpty(group_list, this);

		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
			}
		});

		// groups is still null at this point; the adapter gets real data later through setdata in
		// Bind.
		adapter = new GroupAdapter(this,groups,R.layout.im_group_item);
		group_list.setAdapter(adapter);
		initData();

		group_list.setOnItemClickListener(this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.im_group_activity);
	}

	@Override
	protected void onBackClick(View v) {
		this.finish();
	}

	@Override
	protected void onIntentClick(View v) {
	}

	@Override
	protected String setTitleString() {
		return "选择群组";
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		mScrollView.onRefreshComplete();
		setLoadingDiaLog(false);
		Bind(result);
	}

	@Override
	public void onFailure(Object error, int requestCode) {
		mScrollView.onRefreshComplete();
		setLoadingDiaLog(false);
		Config.setRequestFailure(ChoiseGroupActivity.this,error);
	}

	/**
	 * Shows the loading dialog and rebuilds url on every call, so a change to the isdio flag takes
	 * effect on the next refresh.
	 */
	private void initData(){
		setLoadingDiaLog(true);
		SharedPreferences preferences = this.getSharedPreferences("cloudiomain", Activity.MODE_PRIVATE);
		boolean isdio = preferences.getBoolean("isdio",false);
		if(isdio){
			url = "http://m.appserver.example/mobileHandle/friends/cgroup.ashx?action=getgroups&type=default";
		}else{
			url = Utils.getHost() + "/mobileHandle/friends/cgroup.ashx?action=getgroups&type=default";
		}
		_Volley().volleyStringRequest_GET(url,LIST_CODE,ChoiseGroupActivity.this);
	}

	public void Bind(String json){
		JSONObject jsResult = JSON.parseObject(json);
		// groups is reset before the status check, so it only ever holds rows from the latest
		// reply.
		groups = new ArrayList<>();
		if( jsResult.getIntValue("status") == 200){
			JSONArray jsonArray = jsResult.getJSONArray("rows");
			// A missing or empty rows array still passes an empty list to the adapter.
			if(jsonArray != null && jsonArray.size()> 0){
				for (int i = 0; i < jsonArray.size(); i++){
					// Each row is re-parsed from its string form, and its "id" field becomes the
					// group id.
					JSONObject jb = JSON.parseObject(jsonArray.get(i).toString());
					GroupModel groupModel = new GroupModel();
					groupModel.setgroupid(jb.getString("id"));
					groupModel.setcreat_datetime(jb.getString("creat_datetime"));
					groupModel.setcreate_user_id(jb.getString("create_user_id"));
					groupModel.setintroduce(jb.getString("introduce"));
					groupModel.setmax_number(jb.getString("max_number"));
					groupModel.setname(jb.getString("name"));
					groupModel.setportrait(jb.getString("portrait"));
					groupModel.setnumber(jb.getString("number"));
					groups.add(groupModel);
				}
			}
			adapter.setdata(groups);
			adapter.notifyDataSetChanged();
		} else {
			DialogBox.alert(this,jsResult.getString("msg"));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		GroupModel groupModel = (GroupModel)groups.get(i);
		Intent intent = new Intent();
		intent.putExtra("groudId",groupModel.getgroupid());
		intent.putExtra("groudName",groupModel.getname());
		intent.putExtra("groudPortrait",groupModel.getportrait());
		// The caller reads result code 355 and the extras groudId, groudName and groudPortrait.
		// Going back through onBackClick finishes without setting a result.
		setResult(355,intent);
		this.finish();
	}


}
