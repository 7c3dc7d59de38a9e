/*
 * Lets the user choose one invoice receipt from a paged server list and returns it to the calling
 * screen. onCreate reads the payee id, defaulting to "0", sets up search and pull-to-refresh, and
 * loads page 1. getData posts the current pageIndex, payee id and keyword. onSuccess replaces the
 * list on page 1 and appends on later pages. Pull-down, search and pull-up all change pageIndex
 * and keyword before calling getData, and the failure paths step pageIndex back. Tapping a row
 * returns its id, number and current payment amount as the result and closes the screen.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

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
import com.mobile.cloudcubic.home.finance_new.project_payment.adapter.SelectBillReceiptListAdapter;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:选择收票单据
 */
public class SelectBillReceiptActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private SearchView searchView;
    private PullToRefreshScrollView mScrollView;

    private SelectBillReceiptListAdapter mAdapter;

    /**
     * The same list object is handed to the adapter, so it is changed in place and the adapter is
     * then notified.
     */
    private List<BillReceipt> mList = new ArrayList<>();
    /**
     * An empty keyword sends no filter text; payeeId goes to the server as "sqr".
     */
    private String keyword = "", payeeId = "";
    /**
     * Pages start at 1; page 1 replaces the list and later pages append to it.
     */
    private int pageIndex = 1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);//设置搜索icon
        payeeId = getIntent().getStringExtra("payeeId");
        // A missing or empty payee id is sent as "0".
        if (TextUtils.isEmpty(payeeId)) {
            payeeId = "0";
        }
        searchView.setHint("请输入编号、备注、收款人搜索");

        ListViewScroll mListView = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        // Sets up the list's empty state.
        ScrollConstants.setListViewEmpty(mListView, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down clears the search box and the keyword and goes back to page 1, so it
                // shows the unfiltered first page.
                searchView.setClear();
                pageIndex = 1;
                keyword = "";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the request is sent. A failed request steps it back,
                // so the next pull-up asks for the same page again.
                pageIndex++;
                getData();
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String text) {
                // A new search restarts at page 1, so onSuccess replaces the earlier results.
                pageIndex = 1;
                // Every "&keyword=" substring is removed from the text before it is sent.
                keyword = text.replace("&keyword=", "");
                getData();
            }
        });

        mAdapter = new SelectBillReceiptListAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        getData();
    }

    /**
     * 请求服务器，获取数据
     */
    private void getData() {
        setLoadingDiaLog(true);
        // Requests Config.pageSize rows for pageIndex; the callbacks match request code 355.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Financial/GetInvoiceList",
                pageIndex, Config.pageSize, 355, mapParameter(put("sqr", payeeId), put("keyword", keyword)), this);
    }

    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_select_order_base_activity);
    }

    protected void onBackClick(View v) {
        finish();
    }

    protected void onIntentClick(View v) {
    }

    protected String setTitleString() {
        return "选择收票单据";
    }

    @Override
    public void onSuccess(String resultCallBack, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject mJSONObject = Utils.jsonIsTrue(resultCallBack);
            if (mJSONObject.getIntValue("status") == 200) {
                // Example: a response for page 1 replaces the list; a response for page 2 adds its
                // rows after page 1's.
                if (pageIndex == 1) mList.clear();
                JSONArray mJsonArray = JSON.parseArray(mJSONObject.getString("data"));//集合
                if (mJsonArray != null) {
                    for (int i = 0; i < mJsonArray.size(); i++) {
                        // Each element is parsed into its own object, and null entries are
                        // skipped.
                        JSONObject mJson = JSON.parseObject(mJsonArray.get(i).toString());
                        if (mJson != null) {
                            BillReceipt mData = new BillReceipt();
                            // A missing invoiceID becomes 0.
                            mData.id = mJson.getIntValue("invoiceID");   //收票单ID
                            mData.nowPayAmount = mJson.getString("nowPayAmount");   //付款金额
                            mData.title = mJson.getString("invoiceApplyNo");   //标题
                            mData.statusStr = mJson.getString("statusStr");   //单据状态
                            mData.color = mJson.getString("stateColor");   //单据状态颜色
                            mData.numberStr = mJson.getString("billNoSource");   //来源单号
                            mData.name = mJson.getString("skr");   //收款人
                            mData.money = mJson.getString("invoiceAmount");   //发票金额
                            mData.paidStr = mJson.getString("realPayPrice");   //已付款
                            mData.VATAmountStr = mJson.getString("vat");   //增值税金额
                            mData.unpaidStr = mJson.getString("unPayAmount");   //未付款
                            mData.preparerStr = mJson.getString("userName");   //编制人
                            mList.add(mData);
                        }
                    }
                }
                // The adapter is notified once for the whole page.
                mAdapter.notifyDataSetChanged();
            } else {
                // A server error on a later page steps pageIndex back so that page can be asked
                // for again; page 1 is never stepped back.
                if (pageIndex > 1) pageIndex--;
                DialogBox.alert(this, mJSONObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object resultCallBack, int requestCode) {
        setLoadingDiaLog(false);
        // A network failure steps the page back in the same way.
        if (requestCode == 355 && pageIndex > 1) pageIndex--;
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, resultCallBack);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The position indexes mList directly. The receipt's id and number go under the
        // "projectNameId" and "projectName" keys.
        intent.putExtra("projectNameId", mList.get(position).id);
        intent.putExtra("projectName", mList.get(position).title);
        intent.putExtra("nowPayAmount", mList.get(position).nowPayAmount);
        // The caller receives the result under code 293.
        setResult(293, intent);
        finish();
    }
}
