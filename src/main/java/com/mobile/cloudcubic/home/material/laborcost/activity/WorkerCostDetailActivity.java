/*
 * Shows one labor-cost payment order for a project and runs the actions on it. Views and adapters
 * are wired first, then getData requests the order detail. onSuccess routes every reply by its
 * request tag: it fills the detail's text fields, attachment list, payment list and budget grid,
 * and it handles the replies to delete, revoke or unaudit, and submit. The order status chooses
 * which bottom buttons are shown, and each button sends a request whose reply returns to
 * onSuccess. Submitting may lead to reviewer selection or to an over-quota dialog that needs a
 * reason and an approval flow.
 */
package com.mobile.cloudcubic.home.material.laborcost.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.DailyReportPicturAdapter;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.laborcost.adapter.CountAdapter;
import com.mobile.cloudcubic.home.material.laborcost.adapter.PayForAdapter;
import com.mobile.cloudcubic.home.material.laborcost.bean.CountInfo;
import com.mobile.cloudcubic.home.material.laborcost.bean.PayInfo;
import com.mobile.cloudcubic.home.material.laborcost.bean.WorkerCostSign;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is the click listener for its own views and also for the choice row built at
 * runtime with id 1313. It is the refresh listener of the pull-to-refresh scroll view as well.
 */
