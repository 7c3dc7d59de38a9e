/*
 * Shows a paged list of advance payment receipts for one bill and project, fetched from
 * /api/FinancialGetReceive/GetListByProject, and returns the tapped receipt to the calling screen.
 * onCreate reads billId and projectId from the Intent, wires pull-to-refresh in both directions
 * and the search box to getData, and then loads page 1. Replies arrive in onSuccess or onFailure
 * under request code 355. pageIndex and keyword are the state every request reads, and a page that
 * fails to load rolls pageIndex back. onItemClick sends the chosen row back with result code 293
 * and closes the screen.
 */
package com.mobile.cloudcubic.home.project.dynamic.sale;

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
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.home.project.dynamic.sale.adapter.SelectAdvancePaymentReceiptAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择预收款单
 *
 */
public class SelectAdvancePaymentReceiptActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Page to request next; when it is 1, onSuccess replaces the list instead of appending to it.
     */
    private int pageIndex = 1;
    private PullToRefreshScrollView mScrollView;     //列表
    private SelectAdvancePaymentReceiptAdapter mAdapter;
    private SearchView searchView;
    private int billId;
    private int projectId;

    /**
     * Backing list shared with the adapter; onSuccess changes it in place and then notifies, so
     * the adapter must keep this same instance.
     */
    private List<BillReceipt> mList = new ArrayList<>();
    /**
     * Search text sent with every request; it is empty by default and after a pull-down refresh.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // These lookups need the layout from onCreateView to be in place already.
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);

        // Both default to 0 when the caller passes no extra; they are sent unchanged as the id and
        // projectId parameters.
        billId = getIntent().getIntExtra("billId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);


        searchView.setHint("请输入编号、项目名称搜索");
        // The search box starts hidden; its listener is still wired below.
        searchView.setVisibility(View.GONE);

        ListViewScroll mListViewScroll = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(mListViewScroll, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down starts over: it clears the search text and keyword so page 1 is
                // fetched unfiltered.
                searchView.setClear();
                pageIndex = 1;
                keyword = "";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page number is advanced before the request; onSuccess or onFailure steps it
                // back if the page does not load.
                pageIndex++;
                getData();
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String key) {
                pageIndex = 1;
                // Any "&keyword=" text in the key is removed, since getData passes keyword as its
                // own parameter.
                keyword = key.replace("&keyword=", "");
                getData();
            }
        });

        mAdapter = new SelectAdvancePaymentReceiptAdapter(this, mList);
        mListViewScroll.setAdapter(mAdapter);
        mListViewScroll.setOnItemClickListener(this);

        getData();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_select_order_base_activity);
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Request code 355 routes the reply to its branch in onSuccess and onFailure; both of
        // those hide the loading dialog shown here.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/FinancialGetReceive/GetListByProject", pageIndex, Config.pageSize, 355,
                mapParameter(put("id", billId), put("projectId", projectId), put("keyword", keyword)), this);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "选择预收款单";
    }

    @Override
    public void onSuccess(String result, int reqcode) {
        setLoadingDiaLog(false);
        // Ends the pull animation whether or not the reply is usable.
        mScrollView.onRefreshComplete();
        if (reqcode == 355) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // Page 1 replaces the list and later pages append. Example: with pageIndex 2, the
                // rows from page 1 stay and the new rows are added after them.
                if (pageIndex == 1) {
                    mList.clear();
                }
                JSONArray array = JSON.parseArray(object.getString("data"));
                // A null data array adds nothing, but the adapter is still notified.
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object1 = JSON.parseObject(array.get(i).toString());
                        if (object1 != null) {
                            BillReceipt model = new BillReceipt();
                            // Field mapping: paidStr holds noWriteOffAmount, VATAmountStr holds
                            // createTime and unpaidStr holds writeOffAmount; onItemClick reads
                            // unpaidStr back as writeOffAmount.
                            model.id = object1.getIntValue("id");
                            model.title = object1.getString("costCode");
                            model.name = object1.getString("incomeProject");
                            model.money = object1.getString("shouldReceiveMoney");
                            model.paidStr = object1.getString("noWriteOffAmount");
                            model.VATAmountStr = object1.getString("createTime");
                            model.unpaidStr = object1.getString("writeOffAmount");
                            mList.add(model);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // Roll back the page increment so the next pull-up asks for the same page again;
                // page 1 is never decremented.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int reqcode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Same rollback as for a non-200 status, applied only to this screen's request code.
        if (reqcode == 355 && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(this, result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Returns the receipt id, its costCode as BillingName and the writeOffAmount value with
        // result code 293, for the caller's onActivityResult.
        intent.putExtra("BillingId", mList.get(position).id);
        intent.putExtra("BillingName", mList.get(position).title);
        intent.putExtra("writeOffAmount", mList.get(position).unpaidStr);
        setResult(293, intent);
        finish();
    }
}
