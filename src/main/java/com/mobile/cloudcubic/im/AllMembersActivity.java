/*
 * Lists a group's members, passed in as a serialized list, twenty at a time, and lets a member in
 * state 1 remove other members who are not in state 1. theapp holds every member from the intent.
 * Bind copies its first allnum entries into list, which the FriendAdapter shows, so a pull-down
 * resets the window to 20 and a pull-up grows it by 20. A long-press opens a one-item dialog that
 * sends a killuser request for that row. On a 200 status, onSuccess drops the row from both lists
 * and, half a second later, sends the groupdelete broadcast.
 */
package com.mobile.cloudcubic.im;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.PeopleModel;
import com.mobile.cloudcubic.im.adapter.FriendAdapter;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

public class AllMembersActivity extends BaseActivity implements OnClickListener, OnItemLongClickListener {

	private ListViewScroll gencenter_list;
	private PullToRefreshScrollView mScrollView;
	private ArrayList<Object> theapp;
	private FriendAdapter mAdapter;
	/**
	 * Number of members currently shown; kept between 0 and theapp.size() so that Bind never reads
	 * past the end.
	 */
	private int allnum;
	private String targetId="";
	private String create_user_id="";
	/**
	 * State value of the current user, taken from the member list; it stays 0 when the user is not
	 * found, which turns off removal.
	 */
	private int groupState;
	/**
	 * Row index of the last long-press; onSuccess reads it to know which member the delete reply
	 * refers to.
	 */
	private int posiItem;

	ArrayList<PeopleModel> list = new ArrayList<>();
	private Handler handler = new Handler(Looper.myLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);

		theapp = (ArrayList<Object>) getIntent().getSerializableExtra("img_data");
		targetId = getIntent().getStringExtra("targetId");
		create_user_id=getIntent().getStringExtra("create_user_id");
		if(TextUtils.isEmpty(create_user_id)){//群创建者ID
			create_user_id=Utils.getUsername(this);//默认自己
		}
		gencenter_list = (ListViewScroll) findViewById(R.id.friend_list);
		setTitleContent("群成员(" + theapp.size() + ")");

		// Finds the current user's entry by comparing usernames with Utils.getUsername, and stops
		// at the first match.
		for(int i=0;i<theapp.size();i++){
		if(((PeopleModel) theapp.get(i)).getusername().equals(Utils.getUsername(this))){
			groupState = ((PeopleModel) theapp.get(i)).getstate();
		    break;
		}}

		if (theapp.size() >= 20) {
			allnum = 20;
		} else {
			allnum = theapp.size();
		}
		mAdapter = new FriendAdapter(AllMembersActivity.this, list,R.layout.im_friend_item);
		
		gencenter_list.setAdapter(mAdapter);
		Bind(theapp);

		mScrollView = (PullToRefreshScrollView) this.findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, Mode.BOTH, true);
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		gencenter_list.setOnItemLongClickListener(this);
		mScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

				if (theapp.size() >= 20) {
					allnum = 20;
				} else {
					allnum = theapp.size();
				}
				Bind(theapp);
				mScrollView.onRefreshComplete();

			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Example with 45 members: the first pull-up raises allnum from 20 to 40, and the
				// next to 60, which is clamped to 45; a pull-down sets it back to 20.
				allnum = allnum + 20;
				if (allnum > theapp.size()) {
					allnum = theapp.size();
				}
				Bind(theapp);
				mScrollView.onRefreshComplete();
			}
		});
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.im_friend_activity);
	}

	@Override
	protected void onIntentClick(View view) {
	}

	@Override
	protected String setTitleString() {
		return null;
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	public void onSuccess(String result, int tag) {
		setLoadingDiaLog(false);
		if(tag==732){
			JSONObject object = Utils.jsonIsTrue(result);
			ToastUtils.showShortToast(this,object.getString("msg"));
			// list mirrors the first allnum entries of theapp, so the same index removes the same
			// member from both.
			if(object.getIntValue("status")==200){
				list.remove(posiItem);
				theapp.remove(posiItem);
				mAdapter.notifyDataSetChanged();
				// The broadcast is posted 500 ms later on the handler built with this thread's
				// looper, after the adapter has been refreshed.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						BRConstants.sendBroadcastActivity(AllMembersActivity.this,new String[]{"groupdelete"});
						
					}
				},500);
			}
		}
	}

	
	@Override
	public void onFailure(Object error, int tag) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, error);
	}

	/**
	 * The parameter hides the field, so this.list is the adapter's list and list is the full
	 * member list being copied from.
	 */
	private void Bind(ArrayList<Object> list) {
		this.list.clear();
		for (int i = 0; i < allnum; i++) {
			PeopleModel people = (PeopleModel) list.get(i);
			this.list.add(people);
		}
		mAdapter.notifyDataSetChanged();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mback_btn:
			finish();
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		posiItem = position;
		// Only a user whose own state is 1 gets the dialog, and never for a target whose state is
		// also 1; every path returns false.
		if (groupState == 1) {
			if (((PeopleModel) theapp.get(position)).getstate() == 1) {
				return false;
			} else {
				String[] name = { "从本群中删除" };
				showListDialog(position, name[0]);
			}
		} else {
			return false;
		}
		return false;
	}

	private void showListDialog(final int position, String item) {
		String[] items = { item };
		AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
		listDialog.setTitle("群组操作");
		listDialog.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				setLoadingDiaLog(true);
				// volleyRequest_GET is given a path without a host, unlike the full URLs built on
				// the other screens. Both the user name and the group id pass through Uri.encode,
				// and 732 is the tag that onSuccess checks.
				_Volley().volleyRequest_GET(
						"/mobileHandle/friends/cgroup.ashx?action=killuser&userid="
								+ Uri.encode(((PeopleModel) theapp.get(position)).getusername())
								+ "&groupid="+Uri.encode(targetId),
						732, AllMembersActivity.this);
			}
		});
		listDialog.show();
	}
}
