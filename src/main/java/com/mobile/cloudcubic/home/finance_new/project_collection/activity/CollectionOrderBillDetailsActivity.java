/*
 * Shows a read-only summary of one collection bill, built entirely from values passed in the
 * launching intent, with no network request. initView fills details_linear with alternating blank
 * gaps and label/value rows, and the bill type extra decides which amount rows appear.
 * Pull-to-refresh is enabled in both directions, but each pull only ends the refresh animation
 * because there is nothing to reload.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;

public class CollectionOrderBillDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    private int billId;
    private LinearLayout detailsLinear;
    private PullToRefreshScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        billId = getIntent().getIntExtra("billId", 0);
        initView();
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_finance_new_project_payment_activity_payment_order_bill_details_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "详情";
    }

    private void initView() {
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, and the two refresh handlers below complete at once.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        getTextView(R.id.order_name).setText(getIntent().getStringExtra("byType"));

        // Clearing first keeps rows from doubling if initView runs again. Each row is preceded by
        // an 8dp gap from getLinesView.
        detailsLinear.removeAllViews();
        detailsLinear.addView(getLinesView(this,8));

        detailsLinear.addView(getDetailsGroup(CollectionOrderBillDetailsActivity.this,"收入项目：",getIntent().getStringExtra("incomeProject")));

        // Bill type 1 adds the project address and the bill, received and outstanding amounts. Any
        // other value, including the default 0 when the extra is absent, shows only the bill
        // amount. Money values get a ¥ prefix by string concatenation, so a missing extra reads
        // "¥null".
        if (getIntent().getIntExtra("mBillType",0) == 1){
            detailsLinear.addView(getLinesView(this, 8));
            detailsLinear.addView(getDetailsGroup(CollectionOrderBillDetailsActivity.this,"项目地址：",getIntent().getStringExtra("projectName")));
            detailsLinear.addView(getLinesView(this,8));
            detailsLinear.addView(getDetailsGroup(CollectionOrderBillDetailsActivity.this,"单据金额：","¥" + getIntent().getStringExtra("billPrice")));
            detailsLinear.addView(getLinesView(this,8));
            detailsLinear.addView(getDetailsGroup(CollectionOrderBillDetailsActivity.this,"已收金额：","¥" + getIntent().getStringExtra("receivePrice")));
            detailsLinear.addView(getLinesView(this,8));
            detailsLinear.addView(getDetailsGroup(CollectionOrderBillDetailsActivity.this,"未收金额：","¥" + getIntent().getStringExtra("noReceivePrice")));
        }else {
            detailsLinear.addView(getLinesView(this,8));
            detailsLinear.addView(getDetailsGroup(CollectionOrderBillDetailsActivity.this,"单据金额：","¥" + getIntent().getStringExtra("billPrice")));
        }
        detailsLinear.addView(getLinesView(this,8));
        detailsLinear.addView(getDetailsGroup(CollectionOrderBillDetailsActivity.this,"本次收款：","¥" + getIntent().getStringExtra("currentPrice")));

        detailsLinear.addView(getLinesView(this,8));
        detailsLinear.addView(getDetailsGroup(CollectionOrderBillDetailsActivity.this,"折扣金额：","¥" + getIntent().getStringExtra("discountPrice")));

        detailsLinear.addView(getLinesView(this,8));
        detailsLinear.addView(getDetailsGroup(CollectionOrderBillDetailsActivity.this,"备注：",getIntent().getStringExtra("remark")));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // There is no data source to reload, so the indicator is dismissed straight away. Without
        // this call the pull indicator would stay visible.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    /**
     * Request callbacks from BaseActivity. Both clear the loading dialog and the refresh
     * indicator, and the failure path also reports the error.
     */
    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 357) {
            finish();
        }
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Builds one row: a grey 14sp label with id 100000003 and, placed right of that id and
     * vertically centred, a dark 14sp value with an end ellipsis. The RIGHT_OF rule resolves
     * inside this row's own RelativeLayout, so every row can reuse the same label id. The listener
     * cast requires mContext to implement View.OnClickListener, which this activity does, and its
     * onClick does nothing.
     */
    private RelativeLayout getDetailsGroup(Activity mContext, String name, String value) {
        RelativeLayout relaLayout = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        relaLayout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams txParame1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relaLayout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext
                .getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14,
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                , name), txParame1);

        RelativeLayout.LayoutParams txParame2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        txParame2.addRule(RelativeLayout.RIGHT_OF, 100000003);
        txParame2.addRule(RelativeLayout.CENTER_VERTICAL);

        TextView txView = ViewUtils.getTextView(mContext, 10000005, mContext.getResources()
                .getColor(R.color.purpose_important_color_212121), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, value);
        txView.setText(value);
        txView.setEllipsize(TextUtils.TruncateAt.END);
        relaLayout.addView(txView, txParame2);
        relaLayout.setOnClickListener((View.OnClickListener) mContext);
        return relaLayout;
    }

    /**
     * Returns a full-width blank gap whose height in dp is converted to pixels by Utils.dip2px.
     * For example, 8 gives an 8dp space between rows.
     */
    private View getLinesView(Activity mContext, int height) {
        View lineView = new View(mContext);
        LinearLayout.LayoutParams viewParame = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, height));
        lineView.setLayoutParams(viewParame);
        return lineView;
    }
}
