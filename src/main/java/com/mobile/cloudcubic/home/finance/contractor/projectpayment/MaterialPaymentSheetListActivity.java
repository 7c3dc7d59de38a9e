/*
 * Lists the material settlement documents for the given ids and project, loaded page by page.
 * onCreate puts the idStr and projectId extras into the request path and makes the first request;
 * pull-down reloads from page 1 and pull-up asks for the next page. Bind turns each returned row
 * into a ProjectPayment holding number, date, amount and status colours, and it replaces the list
 * on page 1 and appends to it after that. Tapping a row opens MaterialPaymentDetailsActivity with
 * that row's id, and a failed or non-200 reply closes the screen.
 */
package com.mobile.cloudcubic.home.finance.contractor.projectpayment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.mobile.cloudcubic.home.finance.contractor.adapter.PaidListAdapter;
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
* 材料付款单列表
*/
public class MaterialPaymentSheetListActivity extends BaseActivity  implements AdapterView.OnItemClickListener {
	private ListViewScroll gencenter_list;//付款列表
	private PullToRefreshScrollView mScrollView;
	private PaidListAdapter mAdapter;
	
	private List<ProjectPayment> mList = new ArrayList<>();//列表数据
	
	private String url = "";
	/**
	 * Taken from the "idStr" extra and placed unchanged into the ids query value of url.
	 */
	private String idStr = "";
	/**
	 * Read from the "projectId" extra, with 0 as the default, and sent as the projectid query
	 * value.
	 */
	private int projectId = 0;//项目id
	/**
	 * Page sent by initData: 1 makes Bind replace mList, and each pull-up raises it by one so Bind
	 * appends.
	 */
	private int pageIndex = 1;//页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		idStr = getIntent().getStringExtra("idStr");
		projectId = getIntent().getIntExtra("projectId", 0);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		mAdapter = new PaidListAdapter(this,mList);
		gencenter_list.setAdapter(mAdapter);
		gencenter_list.setOnItemClickListener(this);
		ScrollConstants.setListViewEmpty(gencenter_list, this);

		// Built once in onCreate; the page number and Config.pageSize are passed beside it to the
		// paged GET rather than written into it.
		url = "/newmobilehandle/Finance.ashx?action=getcljslist&ids=" + idStr + "&projectid=" + projectId;

		mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);

		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pageIndex = 1;
				initData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// After the first load, a pull-up sends page 2, whose rows are appended below
				// those of page 1.
				pageIndex++;
				initData();
			}
		});

		initData();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_finance_contractor_projectpayment_paidlist_activity);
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
		return "材料付款单";
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		setLoadingDiaLog(true);
		// Paged GET with tag 355, passing this activity whose onSuccess and onFailure close the
		// loading dialog and end the pull animation.
		_Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
	}

	@Override
	public void onSuccess(String result,int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		JSONObject json = Utils.jsonIsTrue(result);
		// Only status 200 is bound; any other status shows the reply's msg and closes the screen.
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
	public void Bind(String result) {
		JSONObject jsonarrey = JSON.parseObject(JSON.parseObject(result).getString("data"));
		// Page 1 clears the list, so a pull-down replaces the rows; later pages keep them, so ten
		// rows on each of two pages give twenty.
		if(pageIndex == 1){
			mList.clear();//初始化
		}

		JSONArray json = JSON.parseArray(jsonarrey.getString("rows"));
		if (json != null) {
			for (int i = 0; i < json.size(); i++) {
				JSONObject job = JSON.parseObject(json.get(i).toString());
				if (job != null) {
					ProjectPayment projectPayment = new ProjectPayment();
					projectPayment.id = job.getIntValue("id");
					projectPayment.name = job.getString("number");
					projectPayment.contentStr = "单据时间：";
					projectPayment.content = job.getString("date");
					projectPayment.money1Str = "结算金额：";
					projectPayment.money1 = job.getString("totalAmount");
					// These sheets have no second amount, so both its label and its value are set
					// to empty strings.
					projectPayment.money2Str = "";
					projectPayment.money2 = "";
					projectPayment.status = job.getIntValue("status");
					projectPayment.statusStr = job.getString("statusStr");
					// TextUtils.isEmpty is true for both a missing and an empty value, so either
					// case falls back to "#ffffff" text here and to "#1F79FF" background on the
					// next line.
					projectPayment.statusfontcolor = (TextUtils.isEmpty(job.getString("valueColor"))) ? "#ffffff" : job.getString("valueColor");
					projectPayment.statusbackcolor = (TextUtils.isEmpty(job.getString("valueBakColor"))) ? "#1F79FF" : job.getString("valueBakColor");
					mList.add(projectPayment);
				}
			}
		}
		mAdapter.notifyDataSetChanged();//适配器更新
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MaterialPaymentDetailsActivity.class);
		intent.putExtra("id", mList.get(position).id);
		startActivity(intent);
	}
}
