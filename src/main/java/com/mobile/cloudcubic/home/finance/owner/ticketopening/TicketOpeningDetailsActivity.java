/*
 * Shows the details of one invoice request as a fixed list of label and value rows. onCreate reads
 * the "projectId" and "id" extras into a single request URL and loads it at once and again on
 * every pull-down; pull-up only closes the refresh header. A response with status 200 goes to
 * Bind, which rebuilds the shared row list and tells the adapter to redraw. Any other status, or a
 * failed request, shows a message and closes the screen. Tapping a row opens another list screen
 * only when that row's isIntent value is 1 or 2.
 */
package com.mobile.cloudcubic.home.finance.owner.ticketopening;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.finance.contractor.projectpayment.MaterialPaymentSheetListActivity;
import com.mobile.cloudcubic.home.finance.contractor.projectpayment.PaidListActivity;
import com.mobile.cloudcubic.home.finance.entity.PaymentDetails;
import com.mobile.cloudcubic.home.finance.owner.adapter.DepositDetailsAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class TicketOpeningDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    private DepositDetailsAdapter mAdapter;
    /**
     * The same list instance goes to the adapter in onCreate and is only cleared and refilled in
     * Bind, never reassigned.
     */
    private List<PaymentDetails> mList = new ArrayList<>();

    private String url;
    /**
     * Both default to 0 when the extra is absent, and both are read only once, to build the URL.
     */
    private int projectId,id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The extras must be read before the URL is built below, because the URL captures their
        // values as text.
        projectId = getIntent().getIntExtra("projectId",0);
        id = getIntent().getIntExtra("id",0);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mAdapter = new DepositDetailsAdapter(this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        ScrollConstants.setListViewEmpty(gencenter_list,this);

        // For example, projectId 12 and id 5 give "...&projectid=12&id=5"; every refresh
        // re-requests this same record.
        url = "/newmobilehandle/Finance.ashx?action=invoicedetail&projectid=" +projectId+ "&id=" +id;
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables pull-up as well, but this screen has no further pages, so the pull-up
        // handler does not load anything.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // There is nothing to load for a single record, so the header is closed at once
                // rather than left spinning.
                mScrollView.onRefreshComplete();
            }
        });
        initData();
    }

    private void initData(){
        // The dialog is hidden again in both onSuccess and onFailure, so each request shows it
        // exactly once.
        setLoadingDiaLog(true);
        // Neither callback checks the 355 request code, since this screen makes only one kind of
        // request.
        _Volley().volleyRequest_GET(url ,355,this);
    }

    @Override
    public void onSuccess(String result, int requestcode) {
        setLoadingDiaLog(false);
        // Closing the refresh header here covers both the first load and a pull-down, whichever
        // started the request.
        mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(result);
        // Only status 200 fills the rows; any other status shows the server's "msg" and closes the
        // screen, even after a pull-down.
        if(json.getIntValue("status") == 200){
            Bind(result);
        } else{
            ToastUtils.showShortCenterToast(this,json.getString("msg"));
            finish();
        }
    }

    @Override
    public void onFailure(Object error, int requestcode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // After reporting the error the screen closes, so a failed refresh also leaves the details
        // screen.
        Config.setRequestFailure(this,error);
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_owner_ticketopening_ticketopeningdetails_activity);
    }

    @Override
    protected void onBackClick(View view) {finish();}

    @Override
    protected void onIntentClick(View view) {}

    @Override
    protected String setTitleString() {
        return "开票详情";
    }
    /**
     * Parses the "data" field of the response as an object and turns it into 14 rows in a fixed
     * order, each tagged with the record's id. Only the first row passes 1 and statusStr as its
     * last two arguments, and only the amount row uses "#1F79FF" instead of "#565656".
     */
    public void Bind(String result){
        JSONObject json = JSON.parseObject(JSON.parseObject(result).getString("data"));
        // Clearing first makes a pull-down replace the rows instead of adding a second copy of all
        // 14.
        mList.clear();
        mList.add(new PaymentDetails(json.getString("id"),"申请编号",json.getString("billNo"),"#565656",0,1, json.getString("statusStr")));
        mList.add(new PaymentDetails(json.getString("id"),"项目地址",json.getString("projectName"),"#565656",0,0, ""));
        mList.add(new PaymentDetails(json.getString("id"),"单据编号",json.getString("costCode"),"#565656",0,0, ""));
        mList.add(new PaymentDetails(json.getString("id"),"制单人",json.getString("makeOrderName"),"#565656",0,0, ""));
        mList.add(new PaymentDetails(json.getString("id"),"开票金额",json.getString("amount"),"#1F79FF",0,0, ""));
        mList.add(new PaymentDetails(json.getString("id"),"增值税",json.getString("vat"),"#565656",0,0, ""));
        mList.add(new PaymentDetails(json.getString("id"),"提交时间",json.getString("createTime"),"#565656",0,0, ""));
        mList.add(new PaymentDetails(json.getString("id"),"开票日期",json.getString("billingDate"),"#565656",0,0, ""));
        mList.add(new PaymentDetails(json.getString("id"),"有限期",json.getString("expirationDate"),"#565656",0,0, ""));
        mList.add(new PaymentDetails(json.getString("id"),"开票类型",json.getString("invoiceTypeStr"),"#565656",0,0, ""));
        mList.add(new PaymentDetails(json.getString("id"),"发票编号",json.getString("invoiceNumber"),"#565656",0,0, ""));
        mList.add(new PaymentDetails(json.getString("id"),"抬头类型",json.getString("headerTypeStr"),"#565656",0,0, ""));
        mList.add(new PaymentDetails(json.getString("id"),"开票抬头",json.getString("invoiceHeader"),"#565656",0,0, ""));
        mList.add(new PaymentDetails(json.getString("id"),"开户行",json.getString("bank"),"#565656",0,0, ""));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An isIntent of 1 opens PaidListActivity and 2 opens MaterialPaymentSheetListActivity,
        // both with no extras; any other value ignores the tap.
        if(mList.get(position).isIntent == 1) {
            startActivity(new Intent(this, PaidListActivity.class));
        } else if(mList.get(position).isIntent == 2) {
            startActivity(new Intent(this, MaterialPaymentSheetListActivity.class));
        }
    }
}
