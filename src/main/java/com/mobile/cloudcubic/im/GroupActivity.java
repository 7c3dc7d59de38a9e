/*
 * Shows the user's groups in a pull-to-refresh list and opens a group's conversation settings when
 * one is tapped. initData runs from onResume each time the screen comes to the front, and also
 * when the user pulls down. The reply reaches Bind through onSuccess, which rebuilds groups from
 * the rows and pushes the new list into the adapter. The item click reads the groups field, so it
 * indexes the list from the latest successful reply. The operation button opens
 * GroupSearchActivity.
 */
package com.mobile.cloudcubic.im;

import android.content.Intent;
import android.net.Uri;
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
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

//群组页面
public class GroupActivity extends BaseActivity{
	private ListViewScroll group_list ;
	private final int LIST_CODE = 0x123;
	/**
	 * Holds only GroupModel objects, which the item click casts back; each Bind replaces the whole
	 * list.
	 */
	private ArrayList<Object> groups ;
	private GroupAdapter adapter ;
	private PullToRefreshScrollView mScrollView;
	/**
	 * Kept as a field and rewritten on every initData call.
	 */
	private String url ;

	@Override
	protected void onBackClick(View view) {
		finish() ;

	}

	@Override
	protected void onIntentClick(View view) {
     Intent intent = new Intent(GroupActivity.this,GroupSearchActivity.class);
	 startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		group_list = (ListViewScroll) findViewById(R.id.group_list) ;
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Mode BOTH allows pulling from the top and from the bottom, but only a pull from the top
		// reloads the list.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		ScrollConstants.setListViewEmpty(group_list, this);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pulling up loads nothing; it only ends the refresh animation.
				mScrollView.onRefreshComplete();
			}
		});
		adapter = new GroupAdapter(GroupActivity.this,groups,R.layout.im_group_item);
		group_list.setAdapter(adapter);
		setOperationImage(R.mipmap.icon_all_add);
		 group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position,
	                                    long id) {

					GroupModel groupModel = (GroupModel) groups.get(position);
					// Builds a VIEW intent on the base from ProjectDisUtils.getRongUrl(), with the
					// path conversationSetting/GROUP, boolea=2 and targetId set to the tapped
					// group's id, so the activity that handles that URI opens.
					Uri uri = Uri.parse(ProjectDisUtils.getRongUrl()).buildUpon().appendPath("conversationSetting")
					.appendPath("GROUP").appendQueryParameter("boolea","2").appendQueryParameter("targetId", groupModel.getgroupid()).build();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(uri);
	                startActivity(intent);
	            }
	        });

	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.im_group_activity);

	}

	@Override
	protected String setTitleString() {
		return "群组";
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		// Ends the pull animation whether the load came from a pull or from onResume.
		mScrollView.onRefreshComplete();
		setLoadingDiaLog(false);
		Bind(result);
	}

	@Override
	public void onFailure(Object error, int requestCode) {
		mScrollView.onRefreshComplete();
		setLoadingDiaLog(false);
		Config.setRequestFailure(this,error);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so this one call loads the list on first start and again
		// each time the user comes back.
		initData();
	}

	private void initData(){
		setLoadingDiaLog(true);
		// The isdio flag in the cloudiomain preferences switches to a fixed host instead of
		// Utils.getHost().
		boolean isDio = getSharedPreferences("cloudiomain", MODE_PRIVATE).getBoolean("isdio", false);
		if(isDio){
			url = "http://m.app-host.example/mobileHandle/friends/cgroup.ashx?action=getgroups&type=default";
		}else{
			url = Utils.getHost() + "/mobileHandle/friends/cgroup.ashx?action=getgroups&type=default";
		}
		_Volley().volleyStringRequest_GET(url ,LIST_CODE, this );
	}
	public void Bind(String json) {
		// The reply is parsed with JSON.parseObject directly, where the search screens use
		// Utils.jsonIsTrue.
		JSONObject response = JSON.parseObject(json) ;
		groups = new ArrayList<Object>();
		if (response.getIntValue("status") == 200) {
		    JSONArray jsonList = response.getJSONArray("rows");
			if(jsonList != null && jsonList.size() > 0){
				for(int i = 0; i< jsonList.size(); i++){
				    JSONObject obj = JSON.parseObject(jsonList.get(i).toString());
					GroupModel model = new GroupModel();
						// The row's id is stored as groupid, and the tap handler sends that value
						// as targetId.
						model.setgroupid(obj.getString("id"));
						model.setcreat_datetime(obj.getString("creat_datetime"));
						model.setcreate_user_id(obj.getString("create_user_id"));
						model.setintroduce(obj.getString("introduce"));
						model.setmax_number(obj.getString("max_number"));
						model.setname(obj.getString("name"));
						model.setportrait(obj.getString("portrait"));
						model.setnumber(obj.getString("number"));
				    groups.add(model);
					}
				}
			// setdata followed by notifyDataSetChanged redraws the list with the new rows; an
			// empty or missing rows array gives an empty list.
			adapter.setdata(groups);
			adapter.notifyDataSetChanged();
		}else{
			DialogBox.alert(this, response.getString("msg"));// 提示异常信息
		}
	}
}