public class WorkerCostDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    /**
     * Order id read from the launching intent, 0 when the extra is absent. Every request on this
     * screen sends it.
     */
    private int id;
    private int projectId;
    /**
     * Raw JSON text of the last detail reply. It is stored before the status check, so it can hold
     * an error reply, and it is passed unparsed to the edit screen.
     */
    private String data;
    private PullToRefreshScrollView pullScrollview;
    private TextView serialTv, payForTv;
    private LinearLayout approveLine, progressLinear;
    private TextView workerMoneyTv, thispayTv, currentNodeTv;
    private RecyclerView payListRecyv;
    private TextView workTypeTv, numberTv, addressTv, bankNameTv, bankAccountTv, applyDateTv, createPeopleTv, auditTv, auditPeopleTv, remarkTv;
    private RecyclerView pictureRecyv;
    private DailyReportPicturAdapter picturAdapter;
    /**
     * Backing lists are created once and shared with their adapters, so each reload clears and
     * refills them in place and then notifies the adapter.
     */
    private ArrayList<String> urlList = new ArrayList<>();
    private CountAdapter countAdapter;
    private ArrayList<CountInfo> countList = new ArrayList<>();
    private PayForAdapter payForAdapter;
    private ArrayList<PayInfo> payList = new ArrayList<>();
    private TextView statusTv;
    private RecyclerView countRecyv;
    private TextView tv_total_budget, tv_budget;
    /**
     * Amount of this payment, taken as a double from the detail. It is shown, subtracted from both
     * remaining budgets, and concatenated into submit URLs, so 1500 goes out as "fee=1500.0".
     */
    private double fee;
    private double totalFee;
    private int exid;
    /**
     * Approval flow id from the detail's "flowID". processOldId is loaded from the same field, so
     * after a detail load the two compare equal.
     */
    private int flowId;
    private LinearLayout mExamineLinear;
    private LinearLayout mNoExamineLinear;
    private LinearLayout mMoreLinear;
    private LinearLayout mEditLinear;
    private LinearLayout mDeleteLinear;
    private TextView mDeleteTx;
    private TextView mEditTx;
    private TextView mSubmitTx;
    private TextView mExamineTx;
    private TextView mMoreTx;
    private View mExamineView;
    private View mDeleteLine, mEditView, mMoreView;
    /**
     * myWorkFlowId is passed to the reviewer selector. isRangePerson is set only from a submit
     * reply that has status 801.
     */
    private int myWorkFlowId, isRangePerson;
    private int isShowToTalFeeInput; //是否显示总金额模块，0不显示

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_worker_cost_detail);
        // Read here, before onCreate finds the views, because getData, which onCreate calls, needs
        // both ids in its URL.
        id = getIntent().getIntExtra("id", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registered for onEventMainThread and unregistered in onDestroy, so every registration
        // has a matching unregister.
        EventBus.getDefault().register(this);
        pullScrollview = findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // BOTH enables pull-up as well as pull-down, but only pull-down reloads. onPullUpToRefresh
        // just ends the gesture.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, false);
        serialTv = findViewById(R.id.tv_serial);
        payForTv = findViewById(R.id.tv_pay_for);
        statusTv = findViewById(R.id.tv_status);
        thispayTv = findViewById(R.id.tv_this_pay);
        currentNodeTv = findViewById(R.id.tv_current_node);
        workerMoneyTv = findViewById(R.id.tv_worker_money);
        approveLine = findViewById(R.id.line_approve_detail);
        progressLinear = findViewById(R.id.line_progress_detail);
        // Progress and approve rows open screens keyed by the same id and projectId.
        progressLinear.setOnClickListener(this);
        payListRecyv = findViewById(R.id.recyv_pay_list);
        payForAdapter = new PayForAdapter(this, payList);
        payListRecyv.setLayoutManager(new LinearLayoutManager(this));
        payListRecyv.setAdapter(payForAdapter);
        workTypeTv = findViewById(R.id.tv_work_type);
        numberTv = findViewById(R.id.tv_number);
        addressTv = findViewById(R.id.tv_address);
        bankNameTv = findViewById(R.id.tv_bank_name);
        bankAccountTv = findViewById(R.id.tv_bank_account);
        applyDateTv = findViewById(R.id.tv_apply_date);
        createPeopleTv = findViewById(R.id.tv_create_people);
        auditTv = findViewById(R.id.tv_audit);
        auditPeopleTv = findViewById(R.id.tv_audit_people);
        remarkTv = findViewById(R.id.tv_remark);
        pictureRecyv = findViewById(R.id.recyv_picture);
        approveLine.setOnClickListener(this);

        mDeleteLine = findViewById(R.id.measure_delete_view);
        mEditView = findViewById(R.id.measure_edit_view);
        mExamineView = findViewById(R.id.measure_examine_view);
        mMoreView = findViewById(R.id.measure_more_view);


        mDeleteLinear = findViewById(R.id.measure_delete_linear);
        mEditLinear = findViewById(R.id.measure_edit_linear);
        mExamineLinear = findViewById(R.id.measure_examine_linear);
        mNoExamineLinear = findViewById(R.id.measure_no_examine_linear);
        mMoreLinear = findViewById(R.id.measure_more_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mNoExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);

        mDeleteTx = findViewById(R.id.measure_delete_tx);
        mEditTx = findViewById(R.id.tv_edit);
        mSubmitTx = findViewById(R.id.tv_submit);
        mSubmitTx.setOnClickListener(this);
        mExamineTx = findViewById(R.id.measure_examine_tx);
        mMoreTx = findViewById(R.id.measure_more_tx);


        tv_total_budget = findViewById(R.id.tv_total_budget);
        tv_budget = findViewById(R.id.tv_budget);
        // Attachments scroll horizontally, with item spacing from RecyvItemDecoration.
        pictureRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pictureRecyv.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 4));
        picturAdapter = new DailyReportPicturAdapter(this, urlList);
        pictureRecyv.setAdapter(picturAdapter);
        countRecyv = findViewById(R.id.recyv_count);
        countAdapter = new CountAdapter(this, countList);
        // Four columns, so the eight budget cells built in onSuccess fill two rows.
        countRecyv.setLayoutManager(new GridLayoutManager(this, 4));
        countRecyv.setAdapter(countAdapter);
        // The first load runs as soon as the views exist. Later reloads come from pull-down, the
        // EventBus event, or a revoke or submit reply.
        getData();
    }

    /**
     * Shows the loading dialog and sends the detail GET with tag 732. onSuccess and onFailure both
     * dismiss the dialog and end any running pull-refresh.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getworkercostdetail&id=" + id + "&projectid=" + projectId, 732, WorkerCostDetailActivity.this);
    }


    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * Order status from the last detail. 0 shows edit, delete and submit; 1 shows unaudit; 2 shows
     * revoke; any other value hides all of them.
     */
    private int status;

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        pullScrollview.onRefreshComplete();
        if (tag == 732) {
            data = result;
            JSONObject json = Utils.jsonIsTrue(result);
            // A status other than 200 only alerts the server message and leaves the previously
            // shown detail untouched.
            if (json.getIntValue("status") != 200) {
                DialogBox.alert(this, json.getString("msg"));
            } else {
                JSONObject object = json.getJSONObject("data");

                isShowToTalFeeInput = object.getIntValue("isShowToTalFeeInput");
                if (isShowToTalFeeInput == 0) {
                    findViewById(R.id.fee_sum_money_linear).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.fee_sum_money_linear).setVisibility(View.VISIBLE);
                }
                // The total-fee texts are set even when their row was just hidden.
                getTextView(R.id.tv_fee_money_for).setText(object.getString("totalFeeStr"));
                getTextView(R.id.tv_fee_used_for).setText(object.getString("usedFeeStr"));

                status = object.getIntValue("status");
                fee = object.getDoubleValue("fee");
                totalFee = object.getDoubleValue("totalFee");
                exid = object.getIntValue("exid");
                // Both fields take the same server value. This is why the first submit reads
                // isOldRangePerson in the range check.
                flowId = object.getIntValue("flowID");
                processOldId = object.getIntValue("flowID");
                myWorkFlowId = object.getIntValue("myWorkFlow");
                // Concatenating the double gives one decimal place or more, so a fee of 1500 shows
                // as "¥1500.0".
                thispayTv.setText("¥" + fee);
                stockdetail = object.getIntValue("stockDetail");

                // The labels are wrapped in grey font tags and rendered as HTML, while the values
                // keep the default color.
                tv_total_budget.setText(Utils.isContentHtml("<font color='#9E9E9E'>内控总额：</font>" + object.getString("totalBudgetStr")));
                tv_budget.setText(Utils.isContentHtml("<font color='#9E9E9E'>工种余额：</font>" + object.getString("budgetStr")));
                // With no worker-confirmation text the whole status row is hidden, not left
                // showing a blank.
                if (TextUtils.isEmpty(object.getString("workerConfirmStr"))) {
                    findViewById(R.id.this_pay_status_linear).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.this_pay_status_linear).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.tv_this_pay_status)).setText(object.getString("workerConfirmStr"));
                }

                String auditName = object.getString("auditName");
                if (TextUtils.isEmpty(auditName)) {
                    auditTv.setVisibility(View.GONE);
                    auditPeopleTv.setVisibility(View.GONE);
                } else {
                    auditTv.setVisibility(View.VISIBLE);
                    auditPeopleTv.setVisibility(View.VISIBLE);
                    auditPeopleTv.setText(auditName);
                }

                currentNodeTv.setText(object.getString("nodeName"));
                // The approval-detail entry appears only when the server reports a positive
                // workflow for the current user.
                if (object.getIntValue("myWorkFlow") > 0) {
                    approveLine.setVisibility(View.VISIBLE);
                } else {
                    approveLine.setVisibility(View.GONE);
                }
                // Buttons follow the order status. For example, status 1 passes only the eliminate
                // flag, so the unaudit action is the only one that can appear.
                if (status == 0) {
                    setBottomButton(1, 1, 1, 0, 0, 0);
                } else if (status == 1) {
                    setBottomButton(0, 0, 0, 0, 0, 1);
                } else if (status == 2) {
                    setBottomButton(0, 0, 0, 0, 1, 0);
                } else {
                    setBottomButton(0, 0, 0, 0, 0, 0);
                }
                ((TextView) findViewById(R.id.tv_project_name)).setText(object.getString("projectName"));
                serialTv.setText(object.getString("orderNumber"));
                payForTv.setText(object.getString("exName"));
                workerMoneyTv.setText(fee + "");
                workTypeTv.setText(object.getString("workerType"));
                getTextView(R.id.tv_worker_fee_type).setText(object.getString("workerFeeTypeStr"));
                numberTv.setText(object.getString("mobile"));
                TextView currencyTv = findViewById(R.id.tv_clientName);
                currencyTv.setText(object.getString("clientName"));
                addressTv.setText(object.getString("projectAddress"));
                bankNameTv.setText(object.getString("bankName"));
                bankAccountTv.setText(object.getString("bankAccount"));
                applyDateTv.setText(object.getString("sendDate"));
                createPeopleTv.setText(object.getString("sendName"));
                remarkTv.setText(object.getString("remark"));
                statusTv.setText(object.getString("statusStr"));

                // mutate() gives this view its own copy of the background, so recoloring its
                // border does not change other views that use the same drawable resource.
                GradientDrawable myGrad = (GradientDrawable) statusTv.getBackground().mutate();
                // The color string comes from the server. A malformed or missing value is caught
                // here, and the text and border keep their previous colors.
                try {
                    //设置字体颜色
                    statusTv.setTextColor(Color.parseColor(object.getString("statusColor")));
                    //设置边框颜色
                    myGrad.setStroke(Utils.dip2px(WorkerCostDetailActivity.this, 1), Color.parseColor(object.getString("statusColor")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                urlList.clear();
                JSONArray photoList = object.getJSONArray("attmentList");
                // With no attachment array, the previous list is cleared and shown empty.
                if (photoList != null) {
                    for (int i = 0; i < photoList.size(); i++) {
                        JSONObject object1 = photoList.getJSONObject(i);
                        urlList.add(object1.getString("path"));
                    }
                }
                picturAdapter.notifyDataSetChanged();
                // When gatheringList is absent the list is still cleared, but the recycler keeps
                // whatever visibility it had before.
                payList.clear();
                JSONArray gatheringList = object.getJSONArray("gatheringList");
                if (gatheringList != null) {
                    for (int i = 0; i < gatheringList.size(); i++) {
                        JSONObject object1 = gatheringList.getJSONObject(i);
                        PayInfo payInfo = new PayInfo();
                        // The item is added before its fields are filled. The list holds the same
                        // reference, so the filled values are what the adapter sees.
                        payList.add(payInfo);
                        payInfo.payDate=object1.getString("payDate");
                        payInfo.payOrder=object1.getString("payOrder");
                        payInfo.payUserMobile=object1.getString("payUserMobile");
                        payInfo.payName=object1.getString("payUserName");
                        payInfo.realPrice = object1.getString("realPrice");
                    }
                    if (payList.size() == 0) {
                        payListRecyv.setVisibility(View.GONE);
                    } else {
                        payListRecyv.setVisibility(View.VISIBLE);
                    }
                }
                payForAdapter.notifyDataSetChanged();
                // The grid is rebuilt in a fixed order of eight cells: overall total, overall
                // paid, overall remaining, overall control, then work-type quota, quota paid,
                // quota remaining and work-type control.
                countList.clear();
                countList.add(new CountInfo("内控总额", object.getString("ysTotal")));
                countList.add(new CountInfo("已付总额", object.getString("ysRealTotal")));

                double total = 0;
                boolean isLimit = false;
                try {
                    // The remaining value is the server's remaining total minus this payment. For
                    // example, 1000 − 1500 = −500, which is marked over limit. If parsing throws
                    // NumberFormatException, total stays 0 and is not marked.
                    total = Utils.setDouble(object.getString("ysTotalRemain")) - fee;
                    if (total < 0) {
                        isLimit = true;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                //内控余额 = 内控总额余额 - 本次发放
                int isOpenTotalXZ = object.getIntValue("isOpenTotalXZ");
                // The over-limit flag reaches the cell only when the control is on. With control
                // off, a negative remainder is shown unmarked and the control cell gets WRONG.
                if (isOpenTotalXZ == 1) {//开启时标出超额的余额
                    countList.add(new CountInfo("内控余额", total + "", isLimit));

                    countList.add(new CountInfo("内控控制", WorkerCostSign.RIGHT));
                } else {
                    countList.add(new CountInfo("内控余额", total + ""));

                    countList.add(new CountInfo("内控控制", WorkerCostSign.WRONG));
                }


                countList.add(new CountInfo("工种额度", object.getString("ysPrice")));
                countList.add(new CountInfo("已付额度", object.getString("realPrice")));

                double remain = 0;
                boolean isLimit1 = false;
                try {
                    // Same rule for the work-type quota. For example, a remaining quota of 800
                    // with a fee of 300 gives 500, which is not over limit.
                    remain = Utils.setDouble(object.getString("ysRemain")) - fee;
                    if (remain < 0) {
                        isLimit1 = true;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                //工种余额 - 本次发放
                int isOpenXZ = object.getIntValue("isOpenXZ");
                if (isOpenXZ == 1) {//开启时标出超额的余额
                    countList.add(new CountInfo("工种余额", remain + "", isLimit1));

                    countList.add(new CountInfo("工种控制", WorkerCostSign.RIGHT));
                } else {
                    countList.add(new CountInfo("工种余额", remain + ""));

                    countList.add(new CountInfo("工种控制", WorkerCostSign.WRONG));
                }
                countAdapter.notifyDataSetChanged();

                // The budget summary lines and grid hide together, either when the server turns
                // the section off or when the overall total parses to 0.
                if (object.getIntValue("isShowNK") == 0) {
                    //是否显示内控，0:不显示
                    tv_total_budget.setVisibility(View.GONE);
                    tv_budget.setVisibility(View.GONE);
                    countRecyv.setVisibility(View.GONE);
                } else {
                    if (Utils.setDouble(object.getString("ysTotal")) == 0) {
                        tv_total_budget.setVisibility(View.GONE);
                        tv_budget.setVisibility(View.GONE);
                        countRecyv.setVisibility(View.GONE);
                    } else {
                        tv_total_budget.setVisibility(View.VISIBLE);
                        tv_budget.setVisibility(View.VISIBLE);
                        countRecyv.setVisibility(View.VISIBLE);
                    }
                }
            }

        } else if (tag == 5717) { //删除申请单
            // After a delete the "LaborCost" event is posted so other screens can refresh, and the
            // server message is shown in an alertFins dialog.
            JSONObject object = Utils.jsonIsTrue(result);
            EventBus.getDefault().post("LaborCost");
            DialogBox.alertFins(this, object.getString("msg"));
        } else if (tag == 355) {//撤回、反审核
            JSONObject object = Utils.jsonIsTrue(result);
            EventBus.getDefault().post("LaborCost");
            DialogBox.alert(this, object.getString("msg"));
            getData();
        } else if (tag == 20872) {
            JSONObject object = Utils.jsonIsTrue(result);
            EventBus.getDefault().post("LaborCost");
            // Status 801 means the submission must go through again with reviewer handling. A
            // later submit tap stays on the plain request, because both range flags are reset at
            // the end of this branch.
            if (object.getIntValue("status") == 801) {
                isRangePerson = object.getIntValue("isRangePerson");
                isOldRangePerson = object.getIntValue("isRangePerson");
                //获取流程上是否有范围人员的配置
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", object.getIntValue("rangePersonnodeId"));
                // Both range flags were just set from the same value, so the comparison's outcome
                // does not change the result here.
                boolean isRange = flowId == processOldId ? isOldRangePerson == 1 : isRangePerson == 1;
                if (isRange) {
                    // When the flow has range personnel, the reviewer selector receives the submit
                    // URL and reuses tag 20872, so its reply comes back to this same branch. iscl
                    // is carried along, so a resubmission after an over-quota request keeps
                    // iscl=1.
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(WorkerCostDetailActivity.this, getLoadingDialog(), projectId, flowId, myWorkFlowId, 15)
                            .getView("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId + "&exid=" + exid + "&fee=" + fee + "&totalFee=" + totalFee +
                                    "&status=1&flowId=" + flowId + "&id=" + id + "&stockdetail=" + stockdetail + "&version=1&iscl=" + iscl, new HashMap<String, String>(), 20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId + "&exid=" + exid + "&fee=" + fee +
                            "&totalFee=" + totalFee + "&status=1&flowId=" + flowId + "&id=" + id + "&stockdetail=" + stockdetail + "&version=1&iscl=" + iscl, 20872, this);
                }
                // The flags are cleared after each use, so a stale 801 answer cannot force
                // reviewer selection on the next submit tap.
                isRangePerson = 0;
                isOldRangePerson = 0;
            } else if (object.getIntValue("status") == 510) {
                // Status 510 builds an edit intent with the stored detail JSON and offers it
                // through a dialog, so the user can correct the order before submitting again.
                Intent intent = new Intent(this, EditWorkerCostActivity.class);
                intent.putExtra("data", data);
                intent.putExtra("id", id);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type", getIntent().getIntExtra("type", 0));
                DialogBox.alertCancelIntent(this, object.getString("msg"), intent);
            } else if (object.getIntValue("status") == 508) {//超量，需提交超量审批
                // These finals shadow the fields of the same names. The over-quota dialog below
                // compares the chosen flow with this reply's workflow, not with the detail's
                // flowID.
                final int processOldId = object.getIntValue("workFlow");
                final int myWorkFlowId = object.getIntValue("myWorkFlow");
                AlertDialog alertDialog = new AlertDialog(WorkerCostDetailActivity.this).builder();
                alertDialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(object.getString("msg")).setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LinearLayout linearLayout = new LinearLayout(WorkerCostDetailActivity.this);
                                linearLayout.setOrientation(LinearLayout.VERTICAL);

                                // The reason box is built in code with at least five lines and no
                                // background, so it blends into the dialog body.
                                final EditText editText = new EditText(WorkerCostDetailActivity.this);
                                editText.setMinLines(5);
                                editText.setHint("请输入超量原因");
                                editText.setTextSize(14);
                                editText.setGravity(Gravity.START);
                                editText.setPadding(10, 10, 10, 10);
                                editText.setTextColor(ContextCompat.getColor(WorkerCostDetailActivity.this, R.color.purpose_important_color_212121));
                                editText.setBackgroundResource(0);
                                linearLayout.addView(editText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                                // The row is given click id 1313, which onClick turns into opening
                                // the flow picker. Its text view gets workTextId, so the picked
                                // flow name can be written back.
                                RelativeLayout relativeLayout = ControlGroupUtils.getChoiceGroup(WorkerCostDetailActivity.this, 1313, workTextId,
                                        ViewUtils.getDrawView(WorkerCostDetailActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                relativeLayout.setPadding(0, ViewUtils.dip2px(WorkerCostDetailActivity.this, 15), 0, ViewUtils.dip2px(WorkerCostDetailActivity.this, 15));
                                linearLayout.addView(relativeLayout);
                                // Keeps the row's text view in a field, because onActivityResult
                                // sets the picked flow name on it after the picker returns.
                                textView = relativeLayout.findViewById(workTextId);
                                AlertDialog alertDg = new AlertDialog(WorkerCostDetailActivity.this).builder();
                                alertDg.setTitle("提交工人工费超量审批").setView(linearLayout).setCancelable(false).setPositiveButton("提交审批", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Both checks must pass before anything is sent: the
                                        // reason must be non-empty, and a flow must have been
                                        // picked (workFlowId stays 0 until onActivityResult sets
                                        // it).
                                        if (TextUtils.isEmpty(editText.getText().toString())) {
                                            ToastUtils.showShortCenterToast(WorkerCostDetailActivity.this, "请输入超量原因");
                                            return;
                                        }
                                        if (workFlowId == 0) {
                                            ToastUtils.showShortCenterToast(WorkerCostDetailActivity.this, "请选择审批流程");
                                            return;
                                        }
                                        setLoadingDiaLog(true);
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        // The reason goes in the POST body as "clreason", while
                                        // the other values stay in the query string.
                                        hashMap.put("clreason", editText.getText().toString());

                                        boolean isRange = workFlowId == processOldId ? isOldRangePerson == 1 : isRangePerson == 1;
                                        // iscl is set before the URL is built, so this request and
                                        // any later 801 resubmission mark the order as an
                                        // over-quota submission. Only the fallback branch of the
                                        // submit reply sets it back to 0.
                                        iscl = 1;
                                        if (isRange) {
                                            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(WorkerCostDetailActivity.this, getLoadingDialog(), projectId, flowId, myWorkFlowId, 15)
                                                    .getView("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId + "&exid=" + exid + "&fee=" + fee + "&totalFee=" + totalFee +
                                                            "&status=1&flowId=" + workFlowId + "&id=" + id + "&stockdetail=" + stockdetail + "&version=1&iscl=" + iscl, hashMap, 20872);
                                        } else {
                                            setLoadingDiaLog(true);
                                            _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId + "&exid=" + exid + "&fee=" + fee +
                                                    "&totalFee=" + totalFee + "&status=1&flowId=" + workFlowId + "&id=" + id + "&stockdetail=" + stockdetail + "&version=1&iscl=" + iscl, 20872, hashMap, WorkerCostDetailActivity.this);
                                        }
                                        // The dialog is closed only after validation passes. A
                                        // failed check returns early and leaves it open with the
                                        // typed reason.
                                        alertDg.dismiss();
                                    }
                                }, 1).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                                alertDg.show();
                                // Resizes the container after showing, to full width and
                                // wrap-content height.
                                DynamicView.dynamicSizeRela(-1, -2, linearLayout);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            } else {
                // Any other submit status clears the over-quota mark, shows the message and
                // reloads the order.
                iscl = 0;
                DialogBox.alert(this, object.getString("msg"));
                getData();
            }
        }
    }

    private int iscl;//是否提交超量审批，0：否，1：是

    /**
     * 底部按钮展示
     *
     * @param edit
     * @param delete
     * @param submit
     * @param examine
     * @param more
     * @param eliminate
     */
    private void setBottomButton(int edit, int delete, int submit, int examine, int more, int eliminate) {
        // && binds tighter than ||, so a button shows only if its flag is 1 and either the pack
        // type is not 13 with the other condition not 1, or the pack type is 13 with it equal to
        // 2. For example, pack type 13 with condition 1 hides every button.
        if (edit == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 ||
                ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
        }
        if (delete == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 ||
                ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
        if (submit == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 ||
                ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        if (examine == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 ||
                ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
            mExamineLinear.setVisibility(View.VISIBLE);
            // The examine row also swaps its icon when shown. Its hidden branch leaves the icon as
            // it was.
            mExamineView.setBackgroundResource(R.mipmap.icon_finace_refund);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        if (more == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 ||
                ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
            mMoreLinear.setVisibility(View.VISIBLE);
        } else {
            mMoreLinear.setVisibility(View.GONE);
        }
        if (eliminate == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 ||
                ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
            mNoExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mNoExamineLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        pullScrollview.onRefreshComplete();
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    private TextView textView;
    /**
     * The same id is used to create the choice row's text view and to find it again.
     */
    int workTextId = 100001049;//选择审批选择
    private int isOldRangePerson;
    private int stockdetail;
    //审核选择流程弹窗  控件监听
    @Override
    public void onClick(View v) {
        // Holds the range flag chosen for the submit tap, despite its name.
        int flowID;
        switch (v.getId()) {
            case 1313:
                // Opens the approval-flow picker with request code 297. Only a result code of 293
                // is handled in onActivityResult.
                startActivityForResult(new Intent(this, CheckProcessActivity.class).putExtra("projectId", projectId).putExtra("type", 27), 297);
                break;
            case R.id.line_approve_detail:
                Intent intent = new Intent(this, ApproveDetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;
            case R.id.line_progress_detail:
                startActivity(new Intent(this, ProjectProgressActivity.class).putExtra("id", id).putExtra("projectId", projectId));
                break;
            case R.id.measure_delete_linear://删除
                AlertDialog alertDialog1 = new AlertDialog(WorkerCostDetailActivity.this).builder();
                alertDialog1.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("确定删除该工人工费吗？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                // The delete request is sent only after confirmation, and its
                                // reply is handled under tag 5717.
                                _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=deleteworkercostorder&id=" + id, 5717, WorkerCostDetailActivity.this);
                            }
                        }).setNegativeButton("取消", ContextCompat.getColor(this, R.color.purpose_important_color_212121), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.measure_edit_linear://编辑
                Intent intent2 = new Intent(this, EditWorkerCostActivity.class);
                intent2.putExtra("data", data);
                intent2.putExtra("id", id);
                intent2.putExtra("projectId", projectId);
                intent2.putExtra("type", getIntent().getIntExtra("type", 0));
                startActivity(intent2);
                break;
            case R.id.measure_more_linear:
                setLoadingDiaLog(true);
                // Revoke uses a shared endpoint with a type parameter, and its reply is routed
                // with the same tag as unaudit.
                _Volley().volleyRequest_GET("/newmobilehandle/PublicMethod.ashx?action=revokebill&type=4&id=" + id + "&projectId=" + projectId, 355, WorkerCostDetailActivity.this);
                break;
            case R.id.measure_no_examine_linear://反审核
                AlertDialog alertDialog = new AlertDialog(this).builder();
                alertDialog.setMsg("请确认是否反审核？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=unauditworkerfee&id=" + id + "&projectid=" + projectId, 355, WorkerCostDetailActivity.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.tv_submit:
                // flowId equals processOldId after a detail load, so isOldRangePerson decides. It
                // is 0 until an 801 reply sets it and is cleared again after that reply is used,
                // so a tap normally sends the plain GET.
                flowID = flowId == processOldId ? isOldRangePerson : isRangePerson;
                if (flowID == 1) {
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(WorkerCostDetailActivity.this, getLoadingDialog(), projectId, flowId, myWorkFlowId, 15)
                            .getView("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId + "&exid=" + exid + "&fee=" + fee + "&totalFee=" + totalFee +
                                    "&status=1&flowId=" + flowId + "&id=" + id + "&stockdetail=" + stockdetail + "&version=1", new HashMap<String, String>(), 20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId + "&exid=" + exid + "&fee=" + fee +
                            "&totalFee=" + totalFee + "&status=1&flowId=" + flowId + "&id=" + id + "&stockdetail=" + stockdetail + "&version=1", 20872, WorkerCostDetailActivity.this);
                }
                break;
        }
    }

    /**
     * EventBus calls this on the main thread for posted String events. Only "WorkerCostDetail"
     * reloads; the "LaborCost" events this screen posts are ignored here.
     */
    public void onEventMainThread(String type) {
        if (type.equals("WorkerCostDetail")) {
            getData();
        }
    }

    /**
     * Set from the detail's flowID and compared with flowId to choose which range flag applies.
     */
    private int processOldId;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reviewer node id saved during submission, so a later screen does not read
        // this order's value.
        SharePreferencesUtils.setBasePreferencesInteger(WorkerCostDetailActivity.this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-up has nothing to load, so the gesture is ended at once.
        refreshView.onRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 297 matches the flow-picker request and 293 is the picker's success code. Other results
        // leave workFlowId unchanged.
        if (requestCode == 297 && resultCode == 293) {
            //选择了审批流程
            workFlowId = data.getIntExtra("processId", 0);
            // textView exists at this point because the 1313 row that starts the picker is built
            // only in the over-quota dialog, which assigns it.
            textView.setText(data.getStringExtra("name"));
        }
    }

    /**
     * Flow picked in the over-quota dialog. 0 means no flow was picked, and the dialog's submit
     * refuses to send.
     */
    private int workFlowId;

    @Override
    protected String setTitleString() {
        return "工人工费详情";
    }

}
