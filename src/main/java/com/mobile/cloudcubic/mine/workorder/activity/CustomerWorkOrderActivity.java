/*
 * Lists the user's work orders page by page, with two filters: status and time. onCreate fills a
 * shared parameter map with the user and company. It then loads page 1 under request code 732 and
 * fetches the filter options under LEFT_CODE into leftList and rightList. Tapping the left or
 * centre tab copies one of those lists into tabInfoList, which the overlay list shows. Picking an
 * entry there sets statusId or timeId and reloads page 1. Pulling down reloads page 1, while
 * pulling up requests the next page, which is appended. A one-time help dialog is shown on the
 * first visit, gated by a preference flag.
 */
package com.mobile.cloudcubic.mine.workorder.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.mine.workorder.adapter.TabNameAdapter;
import com.mobile.cloudcubic.mine.workorder.adapter.WorkOrderAdapter;
import com.mobile.cloudcubic.mine.workorder.bean.OrderHead;
import com.mobile.cloudcubic.mine.workorder.bean.TabInfo;
import com.mobile.cloudcubic.mine.workorder.bean.WorkOrderInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的工单
 *
 */
public class CustomerWorkOrderActivity extends BaseActivity implements
		ScreenTermTabView.onScreenTabCick, AdapterView.OnItemClickListener, View.OnClickListener ,PullToRefreshBase.OnRefreshListener2{

	private static final String TAG = "CustomerWorkOrder";
	
	private ScreenTermTabView tabBtn;
	private LinearLayout allLine;
	private ListView typeLv;
	private ListViewScroll questionLv;
	private TextView submitTv;
	private WorkOrderAdapter workOrderAdapter;
	
	/**
	 * Created in onCreate with the user and company; getData rewrites the status and timeid
	 * entries on every call, so they always match the current filters.
	 */
	private Map<String, String> map;
	
	private boolean isShow;
	/**
	 * Filled once from the statuslist response requested in onCreate; until it arrives, opening a
	 * tab shows an empty overlay.
	 */
	private List<TabInfo> leftList = new ArrayList<TabInfo>(),rightList = new ArrayList<TabInfo>();
	
	private List<TabInfo> tabInfoList;
	private TabNameAdapter adapter;
	/**
	 * tabShowStatus records which tab opened the overlay (-1 left, -2 centre), and lvCheckStatus
	 * records which filter a picked row sets (0 status, 1 time). LEFT_CODE is the request code for
	 * the filter options. statusId and timeId stay -1 until the user picks a filter and are sent
	 * as text.
	 */
	private int tabShowStatus,lvCheckStatus = 0,pageIndex = 1,LEFT_CODE = 0X164,timeId = -1,
	statusId = -1;
	String leftName = "状态",rightName = "时间";
	
	private List<WorkOrderInfo> questionInfoList;
	private PullToRefreshScrollView mScrollView;

	/*************************************Lift Method*****************/
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mine_workorder_customer);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		initView();
		
		// A stored 0 means the prompt has not been shown yet; writing 1 straight after keeps it
		// from showing on later visits.
		if(SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_isShowmineworkorder") == 0){
			mPromptBuilder();
			SharePreferencesUtils.setBasePreferencesInteger(this, "permission_params_isShowmineworkorder", 1);
		}
		// Closed by the 732 response or by onFailure; the filter-options response does not close
		// it.
		setLoadingDiaLog(true);
		map = new HashMap<String, String>();
		map.put("txmobile", Utils.getUsername(this));
		map.put("companycode", SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode"));
		getData();
		// The response is handled in onSuccess case 0X164, which fills both filter lists.
		_Volley().volleyStringRequest_GET(OrderHead.head
				+ "/workorder.ashx?action=statuslist", LEFT_CODE, this);
	}
	


	/***********Action*************/
	private void mPromptBuilder() {
		LinearLayout contentLayout;
		View promptView, bgImageView, dimssView;
		Button bltn;
		// If inflating the layout throws or returns null, the prompt is skipped without any
		// message.
		try {
			promptView = LayoutInflater.from(this).inflate(
					R.layout.dialog_mine_customer_workorder_activity, null);
			if (promptView == null)
				return;
		} catch (Exception e) {
			return;
		}
		contentLayout = (LinearLayout) promptView
				.findViewById(R.id.lLayout_prompt_diabg);
		bgImageView = promptView
				.findViewById(R.id.topay_record_img);
		bgImageView.setBackgroundDrawable(new BitmapDrawable(Utils
				.readBitMap(this, R.mipmap.dialog_my_work_order)));

		DynamicView.dynamicSizeRela(Utils.getUISize(this, 0.88),
				Utils.getUISize(this, 0.95), bgImageView);
		dimssView = promptView
				.findViewById(R.id.myclient_prompt_dimss_view);
		bltn = (Button) promptView
				.findViewById(R.id.buy_immediately_btn);
		final Dialog builder = new Dialog(this, R.style.AlertDialogStyle);
		builder.setContentView(promptView);
		builder.setCancelable(true);
		// Back still closes the dialog, but taps outside it do not, so otherwise only the two
		// views wired below close it.
		builder.setCanceledOnTouchOutside(false);

		// Sizes the content from the display width, e.g. a width of 1000 gives 880 wide by 1150
		// high.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				(int) (DynamicView.dynamicWidth(this) * 0.88),
				(int) (DynamicView.dynamicWidth(this) * 1.15));
		contentLayout.setLayoutParams(layoutParams);
		dimssView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				builder.dismiss();
			}
		});

		bltn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				builder.dismiss();
			}
		});

		// Any exception from showing the dialog is swallowed, so a failed prompt does not stop the
		// screen from opening.
		try {
			builder.show();
		} catch (Exception e) {
		}

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Going back to page 1 makes the response replace the list, and the list is scrolled back
		// to the top.
		pageIndex = 1;
		setLoadingDiaLog(true);
		getData();
		questionLv.scrollTo(0, 0);
	}
	
	private void initView() {
		tabBtn = (ScreenTermTabView)findViewById(R.id.tabBtn_view);
		allLine = (LinearLayout)findViewById(R.id.line_all);
		typeLv = (ListView)findViewById(R.id.type_list);
		submitTv = (TextView)findViewById(R.id.tv_submit);
		questionLv = (ListViewScroll)findViewById(R.id.lv_question);
		ScrollConstants.setListViewEmpty(questionLv, this);
		questionInfoList = new ArrayList<WorkOrderInfo>();
		workOrderAdapter = new WorkOrderAdapter(this, questionInfoList);
		questionLv.setAdapter(workOrderAdapter);
		questionLv.setOnItemClickListener(this);
		
		tabBtn.setSettingTable(1,1,0,0);
		tabBtn.setContent(leftName, rightName,"","");
		tabBtn.setOnTabClick(this);
		tabInfoList = new ArrayList<TabInfo>();
		adapter = new TabNameAdapter(this, tabInfoList);
		typeLv.setAdapter(adapter);
		allLine.setOnClickListener(this);
		typeLv.setOnItemClickListener(this);
		submitTv.setOnClickListener(this);
		mScrollView = (com.handmark.pulltorefresh.library.PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(this);
	}

	/*************************************Logic Method****************/
	@Override
	public void onSuccess(String result, int requestCode) {
		// Runs for every response so the pull-to-refresh indicator always stops, even when the
		// status check below returns early.
		mScrollView.onRefreshComplete();
		JSONArray mJsonArray;
		TabInfo info;
		WorkOrderInfo workOrderInfo;
		JSONObject mJsonObjectResult = Utils.jsonIsTrue(result);
		switch (requestCode) {
		case 732:
			setLoadingDiaLog(false);
			final int status = mJsonObjectResult.getIntValue("status");
			if (status != 200){
				DialogBox.alert(CustomerWorkOrderActivity.this,mJsonObjectResult.getString("msg"));
				return;
			}
			// Page 1 replaces the list, and later pages are appended; e.g. one pull up moves
			// pageIndex from 1 to 2 and adds that page's rows after the existing ones.
			if(pageIndex == 1)questionInfoList.clear();
			mJsonArray = mJsonObjectResult.getJSONArray("rows");
			for (int i = 0; i < mJsonArray.size(); i++) {
				JSONObject mJsonObject = mJsonArray.getJSONObject(i);
				workOrderInfo = new WorkOrderInfo();
				workOrderInfo.content = mJsonObject.getString("content");
				workOrderInfo.stastus = mJsonObject.getString("status");
				workOrderInfo.id = mJsonObject.getIntValue("id");
				workOrderInfo.time = mJsonObject.getString("add_time");
				workOrderInfo.statusid = mJsonObject.getIntValue("statusid");
				questionInfoList.add(workOrderInfo);
			}
			workOrderAdapter.notifyDataSetChanged();
			break;
		case 0X164:
			final int leftStatus = mJsonObjectResult.getIntValue("status");
			if (leftStatus != 200){
				DialogBox.alert(CustomerWorkOrderActivity.this,mJsonObjectResult.getString("msg"));
				return;
			}
			mJsonArray = mJsonObjectResult.getJSONArray("statusrows");
			for (int i = 0; i < mJsonArray.size(); i++) {
				JSONObject mJsonObject = mJsonArray.getJSONObject(i);
				info = new TabInfo();
				info.name = mJsonObject.getString("name");
				info.id = mJsonObject.getIntValue("id");
				leftList.add(info);
			}
			mJsonArray = mJsonObjectResult.getJSONArray("timerows");
			for (int i = 0; i < mJsonArray.size(); i++) {
				JSONObject mJsonObject = mJsonArray.getJSONObject(i);
				info = new TabInfo();
				info.name = mJsonObject.getString("name");
				info.id = mJsonObject.getIntValue("id");
				rightList.add(info);
			}
			break;
		}
	}

	@Override
	public void onFailure(Object error, int requestCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, error);
	}

	@Override
	protected void onIntentClick(View v) {
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected String setTitleString() {
		return "我的工单";
	}
	


	@Override
	public void tabLeft() {
		// Tapping the tab whose options are already open closes the overlay; tapping it otherwise
		// opens it or switches it to that tab's options.
		if (isShow && tabShowStatus == -1) {
			dismiss();
		} else {
			tabShowStatus = -1;
			isShow = true;
			lvCheckStatus = 0;
			allLine.setVisibility(View.VISIBLE);
			// The list is copied into tabInfoList because the adapter is bound to that list
			// object.
			tabInfoList.clear();
			for(int i = 0 ; i < leftList.size() ; i ++){
				tabInfoList.add(leftList.get(i));
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void tabCenter() {
		if (isShow && tabShowStatus == -2) {
			dismiss();
		} else {
			tabShowStatus = -2;
			isShow = true;
			lvCheckStatus = 1;
			allLine.setVisibility(View.VISIBLE);
			tabInfoList.clear();
			for(int i = 0 ; i < rightList.size() ; i ++){
				tabInfoList.add(rightList.get(i));
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void tabRight() {

	}

	@Override
	public void tabRight1() {

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// One listener serves both the order list and the filter list, told apart by the id of the
		// clicked list view.
		switch (adapter.getId()) {
		case R.id.lv_question:
			Intent intent = new Intent(this,OrderDetailActivity.class);
			intent.putExtra("id", questionInfoList.get(position).id);
			// Opened for a result so that onActivityResult can reload the list when the detail
			// screen returns RESULT_OK.
			startActivityForResult(intent,OrderHead.submitResult);
			break;
		case R.id.type_list:
			dismiss();
			// lvCheckStatus was set by the tab that opened the overlay, so the picked row updates
			// only that tab's filter and label.
			switch (lvCheckStatus) {
			case 0:
				leftName = tabInfoList.get(position).name;
				statusId = tabInfoList.get(position).id;
				break;
			case 1:
				rightName = tabInfoList.get(position).name;
				timeId = tabInfoList.get(position).id;
				break;
			}
			tabBtn.setContent(leftName, rightName,"","");
			// A new filter restarts at page 1, so the response replaces the old rows.
			pageIndex = 1;
			setLoadingDiaLog(true);
			getData();
			break;
		}
	}
	
	/**
	 * Writes the current filter ids into the shared map, then posts it with pageIndex and
	 * Config.pageSize; the response comes back as request code 732.
	 */
	private void getData(){
		map.put("status", ""+statusId);
		map.put("timeid", ""+timeId);
		_Volley().volleyRequest_POST_PAGE(OrderHead.head
				+ "/workorder.ashx?action=worklist",pageIndex, Config.pageSize, 732,
				map, this);
	}
	
	private void dismiss() {
		isShow = false;
		// Clears the tab highlight along with hiding the overlay, leaving the chosen filters
		// unchanged.
		tabBtn.setClearStyle();
		allLine.setVisibility(View.GONE);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the dimmed overlay area closes it without changing any filter.
		case R.id.line_all:
			dismiss();
			break;
		case R.id.tv_submit:
			Intent intent = new Intent(this,SelectClassifyActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		setLoadingDiaLog(true);
		pageIndex = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		setLoadingDiaLog(true);
		// The next page is requested, and the 732 response appends its rows because pageIndex is
		// no longer 1.
		pageIndex = pageIndex + 1;
		getData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the detail screen triggers the reload, and no loading dialog is
		// opened for it.
		if (requestCode == OrderHead.submitResult && resultCode == RESULT_OK) {
			// This reloads from page 1, so the list is replaced rather than added to.
			pageIndex = 1;
			getData();
		}
	}
}
