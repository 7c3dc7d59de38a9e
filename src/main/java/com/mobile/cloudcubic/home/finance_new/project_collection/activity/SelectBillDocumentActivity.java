/*
 * Lists a project's invoice documents in a paged pull-to-refresh list with keyword search and
 * returns the tapped one to the caller with result code 293. pageIndex and keyword are shared
 * state: pull-down, pull-up and search each update them and then call getData. getData posts them,
 * together with projectId and Config.pageSize, under tag 355. onSuccess replaces the list on page
 * 1 and appends on later pages, mapping each JSON item to a BillReceipt.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.activity;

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
import com.mobile.cloudcubic.home.finance_new.project_collection.adapter.SelectBillDocumentListAdapter;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

public class SelectBillDocumentActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Read once from the projectId extra (default 0) and sent as "id" with every page request.
     */
    private int projectId;

    private SearchView searchView;
    private SelectBillDocumentListAdapter mAdapter;
    private List<BillReceipt> mList = new ArrayList<BillReceipt>();
    private PullToRefreshScrollView mScrollView;
    /**
     * getData reads keyword and pageIndex at request time, so each caller sets them before calling
     * it.
     */
    private String keyword = "";
    private int pageIndex = 1;

    @Override
    protected String setTitleString() {
        return "选择开票单据";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        searchView = findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        projectId = getIntent().getIntExtra("projectId", 0);
        searchView.setHint("请输入编号、项目名称搜索");
        ListViewScroll recyclerView = findViewById(R.id.gencenter_list);
        mScrollView = findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull-down (reload) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(recyclerView, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down clears the search box and keyword and returns to page 1, so the list
                // reloads unfiltered and is replaced.
                searchView.setClear();
                pageIndex = 1;
                keyword = "";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the request, and an empty or failed page rolls it
                // back, so a later pull-up asks for the same page again.
                pageIndex++;
                getData();
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String name) {
                // A new search restarts at page 1, so onSuccess clears the old results before
                // adding the new ones.
                pageIndex = 1;
                // Every occurrence of "&keyword=" is removed from the search text, e.g.
                // "&keyword=A12" becomes "A12".
                keyword = name.replace("&keyword=", "");
                getData();
            }
        });
        mAdapter = new SelectBillDocumentListAdapter(this, mList);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOnItemClickListener(this);
        // The first load asks for page 1 with an empty keyword.
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley()
                .ok_http_netCodeRequest_POST_JSON_PAGE("/api/FinancialGetReceive/GetMakeInvoiceInfo", pageIndex, Config.pageSize,
                        355, mapParameter(put("id", projectId),
                                put("keyword", keyword)), SelectBillDocumentActivity.this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_select_order_base_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // The refresh indicator is stopped on every response, whatever the tag or status.
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Page 1 replaces the list; later pages append to it.
                if (pageIndex == 1) {
                    mList.clear();
                }
                JSONArray json2 = JSON.parseArray(json.getString("data"));
                if (pageIndex > 1 && (json2 == null || json2.size() == 0)) {
                    pageIndex--;
                }
                if (json2 != null) {
                    JSONObject json3;
                    BillReceipt billReceipt;
                    for (int i = 0; i < json2.size(); i++) {
                        // Each element is re-serialised and parsed as an object; elements that
                        // parse to null are skipped.
                        json3 = JSON.parseObject(json2.get(i).toString());
                        if (json3 != null) {
                            billReceipt = new BillReceipt();
                            // id is taken from invoiceID, title from invoiceApplyNo and name from
                            // projectAddress; money, paidStr, VATAmountStr and unpaidStr keep the
                            // server's strings as they are.
                            billReceipt.id = json3.getIntValue("invoiceID");
                            billReceipt.cId = json3.getIntValue("cId");
                            billReceipt.projectId = json3.getIntValue("projectId");
                            billReceipt.title = json3.getString("invoiceApplyNo");
                            billReceipt.statusStr = json3.getString("statusStr");
                            billReceipt.color = json3.getString("stateColor");
                            billReceipt.numberStr = json3.getString("billNoSource");
                            billReceipt.name = json3.getString("projectAddress");
                            billReceipt.money = json3.getString("invoiceAmount");
                            billReceipt.paidStr = json3.getString("realPrice");
                            billReceipt.VATAmountStr = json3.getString("vat");
                            billReceipt.unpaidStr = json3.getString("unReceiptAmount");
                            billReceipt.preparerStr = json3.getString("userName");
                            mList.add(billReceipt);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // A non-200 status also rolls a later page back and shows the server's msg.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The page rollback applies only to the list request (tag 355); page 1 never drops below
        // 1.
        if (tag == 355 && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(this, result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The project address (name) is returned as "projectName" and cId as "projectNameId"; the
        // invoice id and number are returned as BillingId and BillingName.
        intent.putExtra("projectId",mList.get(position).projectId);
        intent.putExtra("projectNameId",mList.get(position).cId);
        intent.putExtra("projectName",mList.get(position).name);
        intent.putExtra("BillingId",mList.get(position).id);
        intent.putExtra("BillingName",mList.get(position).title);
        setResult(293,intent);
        finish();
    }
}
