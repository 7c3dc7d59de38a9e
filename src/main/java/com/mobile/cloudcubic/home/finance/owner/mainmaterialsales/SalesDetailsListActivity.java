/*
 * Shows one sales bill: its header fields, attached images and a paged list of rows, loaded from
 * the Finance.ashx zcxsorderdetail endpoint with the bill id taken from the intent. onCreate wires
 * the views and the pull-to-refresh listener, and every load goes through initData, which sends a
 * paged GET. onSuccess hands a status-200 reply to Bind and otherwise closes the screen. Bind
 * rebuilds the header and image grid on every response and appends rows to mList, clearing it only
 * when pageIndex is 1. Tapping a row opens SalesDetailsDetailsActivity with that row's id.
 */
package com.mobile.cloudcubic.home.finance.owner.mainmaterialsales;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;
import com.mobile.cloudcubic.home.finance.owner.adapter.FinanceImgItemAdapter;
import com.mobile.cloudcubic.home.finance.owner.adapter.ProjectDepositListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售单的详情
 */
public class SalesDetailsListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView mProjectNameTx;// 单据编号
    private TextView mProjectCustomerNameTx;// 创建时间
    private TextView mProjectBusinessNameTx;// 花费金额
    private TextView mProjectServiceNameTx;// 地址
    private TextView mProjectRemarksTx;// 备注
    private TextView mSalesHintTx;// 提示语
    private TextView mSalesStatusTx;// 单据状态

    private LinearLayout pics_img_linear;

    private RecyclerView mRecyclerGird;
    private FinanceImgItemAdapter mGridAdapter;

    private ListViewScroll gencenter_list;
    private ProjectDepositListAdapter mAdapter;
    /**
     * Backs mAdapter, which was built on this instance, so Bind must fill and clear this same list
     * rather than replace it.
     */
    private List<ProjectPayment> mList = new ArrayList<ProjectPayment>(); // 返回的数据

    /**
     * Image entries for the attachment grid; only the url field is filled, from each item's path.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<FileProjectDynamic>();

    private PullToRefreshScrollView mScrollView;// 下拉刷新的scrollview
    /**
     * Page sent with each request: reset to 1 on pull-down, raised by one on pull-up, and checked
     * by Bind to decide whether mList is cleared.
     */
    private int pageIndex = 1;// 当前页数

    private int id;// 销售单ID
    private String url;// 请求地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // Defaults to 0 when the intent carries no id; the value is baked into url below and not
        // read again.
        id = getIntent().getIntExtra("id", 0);
        mProjectNameTx = (TextView) findViewById(R.id.bill_number_tx);
        mProjectCustomerNameTx = (TextView) findViewById(R.id.sales_time_tx);
        mProjectBusinessNameTx = (TextView) findViewById(R.id.money_tx);
        mProjectServiceNameTx = (TextView) findViewById(R.id.project_customername_tx);
        mProjectRemarksTx = (TextView) findViewById(R.id.project_customerremarks_tx);
        mSalesHintTx = (TextView) findViewById(R.id.sales_hint_tx);
        mSalesStatusTx = (TextView) findViewById(R.id.sales_status_tx);

        // Sets the hint label to "创建时间" (creation time), matching the date shown in
        // mProjectCustomerNameTx.
        mSalesHintTx.setText("创建时间");

        pics_img_linear = (LinearLayout) findViewById(R.id.pics_img_linear);
        mRecyclerGird = (RecyclerView) findViewById(R.id.listview_contractinfo_rl);// 附件
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);

        mAdapter = new ProjectDepositListAdapter(this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        // Built once from the id; the page number and page size are passed separately in initData,
        // not in this string.
        url = "/newmobilehandle/Finance.ashx?action=zcxsorderdetail&id=" + id;

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);// 上下拉刷新
        // Both pull directions reload through initData and differ only in pageIndex, e.g. two
        // pull-ups from a fresh screen request page 3, and a pull-down goes back to page 1.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                initData();
            }

            // 上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex++;
                initData();
            }
        });
        initData();
    }

    //初始化数据
    private void initData() {
        // Shows the loading dialog, which onSuccess and onFailure both hide; 355 is the action
        // code handed back to those callbacks, though neither checks it.
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
    }

    @Override
    public void onSuccess(String result, int action) {
        setLoadingDiaLog(false);
        // Ends the pull animation whatever the outcome, so the view is ready for the next pull.
        mScrollView.onRefreshComplete();
        JSONObject mJsonType = Utils.jsonIsTrue(result);
        if (mJsonType.getIntValue("status") == 200) {
            Bind(result);
        } else {
            // Any non-200 status, even on a load-more, shows the server's msg and closes the
            // screen.
            ToastUtils.showShortCenterToast(this, mJsonType.getString("msg"));
            finish();
        }

    }

    @Override
    public void onFailure(Object error, int action) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed request also closes the screen after Config.setRequestFailure reports the
        // error.
        Config.setRequestFailure(SalesDetailsListActivity.this, error);
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_owner_mainmaterialsales_salesdetailslist_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }
    @Override
    protected String setTitleString() {
        return "销售单";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    public void Bind(String result) {
        // The payload is nested: the reply's data field is read as a string and parsed again into
        // the bill object.
        JSONObject object = JSON.parseObject(JSON.parseObject(result).getString("data"));

        // Three columns; vertical scrolling is turned off so the grid does not scroll by itself
        // inside the pull-to-refresh scroll view.
        GridLayoutManager manager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(manager);
        JSONArray require_array = JSON.parseArray(object.getString("imageRows"));

        // If imageRows is missing, the previous images stay in place; otherwise they are replaced
        // with this reply's paths.
        if (require_array != null) {//附件图片
            imageRows.clear();
            for (int i = 0; i < require_array.size(); i++) {
                JSONObject lObject = require_array.getJSONObject(i);
                FileProjectDynamic dynamic = new FileProjectDynamic();
                dynamic.url = lObject.getString("path");//图片地址
                imageRows.add(dynamic);
            }
        }
        mGridAdapter = new FinanceImgItemAdapter(this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);
        // The attachment section is hidden when there are no images.
        if (imageRows.size() == 0) {
            pics_img_linear.setVisibility(View.GONE);
        } else {
            pics_img_linear.setVisibility(View.VISIBLE);
        }

        mSalesStatusTx.setText(object.getString("statusStr"));//单据状态
        // A color without # gets one prepended, e.g. "FF6600" becomes "#FF6600"; an empty or
        // missing color keeps the current text color.
        if (!TextUtils.isEmpty(object.getString("valueColor"))) {//单据状态字体颜色
            if (!object.getString("valueColor").contains("#")) {
                mSalesStatusTx.setTextColor(Color.parseColor("#" + object.getString("valueColor")));
            } else {
                mSalesStatusTx.setTextColor(Color.parseColor(object.getString("valueColor")));
            }
        }
        mProjectNameTx.setText(object.getString("number"));//单据编号
        mProjectCustomerNameTx.setText(object.getString("date"));//创建时间
        mProjectBusinessNameTx.setText(object.getString("totalAmount"));//花费金额
        mProjectServiceNameTx.setText(object.getString("address"));//地址
        // Empty or missing remarks show "无" (none).
        mProjectRemarksTx.setText(TextUtils.isEmpty(object.getString("remarks")) ? "无" : object.getString("remarks"));//备注
        // Header fields above are rewritten on every page; only the list accumulates, so page 1
        // starts from an empty list.
        if (pageIndex == 1) {//如果是第一页，清空集合
            mList.clear();
        }

        JSONArray mJSONArray = JSON.parseArray(object.getString("rows"));
        ProjectPayment payment;
        if (mJSONArray != null) {
            for (int i = 0; i < mJSONArray.size(); i++) {
                // Each element is turned back into text and reparsed; null entries are skipped.
                JSONObject mJsonObject = JSON.parseObject(mJSONArray.get(i).toString());
                if (mJsonObject != null) {
                    // The row reuses the generic payment item: name holds the bill number, and the
                    // three label/value pairs show maker, date and amount.
                    payment = new ProjectPayment();
                    payment.id = mJsonObject.getIntValue("id");
                    payment.name = mJsonObject.getString("number");
                    payment.contentStr = "制单人：";
                    payment.content = mJsonObject.getString("makeOrderName");
                    payment.money1Str = "创建时间：";
                    payment.money1 = mJsonObject.getString("date");
                    payment.money2Str = "花费金额：";
                    payment.money2 = mJsonObject.getString("totalAmount");
                    payment.status = mJsonObject.getIntValue("status");
                    payment.statusStr = mJsonObject.getString("statusStr");
                    payment.statusfontcolor = mJsonObject.getString("valueColor");
                    payment.statusbackcolor = mJsonObject.getString("valueBakColor");
                    mList.add(payment);
                }
            }
        }
        // Refreshes the list after both the clear and the appends, so one redraw covers the whole
        // page.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent salesDetailsDetailsActivity = new Intent(this, SalesDetailsDetailsActivity.class);
        // Reads the row id at this position from mList and passes it as the id extra.
        salesDetailsDetailsActivity.putExtra("id", mList.get(position).id);
        startActivity(salesDetailsDetailsActivity);
    }
}
