/*
 * Lists the labor documents of one project under a header of project totals and names, with two
 * tabs that reload the list. onCreate reads the project id, binds the header views, sets up the
 * tab bar and builds a base url. initData adds the current tab to that url and sends the GET. Bind
 * fills the header and rebuilds mList from the reply's "rows"; tapping a row opens
 * LaborPaymentDetailsActivity. mTabIndex is the shared state that ties these together: the tab
 * callbacks set it before reloading, onSuccess uses it to drop stale replies, Bind picks a money
 * label from it, and onItemClick forwards it.
 */
package com.mobile.cloudcubic.home.finance.contractor.labor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.mobile.cloudcubic.home.finance.contractor.adapter.ProjectPaymentDetailsAdapter;
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenButtonTabView;

import java.util.ArrayList;
import java.util.List;

public class LaborPaymentActivity extends BaseActivity implements AdapterView.OnItemClickListener, ScreenButtonTabView.onScreenTabCick {

	/**
	 * Every successful Bind overwrites these header views from top-level fields of the same reply.
	 */
	private TextView mProjectNameTx, mProjectCustomerNameTx, mProjectCopeWithMoneyTx, mProjectPaidMoneyTx,
			mCompanyTx, mProjectBusinessNameTx, mProjectServiceNameTx,mProjectDesignNameTx;
	private ScreenButtonTabView tabBtn;
	private ListViewScroll gencenter_list;
	private ProjectPaymentDetailsAdapter mAdapter;
	private List<ProjectPayment> mList = new ArrayList<ProjectPayment>();
	/**
	 * mTabIndex starts at 1, the same value tabLeft sets, so the first load asks for tabindex=1
	 * and request code 355.
	 */
	private int id, mTabIndex = 1;
	private PullToRefreshScrollView mScrollView;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		id = getIntent().getIntExtra("id", 0);
		mProjectNameTx = (TextView) findViewById(R.id.project_name_tx);
		mProjectCustomerNameTx = (TextView) findViewById(R.id.project_customername_tx);
		mProjectCopeWithMoneyTx = (TextView) findViewById(R.id.project_copewithmoney_tx);
		mProjectPaidMoneyTx = (TextView) findViewById(R.id.project_paidmoney_tx);
		mCompanyTx = (TextView) findViewById(R.id.company_tx);
		mProjectBusinessNameTx = (TextView) findViewById(R.id.project_businessname_tx);
		mProjectServiceNameTx = (TextView) findViewById(R.id.project_servicename_tx);
		mProjectDesignNameTx = (TextView) findViewById(R.id.project_designname_tx);
		tabBtn = (ScreenButtonTabView) findViewById(R.id.tabBtn_view);
		tabBtn.setSettingTable(1, 1, 0);
		// The right label is empty and tabRight changes nothing, so only the left and centre tabs
		// switch data.
		tabBtn.setContent("劳务消耗", "劳务合同", "");
		tabBtn.setOnTabClick(this);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		mAdapter = new ProjectPaymentDetailsAdapter(this, mList);
		gencenter_list.setAdapter(mAdapter);
		gencenter_list.setOnItemClickListener(this);
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		// The tab is not part of this base url; initData appends it on each call, so one base
		// serves both tabs.
		url = "/newmobilehandle/Finance.ashx?action=projectlaowulist&projectid=" + id;
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> p1) {
				mScrollView.onRefreshComplete();
			}
		});
		initData();
	}

	private void initData() {
		this.setLoadingDiaLog(true);
		// mTabIndex is read when the request is built and carried in the request code, so a
		// reply for a tab that is no longer selected is skipped in onSuccess.
		_Volley().volleyRequest_GET(url + "&tabindex=" + mTabIndex, 354 + mTabIndex, this);
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		// For example, if the user moves to the centre tab (mTabIndex 2) while a tab-1 request is
		// still pending, the late reply arrives with code 355, not 356, and is ignored. The
		// loading dialog then stays until the code-356 reply arrives.
		if (requestCode != 354 + mTabIndex) {
			return;
		}
		this.setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		if (jsonObject.getIntValue("status") == 200) {
			Bind(result);
		} else {
			ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
			// A non-200 status shows the server's msg and closes the screen.
			finish();
		}
	}

	@Override
	public void onFailure(Object error, int requestCode) {
		this.setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, error);
		// Any request failure also closes the screen; nothing is retried here.
		finish();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		this.setContentView(
				R.layout.home_finance_contractor_labor_laborpayment_activity);
	}

	@Override
	protected void onIntentClick(View view) {

	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected String setTitleString() {
		return "劳务付款";
	}

	@Override
	public void tabLeft() {
		// mTabIndex must be set before initData, because initData reads it to build both the url
		// and the request code.
		mTabIndex = 1;
		initData();
	}

	@Override
	public void tabCenter() {
		mTabIndex = 2;
		initData();
	}

	@Override
	public void tabRight() {

	}

	/**
	 * Parses "data", fills the header, then turns each element of "rows" into a ProjectPayment.
	 * mList is cleared first, so a reply with null or missing rows leaves the list empty.
	 */
	public void Bind(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
		mList.clear();
		mProjectNameTx.setText(jsonData.getString("projectFullName"));
		mProjectCopeWithMoneyTx.setText(jsonData.getString("allPrice"));
		mProjectPaidMoneyTx.setText(jsonData.getString("realPrice"));
		mProjectCustomerNameTx.setText(jsonData.getString("clientName"));
		mCompanyTx.setText(jsonData.getString("companyName"));
		mProjectBusinessNameTx.setText(jsonData.getString("clerkName"));
		mProjectServiceNameTx.setText(jsonData.getString("serviceName"));
		mProjectDesignNameTx.setText(jsonData.getString("designerName"));
		JSONArray jsonArray = JSON.parseArray(jsonData.getString("rows"));
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.size(); i++) {
				// Each element is serialized and parsed again as an object, and null elements are
				// skipped.
				JSONObject jsonObject1 = JSON.parseObject(jsonArray.get(i).toString());
				if (jsonObject1 != null) {
					ProjectPayment projectPayment = new ProjectPayment();
					projectPayment.id = jsonObject1.getIntValue("id");
					projectPayment.name = jsonObject1.getString("code");
					projectPayment.contentStr = "单据日期：";
					projectPayment.content = jsonObject1.getString("date");
					// The label follows the tab that is current when Bind runs, but money1 is read
					// from totalTaxAmount on both tabs.
					if (mTabIndex == 1){
						projectPayment.money1Str = "价税合计：";
					}else{
						projectPayment.money1Str = "应付：";
					}
					projectPayment.money1 = jsonObject1.getString("totalTaxAmount");
					projectPayment.money2Str = "已付：";
					projectPayment.money2 = jsonObject1.getString("realPrice");
					projectPayment.status = jsonObject1.getIntValue("status");
					projectPayment.statusStr = jsonObject1.getString("statusStr");
					// An empty or missing colour falls back to white text on "#1F79FF", so the
					// status badge always has colours to draw with.
					projectPayment.statusfontcolor = TextUtils.isEmpty(jsonObject1.getString("valueColor")) ? "#ffffff" : jsonObject1.getString("valueColor");
					projectPayment.statusbackcolor = TextUtils.isEmpty(jsonObject1.getString("valueBakColor")) ? "#1F79FF" : jsonObject1.getString("valueBakColor");
					mList.add(projectPayment);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long p4) {
		// position indexes mList, so the row's id goes to the detail screen together with the
		// project id and the current tab.
		Intent intent = new Intent(this, LaborPaymentDetailsActivity.class);
		intent.putExtra("projectId", id);
		intent.putExtra("id", mList.get(position).id);
		intent.putExtra("mTabIndex", mTabIndex);
		this.startActivity(intent);
	}

}
