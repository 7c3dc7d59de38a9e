/*
 * Shows one deposit record as a fixed list of label and value rows, fetched by the id passed in
 * the intent. onCreate sets up the list and the pull-to-refresh view, then starts the first GET,
 * and pulling down repeats that same request. onSuccess hands a status-200 reply to Bind, which
 * rebuilds the rows from the reply's data object. Any other status, or a failed request, shows a
 * message and closes the screen.
 */
package com.mobile.cloudcubic.home.finance.owner.deductedgold;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.finance.entity.PaymentDetails;
import com.mobile.cloudcubic.home.finance.owner.adapter.DepositDetailsAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class DeductedGoldDepositDetailsActivity extends BaseActivity {

	private String url;
	private ListViewScroll gencenter_list;
	private PullToRefreshScrollView mScrollView;
	private DepositDetailsAdapter mAdapter;
	private List<PaymentDetails> mList = new ArrayList<PaymentDetails>();
	/**
	 * Record id from the "id" extra, or 0 when the extra is absent; it is written into url once in
	 * onCreate.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);

		id = getIntent().getIntExtra("id", 0);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		mAdapter = new DepositDetailsAdapter(this, mList);
		gencenter_list.setAdapter(mAdapter);
		ScrollConstants.setListViewEmpty(gencenter_list, this);

		// The url is built once here, so every pull-down refresh requests the same record.
		url = "/newmobilehandle/Finance.ashx?action=letterinfoprojectpaydetail&id=" + id;

		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Both pull directions are enabled, but only pulling down reloads data.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pulling up only ends the refresh indicator, because this screen has no further
				// data to load.
				mScrollView.onRefreshComplete();
			}
		});

		initData();
	}

	private void initData() {
		// The loading dialog shown here is hidden again in both onSuccess and onFailure; neither
		// callback checks the request code.
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url, 355, this);
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		// Ending the refresh on every reply keeps a pull-down gesture from staying in its
		// refreshing state.
		mScrollView.onRefreshComplete();
		JSONObject _json = Utils.jsonIsTrue(result);
		// Only status 200 fills the list; any other status shows the server's msg and closes the
		// screen.
		if (_json.getIntValue("status") == 200) {
			Bind(result);
		} else {
			ToastUtils.showShortCenterToast(this, _json.getString("msg"));
			finish();
		}
	}

	@Override
	public void onFailure(Object result, int requestCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, result);
		// A failed request also closes the screen, after Config reports the failure.
		finish();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		// onCreate looks up its views after super.onCreate, so those views come from this layout.
		setContentView(R.layout.home_finance_contractor_projectpayment_paymentdetails_activity);
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	protected String setTitleString() {
		return "定金详情";
	}

	public void Bind(String JsonStr) {
		// The reply's data field is read as a string and parsed again into the object that holds
		// every field used below.
		JSONObject json = JSON.parseObject(JSON.parseObject(JsonStr).getString("data"));

		// Clearing first makes a refresh replace the nine rows instead of appending a second set.
		mList.clear();
		// Every row carries the record id, the same gray color and the same trailing 0, 0, ""
		// values; only the label and the source field differ.
		mList.add(new PaymentDetails(json.getString("id"), "业务类型", json.getString("title"), "#565656", 0, 0, ""));
		mList.add(new PaymentDetails(json.getString("id"), "收入项目", json.getString("gatheringProjectName"), "#565656", 0, 0, ""));
		mList.add(new PaymentDetails(json.getString("id"), "创建日期", json.getString("creatTime"), "#565656", 0, 0, ""));
		mList.add(new PaymentDetails(json.getString("id"), "单据金额", json.getString("allPrice"), "#565656", 0, 0, ""));
		mList.add(new PaymentDetails(json.getString("id"), "已收金额", json.getString("recivePrice"), "#565656", 0, 0, ""));
		mList.add(new PaymentDetails(json.getString("id"), "未收金额", json.getString("notRecivePrice"), "#565656", 0, 0, ""));
		mList.add(new PaymentDetails(json.getString("id"), "折扣金额", json.getString("discountPrice"), "#565656", 0, 0, ""));
		mList.add(new PaymentDetails(json.getString("id"), "本次收款", json.getString("realPrice"), "#565656", 0, 0, ""));
		mList.add(new PaymentDetails(json.getString("id"), "备注", json.getString("remark"), "#565656", 0, 0, ""));

		// The adapter was built over mList itself, so notifying it is enough to redraw the new
		// rows.
		mAdapter.notifyDataSetChanged();

	}
}
