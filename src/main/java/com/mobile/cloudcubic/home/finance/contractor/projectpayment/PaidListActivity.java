/*
 * Shows a paged list of paid payment records fetched from the alreadypaylist action of the finance
 * handler, and opens a detail screen when a row is tapped. onCreate reads the intent extras,
 * builds a fixed request url and starts the first load. initData sends a paged GET. onSuccess
 * hands the body to Bind, which turns data.rows into ProjectPayment items for the adapter.
 * pageIndex is shared by the refresh listeners and Bind: pull-down resets it so the list is
 * replaced, and pull-up increments it so rows are appended. A failed request or a non-200 status
 * reports the problem and closes the screen.
 */
package com.mobile.cloudcubic.home.finance.contractor.projectpayment;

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
import com.mobile.cloudcubic.home.finance.contractor.adapter.PaidListAdapter;
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class PaidListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    private List<ProjectPayment> mList = new ArrayList<>();
    private PaidListAdapter mAdapter;
    /**
     * url is built once in onCreate. id holds the "idStr" extra and is forwarded to the detail
     * screen under the key "id".
     */
    private String url, id;
    /**
     * Pages start at 1, and Bind clears mList only when pageIndex is 1. projectId and bytype
     * default to 0 when the extras are absent.
     */
    private int pageIndex = 1, projectId, bytype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);//加入销毁数组
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getStringExtra("idStr");
        bytype = getIntent().getIntExtra("bytype", 0);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mAdapter = new PaidListAdapter(this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        // The url carries no page parameters; initData supplies pageIndex and Config.pageSize on
        // each request.
        url = "/newmobilehandle/Finance.ashx?action=alreadypaylist&id=" + id + "&projectid=" + projectId + "&bytype=" + bytype;
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull-down refresh and pull-up load-more.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the request. For example, after page 1 is shown, a
                // pull-up asks for page 2, and Bind appends those rows after the existing ones.
                pageIndex++;
                initData();
            }
        });
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        setLoadingDiaLog(true);
        // Request code 355 is echoed back to onSuccess and onFailure, and neither callback
        // branches on it.
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The refresh indicator is completed before the status is checked, so it stops whether the
        // response is accepted or rejected.
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            Bind(result);
        } else {
            ToastUtils.showShortCenterToast(PaidListActivity.this, jsonObject.getString("msg"));
            // Any status other than 200 shows the server's msg and closes the screen instead of
            // leaving a partial list.
            finish();
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_contractor_projectpayment_paidlist_activity);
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
        return "已付列表";
    }

    /**
     * Bind re-parses the full body, reads data.rows, and maps each non-null row to a
     * ProjectPayment with fixed labels and values taken from the costCode, createtime,
     * totalamount, realprice and status fields. If rows is missing, no items are added, but page 1
     * still clears the list.
     */
    public void Bind(String result) {
        JSONObject jsonObject = JSONObject.parseObject(result);
        JSONObject rowObject = JSONObject.parseObject(jsonObject.getString("data"));
        // Only page 1 replaces the old rows; later pages accumulate.
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONArray rowsArray = JSON.parseArray(rowObject.getString("rows"));
        if (rowsArray != null) {
            for (int i = 0; i < rowsArray.size(); i++) {
                JSONObject mJsonObject = JSONObject.parseObject(rowsArray.get(i).toString());
                if (mJsonObject != null) {
                    ProjectPayment mInitiateWorkPlan = new ProjectPayment();
                    mInitiateWorkPlan.id = mJsonObject.getIntValue("id");
                    mInitiateWorkPlan.name = mJsonObject.getString("costCode");
                    mInitiateWorkPlan.contentStr = "单据日期：";
                    mInitiateWorkPlan.content = mJsonObject.getString("createtime");
                    mInitiateWorkPlan.money1Str = "应付金额：";
                    mInitiateWorkPlan.money1 = mJsonObject.getString("totalamount");
                    mInitiateWorkPlan.money2Str = "本次付款：";
                    mInitiateWorkPlan.money2 = mJsonObject.getString("realprice");
                    mInitiateWorkPlan.status = mJsonObject.getIntValue("status");
                    mInitiateWorkPlan.statusfontcolor = mJsonObject.getString("statusValueColor");
                    mInitiateWorkPlan.statusbackcolor = mJsonObject.getString("statusBackColor");
                    mInitiateWorkPlan.statusStr = mJsonObject.getString("auditStatusStr");
                    mList.add(mInitiateWorkPlan);
                }
            }
        }
        // The adapter is notified even when no rows were added, so a cleared first page still
        // shows as empty.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mList directly. The row id becomes "orderId", and projectId and bytype
        // are passed on because the detail screen builds its own request from them.
        Intent intent = new Intent(this, PaidPaymentDetailsActivity.class);//已付详情
        intent.putExtra("id", this.id);
        intent.putExtra("orderId", mList.get(position).id);
        intent.putExtra("projectId", projectId);
        intent.putExtra("bytype", bytype);
        startActivity(intent);
    }
}
