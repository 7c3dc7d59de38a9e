/*
 * Shows a read-only detail screen for one project payment bill. onCreate reads the bill id from
 * the intent, sets up a pull-to-refresh scroll view, and posts request 357 with that id. onSuccess
 * passes the reply to getDateList, which checks the status and rebuilds detailsLinear as
 * label/value rows separated by spacers. Pulling down sends the same request again, while pulling
 * up only ends the refresh gesture. mLoaded records whether any load has succeeded, and onFailure
 * uses it to decide whether to close the screen.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 * 项目付款单明细
 */
public class PaymentOrderBillDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

    /**
     * Container rebuilt by getDateList with alternating spacer and label/value row views.
     */
    private LinearLayout detailsLinear;
    private PullToRefreshScrollView mScrollView;
    private int billId;
    private int mBillType;
    /**
     * Set only after a reply carries a non-null data object; it stays true for the activity's
     * lifetime.
     */
    private boolean mLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Defaults to 0 when the intent has no "billId" extra, and 0 is then sent as the id.
        billId=getIntent().getIntExtra("billId",0);
        mBillType=getIntent().getIntExtra("mBillType",0);
        initView();
        getData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH enables pull-down and pull-up gestures, so onPullUpToRefresh must end its refresh
        // itself.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
    }


    private void getData() {
        setLoadingDiaLog(true);
        // Request code 357 is what onSuccess and onFailure switch on to recognise this reply;
        // changing it here requires changing both handlers.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/GetPaidItemDetail", 357, mapParameter(put("id", billId)), this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // No further data is fetched on pull-up; completing at once hides the refresh indicator.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Both the loading dialog and the refresh indicator are cleared before dispatch, so they
        // end whether or not the reply is usable.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        switch (requestCode) {
            case 357:
                getDateList(result);
                break;
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed first detail load closes the screen, since there is no partial content to show;
        // a failed reload keeps it. The failure message is still passed to Config.setRequestFailure
        // after finish() is called.
        if (requestCode == 357 && !mLoaded) {
            finish();
        }
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_payment_order_bill_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 加载列表详情
     */
    private void getDateList(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // A non-200 status shows the server message in a dialog and returns early, leaving
        // existing rows and mLoaded unchanged.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
            return;
        }
        // The raw result is parsed again, and its "data" field is read as a string and parsed into
        // an object; a missing field yields null and keeps any rows already shown.
        JSONObject data = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (data == null) {
            return;
        }
        mLoaded = true;
        getTextView(R.id.order_name).setText(data.getString("appendtitle"));
        // Clearing first stops a pull-down refresh from appending a second copy of every row.
        detailsLinear.removeAllViews();
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "付款项目：", data.getString("gatheringProject")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "项目地址：", data.getString("projectAddress")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "业主姓名：", data.getString("clientName")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "业主电话：", data.getString("clientTel")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "合同编号：", data.getString("contract")));
        detailsLinear.addView(getLinesView(this, 8));
        // Money fields are prefixed with the yuan sign as text, with no number formatting; the
        // server string appears exactly as sent.
        detailsLinear.addView(getDetailsGroup(this, "实际付款金额：", "¥" + data.getString("countRealPrice")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "处理中付款金额：", "¥" + data.getString("countHandPrice")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "合计：", "¥" + data.getString("countPrice")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "单据金额：", "¥" + data.getString("receivablePrice")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "已付金额：", "¥" + data.getString("yfPrice")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "本次支付：", "¥" + data.getString("realPrice")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "折扣金额：", "¥" + data.getString("discountPrice")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "处理中金额：", "¥" + data.getString("savePrice")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "备注：", data.getString("remarks")));
    }

    /**
     * 加载字段和数据
     */
    private RelativeLayout getDetailsGroup(Activity context, String item, String content) {
        // Each row is a white relative layout; the label keeps its own width and the value sits
        // beside it.
        RelativeLayout relaLayout = ViewUtils.getRelaLayout(context, MATCH_PARENT, WRAP_CONTENT, context.getResources().getColor(R.color.white));
        relaLayout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams relaParam1 = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // The label view is given id 100000003 so that the value's layout rule below can refer to
        // it.
        relaLayout.addView(ViewUtils.getHintTextView(context, 100000003, context.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, WRAP_CONTENT, WRAP_CONTENT, item), relaParam1);
        RelativeLayout.LayoutParams relaParam2 = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // Places the value to the right of the view with id 100000003 and centres it vertically in
        // the row.
        relaParam2.addRule(RelativeLayout.RIGHT_OF, 100000003);
        relaParam2.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView centreTextView = ViewUtils.getTextView(context, 10000005, context.getResources().getColor(R.color.purpose_important_color_212121), 14, WRAP_CONTENT, WRAP_CONTENT, content);
        centreTextView.setText(content);
        // End ellipsizing only takes effect if the text view limits its lines, which is decided
        // inside ViewUtils.getTextView.
        centreTextView.setEllipsize(TextUtils.TruncateAt.END);
        relaLayout.addView(centreTextView, relaParam2);
        // The cast requires the passed activity to implement View.OnClickListener; here it goes to
        // this activity's empty onClick, so row taps do nothing.
        relaLayout.setOnClickListener((View.OnClickListener) context);
        return relaLayout;
    }

    /**
     * 加载分隔空白，高度以 dp 计
     */
    private View getLinesView(Activity context, int paddLeft) {
        View view = new View(context);
        // The argument is used as the spacer height, converted from dp to pixels; every call here
        // passes 8, giving an 8dp gap between rows.
        LinearLayout.LayoutParams relaParam2 = new LinearLayout.LayoutParams(MATCH_PARENT, Utils.dip2px(context, paddLeft));
        view.setLayoutParams(relaParam2);
        return view;
    }
}
