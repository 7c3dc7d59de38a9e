/*
 * Shows the material lines of one document and stock entry as a list of labelled values. onCreate
 * reads the id and repid extras, builds the request path from them, wires the pull-to-refresh view
 * and makes the first request. onSuccess checks the reply status and passes the reply to Bind,
 * which turns each returned item into eleven labelled rows and refreshes the adapter. A failed or
 * non-200 reply closes the screen.
 */
package com.mobile.cloudcubic.home.finance.contractor.projectpayment;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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

/**
 * 材料明细
 */
public class MaterialDetailsActivity extends  BaseActivity{
	private ListViewScroll gencenter_list;//物料列表

	/**
	 * Read from the "id" extra and sent as the djId query value, so 0 is sent when the extra is
	 * missing.
	 */
	private int id = 0;//单据Id
	/**
	 * Read from the "repid" extra and sent as the repertoryId query value, with the same default
	 * of 0.
	 */
	private int repid = 0;//库存Id

	private PullToRefreshScrollView mScrollView;
	private PaymentDetailsAdapter mAdapter;
	
	private List<PaymentDetails> mList = new ArrayList<>();//列表数据
	
	private String url = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		id = getIntent().getIntExtra("id", 0);
		repid = getIntent().getIntExtra("repid", 0);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		mAdapter = new PaymentDetailsAdapter(this,mList);
		gencenter_list.setAdapter(mAdapter);
		
		// Built once in onCreate, so every refresh asks for the same document and stock entry; no
		// page number is sent with it.
		url = "/mobileHandle/materialapply/goodsdistribution.ashx?action=repertorydetail&djId="+id+"&repertoryId="+repid;
		
		mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);

		// Pull-down requests the data again, while pull-up only ends the refresh animation,
		// because this screen requests no further pages.
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
			}
		});

		initData();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_finance_contractor_projectpayment_materialsdetails_activity);
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onIntentClick(View view) {
	}

	@Override
	protected String setTitleString() {
		return "付款详情";
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		// Shows the loading dialog and issues a GET with tag 355, passing this activity whose
		// onSuccess and onFailure close the dialog again.
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url, 355, this);
	}

	@Override
	public void onSuccess(String result,int tag) {
		setLoadingDiaLog(false);
		// Ends the pull animation whether the request came from onCreate or from a pull-down.
		mScrollView.onRefreshComplete();
		JSONObject json = Utils.jsonIsTrue(result);
		// Only status 200 is bound; any other status shows the reply's msg and closes the screen
		// rather than leaving an empty list.
		if(json.getIntValue("status") == 200){
			Bind(result);
		}else{
			ToastUtils.showShortCenterToast(this,json.getString("msg"));
			finish();
		}
	}
	@Override
	public void onFailure(Object error,int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, error);
		finish();

	}
	/**
	 * Clears mList and rebuilds it from data.items, so each reply replaces the old rows instead of
	 * adding to them. Each item yields eleven rows in a fixed order, from 名称 to 备注, all carrying
	 * the item's id; for example, two items give 22 rows. When the parsed array is null nothing is
	 * added, the list ends empty and the adapter is still notified.
	 */
	public void Bind(String result) {
		JSONObject jsonarrey = JSON.parseObject(JSON.parseObject(result).getString("data"));
		mList.clear();
		JSONArray json = JSON.parseArray(jsonarrey.getString("items"));
		if (json != null) {
			for (int i = 0; i < json.size(); i++) {
				// Each element is parsed again from its text, and a null result is skipped, so
				// that item adds no rows.
				JSONObject job = JSON.parseObject(json.get(i).toString());
				if (job != null) {
					mList.add( new PaymentDetails(job.getString("id"), "名称",job.getString("j_name"),"#565656",0,0,""));
					mList.add( new PaymentDetails(job.getString("id"), "类别",job.getString("cName"),"#565656",0,0,""));
					mList.add( new PaymentDetails(job.getString("id"), "型号",job.getString("J_barCode"),"#565656",0,0,""));
					mList.add( new PaymentDetails(job.getString("id"), "规格",job.getString("J_Spec1"),"#565656",0,0,""));
					mList.add( new PaymentDetails(job.getString("id"), "单位",job.getString("unitName"),"#565656",0,0,""));
					mList.add( new PaymentDetails(job.getString("id"), "数量",job.getString("quantity"),"#565656",0,0,""));
					mList.add( new PaymentDetails(job.getString("id"), "销售价",job.getString("j_salePrice"),"#565656",0,0,""));
					mList.add( new PaymentDetails(job.getString("id"), "金额",job.getString("amount"),"#565656",0,0,""));
					mList.add( new PaymentDetails(job.getString("id"), "税率",job.getString("planTaxRate"),"#565656",0,0,""));
					mList.add( new PaymentDetails(job.getString("id"), "价税合计",job.getString("summation"),"#565656",0,0,""));
					mList.add( new PaymentDetails(job.getString("id"), "备注",job.getString("j_remark"),"#565656",0,0,""));
				}
			}
		}
		mAdapter.notifyDataSetChanged();//适配器更新
	}
}
