/*
 * Shows one tab of the owner's complaint list, fetched page by page from the server into list,
 * which the adapter renders. The tab index read from the arguments is sent as tabindex on every
 * list request; tab 0 loads in onCreate and the others in executeLoad. Pull-down resets pageIndex
 * to 1 and pull-up increments it, and onSuccess clears list only on page 1, so later pages append.
 * A swipe menu item sends a delete request whose reply removes the row remembered in
 * removePosition, and tags 732 and 20872 tell the two replies apart in the shared onSuccess.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.mine.ownercomplaint.activity.ComplaintCreateActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.activity.ComplaintDetailActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.adapter.ComplaintHomeAdapter;
import com.mobile.cloudcubic.mine.ownercomplaint.bean.ComplaintInfo;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 投诉首页fregment
 */
public class ComplaintHomeFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener {
	private PullToRefreshScrollView pullScrollview;
	private SideslipListView questionLv;
	private LinearLayout contentLine;
	private RelativeLayout noConentRela;
	private TextView submitTv2;
	/**
	 * Data handed to the adapter; onSuccess mutates it in place and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<ComplaintInfo> list = new ArrayList<>();
	private ComplaintHomeAdapter adapter;
	/**
	 * One-based page number of the next list request.
	 */
	private int pageIndex = 1;
	/**
	 * Row awaiting a delete reply, or -1 when none is pending.
	 */
	private int removePosition = -1;
	/**
	 * Tab index sent as tabindex; 0 loads eagerly, others wait for executeLoad.
	 */
	private int indexId;

	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mine_ownercomplainthome_fragment, container, false);
		// Paired with the unregister in onDestroy so a destroyed fragment stops receiving posted
		// Integers.
		EventBus.getDefault().register(ComplaintHomeFragment.this);
		// The fragment must be created with an "index" argument, as newInstance does, since
		// getArguments() is null otherwise.
		indexId = getArguments().getInt("index");
		initView(view);
		if(indexId==0){
			getData();
		}
		return view;
	}

	@Override
	protected void executeLoad() {
		if(indexId!=0){
			getData();
		}
	}

	private void getData() {
		setLoadingDiaLog(true);
		// Pages are sized by Config.pageSize, and tag 732 routes the reply to the list branch of
		// onSuccess; after two pull-ups pageIndex is 3 and the third page is appended.
		_Volley().volleyStringRequest_GET_PAGE("/mobilehandle/client/myclientadvice.ashx?action=getadvicelistv1&tabindex="+indexId, pageIndex, Config.pageSize,
				732, ComplaintHomeFragment.this);
	}

	private void initView(View view) {
		pullScrollview = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
		pullScrollview.setOnRefreshListener(ComplaintHomeFragment.this);
		// Mode.BOTH enables both the pull-down and the pull-up callbacks below.
		ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true);
		submitTv2 = (TextView) view.findViewById(R.id.tv_submit2);
		questionLv = (SideslipListView) view.findViewById(R.id.lv_question);
		ScrollConstants.setListViewEmpty(questionLv, getActivity());
		noConentRela = (RelativeLayout) view.findViewById(R.id.real_nocontent);
		contentLine = (LinearLayout) view.findViewById(R.id.line_content);
		submitTv2.setOnClickListener(ComplaintHomeFragment.this);;

		adapter = new ComplaintHomeAdapter(getContext(), list);
		questionLv.setAdapter(adapter);
		questionLv.setOnItemClickListener(ComplaintHomeFragment.this);
		initSwipeMenu();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(ComplaintHomeFragment.this);
	}

	/**
	 * Any Integer posted on the EventBus triggers a reload from page 1 500 ms later.
	 */
	public void onEventMainThread(Integer value) {
		new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				pageIndex = 1;
				getData();
			}
		}.sendEmptyMessageDelayed(1, 500);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The pull indicator closes at once, before the request returns, while the loading dialog
		// shows progress.
		refreshView.onRefreshComplete();
		pageIndex=1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		refreshView.onRefreshComplete();
		pageIndex++;
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getContext(), ComplaintDetailActivity.class);
		// The row's id and pjstatus, the latter under the key juadgeStatus, go to the detail
		// screen.
		intent.putExtra("id", list.get(position).id);
		intent.putExtra("juadgeStatus", list.get(position).pjstatus);
		startActivity(intent);

	}

	@Override
	public void onSuccess(String result, int tag) {
		setLoadingDiaLog(false);
		com.alibaba.fastjson.JSONObject jsonObject = Utils.jsonIsTrue(result);
		// For either tag, a status other than 200 shows the server msg and returns, leaving list
		// and visibility untouched.
		if (jsonObject.getIntValue("status") != 200) {
			DialogBox.alert(getActivity(), jsonObject.getString("msg"));
			return;
		}
		if (tag == 732) {
			// Page 1 replaces the list, and any later page appends to it.
			if (pageIndex == 1) {
				list.clear();
			}
			// A data object is expected whenever status is 200; null or empty rows add nothing.
			JSONArray dataArray = jsonObject.getJSONObject("data").getJSONArray("rows");
			if (dataArray != null && dataArray.size() > 0) {
				for (int i = 0; i < dataArray.size(); i++) {
					JSONObject obj = dataArray.getJSONObject(i);
					ComplaintInfo info = new ComplaintInfo();
					info.id = obj.getIntValue("id");
					info.projectid = obj.getIntValue("projectid");
					// Keys differ from field names: content comes from zhaiyao, time from
					// createTime, statusid from status and statusStr from strstatus.
					info.content = obj.getString("zhaiyao");
					info.time = obj.getString("createTime");
					info.statusid = obj.getIntValue("status");
					info.pjstatus = obj.getIntValue("pjstatus");
					info.statusStr = obj.getString("strstatus");
					info.strpj = obj.getString("strpj");
					list.add(info);
				}

			}
			// An empty list hides the content layout and shows the no-content layout instead.
			if (list.size() > 0) {
				contentLine.setVisibility(View.VISIBLE);
				noConentRela.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			} else {
				contentLine.setVisibility(View.GONE);
				noConentRela.setVisibility(View.VISIBLE);
			}
		} else if (tag == 20872) {
			ToastUtils.showShortToast(getContext(), jsonObject.getString("msg"));
			// The bounds check skips removal if list shrank, for instance through a page-1 reload,
			// between the swipe and the reply.
			if (removePosition != -1 && removePosition < list.size()) {
				list.remove(removePosition);
				adapter.notifyDataSetChanged();
			}
			if (list.size() > 0) {
				contentLine.setVisibility(View.VISIBLE);
				noConentRela.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			} else {
				contentLine.setVisibility(View.GONE);
				noConentRela.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onFailure(Object result, int tag) {
		// Any failed request, list or delete, clears the pending delete position and the dialog.
		removePosition = -1;
		setLoadingDiaLog(false);
		ToastUtils.showShortToast(getContext(), Config.RequestFailure);

	}

	/**
	 * 点击创建投诉
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), ComplaintCreateActivity.class);
		startActivity(intent);
	}


	/**
	 * Each row gets one red swipe item, 80 dp wide, titled 撤销, which deletes that complaint.
	 */
	private void initSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				createMenu(menu);
			}

			private void createMenu(SwipeMenu menu) {
				// create "revoke" item
				SwipeMenuItem openItem = new SwipeMenuItem(getContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				openItem.setWidth(Utils.dp2px(getActivity(), 80));
				openItem.setTitle("撤销");
				openItem.setTitleSize(14);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}

		};
		questionLv.setMenuCreator(creator);
		questionLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				setLoadingDiaLog(true);
				// Stored before sending so the 20872 reply knows which row to drop.
				removePosition = position;
				_Volley().volleyRequest_GET("/mobileHandle/client/myclientadvice.ashx?action=deltousulist&id=" + list.get(position).id, 20872, ComplaintHomeFragment.this);
				return false;
			}
		});
	}

	/**
	 * Builds a separate fragment carrying the "index" argument that onCreate reads; the receiving
	 * instance is not changed.
	 */
	public ComplaintHomeFragment newInstance(int index) {
		Bundle args = new Bundle();
		args.putInt("index", index);
		ComplaintHomeFragment fragment = new ComplaintHomeFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
