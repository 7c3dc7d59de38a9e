/*
 * Shows a paged list of report history records for one project, fetched from the server in pages
 * of Config.pageSize rows under request code 355. onCreate builds the request URL from the
 * projectId intent extra before init runs, because init's first request and every later pull reuse
 * that URL. Pull-down resets pageIndex to 1 and pull-up advances it. onSuccess clears reportList
 * only when pageIndex is 1, so later pages are appended, then tells the adapter to redraw.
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
import com.mobile.cloudcubic.home.customer.adapter.ReportHistoryAdapter;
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
 * 报备历史记录
 */
public class ReportHistoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListViewScroll mReportListView;
	private PullToRefreshScrollView mScrollView;
	private ReportHistoryAdapter mAdpater;

	/**
	 * Handed to the adapter in init and filled in place by onSuccess.
	 */
	private List<ReportHistory> reportList = new ArrayList<ReportHistory>();
	private String url;
	/**
	 * 1-based page number sent with each list request; onSuccess reads it to choose between
	 * replacing and appending rows.
	 */
	private int pageIndex = 1;
	private int projectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		SysApplication.getInstance().addActivity(this);

		// Falls back to 0 when the extra is absent, and that 0 then goes into both the URL and the
		// adapter.
		projectId = this.getIntent().getIntExtra("projectId", 0);
		url = "/mobilehandle/client/myclienttreasure.ashx?action=reporthistory&projectid="
				+ projectId;
		init();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_reporthistory_activity);
	}

	@Override
	protected String setTitleString() {
		return "报备历史";
	}

	private void init() {
		mReportListView = (ListViewScroll) findViewById(R.id.gencenter_list);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Mode.BOTH turns on both pull-down refresh and pull-up paging on the scroll view.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		ScrollConstants.setListViewEmpty(mReportListView, this);
		mScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						setLoadingDiaLog(true);
						// Going back to 1 makes onSuccess drop the old rows before adding the
						// fresh first page.
						pageIndex = 1;
						_Volley().volleyStringRequest_GET_PAGE(url, pageIndex,
								Config.pageSize, 355, ReportHistoryActivity.this);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						setLoadingDiaLog(true);
						// The page counter moves before the reply arrives; a failed request steps
						// it back.
						pageIndex ++;
						_Volley().volleyStringRequest_GET_PAGE(url, pageIndex,
								Config.pageSize, 355, ReportHistoryActivity.this);
					}
				});

		mAdpater = new ReportHistoryAdapter(ReportHistoryActivity.this, reportList, projectId);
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
		// Runs before the code check, so the pull indicator stops for any reply code.
		mScrollView.onRefreshComplete();
		if (code == 355) {// 列表
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				// With pageIndex 3 the new rows follow those of pages 1 and 2; with pageIndex 1
				// the old rows are dropped first.
				if(pageIndex==1){
					reportList.clear();
				}
				// The reply nests the rows array inside a data object; a null array is skipped so
				// no rows are added.
				JSONObject objTemp = JSON.parseObject(jsonobj.getString("data"));
				JSONArray array = JSON.parseArray(objTemp.getString("rows"));
				if(array != null){
					for (int i = 0; i < array.size(); i++) {
						// Each element is turned back into a string and parsed again to get a
						// JSONObject.
						JSONObject objects=JSON.parseObject(array.get(i).toString());
						if(objects != null){
							ReportHistory report = new ReportHistory();
							// fastjson's getIntValue gives 0 for a missing key, so absent numeric
							// fields become 0 rather than failing.
							report.id = objects.getIntValue("id");
							report.createTime = objects.getString("createTime");
							report.treasureDate = objects.getString("treasureDate");
							report.reachDate = objects.getString("reachDate");
							report.reachState = objects.getString("reachState");
							report.userName = objects.getString("userName");
							report.remark = objects.getString("remark");
							report.isReach = objects.getIntValue("isReach");
							report.treasureId = objects.getIntValue("treasureId");
							report.isExpired = objects.getIntValue("isExpired");
							reportList.add(report);
						}
					}
				}

				mAdpater.notifyDataSetChanged();
			} else {
				DialogBox.alert(ReportHistoryActivity.this, jsonobj.getString("msg"));
			}
		}else if(code == 732){
			JSONObject josnobj = Utils.jsonIsTrue(result);
			if (josnobj.getIntValue("status") == 200) {
				ToastUtils.showShortCenterToast(this,josnobj.getString("msg"));
				pageIndex = 1;
				_Volley().volleyStringRequest_GET_PAGE(url, pageIndex,
						Config.pageSize, 355, ReportHistoryActivity.this);
			}else{
				DialogBox.alert(ReportHistoryActivity.this, josnobj.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		// A failed pull-up to page 2 puts pageIndex back to 1, so the next pull-up asks for page 2
		// again; page 1 itself is never stepped below 1.
		if (code == 355 && pageIndex > 1) {
			pageIndex--;
		}
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		ToastUtils.showShortToast(ReportHistoryActivity.this,
				Config.RequestFailure);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
}
