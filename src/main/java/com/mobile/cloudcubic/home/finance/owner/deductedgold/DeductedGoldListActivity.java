/*
 * Lists deposit deductions for an id string passed in the intent, and opens a payment detail
 * screen for the entry that is tapped. onCreate wires the list, its click listener and
 * pull-to-refresh, then issues the first GET, and pulling down repeats it. A status-200 reply goes
 * to Bind, which rebuilds mList from data.rows. Other statuses and failed requests show a message
 * and close the screen. A tap forwards the entry's id and this screen's projectId to
 * DeductedGoldPaymentDetailsActivity.
 */
package com.mobile.cloudcubic.home.finance.owner.deductedgold;

import android.content.Intent;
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
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;
import com.mobile.cloudcubic.home.finance.owner.adapter.DeductedGoldListAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class DeductedGoldListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private String url;
	private ListViewScroll gencenter_list;
	private PullToRefreshScrollView mScrollView;
	private DeductedGoldListAdapter mAdapter;
	private List<ProjectPayment> mList = new ArrayList<ProjectPayment>();
	/**
	 * Not part of the request; it is only forwarded to the detail screen when an item is tapped.
	 */
	private int projectId;
	/**
	 * Used as the query id; if the "idStr" extra is missing this is null, and string concatenation
	 * then puts the text "null" into the url.
	 */
	private String idStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);

		projectId = getIntent().getIntExtra("projectId", 0);
		idStr = getIntent().getStringExtra("idStr");
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		mAdapter = new DeductedGoldListAdapter(this, mList);
		gencenter_list.setAdapter(mAdapter);
		gencenter_list.setOnItemClickListener(this);
		ScrollConstants.setListViewEmpty(gencenter_list, this);

		// Built once, so every refresh fetches the same list.
		url = "/newmobilehandle/Finance.ashx?action=letterpaylist&id=" + idStr;

		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pulling up only ends the refresh indicator; no further pages are requested.
				mScrollView.onRefreshComplete();
			}
		});

		initData();
	}

	private void initData() {
		// The loading dialog shown here is hidden in both callbacks; the request code is not
		// checked by either.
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
		setContentView(R.layout.home_finance_contractor_projectpayment_paidlist_activity);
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
		return "扣定金列表";
	}

	public void Bind(String JsonStr) {

		// data is parsed from its string form, and rows is then parsed from data's string form;
		// when rows is absent, contArray is null and the list is left empty after the clear below.
		JSONObject json = JSON.parseObject(JSON.parseObject(JsonStr).getString("data"));
		JSONArray contArray = JSON.parseArray(json.getString("rows"));
		// Clearing before filling makes a refresh replace the entries instead of appending them.
		mList.clear();
		if (contArray != null) {
			for (int i = 0; i < contArray.size(); i++) {
				// Each element is turned back into a string and parsed again; an element that
				// parses to null is skipped, so mList can hold fewer items than rows.
				JSONObject con_json = JSON.parseObject(contArray.get(i).toString());
				if (con_json != null) {
					ProjectPayment item = new ProjectPayment();
					item.id = con_json.getIntValue("id");
					item.name = con_json.getString("costCode");
					item.contentStr = "单据日期：";
					item.content = con_json.getString("makeTableTime");
					item.money1Str = "";
					// money1 and money2 both show the "price" field, and money1 has an empty
					// label.
					item.money1 = con_json.getString("price");
					item.money2Str = "本次付款：";
					item.money2 = con_json.getString("price");
					item.statusfontcolor = con_json.getString("statusValueColor");
					item.statusbackcolor = con_json.getString("statusBackColor");
					item.statusStr = con_json.getString("auditStatusStr");
					mList.add(item);
				}
			}
		}

		// The adapter wraps mList itself, so this redraw shows the rebuilt entries, or an empty
		// list when rows was missing.
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {

		// pos indexes mList directly, and the adapter was built on that same list, so positions
		// line up with entries.
		Intent intent = new Intent(this, DeductedGoldPaymentDetailsActivity.class);
		intent.putExtra("projectId", projectId);
		intent.putExtra("id", mList.get(pos).id);
		startActivity(intent);

	}
}
