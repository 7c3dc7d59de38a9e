/*
 * Shows the details of one maintenance-fund refund request and lets the user apply, or apply
 * again, for the refund. onCreate binds three adapters to member lists and calls initData, which
 * sends a GET with request code 355. onSuccess routes each response by its request code: 355 goes
 * to Bind, which clears and refills the lists in place, notifies the adapters and sets the action
 * button. The button opens a confirm dialog that POSTs with code 20872; a successful POST reloads
 * the details, and any network failure closes the screen.
 */
package com.mobile.cloudcubic.home.finance.contractor.fund;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.mobile.cloudcubic.home.finance.contractor.adapter.DepositAdapter;
import com.mobile.cloudcubic.home.finance.entity.DepositEntity;
import com.mobile.cloudcubic.home.finance.entity.PaymentDetails;
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;
import com.mobile.cloudcubic.home.finance.owner.adapter.DepositDetailsAdapter;
import com.mobile.cloudcubic.home.finance.owner.adapter.ProjectDepositListAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 退款详情
 */
public class RefundDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Record id read from the intent; used only to build url.
     */
    private int id;
    /**
     * Each adapter is created once over its member list, so the lists must be cleared and refilled
     * in place, never reassigned, or the adapters would keep showing the old objects.
     */
    private DepositDetailsAdapter mAdapter;//基金信息
    private ProjectDepositListAdapter mPeriodAdapter;
    private DepositAdapter mDepositAdapter;//退款详情

    private ListViewScroll gencenter_list;
    private ListViewScroll period_list;
    private ListViewScroll details_list;

    private TextView mApplyBackDepositTx;
    private TextView mDetailsTx;
    private TextView mPeriodTx;
    private PullToRefreshScrollView mScrollView;

    private List<PaymentDetails> mList = new ArrayList<>();//基金信息
    private List<DepositEntity> mDepositList = new ArrayList<>();//退款详情
    private List<ProjectPayment> mPeriodList = new ArrayList<>();//分期

    /**
     * Built once in onCreate; pull-down refresh and the reload after a successful apply reuse it.
     */
    private String url;
    /**
     * Server status. -1 hides the progress timeline, 1 to 4 add timeline steps, and 4 also
     * relabels the button.
     */
    private int status;
    /**
     * 0 means no refund exists yet; it chooses both the button label and which apply URL is
     * posted.
     */
    private int returnId;
    /**
     * 1 hides the apply button; any other value shows it.
     */
    private int isShowButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Defaults to 0 when the extra is missing; the request is still sent with id=0.
        this.id = getIntent().getIntExtra("id", 0);
        mApplyBackDepositTx = findViewById(R.id.apply_backdeposit_tx);
        mDetailsTx = findViewById(R.id.details_tx);
        mPeriodTx = findViewById(R.id.period_tx);
        mApplyBackDepositTx.setOnClickListener(this);

        gencenter_list = findViewById(R.id.gencenter_list);
        period_list = findViewById(R.id.period_list);
        details_list = findViewById(R.id.details_list);

        mAdapter = new DepositDetailsAdapter(RefundDetailsActivity.this, mList);
        gencenter_list.setAdapter(mAdapter);
        mPeriodAdapter = new ProjectDepositListAdapter(RefundDetailsActivity.this, mPeriodList);
        period_list.setAdapter(mPeriodAdapter);
        period_list.setOnItemClickListener(this);

        mDepositAdapter = new DepositAdapter(RefundDetailsActivity.this, mDepositList);
        details_list.setAdapter(mDepositAdapter);
        ScrollConstants.setListViewEmpty(details_list, RefundDetailsActivity.this);

        url = "/newmobilehandle/Finance.ashx?action=returndetail&id=" + id;
        mScrollView = findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; there is no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }

            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Nothing to load on pull-up, so the indicator is dismissed at once.
                mScrollView.onRefreshComplete();
            }
        });
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(RefundDetailsActivity.this, FundListDetailsActivity.class);
        // Passes the tapped row's own id, not this screen's id.
        intent.putExtra("id", mPeriodList.get(position).id);
        intent.putExtra("tabIndex", 1);
        intent.putExtra("isBack", 1);
        startActivity(intent);
    }

    //获取数据
    private void initData() {
        setLoadingDiaLog(true);
        // Code 355 routes the response to Bind in onSuccess.
        _Volley().volleyRequest_GET(url, 355, RefundDetailsActivity.this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // The dialog and refresh indicator are cleared before the request code is checked, so this
        // happens for both requests.
        mScrollView.onRefreshComplete();
        JSONObject obj = Utils.jsonIsTrue(result);
        if (requestCode == 355) {//获取数据
            // A non-200 load shows the server message and closes the screen, because there is
            // nothing to display.
            if (obj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                ToastUtils.showShortCenterToast(RefundDetailsActivity.this, obj.getString("msg"));
                finish();
            }
        } else if (requestCode == 20872) {//申请退款
            if (obj.getIntValue("status") == 200) {
                // Reloads after a successful apply so the button and timeline show the new state.
                initData();
                ToastUtils.showShortCenterToast(RefundDetailsActivity.this, obj.getString("msg"));
            } else {
                ToastUtils.showShortCenterToast(RefundDetailsActivity.this, obj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(RefundDetailsActivity.this, error);
        // Every failure closes the screen, including a failed apply POST.
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_contractor_fund_refunddetails_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "详情";
    }

    public void Bind(String result) {
        // "data" is read as a string and parsed again; its "rows" array holds the period entries.
        JSONObject object = JSON.parseObject(JSON.parseObject(result).getString("data"));
        JSONArray arr = JSON.parseArray(object.getString("rows"));
        mPeriodList.clear();
        // If rows is absent, the list stays empty and its section is hidden below.
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                // Each element is parsed from its string form; null elements are skipped.
                JSONObject temp = JSON.parseObject(arr.get(i).toString());
                if (temp != null) {
                    ProjectPayment period = new ProjectPayment();
                    period.id = temp.getIntValue("id");//获取分期列表的id
                    period.name = temp.getString("projectfullname");
                    period.contentStr = "合作单位：";
                    period.content = temp.getString("companyName");
                    period.money1Str = "维修基金：";
                    period.money1 = temp.getString("totalAmount");
                    period.money2Str = "余额：";
                    period.money2 = temp.getString("balance");//账户余额
                    period.status = temp.getIntValue("status");
                    period.statusStr = temp.getString("statusStr");
                    // Empty colour values fall back to white text on a blue background.
                    period.statusfontcolor = TextUtils.isEmpty(temp.getString("valueColor")) ? "#ffffff" : temp.getString("valueColor");
                    period.statusbackcolor = TextUtils.isEmpty(temp.getString("valueBakColor")) ? "#1F79FF" : temp.getString("valueBakColor");
                    mPeriodList.add(period);
                }
            }
        }
        mPeriodAdapter.notifyDataSetChanged();
        // Hides the header and the list together when there are no rows.
        if (mPeriodList.size() == 0) {
            mPeriodTx.setVisibility(View.GONE);
            period_list.setVisibility(View.GONE);
        } else {
            mPeriodTx.setVisibility(View.VISIBLE);
            period_list.setVisibility(View.VISIBLE);
        }

        status = object.getIntValue("status");
        isShowButton = object.getIntValue("isShowButton");
        returnId = object.getIntValue("returnId");
        // These two checks are independent, and the returnId check runs second, so it wins. For
        // example, status 4 with returnId 0 ends with the "退维修基金" label on a white background. If
        // neither check matches, the button keeps its layout text.
        if (status == 4) {//审核不通过--重新申请
            mApplyBackDepositTx.setText("重新退维修基金");
            mApplyBackDepositTx.setTextColor(getResources().getColor(R.color.white));
            mApplyBackDepositTx.setBackgroundColor(getResources().getColor(R.color.wuse37));
        }
        if (returnId == 0) {
            mApplyBackDepositTx.setText("退维修基金");
            mApplyBackDepositTx.setTextColor(getResources().getColor(R.color.wuse37));
            mApplyBackDepositTx.setBackgroundColor(getResources().getColor(R.color.background_white));
        }
        if (isShowButton == 1) {//按钮显示控制
            mApplyBackDepositTx.setVisibility(View.GONE);
        } else {
            mApplyBackDepositTx.setVisibility(View.VISIBLE);
        }

        mList.clear();
        // Six fixed label/value rows, all carrying the same record id and colour; they are rebuilt
        // from scratch on each load.
        mList.add(new PaymentDetails(object.getString("id"), "单据编号", object.getString("orderNo"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(object.getString("id"), "创建时间", object.getString("createTime"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(object.getString("id"), "退款金额", object.getString("returnAmount"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(object.getString("id"), "合作单位", object.getString("companyName"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(object.getString("id"), "未付", object.getString("notPaidAmount"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(object.getString("id"), "已付", object.getString("paidAmount"), "#565656", 0, 0, ""));
        mAdapter.notifyDataSetChanged();

        mDepositList.clear();
        // The timeline always starts with the apply step, then the status adds steps. Status 1
        // adds approval (2 entries). Status 2 adds approval and "refunding" with isBill 2 (3
        // entries). Status 3 adds approval and "refund succeeded" with isBill 1 (3 entries).
        // Status 4 adds rejection (2 entries). Any other value leaves only the apply step.
        if (status != -1) {//状态为-1时不显示退款进度
            mDetailsTx.setVisibility(View.VISIBLE);
            details_list.setVisibility(View.VISIBLE);

            DepositEntity deposit = new DepositEntity();//申请退款，申请处理中
            deposit.id = returnId;
            deposit.title = "申请退款，申请处理中";
            deposit.time = "申请时间：" + object.getString("applyTime");
            deposit.isBill = 0;
            mDepositList.add(deposit);

            if (status == 1) {
                DepositEntity deposit2 = new DepositEntity();//审核通过
                deposit2.id = returnId;
                deposit2.title = "审核通过";
                // The audit remark, if any, is appended on a new line after the audit time.
                deposit2.time = "审核时间：" + object.getString("auditTime") + _getRemarkStr(object.getString("auditRemark"));
                deposit2.isBill = 0;
                mDepositList.add(deposit2);
            }
            if (status == 2) {
                DepositEntity deposit2 = new DepositEntity();//审核通过
                deposit2.id = returnId;
                deposit2.title = "审核通过";
                deposit2.time = "审核时间：" + object.getString("auditTime") + _getRemarkStr(object.getString("auditRemark"));
                deposit2.isBill = 0;
                mDepositList.add(deposit2);

                DepositEntity deposit3 = new DepositEntity();//退款中
                deposit3.id = returnId;
                deposit3.title = "退款中";
                deposit3.time = "";
                deposit3.isBill = 2;
                mDepositList.add(deposit3);
            }
            if (status == 3) {
                DepositEntity deposit2 = new DepositEntity();//审核通过
                deposit2.id = returnId;
                deposit2.title = "审核通过";
                deposit2.time = "审核时间：" + object.getString("auditTime") + _getRemarkStr(object.getString("auditRemark"));
                deposit2.isBill = 0;
                mDepositList.add(deposit2);

                DepositEntity deposit4 = new DepositEntity();//退款成功
                deposit4.id = returnId;
                deposit4.title = "退款成功";
                deposit4.time = "";
                deposit4.isBill = 1;
                mDepositList.add(deposit4);
            }
            if (status == 4) {
                DepositEntity deposit2 = new DepositEntity();//审核不通过
                deposit2.id = returnId;
                deposit2.title = "审核不通过";
                deposit2.time = "审核时间：" + object.getString("auditTime") + _getRemarkStr(object.getString("auditRemark"));
                deposit2.isBill = 0;
                mDepositList.add(deposit2);
            }
            // The timeline adapter is refreshed only in this branch.
            mDepositAdapter.notifyDataSetChanged();
        } else {
            // Status -1 hides the timeline header and list.
            mDetailsTx.setVisibility(View.GONE);
            details_list.setVisibility(View.GONE);
        }
    }

    /**
     * Returns "" for a null or empty remark; otherwise a newline, a reason label and the remark.
     * For example, "材料不全" becomes "\n理由：材料不全".
     */
    String _getRemarkStr(String remark) {
        if (TextUtils.isEmpty(remark)) {
            return "";
        }
        return "\n理由：" + remark;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.apply_backdeposit_tx) {
            // The loading dialog is shown before the confirm dialog opens; it is cleared by
            // onSuccess or onFailure, or by the cancel button when no request is sent.
            setLoadingDiaLog(true);
            // returnId 0 posts a first application without an id; otherwise returnId is appended
            // so the server reapplies on the existing refund. module is always 0 and the POST body
            // map is empty.
            if (returnId == 0) { //退维修基金
                new AlertDialog(this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要退维修基金吗？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HashMap<String, String> requestMap = new HashMap<>();
                                // Code 20872 routes the result to the apply branch of onSuccess.
                                _Volley().volleyStringRequest_POST("/newmobilehandle/Finance.ashx?action=applyreturn&module=" + 0, 20872, requestMap, RefundDetailsActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel sends no request, so onSuccess and onFailure never run, and the
                        // loading dialog opened before the confirm dialog must be closed here.
                        setLoadingDiaLog(false);

                    }
                }).show();
            } else { //重新退维修基金
                new AlertDialog(this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要重新退维修基金吗？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HashMap<String, String> requestMap = new HashMap<>();
                                // Same request as the first application, with the existing
                                // refund's returnId added.
                                _Volley().volleyStringRequest_POST("/newmobilehandle/Finance.ashx?action=applyreturn&module=" + 0 + "&id=" + returnId, 20872, requestMap, RefundDetailsActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the loading dialog opened before this confirm dialog, since no
                        // request is sent.
                        setLoadingDiaLog(false);

                    }
                }).show();
            }
        }
    }

}
