/*
 * Shows one finance record as a list of label and value rows loaded from the server. onCreate
 * reads id, orderId and mTabIndex from the intent, picks one of two endpoints by mTabIndex, and
 * attaches an adapter over the shared mList before the first load. initData sends a GET with
 * request code 355. onSuccess passes a status-200 reply to Bind, which rebuilds mList in place and
 * notifies the adapter; any other status, or a request failure, reports the problem and closes the
 * screen. A pull-down re-sends the same request, because url is fixed once in onCreate.
 */
package com.mobile.cloudcubic.home.finance.contractor.labor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.finance.contractor.adapter.PaymentDetailsAdapter;
import com.mobile.cloudcubic.home.finance.entity.PaymentDetails;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class LaborDetailsActivity extends BaseActivity {

	private ListViewScroll gencenter_list;
	private PaymentDetailsAdapter mAdapter;
	/**
	 * The adapter holds this same list instance, so Bind clears and refills it rather than
	 * assigning a new list; only then does notifyDataSetChanged show the new rows.
	 */
	private List<PaymentDetails> mList = new ArrayList<PaymentDetails>();
	private int id;
	/**
	 * mTabIndex decides both the endpoint in onCreate and the row set in Bind. A value of 1
	 * selects the order rows, and any other value, including the default 0, selects the payment
	 * rows.
	 */
	private int mTabIndex, orderId;
	private PullToRefreshScrollView mScrollView;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		id = getIntent().getIntExtra("id", 0);
		orderId = getIntent().getIntExtra("orderId", 0);
		mTabIndex = getIntent().getIntExtra("mTabIndex", 0);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		mAdapter = new PaymentDetailsAdapter(this, mList);
		gencenter_list.setAdapter(mAdapter);
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		// Only the non-1 branch sets a title here, so with mTabIndex 1 the screen keeps its
		// default title.
		if (mTabIndex == 1) {
			url = "/newmobilehandle/Finance.ashx?action=stockerorderdetial&Id=" + id + "&orderId=" + orderId;
		} else {
			this.setTitleContent("合同详情");
			url = "/newmobilehandle/Finance.ashx?action=getlaowupaydetail&id=" + id;
		}
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> p1) {
				// A pull-up loads nothing; it only ends the refresh so the indicator does not stay
				// visible.
				mScrollView.onRefreshComplete();
			}
		});
		// The first load must come after mScrollView is assigned, since both callbacks call
		// onRefreshComplete on it.
		initData();
	}

	private void initData() {
		this.setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url, 355, this);
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		this.setLoadingDiaLog(false);
		// The refresh is ended on success as well as on failure, so a pull-down never leaves the
		// indicator spinning.
		mScrollView.onRefreshComplete();
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		if (jsonObject.getIntValue("status") == 200) {
			Bind(result);
		} else {
			ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
			// A non-200 status shows the server's msg and closes the screen instead of leaving an
			// empty list.
			finish();
		}
	}

	@Override
	public void onFailure(Object error, int requestCode) {
		this.setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, error);
		finish();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		this.setContentView(R.layout.home_finance_contractor_projectpayment_paymentdetails_activity);
	}

	@Override
	protected void onIntentClick(View view) {

	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	/**
	 * Parses the "data" object and adds one row per field, in display order. Each row carries the
	 * record id, a fixed label, the field's string value, and the same colour and trailing
	 * constants. With fastjson's getString, a missing key gives null, and the row is still added
	 * with a null value.
	 */
	public void Bind(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
		// Clearing first makes a refresh replace the rows instead of appending a second copy.
		mList.clear();
		if (mTabIndex == 1) {
			mList.add(new PaymentDetails(jsonData.getString("id"), "名称", jsonData.getString("name"), "#565656", 0, 0, ""));
			mList.add(new PaymentDetails(jsonData.getString("id"), "类别", jsonData.getString("typeName"), "#565656", 0, 0, ""));
			mList.add(new PaymentDetails(jsonData.getString("id"), "编号", jsonData.getString("number"), "#565656", 0, 0, ""));
			mList.add(new PaymentDetails(jsonData.getString("id"), "规格", jsonData.getString("spec"), "#565656", 0, 0, ""));
			mList.add(new PaymentDetails(jsonData.getString("id"), "单位", jsonData.getString("unitName"), "#565656", 0, 0, ""));
			mList.add(new PaymentDetails(jsonData.getString("id"), "类型", jsonData.getString("quotaType"), "#565656", 0, 0, ""));
			mList.add(new PaymentDetails(jsonData.getString("id"), "数量", jsonData.getString("qty"), "#565656", 0, 0, ""));
			mList.add(new PaymentDetails(jsonData.getString("id"), "销售价", jsonData.getString("marketPrice"), "#565656", 0, 0, ""));
			mList.add(new PaymentDetails(jsonData.getString("id"), "参考价", jsonData.getString("basePrice"), "#565656", 0, 0, ""));
			// The amount row appears only when totalTaxAmount is present and non-empty. For
			// example, "120.00" gives 11 rows, while "" or a missing key gives 10.
			try {
				if (!TextUtils.isEmpty(jsonData.getString("totalTaxAmount"))) {
					mList.add(new PaymentDetails(jsonData.getString("id"), "应付金额", jsonData.getString("totalTaxAmount"), "#565656", 0, 0, ""));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mList.add(new PaymentDetails(jsonData.getString("id"), "备注", jsonData.getString("description"), "#565656", 0, 0, ""));
		} else {
			mList.add(new PaymentDetails(jsonData.getString("id"), "业务类别", jsonData.getString("appendtitle"), "#565656", 0, 0, ""));
			mList.add(new PaymentDetails(jsonData.getString("id"), "付款项目", jsonData.getString("payProjectName"), "#565656", 0, 0, ""));
			mList.add(new PaymentDetails(jsonData.getString("id"), "单据金额", jsonData.getString("allprice"), "#565656", 0, 0, ""));
			mList.add(new PaymentDetails(jsonData.getString("id"), "已付金额", jsonData.getString("realPrice"), "#565656", 0, 0, ""));
			mList.add(new PaymentDetails(jsonData.getString("compnayId"), "折扣金额", jsonData.getString("discountPrice"), "#565656", 0, 0, ""));
			mList.add(new PaymentDetails(jsonData.getString("id"), "处理中", jsonData.getString("amount"), "#565656", 0, 0, ""));
			mList.add(new PaymentDetails(jsonData.getString("id"), "本次支付", jsonData.getString("realPrice"), "#565656", 0, 0, ""));
			mList.add(new PaymentDetails(jsonData.getString("id"), "备注", jsonData.getString("remarks"), "#565656", 0, 0, ""));
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected String setTitleString() {
		return "劳务详情";
	}

}
