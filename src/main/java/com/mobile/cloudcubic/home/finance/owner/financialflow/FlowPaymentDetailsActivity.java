/*
 * Shows one finance flow record as a fixed list of labeled fields plus an optional three-column
 * image grid. onCreate reads the record id from the intent and builds the GET url once. initData
 * runs on create and on each pull-down, while pull-up only ends the refresh indicator. onSuccess
 * passes a status-200 response to Bind, which rebuilds the images and the field rows; a failed
 * request or any other status closes the screen.
 */
package com.mobile.cloudcubic.home.finance.owner.financialflow;

import android.os.Bundle;
import android.view.View;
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
import com.mobile.cloudcubic.home.finance.entity.PaymentDetails;
import com.mobile.cloudcubic.home.finance.owner.adapter.DepositDetailsAdapter;
import com.mobile.cloudcubic.home.finance.owner.adapter.FinanceImgItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 财务流水详情
 */
public class FlowPaymentDetailsActivity extends BaseActivity {

    private DepositDetailsAdapter mAdapter;
    private List<PaymentDetails> mList = new ArrayList<>();
    /**
     * Taken from the "id" extra, 0 when it is absent; it is fixed into url, so every refresh
     * reloads the same record.
     */
    private int id;

    private PullToRefreshScrollView mScrollView;
    private String url;
    private ListViewScroll gencenter_list;

    /*------------------图片----------------------*/
    private FinanceImgItemAdapter mGridAdapter;
    private RecyclerView mRecyclerGird;
    /**
     * Reused across refreshes; Bind clears it only when the response contains an imageRows array.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    private LinearLayout pics_img_linear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        id = getIntent().getIntExtra("id", 0);

        pics_img_linear = (LinearLayout) findViewById(R.id.pics_img_linear);
        mRecyclerGird = (RecyclerView) findViewById(R.id.listview_contractinfo_rl);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mAdapter = new DepositDetailsAdapter(FlowPaymentDetailsActivity.this, mList);
        gencenter_list.setAdapter(mAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        // Built once here, so later changes to id would not reach the request.
        url = "/newmobilehandle/Finance.ashx?action=financewaterdetail&id=" + id;


        //下拉刷新
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // There is no further page to load, so pull-up only stops the indicator.
                mScrollView.onRefreshComplete();

            }
        });

        initData();
    }


    private void initData() {
        setLoadingDiaLog(true);
        // Plain GET under request code 355; the result lands in onSuccess or onFailure.
        _Volley().volleyRequest_GET(url, 355, this);
    }


    @Override
    public void onSuccess(String result, int urlcord) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();

        JSONObject object = Utils.jsonIsTrue(result);//判断是否请求成功
        if (object.getIntValue("status") == 200) {
            Bind(result);
        } else {//请求失败
            ToastUtils.showShortCenterToast(FlowPaymentDetailsActivity.this, object.getString("msg"));
            finish();
        }
    }

    @Override
    public void onFailure(Object result, int urlcord) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(FlowPaymentDetailsActivity.this, result);
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_owner_deposit_depositdetails_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "付款详情";
    }

    public void Bind(String result) {
        JSONObject objdata = JSON.parseObject(result);
        JSONObject object = JSON.parseObject(objdata.getString("data"));

        /*-----------------------图片----------------------*/
        GridLayoutManager manage = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(manage); //设置布局管理器


        JSONArray imgArray = JSON.parseArray(object.getString("imageRows"));
        if (imgArray != null) {
            // Clearing happens only inside this branch, so when imageRows is absent the images
            // from an earlier load stay in the list.
            imageRows.clear();
            for (int i = 0; i < imgArray.size(); i++) {
                JSONObject obj = imgArray.getJSONObject(i);
                FileProjectDynamic prr = new FileProjectDynamic();
                prr.url = obj.getString("path");
                imageRows.add(prr);
            }
        }
        // A new adapter is created on each Bind and replaces the previous one.
        mGridAdapter = new FinanceImgItemAdapter(FlowPaymentDetailsActivity.this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);


        // The whole picture section is hidden when there are no images and shown again once a
        // refresh brings some.
        if (imageRows.size() == 0) {//判断图片是否存在，不存在则隐藏
            pics_img_linear.setVisibility(View.GONE);
        } else {
            pics_img_linear.setVisibility(View.VISIBLE);
        }
        /*-----------------------图片----------------------*/

        mList.clear();
        // Field rows are rebuilt from scratch in a fixed order of 13 entries, each carrying the
        // record id and colour #565656; only the first row (单据编号) passes 1 in the sixth argument
        // and statusStr as the last, all others pass 0 and an empty string.
        mList.add(new PaymentDetails(object.getString("id"), "单据编号", object.getString("costCode"), "#565656", 0, 1, object.getString("statusStr")));
        mList.add(new PaymentDetails(object.getString("id"), "单据日期", object.getString("makeTableTime"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(object.getString("id"), "制单人", object.getString("makeUserName"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(object.getString("id"), "收款人", object.getString("clientUserName"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(object.getString("id"), "应收金额", object.getString("receivablePrice"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(object.getString("id"), "本次付款", object.getString("realPrice"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(object.getString("id"), "折扣", object.getString("discountNumber"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(object.getString("id"), "业务类别", object.getString("appendtitle"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(object.getString("id"), "付款账户", object.getString("accountName"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(object.getString("id"), "已开金额", object.getString("invoiceAmount"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(object.getString("id"), "未开金额", object.getString("notInvoiceAmount"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(object.getString("id"), "已开票数", object.getString("invoiceCount"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(object.getString("id"), "备注", object.getString("remark"), "#565656", 0, 0, ""));
        // Refreshes the field list once, after all 13 rows have been added.
        mAdapter.notifyDataSetChanged();
    }
}
