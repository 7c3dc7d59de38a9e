/*
 * Shows one type's saved common phrases as a paged list, and hands the tapped phrase back to the
 * hosting activity with result code 293 before closing it. Pages are fetched from the server with
 * request code 355, and onSuccess fills the shared wordslist that the adapter displays. Pull-down
 * reloads page 1 and pull-up asks for the next page. A swipe menu on each row opens the edit
 * screen or confirms and posts a delete (code 20872), after which page 1 is reloaded. A
 * "MoreCommonWords" broadcast with isRefresh set also reloads page 1, and both the delete and the
 * broadcast post "Follow" on EventBus.
 */
package com.mobile.cloudcubic.home.project.dynamic.common_words.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FollowUpWordEditAdapter;
import com.mobile.cloudcubic.home.project.dynamic.common_words.MoreAddCommonLanguageActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWords;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWordsType;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 项目-我的常用语-常用语列表
 *
 */
public class MoreCommonWordsFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener{

	private PullToRefreshScrollView mScrollView;
	private SideslipListView mListScroll;
	private FollowUpWordEditAdapter mAdapter;
	/**
	 * Backing list handed to the adapter, so it is cleared and appended in place and then
	 * notifyDataSetChanged is called, rather than being replaced.
	 */
	private ArrayList<FollowUpWords> wordslist=new ArrayList<FollowUpWords>();
	/**
	 * Filled only by a response with request code 732, which clears it and refills it each time.
	 */
	private ArrayList<FollowUpWordsType> typelist=new ArrayList<FollowUpWordsType>();
	/**
	 * 1-based page number sent with each list request; when it is 1, the response replaces the
	 * list instead of extending it.
	 */
	private  int pageIndex=1;
	private MyBroadCast broadCast;
	private int typeId;
	private int module;
	/**
	 * Chooses when the first load happens: 0 loads from init, any positive value waits for
	 * executeLoad.
	 */
	private int index;
	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments are read once here. newInstance stores the value under "typeId"; "id" is
		// still read as a fallback.
		View view=inflater.inflate(R.layout.home_project_dynamic_activity_morecommonwords_fragment, container, false);
		Bundle bundle=getArguments();
		if(bundle!=null){
			typeId=bundle.getInt("typeId",bundle.getInt("id",0));
			module=bundle.getInt("module",0);
			index=bundle.getInt("index",0);
		}
		init(view);
		return view;
	}

	/**
	 * Registers the receiver before any request goes out, first unregistering the one of an
	 * earlier view. onDestroy unregisters the last one.
	 */
	private void init(View view){
		if(broadCast!=null) getContext().unregisterReceiver(broadCast);
		broadCast=new MyBroadCast();
		IntentFilter intentFilter = new IntentFilter("MoreCommonWords");
		getContext().registerReceiver(broadCast, intentFilter);

		mScrollView= (PullToRefreshScrollView) view.findViewById(R.id.pulltorefreshscrollview_words);
		mListScroll= (SideslipListView) view.findViewById(R.id.listviewscroll_view);
		ScrollConstants.setListViewEmpty(mListScroll,getActivity());
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
		mScrollView.setOnRefreshListener(this);
		mAdapter=new FollowUpWordEditAdapter(getActivity(), wordslist);
		mListScroll.setAdapter(mAdapter);
		// The adapter's own click does the same as a row click: it returns the phrase's remark
		// under "name" with result 293 and finishes the activity.
		mAdapter.setOnFollowCliok(new FollowUpWordEditAdapter.OnFollowCliok() {
			@Override
			public void click(int position) {
				Intent intent=new Intent();
				intent.putExtra("name",wordslist.get(position).remark);
				getActivity().setResult(293,intent);
				getActivity().finish();
			}
		});
		mListScroll.setOnItemClickListener(this);
		initSwipeMenu();
		if(index==0){
			getData();
		}
	}

	private void getData(){
		setLoadingDiaLog(true);
		// typeId and module go in the query and the page comes from pageIndex; code 355 sends the
		// response to the list branch of onSuccess.
		_Volley().volleyStringRequest_GET_PAGE("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&replyTemplateTypeID="+typeId+"&fromtype="+module, pageIndex, Config.pageSize, 355, this);
	}

	void initSwipeMenu(){
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				createMenu(menu);
			}

			private void createMenu(SwipeMenu menu) {
				SwipeMenuItem item = new SwipeMenuItem(
						getActivity());
				item.setBackground(new ColorDrawable(Color.rgb(250, 144, 22)));
				item.setWidth( Utils.dp2px(getActivity(), 70));
				item.setTitle("编辑");
				item.setTitleSize(15);
				item.setTitleColor(Color.WHITE);
				menu.addMenuItem(item);
				SwipeMenuItem item2 = new SwipeMenuItem(
						getActivity());
				item2.setBackground(new ColorDrawable(Color.rgb(255, 61, 62)));
				item2.setWidth( Utils.dp2px(getActivity(), 70));
				item2.setTitle("删除");
				item2.setTitleSize(15);
				item2.setTitleColor(Color.WHITE);
				menu.addMenuItem(item2);
			}
		};
		mListScroll.setMenuCreator(creator);

		mListScroll.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// Menu item 0 is the orange edit entry; every other index, here the red item 1,
				// takes the delete path.
				if(index==0){
					Intent intent=new Intent(getActivity(), MoreAddCommonLanguageActivity.class);
					// typeData 1 together with the row's id and typeId opens the add screen on
					// this existing phrase for editing.
					intent.putExtra("typeData", 1);
					intent.putExtra("module",module);
					intent.putExtra("id", wordslist.get(position).id);
					intent.putExtra("typeId",typeId);
					MoreCommonWordsFragment.this.startActivity(intent);
				}else{
					new AlertDialog(getActivity()).builder().setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
							.setMsg("您确定要删除该常用语？")
							.setCancelable(false)
							.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									setLoadingDiaLog(true);
									// The phrase id travels in the query and the form body is
									// empty; code 20872 sends the reply to the delete branch.
									_Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?action=delete&idStr="+wordslist.get(position).id,20872, new HashMap<String, String>(), MoreCommonWordsFragment.this);
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
				}
				return false;
			}
		});

	}

	@Override
	protected void executeLoad(){
		// Positive indexes load here instead of in init, so each list loads once by one of the two
		// paths.
		if(index>0){
			getData();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		pageIndex=1;
		getData();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// pageIndex moves forward before the request. If the request fails it is rolled back,
		// so the next pull-up asks for that page again.
		pageIndex++;
		getData();
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		JSONObject jsonObject=Utils.jsonIsTrue(result);
		int status=jsonObject.getIntValue("status");
		if(status==200){
			if(requestCode==355){
				// Page 1 drops the old rows first. Example: page 1 with 10 rows gives 10; pulling
				// up to page 2 with 3 rows gives 13; pulling down again clears and gives page 1's
				// 10 again.
				if(pageIndex==1){
					wordslist.clear();
				}
				// "data" is parsed as its own object and its "rows" as an array; rows that parse
				// to null are skipped, and an empty or absent array still refreshes the adapter,
				// which then shows an empty list on page 1.
				JSONArray jsonArray= JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
				if(jsonArray!=null&&jsonArray.size()>0){
					for (int i = 0; i <jsonArray.size() ; i++) {
						JSONObject object= JSON.parseObject(jsonArray.get(i).toString());
						if(object!=null){
							FollowUpWords wors=new FollowUpWords();
							wors.id=object.getIntValue("id");
							wors.remark=object.getString("remark");
							wors.isDel=object.getIntValue("isDel");
							wordslist.add(wors);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}else if(requestCode==732){
				typelist.clear();
				JSONArray jsonArray= JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
				if(jsonArray!=null&&jsonArray.size()>0){
					for (int i = 0; i <jsonArray.size() ; i++) {
						JSONObject object= JSON.parseObject(jsonArray.get(i).toString());
						if(object!=null){
							FollowUpWordsType type=new FollowUpWordsType();
							type.id=object.getIntValue("id");
							type.name=object.getString("name");
							typelist.add(type);
						}
					}
				}
			}else if(requestCode==20872){
				// The message for the toast is read from the raw result string, not from the
				// object jsonIsTrue returned.
				JSONObject jsonObject1= JSON.parseObject(result);
				ToastUtils.showShortToast(getActivity(),jsonObject1.getString("msg"));
				EventBus.getDefault().post("Follow");
				// The list is reloaded from page 1 so the deleted row disappears and paging starts
				// over.
				pageIndex=1;
				getData();
			}
		}else{
			// A non-200 status shows the server's message; only a list request moves pageIndex
			// back, so a failed delete leaves paging alone.
			DialogBox.alert(getActivity(),jsonObject.getString("msg"));
			mScrollView.onRefreshComplete();
			if(requestCode==355&&pageIndex>1){
				pageIndex--;
			}
		}
	}

	@Override
	public void onFailure(Object result, int requestCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(getActivity(),result);
		if(requestCode==355&&pageIndex>1){
			pageIndex--;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
		Intent intent=new Intent();
		intent.putExtra("name",wordslist.get(position).remark);
		getActivity().setResult(293,intent);
		getActivity().finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that init registered last.
		getContext().unregisterReceiver(broadCast);
	}

	/**
	 * 创建实例，参数中放入 typeId
	 */
	public static MoreCommonWordsFragment newInstance(int  typeId) {
		Bundle args = new Bundle();
		args.putInt("typeId",typeId);
		MoreCommonWordsFragment fragment = new MoreCommonWordsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("MoreCommonWords")){
				Bundle bundle=intent.getExtras();
				// Only an isRefresh of true reloads page 1 and posts "Follow"; a missing extra
				// counts as false.
				boolean isRefresh=bundle.getBoolean("isRefresh",false);
				if(isRefresh){
					pageIndex=1;
					getData();
					EventBus.getDefault().post("Follow");
				}
			}
		}
	};

}
