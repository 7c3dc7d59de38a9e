/*
 * Loads one paid payment record from the alreadypaydetail action and shows it as labelled rows in
 * a list plus a three-column image grid. onCreate reads the extras, builds the url and calls
 * initData; onSuccess passes an accepted body to Bind. Bind rebuilds the row list and the grid on
 * every load, so pull-down re-fetches and replaces the whole record. Pull-up has nothing more to
 * load and only ends the refresh. Tapping a row whose isIntent is 1 or 2 opens the invoice screen
 * or the project summary. A failed request or a non-200 status reports the problem and closes the
 * screen.
 */
package com.mobile.cloudcubic.home.finance.contractor.projectpayment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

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
import com.mobile.cloudcubic.home.finance.contractor.adapter.PaymentDetailsAdapter;
import com.mobile.cloudcubic.home.finance.entity.PaymentDetails;
import com.mobile.cloudcubic.home.finance.owner.adapter.FinanceImgItemAdapter;
import com.mobile.cloudcubic.home.finance.owner.ticketopening.TicketOpeningListDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class PaidPaymentDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private String url;
    private String id;
    /**
     * orderId is the row id passed from the list. It goes into the request url and is forwarded to
     * the invoice screen as "orderid".
     */
    private int orderId;
    /**
     * projectId is not part of the request. It is only passed on when navigating from a tapped
     * row.
     */
    private int projectId;
    private int bytype;
    private PaymentDetailsAdapter mAdapter;
    private ListViewScroll gencenter_list;
    private List<PaymentDetails> mList = new ArrayList<>();
    private FinanceImgItemAdapter mGridAdapter;
    /**
     * imageRows is the list handed to the grid adapter in Bind. Bind clears and refills it when
     * the response includes an image array.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    private RecyclerView mRecyclerGird;
    /**
     * This container is hidden when the record has no images.
     */
    private LinearLayout pics_img_linear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);//加入销毁数组
        id = getIntent().getStringExtra("id");
        orderId = getIntent().getIntExtra("orderId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        bytype = getIntent().getIntExtra("bytype", 0);
        pics_img_linear = (LinearLayout) findViewById(R.id.pics_img_linear);
        mRecyclerGird = (RecyclerView) findViewById(R.id.listview_contractinfo_rl);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mAdapter = new PaymentDetailsAdapter(this, mList);
        gencenter_list.setAdapter(mAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        // The url has no page parameters because the response describes a single record.
        url = "/newmobilehandle/Finance.ashx?action=alreadypaydetail&id=" + id + "&orderid=" + orderId + "&bytype=" + bytype;
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // There is no further page for one record, so pull-up only completes the refresh
                // to dismiss its indicator.
                mScrollView.onRefreshComplete();
            }
        });
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        setLoadingDiaLog(true);
        // This is a plain GET with no paging. Request code 355 is echoed to the callbacks, which
        // do not check it.
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The refresh indicator is stopped before the status check, so it ends whether or not the
        // body is accepted.
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            Bind(result);
        } else {
            ToastUtils.showShortCenterToast(PaidPaymentDetailsActivity.this, jsonObject.getString("msg"));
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
        setContentView(R.layout.home_finance_owner_deposit_depositdetails_activity);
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
        return "已付详情";
    }

    public void Bind(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        JSONObject mJsonObject = JSONObject.parseObject(jsonObject.getString("data"));
        // The grid has 3 columns and vertical scrolling disabled, so the outer pull-to-refresh
        // scroll view handles all scrolling. A new manager is installed on each Bind.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(layoutManager);
        // The image list is replaced only when imageRows is present in data. Each element
        // contributes its path as a FileProjectDynamic url; for example, 2 entries give 2 grid
        // cells.
        JSONArray imgArray = JSON.parseArray(mJsonObject.getString("imageRows"));
        if (imgArray != null) {
            imageRows.clear();
            for (int m = 0; m < imgArray.size(); m++) {
                JSONObject mOb = imgArray.getJSONObject(m);
                FileProjectDynamic mImg = new FileProjectDynamic();
                mImg.url = mOb.getString("path");
                imageRows.add(mImg);
            }
        }
        // A new adapter is created on every load, so the grid always reflects the current
        // imageRows.
        mGridAdapter = new FinanceImgItemAdapter(this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);
        // The container visibility follows the image count: an empty or absent array hides it, and
        // one or more images shows it.
        if (imageRows.size() == 0) {
            pics_img_linear.setVisibility(View.GONE);
        } else {
            pics_img_linear.setVisibility(View.VISIBLE);
        }
        // mList is cleared first so a pull-down reload replaces the 18 detail rows instead of
        // appending a second copy.
        mList.clear();
        // Every row carries the record id, a label, a value field from data and a colour. Only
        // this first row uses the longer constructor, which also takes the record's status,
        // statusStr and valueColor.
        mList.add(new PaymentDetails(mJsonObject.getString("id"), "业务类别", mJsonObject.getString("type"), "#565656", 0, mJsonObject.getIntValue("status"), mJsonObject.getString("statusStr"), mJsonObject.getString("valueColor")));
        // This row uses the blue colour and passes 2 where most rows pass 0. onItemClick treats
        // isIntent 2 as the project link and uses this row's content.
        mList.add(new PaymentDetails(mJsonObject.getString("id"), "项目名称", mJsonObject.getString("projectName"), "#1F79FF", 2, 0, ""));
        mList.add(new PaymentDetails(mJsonObject.getString("id"), "单据编号", mJsonObject.getString("costCode"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(mJsonObject.getString("id"), "单据日期", mJsonObject.getString("createtime"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(mJsonObject.getString("id"), "制单人", mJsonObject.getString("makeCodeName"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(mJsonObject.getString("id"), "收款人", mJsonObject.getString("reciveMoneyUserName"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(mJsonObject.getString("id"), "应付金额", mJsonObject.getString("shouldPayAmount"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(mJsonObject.getString("id"), "本次付款", mJsonObject.getString("nowPayPrice"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(mJsonObject.getString("id"), "累计付款", mJsonObject.getString("totalPayPrice"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(mJsonObject.getString("id"), "折扣", mJsonObject.getString("discountPrice"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(mJsonObject.getString("id"), "预付金额", mJsonObject.getString("YuFuPrice"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(mJsonObject.getString("id"), "付款账户", mJsonObject.getString("FKAccountName"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(mJsonObject.getString("id"), "开户行", mJsonObject.getString("KHName"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(mJsonObject.getString("id"), "账号", mJsonObject.getString("accountCode"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(mJsonObject.getString("id"), "已开金额", mJsonObject.getString("payInvoicePrice"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(mJsonObject.getString("id"), "未开金额", mJsonObject.getString("noInvoicePrice"), "#565656", 0, 0, ""));
        // Passing 1 here makes the invoice count row the one that opens the invoice screen when
        // tapped.
        mList.add(new PaymentDetails(mJsonObject.getString("id"), "已开票数", mJsonObject.getString("invoiceCount"), "#1F79FF", 1, 0, ""));
        mList.add(new PaymentDetails(mJsonObject.getString("id"), "备注", mJsonObject.getString("remark"), "#565656", 0, 0, ""));
        // The adapter is notified only after all 18 rows are in place, so the list redraws once
        // per load.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mList directly. isIntent 1 opens TicketOpeningListDetailsActivity with
        // projectId as "id" and orderId as "orderid". isIntent 2 hands the row content to
        // Config.setCameraProjectAddress and then opens the project summary. Rows with any other
        // value do nothing when tapped.
        if (mList.get(position).isIntent == 1) {
            Intent intent = new Intent(this, TicketOpeningListDetailsActivity.class);//开票
            intent.putExtra("id", projectId);
            intent.putExtra("orderid", orderId);
            startActivity(intent);
        } else if (mList.get(position).isIntent == 2) {
            Config.setCameraProjectAddress(this, mList.get(position).content);
            Intent intent = new Intent(this, ProjectSummaryNewActivity.class);//项目
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing project summary instance in the task if
            // there is one, finishing any activities above it instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("projectId", projectId);
            startActivity(intent);
        }
    }
}
