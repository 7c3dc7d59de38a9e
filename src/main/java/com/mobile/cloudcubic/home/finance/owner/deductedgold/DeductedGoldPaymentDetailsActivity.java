/*
 * Shows one deduction payment record in three parts: a grid of attachment images, a list of
 * labelled detail rows and a list of related entries. All three are filled from a single GET for
 * projectid and id. onCreate wires the three views and pull-to-refresh, then requests, and Bind
 * rebuilds all three from the reply's data object. Tapping a detail row whose isIntent is 1 opens
 * PaidListActivity with that row's idStr. Tapping a related entry opens
 * DeductedGoldDepositDetailsActivity for its id. Replies with another status, and failed requests,
 * show a message and close the screen.
 */
package com.mobile.cloudcubic.home.finance.owner.deductedgold;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.finance.contractor.adapter.LaborPaymentContractAdapter;
import com.mobile.cloudcubic.home.finance.contractor.adapter.PaymentDetailsAdapter;
import com.mobile.cloudcubic.home.finance.contractor.projectpayment.PaidListActivity;
import com.mobile.cloudcubic.home.finance.entity.PaymentDetails;
import com.mobile.cloudcubic.home.finance.owner.adapter.FinanceImgItemAdapter;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class DeductedGoldPaymentDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private TextView mTitleTx;
	/**
	 * Container around the attachment grid; Bind hides it when no image rows are loaded.
	 */
	private LinearLayout pics_img_linear;
	private String url;
	private ListViewScroll gencenter_list;
	private PullToRefreshScrollView mScrollView;
	private PaymentDetailsAdapter mAdapter;
	/**
	 * Detail rows shown in gencenter_list; each Bind clears them and builds them again.
	 */
	private List<PaymentDetails> mList = new ArrayList<PaymentDetails>();

	private ListViewScroll material_list;
	private LaborPaymentContractAdapter mPaymentContractAdapter;
	/**
	 * Related entries shown in material_list; MachineInfo fields carry the title, income item and
	 * amount values set in Bind.
	 */
	private List<MachineInfo> mPaymentList = new ArrayList<MachineInfo>();

	private int id;
	private int projectId;
	private FinanceImgItemAdapter mGridAdapter;
	private RecyclerView mRecyclerGird;
	/**
	 * Attachment entries for the grid; only their url field is set.
	 */
	private ArrayList<FileProjectDynamic> imageRows = new ArrayList<FileProjectDynamic>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		
		id = getIntent().getIntExtra("id", 0);
		// Both extras default to 0 when missing, and both go into url.
		projectId = getIntent().getIntExtra("projectId", 0);

		mTitleTx = (TextView) findViewById(R.id.title_tx);
		pics_img_linear = (LinearLayout) findViewById(R.id.pics_img_linear);
		mRecyclerGird = (RecyclerView) findViewById(R.id.listview_contractinfo_rl);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);

		material_list = (ListViewScroll) findViewById(R.id.material_list);
		mAdapter = new PaymentDetailsAdapter(this, mList);
		gencenter_list.setAdapter(mAdapter);
		gencenter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Only rows whose isIntent is 1 open the paid list; taps on other rows do nothing.
				if (mList.get(pos).isIntent == 1) {
					Intent intent = new Intent(DeductedGoldPaymentDetailsActivity.this, PaidListActivity.class);
					// idStr comes from the tapped row, and projectId comes from this screen's own
					// intent.
					intent.putExtra("idStr", mList.get(pos).idStr);
					intent.putExtra("projectId", projectId);
					startActivity(intent);
				}
			}
		});
		// Fixed text for the title_tx view, separate from the text returned by setTitleString.
		mTitleTx.setText("收款明细");

		mPaymentContractAdapter = new LaborPaymentContractAdapter(this, mPaymentList);
		material_list.setAdapter(mPaymentContractAdapter);
		material_list.setOnItemClickListener(this);
		// Only material_list gets the empty-list setup; gencenter_list always holds nine rows
		// after a successful Bind.
		ScrollConstants.setListViewEmpty(material_list, this);

		// Built once, so every refresh requests the same record.
		url = "/newmobilehandle/Finance.ashx?action=letterpaydetail&projectid=" + projectId + "&id=" + id;

		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pulling up only ends the refresh indicator; nothing more is loaded.
				mScrollView.onRefreshComplete();
			}
		});

		initData();
	}

	private void initData() {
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
		// Only status 200 fills the three views; any other status shows the server's msg and
		// closes the screen.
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
		setContentView(R.layout.home_finance_contractor_labor_laborpaymentdetails_activity);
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
		return "付款详情";
	}

	public void Bind(String JsonStr) {
		// The data field is parsed from its string form; the attachments, detail rows and related
		// entries below all come from this object.
		JSONObject json = JSON.parseObject(JSON.parseObject(JsonStr).getString("data"));

		// Three columns; vertical scrolling is switched off in the layout manager, so the grid
		// does not scroll by itself inside the pull-to-refresh scroll view.
		GridLayoutManager layoutManager = new GridLayoutManager(this, 3) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		// A new layout manager here, and a new adapter below, are set on every Bind, so each
		// refresh binds the grid from scratch.
		mRecyclerGird.setLayoutManager(layoutManager);
		// 业务附件集合
		JSONArray attachArray = JSON.parseArray(json.getString("attachRows"));
		// imageRows is cleared and refilled only when attachRows is present, and each entry
		// contributes only its path.
		if (attachArray != null) {
			imageRows.clear();
			for (int i = 0; i < attachArray.size(); i++) {
				JSONObject itemObj = attachArray.getJSONObject(i);
				FileProjectDynamic filebs = new FileProjectDynamic();
				filebs.url = itemObj.getString("path");
				imageRows.add(filebs);
			}

		}
		mGridAdapter = new FinanceImgItemAdapter(this, imageRows);
		mRecyclerGird.setAdapter(mGridAdapter);
		// For example, attachRows of [] leaves imageRows at size 0, so the whole attachment
		// section is hidden.
		if (imageRows.size() == 0) {
			pics_img_linear.setVisibility(View.GONE);
		} else {
			pics_img_linear.setVisibility(View.VISIBLE);
		}

		mList.clear();
		// The first row also carries the record's status and statusStr, where every other row
		// passes 0 and "".
		mList.add(new PaymentDetails(json.getString("id"), "单据编号", json.getString("costCode"), "#565656", 0, json.getIntValue("status"), json.getString("statusStr")));
		mList.add(new PaymentDetails(json.getString("id"), "单据时间", json.getString("makeTableTime"), "#565656", 0, 0, ""));
		mList.add(new PaymentDetails(json.getString("id"), "单据金额", json.getString("allprice"), "#565656", 0, 0, ""));
		mList.add(new PaymentDetails(json.getString("id"), "未付", json.getString("notReceivablePrice"), "#565656", 0, 0, ""));
		// The only row keyed by payId instead of id, with color #1F79FF and 1 where the other rows
		// pass 0.
		mList.add(new PaymentDetails(json.getString("payId"), "已付", json.getString("receivablePrice"), "#1F79FF", 1, 0, ""));
		mList.add(new PaymentDetails(json.getString("id"), "本次付款", json.getString("realPrice"), "#565656", 0, 0, ""));
		mList.add(new PaymentDetails(json.getString("id"), "收款账号", json.getString("SKZHName"), "#565656", 0, 0, ""));
		mList.add(new PaymentDetails(json.getString("id"), "制单人", json.getString("makeOrderUserName"), "#565656", 0, 0, ""));
		mList.add(new PaymentDetails(json.getString("id"), "备注", json.getString("remark"), "#565656", 0, 0, ""));

		mAdapter.notifyDataSetChanged();

		// A missing rows field leaves mPaymentList empty after the clear.
		JSONArray serviceArray = JSON.parseArray(json.getString("rows"));
		mPaymentList.clear();
		if (serviceArray != null) {
			for (int i = 0; i < serviceArray.size(); i++) {
				// Each element is re-parsed from its string form; elements that parse to null are
				// skipped.
				JSONObject service_json = JSON.parseObject(serviceArray.get(i).toString());
				if (service_json != null) {
					MachineInfo machine = new MachineInfo();
					machine.id = service_json.getIntValue("id");
					machine.machineName = service_json.getString("title");
					machine.machineClassify = service_json.getString("gatheringProjectName");
					// receivablePrice and realPrice are stored in the model and number fields, and
					// LaborPaymentContractAdapter decides how they are shown.
					machine.machineModel = service_json.getString("receivablePrice");
					machine.machineNumber = service_json.getString("realPrice");
					mPaymentList.add(machine);
				}
			}
		}
		mPaymentContractAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {

		Intent intent = new Intent(this, DeductedGoldDepositDetailsActivity.class);
		// pos indexes mPaymentList directly, matching the adapter built on it; only the entry's id
		// is forwarded, not projectId.
		intent.putExtra("id", mPaymentList.get(pos).id);
		startActivity(intent);

	}
}
