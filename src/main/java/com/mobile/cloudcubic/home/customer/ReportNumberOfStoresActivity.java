/*
 * Lists the store visits recorded for one project, paging through the server's reachlist action
 * under request code 355 with the same pull-to-refresh flow as the report history screen. onCreate
 * fixes the URL from the projectId extra, then init attaches the listeners and adapter and sends
 * page 1. onSuccess replaces the rows when pageIndex is 1 and appends them otherwise. pageIndex is
 * stepped back both when a request fails and when the server answers with a status other than 200.
 */
package com.mobile.cloudcubic.home.customer;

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
import com.mobile.cloudcubic.home.customer.adapter.ReportNumberOfStoresAdapter;
import com.mobile.cloudcubic.home.customer.entity.ReportHistory;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 到店次数
 */
public class ReportNumberOfStoresActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListViewScroll mReportListView;
	private PullToRefreshScrollView mScrollView;
	private ReportNumberOfStoresAdapter mAdpater;

	/**
	 * Handed to the adapter in init and changed in place by onSuccess.
	 */
	private List<ReportHistory> reportList = new ArrayList<ReportHistory>();
	private String url;
	/**
	 * 1-based page number that decides whether onSuccess replaces or appends rows.
	 */
	private int pageIndex = 1;
	private int projectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		SysApplication.getInstance().addActivity(this);

		// Falls back to 0 when the extra is absent, and that 0 is sent in the URL.
		projectId = this.getIntent().getIntExtra("projectId", 0);
		url = "/mobileHandle/client/myclienttreasure.ashx?action=reachlist&projectId="
				+ projectId;
		init();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_reporthistory_activity);
	}

	@Override
	protected String setTitleString() {
		return "到店次数";
	}

	private void init() {
		mReportListView = (ListViewScroll) findViewById(R.id.gencenter_list);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		ScrollConstants.setListViewEmpty(mReportListView, this);
		mScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						setLoadingDiaLog(true);
						// Resetting to 1 makes onSuccess clear the earlier pages before adding the
						// new first page.
						pageIndex = 1;
						_Volley().volleyStringRequest_GET_PAGE(url, pageIndex,
								Config.pageSize, 355, ReportNumberOfStoresActivity.this);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						setLoadingDiaLog(true);
						// Pull-up asks for the next page; the counter is rolled back if the
						// request fails.
						pageIndex ++;
						_Volley().volleyStringRequest_GET_PAGE(url, pageIndex,
								Config.pageSize, 355, ReportNumberOfStoresActivity.this);
					}
				});

		// Unlike the report history adapter, this one is not given projectId.
		mAdpater = new ReportNumberOfStoresAdapter(ReportNumberOfStoresActivity.this, reportList);
		mReportListView.setAdapter(mAdpater);
		mReportListView.setOnItemClickListener(this);
		// The first load uses pageIndex at its initial value of 1.
		setLoadingDiaLog(true);
		// 请求列表数据
		_Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize,
				355, this);
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		// Called for every reply so the pull indicator stops even for an unhandled code.
		mScrollView.onRefreshComplete();
		if (code == 355) {// 列表
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				// Clearing only on page 1 means a pull-up at pageIndex 2 keeps the first page's
				// rows and appends the second page's.
				if(pageIndex==1){
					reportList.clear();
				}
				JSONObject objTemp = JSON.parseObject(jsonobj.getString("data"));
				// The rows array sits inside the data object; a null array adds nothing.
				JSONArray array = JSON.parseArray(objTemp.getString("rows"));
				if(array != null){
					for (int i = 0; i < array.size(); i++) {
						JSONObject objects=JSON.parseObject(array.get(i).toString());
						if(objects != null){
							ReportHistory report = new ReportHistory();
							report.id = objects.getIntValue("id");
							// The visit fields are stored in the shared entity's fields: reachDate
							// goes into createTime, serviceName into treasureDate and designerName
							// into reachDate.
							report.createTime = objects.getString("reachDate");
							report.treasureDate = objects.getString("serviceName");
							report.reachDate = objects.getString("designerName");
							reportList.add(report);
						}
					}
				}

				mAdpater.notifyDataSetChanged();
			} else {
				// A rejected reply for page 3 sets pageIndex back to 2, so the next pull-up asks
				// for page 3 again.
				if (pageIndex > 1) {
					pageIndex--;
				}
				DialogBox.alert(ReportNumberOfStoresActivity.this, jsonobj.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		// Page 1 is never stepped back, so pageIndex stays at least 1.
		if (code == 355 && pageIndex > 1) {
			pageIndex--;
		}
		mScrollView.onRefreshComplete();
		ToastUtils.showShortToast(ReportNumberOfStoresActivity.this,
				Config.RequestFailure);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
}
