/*
 * Shows the details of one payment record. onCreate reads the record id, order id and type from
 * the launching Intent and builds the request URL once, then initData fetches it. onSuccess passes
 * a status-200 reply to Bind, which fills a picture grid and a fixed list of label/value rows. Any
 * other status, or a failed request, shows a message and closes the screen. Pull-down repeats the
 * same request and replaces everything shown, while pull-up only ends the refresh animation.
 * Tapping the invoice-count row opens the invoice list for the same record and order.
 */
package com.mobile.cloudcubic.home.finance.owner.financialflow;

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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class IntentDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private RecyclerView mRecyclerGird;
    private FinanceImgItemAdapter mGridAdapter;
    private LinearLayout pics_img_linear;


    private int orderId;
    private int bytype;
    /**
     * Kept as a string from the Intent, unlike orderId and bytype, which fall back to 0 when their
     * extras are absent.
     */
    private String id;
    private String url;
    private ListViewScroll  gencenter_list;
    /**
     * Bind clears and refills this same list object, so mAdapter keeps its reference and only
     * needs notifyDataSetChanged.
     */
    private List<PaymentDetails> mList = new ArrayList<>();
    private PaymentDetailsAdapter mAdapter;
    private PullToRefreshScrollView mScrollView;
    /**
     * Handed to a new FinanceImgItemAdapter on every Bind; each entry carries only a url.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id =getIntent().getStringExtra("id");
        orderId =getIntent().getIntExtra("orderId",0);
        bytype =getIntent().getIntExtra("bytype",0);
        // The title comes from the Intent and replaces the empty string returned by
        // setTitleString.
        setTitleContent(getIntent().getStringExtra("title"));

        pics_img_linear = (LinearLayout) findViewById(R.id.pics_img_linear);
        mRecyclerGird = (RecyclerView) findViewById(R.id.listview_contractinfo_rl);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mAdapter = new PaymentDetailsAdapter(this, mList);
        gencenter_list.setAdapter(mAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);

        // Built once from the Intent extras, so every refresh asks for the same record; a missing
        // "id" extra is concatenated as the text "null".
        url = "/newmobilehandle/Finance.ashx?action=alreadypaydetail&id=" + id + "&orderid=" + orderId + "&bytype=" + bytype ;
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull directions, and the listener below handles each of them.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A single record has no further page to load, so pull-up only stops the refresh
                // indicator.
                mScrollView.onRefreshComplete();
            }
        });
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData(){
        setLoadingDiaLog(true);
        // Request code 355 comes back as the what argument, which onSuccess and onFailure do not
        // look at.
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    public void onSuccess(String object, int what) {
        setLoadingDiaLog(false);
        // The indicator is stopped before the status is checked, so it ends whichever way the
        // reply goes.
        mScrollView.onRefreshComplete();
        JSONObject result = Utils.jsonIsTrue(object);
        // Only status 200 is bound; any other value shows the server's msg and closes the screen.
        switch (result.getIntValue("status")) {
            case 200:
                Bind(object);
                break;
            default:
                ToastUtils.showShortCenterToast(IntentDetailsActivity.this, result.getString("msg"));
                finish();
                break;
        }
    }

    @Override
    public void onFailure(Object object, int what) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, object);
        // A failed pull-down reload also closes the screen, not just the first load.
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_owner_deposit_depositdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    public void Bind(String object) {
        JSONObject jsonObject = JSON.parseObject(object);
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        // Three columns with vertical scrolling turned off, so the grid does not scroll on its own
        // inside the pull-to-refresh scroll view; a fresh manager is set on every Bind.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(IntentDetailsActivity.this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(gridLayoutManager);
        JSONArray imgs = JSON.parseArray(data.getString("imageRows"));
        // The list is cleared and rebuilt only when the reply has an imageRows array; each element
        // keeps just its "path" as the url.
        if (imgs != null) {
            imageRows.clear();
            for (int y = 0; y < imgs.size(); y++) {
                JSONObject img = imgs.getJSONObject(y);
                FileProjectDynamic imageRow = new FileProjectDynamic();
                imageRow.url = img.getString("path");
                imageRows.add(imageRow);
            }
        }
        mGridAdapter = new FinanceImgItemAdapter(IntentDetailsActivity.this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);

        // The picture section is hidden when there are no entries, for example when the reply has
        // an empty array.
        if (imageRows.size()==0){
            pics_img_linear.setVisibility(View.GONE);
        }else {
            pics_img_linear.setVisibility(View.VISIBLE);
        }

        // All 17 rows are rebuilt from scratch, so repeated refreshes never duplicate them; every
        // row carries the record's own id.
        mList.clear();
        // Only this first row carries the record's status, its status text and its colour; the
        // other rows pass 0 and an empty string.
        mList.add(new PaymentDetails(data.getString("id"), "业务类别", data.getString("type"), "#565656",0, data.getIntValue("status"), data.getString("statusStr") ,data.getString("valueColor")));
        mList.add(new PaymentDetails(data.getString("id"), "单据编号", data.getString("costCode"), "#565656",0, 0, ""));
        mList.add(new PaymentDetails(data.getString("id"), "单据日期", data.getString("createtime"), "#565656",0, 0, ""));
        mList.add(new PaymentDetails(data.getString("id"), "制单人", data.getString("makeCodeName"), "#565656",0, 0, ""));
        mList.add(new PaymentDetails(data.getString("id"), "收款人", data.getString("reciveMoneyUserName"), "#565656",0, 0, ""));
        mList.add(new PaymentDetails(data.getString("id"), "应付金额", data.getString("shouldPayAmount"), "#565656",0, 0, ""));
        mList.add(new PaymentDetails(data.getString("id"), "本次付款", data.getString("nowPayPrice"), "#565656",0, 0, ""));
        mList.add(new PaymentDetails(data.getString("id"), "累计付款", data.getString("totalPayPrice"), "#565656",0, 0, ""));
        mList.add(new PaymentDetails(data.getString("id"), "折扣", data.getString("discountPrice"), "#565656",0, 0, ""));
        mList.add(new PaymentDetails(data.getString("id"), "预付金额", data.getString("YuFuPrice"), "#565656",0, 0, ""));
        mList.add(new PaymentDetails(data.getString("id"), "付款账户", data.getString("FKAccountName"), "#565656",0, 0, ""));
        mList.add(new PaymentDetails(data.getString("id"), "开户行", data.getString("KHName"), "#565656",0, 0, ""));
        mList.add(new PaymentDetails(data.getString("id"), "账号", data.getString("accountCode"), "#565656",0, 0, ""));
        mList.add(new PaymentDetails(data.getString("id"), "已开金额", data.getString("payInvoicePrice"), "#565656",0, 0, ""));
        mList.add(new PaymentDetails(data.getString("id"), "未开金额", data.getString("noInvoicePrice"), "#565656",0, 0, ""));
        // This invoice-count row is the only one that passes 1 where the others pass 0, and
        // onItemClick acts on rows whose isIntent is 1.
        mList.add(new PaymentDetails(data.getString("id"), "已开票数", data.getString("invoiceCount"), "#565656",1, 0, ""));
        mList.add(new PaymentDetails(data.getString("id"), "备注", data.getString("remark"), "#565656",0, 0, ""));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mList directly, because the list rows keep the order in which Bind
        // added them.
        if (mList.get(position).isIntent==1){
            Intent intent = new Intent(this, TicketOpeningListDetailsActivity.class);
            // this.id is the string record id field, because the long id parameter shadows it; the
            // order is sent under the lowercase key "orderid".
            intent.putExtra("id", this.id);
            intent.putExtra("orderid", orderId);
            startActivity(intent);
        }
    }
}
