/*
 * Shows a month-filtered, paged list of finance flow records with income and expenditure totals,
 * and opens a detail screen for a tapped record. onCreate sets the filter to the current month and
 * asks for page 1. Pulling down resets pageIndex to 1, pulling up increments it, and picking a
 * month in the date dialog resets it to 1 with the new month; each of these then calls initData.
 * initData posts dateStr and pageIndex, and onSuccess hands a status-200 response to Bind, which
 * replaces the rows on page 1 and appends them on later pages; a failed request or any other
 * status closes the screen. onItemClick chooses the detail screen from account flags in
 * preferences and the row's byType.
 */
package com.mobile.cloudcubic.home.finance.owner.financialflow;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.finance.contractor.labor.LaborPaymentDetailsActivity;
import com.mobile.cloudcubic.home.finance.contractor.projectpayment.PaidPaymentDetailsActivity;
import com.mobile.cloudcubic.home.finance.contractor.projectpayment.PaymentDetailsActivity;
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;
import com.mobile.cloudcubic.home.finance.owner.adapter.FinancialFlowListAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 财务流水
 */
public class FinancialFlowListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Rows shown by mAdapter; Bind clears them only when pageIndex is 1, so later pages pile up
     * below earlier ones.
     */
    private List<ProjectPayment> mList = new ArrayList<>();
    private FinancialFlowListAdapter mAdapter;
    private ListViewScroll gencenter_list;
    /**
     * Set once, when the activity is created, and never changed; the date callback compares the
     * picked date with it to decide whether the label gets the 本月 suffix.
     */
    Calendar calendr = Calendar.getInstance();  // 获取当前日历
    private PullToRefreshScrollView mScrollView;
    private String url;


    /**
     * One-based page number sent with every request; Bind also reads it to choose between clearing
     * and appending, so it must be set before initData is called.
     */
    private int pageIndex = 1;
    /**
     * Month filter posted as the "date" parameter, in the same pattern as the label but without
     * the 本月 suffix.
     */
    private String dateStr;
    private TextView mIncomeTx, mExpenditureTx, mTimeTx;
    /*时间*/
    private LinearLayout mTimeLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }

        mTimeLinear = (LinearLayout) findViewById(R.id.time_linear);
        mTimeLinear.setOnClickListener(this);
        mTimeTx = (TextView) findViewById(R.id.time_tx);
        mIncomeTx = (TextView) findViewById(R.id.income_tx);
        mExpenditureTx = (TextView) findViewById(R.id.expenditure_tx);


        // Android's DateFormat prints the full year for a run of more than two y's, so the label
        // is the four-digit year, a dash and the two-digit month, followed by 本月.
        mTimeTx.setText(DateFormat.format("yyy-MM", calendr) + "本月");
        dateStr = DateFormat.format("yyy-MM", calendr) + "";


        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mAdapter = new FinancialFlowListAdapter(this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        // Relative path only; paging values are added by volleyStringRequest_POST_PAGE rather than
        // written into the url.
        url = "/newmobilehandle/Finance.ashx?action=financewaterlist";


        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull-down refresh and pull-up load-more, which the listener
        // below maps to page 1 and the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Going back to page 1 makes Bind clear the old rows before adding the fresh ones.
                pageIndex = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex += 1;
                initData();
            }


        });

        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_linear: {//时间
                // Sets the default locale to the app's configured locale before the dialog is
                // built, so the picker's text follows it.
                Locale.setDefault(this.getResources().getConfiguration().locale);
                // Starts at the current date as the picker's initial value; onDateSet overwrites
                // it with the chosen date.
                final Calendar c = Calendar.getInstance();

                DatePickerDialog dialog = new DatePickerDialog(FinancialFlowListActivity.this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
                    /*动态设置时间*/
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        c.set(year, monthOfYear, dayOfMonth);//更新日期
                        // Only year and month are compared, because the filter works per month and
                        // the day is ignored.
                        if (calendr.get(Calendar.YEAR) == c.get(Calendar.YEAR) && calendr.get(Calendar.MONTH) == c.get(Calendar.MONTH)) {//如果选择的是本月
                            mTimeTx.setText(DateFormat.format("yyy-MM", c) + "本月");
                        } else {
                            mTimeTx.setText(DateFormat.format("yyy-MM", c) + "");
                        }


                        // Both the filter and the page are updated before initData, so the list is
                        // replaced with the new month's first page.
                        dateStr = DateFormat.format("yyy-MM", c) + "";
                        pageIndex = 1;
                        initData();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//把原来的背景色去掉,改为透明色
                dialog.setTitle("选择时间");
                dialog.show();


                // 隐藏日期选择器中的“日”
                try {
                    // Hides the day column by walking the picker's child views: below API 11 it is
                    // the third child of the first child, above API 14 it is found by the system
                    // id "day"; API 11 through 14 keep the day shown. Any exception from an
                    // unexpected layout is caught, so the dialog still works with the day visible.
                    if (getSDKVersionNumber() < 11) { //低于android3.0系统的时候
                        ViewGroup rootView = (ViewGroup) dialog.getDatePicker().getChildAt(0);
                        View second_View = rootView.getChildAt(2);
                        second_View.setVisibility(View.GONE);
                    } else if (getSDKVersionNumber() > 14) {//4.0以上系统
                        ViewGroup rootView = (ViewGroup) dialog.getDatePicker().getChildAt(0);
                        ViewGroup second_View = (ViewGroup) rootView.getChildAt(0);
                        View third_View = second_View.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
                        third_View.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;
        }
    }
    /**
     * 获取Android SDK版本
     */
    public static int getSDKVersionNumber() {
        int sdkVersion;
        try {
            // Returns Build.VERSION.SDK_INT; the catch falls back to 0.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK_INT);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    /**
     * Shows the loading dialog and posts the month with pageIndex and Config.pageSize under
     * request code 355; the answer comes back in onSuccess or onFailure.
     */
    private void initData() {
        setLoadingDiaLog(true);

        Map<String, String> params = new HashMap<>();
        params.put("date", dateStr);
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, this);
    }

    @Override
    public void onSuccess(String result, int urlcord) {
        setLoadingDiaLog(false);
        // Stops the pull indicator on every outcome, otherwise the refresh spinner would stay
        // visible.
        mScrollView.onRefreshComplete();
        JSONObject object = Utils.jsonIsTrue(result);//判断是否请求成功
        // Only status 200 is bound; any other status shows the server's msg and closes the screen.
        if (object.getIntValue("status") == 200) {
            Bind(result);
        } else {//请求失败
            ToastUtils.showShortCenterToast(FinancialFlowListActivity.this, object.getString("msg"));
            finish();
        }
    }

    @Override
    public void onFailure(Object result, int urlcord) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(FinancialFlowListActivity.this, result);
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_owner_financialflow_financialflowlist_activity);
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
        return "财务流水";
    }

    /**
     * Reads the data object: the income and expenditure totals are overwritten on every page, and
     * each rows entry is mapped onto ProjectPayment's generic fields, with name from appendtitle,
     * content from projectName, money1 from createTime and money2 from realPrice, and their label
     * strings left empty.
     */
    public void Bind(String result) {
        JSONObject objdata = JSON.parseObject(result);
        JSONObject object = JSON.parseObject(objdata.getString("data"));

        mIncomeTx.setText(object.getString("sumRecivePrice"));
        mExpenditureTx.setText(object.getString("sumPayPrice"));

        if (pageIndex == 1) {
            mList.clear();
        }

        // When rows is missing the array is null, so no rows are added, yet the adapter is still
        // notified, which on page 1 shows an empty list.
        JSONArray array = JSON.parseArray(object.getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                // Null entries are skipped without stopping the loop.
                JSONObject lstObject = JSON.parseObject(array.get(i).toString());
                if (lstObject != null) {
                    ProjectPayment bean = new ProjectPayment();
                    bean.id = lstObject.getIntValue("id");
                    bean.dataId = lstObject.getIntValue("dataId");
                    bean.projectId = lstObject.getIntValue("projectId");
                    bean.bytype = lstObject.getIntValue("byType");
                    bean.name = lstObject.getString("appendtitle");
                    bean.contentStr = "";
                    bean.content = lstObject.getString("projectName");
                    bean.money1Str = "";
                    bean.money1 = lstObject.getString("createTime");
                    bean.money2Str = "";
                    bean.money2 = lstObject.getString("realPrice");
                    mList.add(bean);
                }
            }
        }

        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A client account that is not a project manager always opens FlowPaymentDetailsActivity,
        // whatever the type. Otherwise byType 6, 10 and 18 open PaidPaymentDetailsActivity with
        // the project id as "id" and the record id as "orderId"; for example a byType 18 row with
        // id 7 and projectId 3 sends id 3, orderId 7 and the title 退款详情.
        if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_isClient")==1 &&
                SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_isProjectManager")==0  ) {//甲方账号且非项目经理,查看流水详细
            Intent intent = new Intent(FinancialFlowListActivity.this, FlowPaymentDetailsActivity.class);
            intent.putExtra("id", mList.get(position).id);
            startActivity(intent);
        }else if (mList.get(position).bytype == 6) {
            Intent intent = new Intent(FinancialFlowListActivity.this, PaidPaymentDetailsActivity.class);
            intent.putExtra("title", "付款详情");
            intent.putExtra("id", mList.get(position).projectId);
            intent.putExtra("orderId", mList.get(position).id);
            intent.putExtra("bytype", mList.get(position).bytype);
            startActivity(intent);
        } else if (mList.get(position).bytype == 10) {
            Intent intent = new Intent(FinancialFlowListActivity.this, PaidPaymentDetailsActivity.class);
            intent.putExtra("title", "付款详情");
            intent.putExtra("id", mList.get(position).projectId);
            intent.putExtra("orderId", mList.get(position).id);
            intent.putExtra("bytype", mList.get(position).bytype);
            startActivity(intent);
        } else if (mList.get(position).bytype == 14) {//跳转到劳务付款详情界面
            // Labor payments (byType 14) pass projectId, the record id and a fixed mTabIndex of 2.
            Intent intent = new Intent(FinancialFlowListActivity.this, LaborPaymentDetailsActivity.class);
            intent.putExtra("projectId", mList.get(position).projectId);
            intent.putExtra("id", mList.get(position).id);
            intent.putExtra("mTabIndex", 2);
            startActivity(intent);

        } else if (mList.get(position).bytype == 17) {
            // byType 17 passes only projectId and the record id, without title or bytype.
            Intent intent = new Intent(FinancialFlowListActivity.this, PaymentDetailsActivity.class);
            intent.putExtra("projectId", mList.get(position).projectId);
            intent.putExtra("id", mList.get(position).id);
            startActivity(intent);
        } else if (mList.get(position).bytype == 18) {//退款详情
            Intent intent = new Intent(FinancialFlowListActivity.this, PaidPaymentDetailsActivity.class);
            intent.putExtra("title", "退款详情");
            intent.putExtra("id", mList.get(position).projectId);
            intent.putExtra("orderId", mList.get(position).id);
            intent.putExtra("bytype", mList.get(position).bytype);
            startActivity(intent);
        } else {
            // Every other type falls back to the generic flow detail screen keyed by the record
            // id.
            Intent intent = new Intent(FinancialFlowListActivity.this, FlowPaymentDetailsActivity.class);
            intent.putExtra("id", mList.get(position).id);
            startActivity(intent);
        }
    }
}
