/*
 * Builds and submits a payment plan for a subcontract: a list of cost items (mList) and a list of
 * instalment periods (mProportion), each shown in its own ListViewScroll through an adapter.
 * onCreate seeds one cost item, wires both adapters' callbacks and sends request 732. The
 * onSuccess branch for 732 loads the explanation text, the management flag, the fixed period
 * count, the fee name, the total and the per-period rates, and may rebuild both lists. Editing
 * callbacks keep three shared numbers up to date through updateProportion and recomputeAggregate:
 * the aggregate of all cost amounts, the amounts tied to fixed periods, and the instalment base
 * that the percentages apply to. Saving copies on-screen text back into the models, validates it,
 * may ask for confirmation, and then posts request 20872 through requestSubmitData.
 */
package com.mobile.cloudcubic.home.design.details.contract.subpackage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.design.details.adapter.SubPackagePaymentCostStructureAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.SubPackagePaymentProportionInfoAdapter;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.design.details.entity.ProportionInfo;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 设计详情-分包合同 -创建到付款计划页面
 */
public class CreatedSubPackagePaymentPlanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * childList renders the cost items and proportionList renders the instalment periods. Several
     * handlers read EditTexts from their child views by index, so view index and list index must
     * line up.
     */
    private ListViewScroll childList, proportionList;
    private LinearLayout mCollectionPlanLinear, mAddNodeLinear;
    private RelativeLayout mCheckBystagesRela;//分期收款 选择 列表
    private SubPackagePaymentCostStructureAdapter mAdapter;//费用构成
    private SubPackagePaymentProportionInfoAdapter mProportionAdapter;//分期签收 比例
    private ArrayList<CostStructure> mList = new ArrayList<>();//费用构成 列表
    private TextView mContractSumpriceTx, mCheckProcess, mInstallmentPaymentTx,
            mFixedCollectionTx, mAggregateCollectionTx, mSaveCollectionPlanTx;// 合同总价 , 分期收款 ,月付款 ,固定收款,合计收款,保存按钮
    /**
     * mCheckFixedIndex is the preselected row in the fixed-period dialog, and it is shared by
     * every cost item. mCheckPeriodIndex is the current number of instalment periods and sizes
     * both dialogs' choice arrays. mIndex is the preselected row in the period-count dialog.
     */
    private int mCheckFixedIndex, mCheckPeriodIndex = 0, mIndex;//选择固定收款期数，选择分期收款期数
    /**
     * projectId, id and typeId come from the intent and go into both request URLs. isManage and
     * payNumber come from the 732 response; isManage 0 locks the period count to payNumber.
     */
    private int projectId, id, typeId, isManage, payNumber;
    private String illustrateStr, feeName;
    private ArrayList<ProportionInfo> mProportion = new ArrayList<>();
    /**
     * mContractSumPrice is the contract total. mInputAggregateCollection is the sum of all cost
     * amounts. mInstallMentPayment is that sum minus the amounts tied to fixed periods, and it is
     * the base that instalment percentages are applied to.
     */
    private double mContractSumPrice = 0, mInstallMentPayment = 0, mInputAggregateCollection = 0;
    /**
     * Per-period default rates from the 732 response, in row order. Index i is read for period i+1
     * whenever the chosen period count equals payNumber.
     */
    private ArrayList<String> mRateList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras default to 0 and are sent as-is in the request URLs.
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        typeId = getIntent().getIntExtra("type", 0);
        String totalAmount=getIntent().getStringExtra("totalAmount");
        // Double.valueOf throws on a missing or non-numeric extra, so either case leaves the total
        // at 0 until the 732 response replaces it.
        try {
            mContractSumPrice = Double.valueOf(totalAmount);
        } catch (Exception e) {
            mContractSumPrice = 0;
        }
        childList = (ListViewScroll) findViewById(R.id.child_list);
        proportionList = (ListViewScroll) findViewById(R.id.proportion_list);
        mCollectionPlanLinear = (LinearLayout) findViewById(R.id.collection_plan_linear);
        mCheckBystagesRela = (RelativeLayout) findViewById(R.id.check_bystages_rela);
        mAddNodeLinear = (LinearLayout) findViewById(R.id.add_node_linear);
        mContractSumpriceTx = (TextView) findViewById(R.id.contract_sumprice);
        mCheckProcess = (TextView) findViewById(R.id.check_process);
        mInstallmentPaymentTx = (TextView) findViewById(R.id.installment_payment_tx);
        mFixedCollectionTx = (TextView) findViewById(R.id.fixed_collection_tx);
        mAggregateCollectionTx = (TextView) findViewById(R.id.aggregate_collection_tx);
        mSaveCollectionPlanTx = (TextView) findViewById(R.id.save_collection_plan_tx);

        mCollectionPlanLinear.setOnClickListener(this);
        mCheckBystagesRela.setOnClickListener(this);
        mAddNodeLinear.setOnClickListener(this);
        mSaveCollectionPlanTx.setOnClickListener(this);

        // mList was just created, so this always adds exactly one starting row, named 分包金额, whose
        // amount comes from the mSubcontractingAmount extra.
        if (mList.size() == 0) {
            CostStructure orgAchievement = new CostStructure();
            orgAchievement.id = 0;
            orgAchievement.name = "分包金额";
            orgAchievement.money = getIntent().getStringExtra("mSubcontractingAmount");
            orgAchievement.remark = "";
            orgAchievement.hirePurchase = "";
            orgAchievement.costInfo = "费用构成" + (mList.size() + 1);
            mList.add(orgAchievement);
        }
        mAdapter = new SubPackagePaymentCostStructureAdapter(this, mList);
        // The adapter reports row deletion, the fixed-period picker, keystrokes in an amount field
        // (input) and the end of editing (end) back to these callbacks.
        mAdapter.setOprationListener(new SubPackagePaymentCostStructureAdapter.OperationCostStructure() {
            @Override
            public void delete(int position) {
                // The aggregate is recomputed before updateProportion because updateProportion
                // derives the instalment base from the aggregate.
                mList.remove(position);
                recomputeAggregate();
                mAdapter.notifyDataSetChanged();
                updateProportion();
                ToastUtils.showShortCenterToast(CreatedSubPackagePaymentPlanActivity.this, "删除成功");
            }

            @Override
            public void edit(int position) {
                // The period choices are "无" followed by one entry per selected instalment. For
                // example, mCheckPeriodIndex 3 gives "无", "第1/3期", "第2/3期" and "第3/3期". The array
                // therefore has mCheckPeriodIndex + 1 entries, and the chosen index is also used
                // as the hireId.
                String[] mPeriod = new String[mCheckPeriodIndex + 1];
                for (int i = 0; i < mCheckPeriodIndex + 1; i++) {
                    if (i == 0) {
                        mPeriod[i] = "无";
                    } else {
                        mPeriod[i] = "第" + (i) + "/" + (mCheckPeriodIndex) + "期";
                    }
                }
                // showChoiceFixedDialog stores the chosen index as the row's hireId, so 0 ("无")
                // means the row is not tied to a fixed period.
                showChoiceFixedDialog(mPeriod, position);
            }

            @Override
            public void input(int position, String inputStr) {
                //合计总额
                if (inputStr.equals(".")) {
                    return;
                }
                double moneyText = 0;
                if (!inputStr.equals("")) {
                    CostStructure costStructBean = mList.get(position);
                    moneyText = Double.valueOf(inputStr);
                }
                //其余费用构成
                for (int i = 0; i < mList.size(); i++) {
                    if (!TextUtils.isEmpty(mList.get(i).money) && i != position) {
                        moneyText += Double.valueOf(mList.get(i).money);
                    }
                }
                //如果金额字符段为空并且输入内容为空时。直接返回
                if (inputStr.equals("") && !isInput) {
                    return;
                } else {
                    isInput = true;
                }
                mInputAggregateCollection = moneyText;
                //月付款金额(总合计金额-固定期数总额)
                mInstallMentPayment = mInputAggregateCollection - Double.valueOf(mFixedCollectionTx.getText().toString());
                mInstallmentPaymentTx.setText("" + Utils.mPlanDf.format(mInstallMentPayment));
                for (int i = 0; i < mProportion.size(); i++) {
                    double hireMoeny=mProportion.get(i).fqMoeny;
                }
                mAggregateCollectionTx.setText("" + Utils.mPlanDf.format(mInputAggregateCollection));
            }

            @Override
            public void end(int position, String inputStr) {
                if (inputStr.equals(".")) {
                    return;
                }
                CostStructure costStructBean = mList.get(position);
                costStructBean.money = inputStr;
                mList.set(position, costStructBean);
                updateProportion();
            }
        });
        childList.setAdapter(mAdapter);

        // 分期收款比例
        mProportionAdapter = new SubPackagePaymentProportionInfoAdapter(this, mProportion,projectId);
        mProportionAdapter.setOprationListener(new SubPackagePaymentProportionInfoAdapter.OperationProportionInfo() {
            /**
             * 输入分期比例时刷新合计显示
             */
            @Override
            public void input(int position, String inputStr) {
                if (inputStr.equals(".")) {
                    return;
                }

                double DecimalMyMoney = mInstallMentPayment;
                double inputMoney = 0;
                if (!inputStr.equals("")) {
                    inputMoney = Double.valueOf(inputStr);
                }
                for (int i = 0; i < mProportion.size(); i++) {
                    ProportionInfo proportion = mProportion.get(i);
                    if (i != position) {

                    }
                }
                mAggregateCollectionTx.setText("￥" + Utils.mPlanDf.format(mInputAggregateCollection));
            }

            /**
             * 更改分期比例
             */
            @Override
            public void end(int position, String inputStr) {
                if (inputStr.equals(".")) {
                    return;
                }
                ProportionInfo proportion = mProportion.get(position);
                proportion.hirePurchase = inputStr;
                if (!inputStr.equals("")) {
                    proportion.fqMoeny = mInstallMentPayment * (Double.valueOf(inputStr) / 100);
                } else {
                    proportion.fqMoeny = 0;
                }
                // hireMoney is overwritten when it still holds a zero string or when the row is
                // flagged isInputPurchase == 1. Otherwise a previously entered amount is kept
                // alongside the new percentage.
                if (proportion.hireMoney.equals("0") || proportion.hireMoney.equals("0.0") || proportion.hireMoney.equals("0.00")) {
                    proportion.hireMoney = "" + proportion.fqMoeny;
                } else {
                    if (proportion.isInputPurchase == 1) {
                        proportion.hireMoney = "" + proportion.fqMoeny;
                    }
                }
                // The period total is its instalment share plus the cost amounts tied to it as a
                // fixed period.
                proportion.hjMoeny = proportion.fqMoeny + proportion.gdMoeny;
                mProportion.set(position, proportion);
            }

            @Override
            public void endMoney(int position, String inputStr) {
                if (inputStr.equals(".")) {
                    return;
                }
                ProportionInfo proportion = mProportion.get(position);
                proportion.hireMoney = inputStr;
                if (!inputStr.equals("")) {
                    if (mInstallMentPayment > 0) {
                        proportion.hirePurchase = "" + Double.valueOf(inputStr) / mInstallMentPayment * 100;
                    }
                } else {
                    proportion.hirePurchase = inputStr;
                }
                if (!inputStr.equals("")) {
                    proportion.fqMoeny = Double.valueOf(inputStr);
                } else {
                    proportion.fqMoeny = 0;
                }
                proportion.hjMoeny = proportion.fqMoeny + proportion.gdMoeny;
                mProportion.set(position, proportion);
            }
        });
        proportionList.setAdapter(mProportionAdapter);
        // The receiver is registered before the request is sent and unregistered in onDestroy.
        regFilter();
        setLoadingDiaLog(true);
        // Loads the plan settings. The response is routed by id 732 to the matching branch of
        // onSuccess.
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=illustratev1" + "&projectId=" + projectId + "&type=" + typeId + "&id=" + id, 732, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_workers_contract_createdreceivablesplan_activity);
    }

    @Override
    protected String setTitleString() {
        return "创建付款计划";
    }

    /**
     * 点击返回键  提示用户未创建
     */
    @Override
    protected void onBackClick(View v) {
        // Leaving by the back button asks for confirmation first, because nothing is saved until
        // the plan is submitted.
        new AlertDialog(this).builder()
                .setMsg("付款计划未创建，确定放弃编辑？").setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
        if (id == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                Bind(object);
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (id == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                // These response values drive later steps: str is the explanation dialog text,
                // isManage and payNumber control the period choices, and feeName names the default
                // cost row.
                illustrateStr = object.getString("str");
                isManage = object.getIntValue("isManage");
                payNumber = object.getIntValue("payNumber");
                feeName = object.getString("feeName");
                // A missing or unparseable totalAmount sets the total to 0, which then differs
                // from any non-zero aggregate at save time.
                try {
                    mContractSumPrice = Double.valueOf(object.getString("totalAmount"));
                } catch (Exception e) {
                    mContractSumPrice = 0;
                }
                mContractSumpriceTx.setText("" + mContractSumPrice);
                // Each row contributes its rate to mRateList in order, so row i becomes the
                // default percentage for period i+1.
                JSONArray array = JSON.parseArray(object.getString("rows"));
                JSONObject rows = null;
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        rows = JSON.parseObject(array.get(i).toString());
                        if (rows != null) {
                            mRateList.add(rows.getString("rate"));
                        }
                    }
                }
                // With a single fixed period, the cost list is reset to one row named feeName that
                // carries the whole contract total and is not tied to a period.
                if (payNumber == 1) {
                    mCheckProcess.setText(payNumber + "期（固）");
                    mList.clear();
                    CostStructure orgAchievement = new CostStructure();
                    orgAchievement.id = 0;
                    orgAchievement.name = feeName;
                    orgAchievement.money = "" + mContractSumPrice;
                    orgAchievement.remark = "";
                    orgAchievement.hirePurchase = "无";
                    orgAchievement.costInfo = "新增费用构成" + mList.size();
                    mList.add(orgAchievement);
                    mAdapter.notifyDataSetChanged();
                }
                // With no periods yet, one period is created with hireId 1. For payNumber 1 its
                // percentage is the first server rate, which requires at least one row in the
                // response.
                if (mProportion.size() == 0) {
                    mCheckPeriodIndex = 1;
                    ProportionInfo proportion = new ProportionInfo();
                    proportion.Proportion = "第1期";
                    proportion.hireId = 1;
                    proportion.hireMoney = "0";
                    if (payNumber == 1) {
                        proportion.hirePurchase = mRateList.get(0);
                    } else {
                        proportion.hirePurchase = "0";
                    }
                    proportion.remark = "";
                    proportion.fqMoeny = 0;
                    proportion.gdMoeny = 0;
                    proportion.hjMoeny = 0;
                    mProportion.add(proportion);
                }
                // When isManage is 0 the period count is fixed at payNumber and cannot be changed.
                // Both lists are rebuilt. mRateList needs at least payNumber entries.
                if (isManage == 0 && payNumber > 0) {
                    mCheckPeriodIndex = payNumber;
                    mCheckProcess.setText(payNumber + "期（固）");
                    mProportion.clear();
                    mList.clear();
                    CostStructure orgAchievement = new CostStructure();
                    orgAchievement.id = 0;
                    orgAchievement.name = feeName;
                    orgAchievement.money = "" + mContractSumPrice;
                    orgAchievement.remark = "";
                    orgAchievement.hirePurchase = "无";
                    orgAchievement.costInfo = "新增费用构成" + mList.size();
                    mList.add(orgAchievement);
                    mAdapter.notifyDataSetChanged();
                    // hireId runs from 1 to match the fixed-period dialog, where index 0 is "无".
                    // mRateList must hold at least payNumber rates.
                    for (int i = 0; i < payNumber; i++) {
                        ProportionInfo proportion = new ProportionInfo();
                        proportion.Proportion = "第" + (i + 1) + "期";
                        proportion.hireMoney = "0";
                        proportion.hirePurchase = mRateList.get(i);
                        proportion.remark = "";
                        proportion.hireId = i + 1;
                        proportion.fqMoeny = 0;
                        proportion.gdMoeny = 0;
                        proportion.hjMoeny = 0;
                        mProportion.add(proportion);
                    }
                    mProportionAdapter.notifyDataSetChanged();
                }
                // Redraws the proportion list even when neither rebuild above ran, so the seeded
                // first period appears.
                mProportionAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (id == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // After a successful save, the event and both broadcasts notify the plan and
                // detail screens, and then this screen closes.
                EventBus.getDefault().post("AllManagementList");
                BRConstants.sendBroadcastActivity(this, new String[]{"project_workers_plan"}, true);
                BRConstants.sendBroadcastActivity(this, new String[]{"project_workers_details"}, true);
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int id) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    /**
     * Replaces the cost list with server rows: nodeName becomes the name, addAuditStatus the
     * label, userId the hireId, and the integer type, as a string, the amount. Example: type 3
     * gives money "3". Rows that do not parse as objects are skipped.
     */
    public void Bind(JSONObject object) {
        mList.clear();
        CostStructure orgAchievement = null;
        JSONArray array = JSON.parseArray(object.getString("rows"));
        JSONObject rows = null;
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                rows = JSON.parseObject(array.get(i).toString());
                if (rows != null) {
                    orgAchievement = new CostStructure();
                    orgAchievement.id = rows.getIntValue("id");
                    orgAchievement.name = rows.getString("nodeName");
                    orgAchievement.hirePurchase = rows.getString("addAuditStatus");
                    orgAchievement.hireId = rows.getIntValue("userId");
                    orgAchievement.money = "" + rows.getIntValue("type");
                    mList.add(orgAchievement);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collection_plan_linear://分期收款说明
                // illustrateStr is null until the 732 response arrives, so an early tap shows an
                // empty message.
                new AlertDialog(this).builder().setTextIndex(3).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt))
                        .setTitle("无预算付款计划说明")
                        .setMsg(illustrateStr)
                        .setCancelable(false).setNegativeButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.check_bystages_rela: {//分期收款 列表

                // The two arrays run in parallel: choice index i selects i+1 periods. A payNumber
                // from 1 to 9 marks its entry as fixed, and isManage 0 reduces the choice to
                // payNumber alone.
                String[] mProcess = new String[]{"1期", "2期", "3期", "4期", "5期", "6期", "7期", "8期", "9期"};
                Integer[] mProcessNumber = new Integer[]{1, 2, 3, 4, 5, 6, 7, 8, 9};
                if (payNumber > 0 && payNumber <= 9) {
                    // 标记固定期数
                    mProcess[payNumber - 1] = payNumber + "期（固）";
                }
                if (isManage == 0) {
                    mProcess = new String[1];
                    mProcess[0] = payNumber + "期（固）";
                    mProcessNumber = new Integer[1];
                    mProcessNumber[0] = payNumber;
                }
                showSingleChoiceDialog(mProcess,mProcessNumber);
                break;
            }
            case R.id.add_node_linear: {

                // Copies the visible field text back into the models before the list is redrawn,
                // so unsaved typing is not lost. The copy runs only when the row view count equals
                // mList.size(), so view index i maps to row i.
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() != childList.getChildCount()) {
                        break;
                    }
                    LinearLayout linearLayout = (LinearLayout) childList.getChildAt(i);
                    EditText receNameEdit = (EditText) linearLayout.findViewById(R.id.rece_name_edit);
                    EditText receMoneyEdit = (EditText) linearLayout.findViewById(R.id.rece_money_edit);
                    EditText hireRemarksEdit = (EditText) linearLayout.findViewById(R.id.cost_remarks_edit);
                    TextView mProcessNameTx = (TextView) linearLayout.findViewById(R.id.rece_pro_name_tx);
                    CostStructure orgAchievement = mList.get(i);
                    orgAchievement.name = receNameEdit.getText().toString();
                    orgAchievement.money = receMoneyEdit.getText().toString();
                    orgAchievement.remark = hireRemarksEdit.getText().toString();
                    orgAchievement.hirePurchase = mProcessNameTx.getText().toString();
                    mList.set(i, orgAchievement);
                }

                // The new row is numbered from the size after adding: with 2 rows it is labelled
                // 费用构成3.
                CostStructure orgAchievement = new CostStructure();
                orgAchievement.id = 0;
                orgAchievement.name = "";
                orgAchievement.money = "";
                orgAchievement.remark = "";
                orgAchievement.hirePurchase = "";
                orgAchievement.costInfo = "费用构成" + (mList.size() + 1);
                mList.add(orgAchievement);
                mAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.hire_purchase_linear://分期比例
                mProportionAdapter.notifyDataSetChanged();
                break;

            case R.id.save_collection_plan_tx: {//点击保存
                // Same view-to-model copy as when adding a row, so validation sees what is on
                // screen.
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() != childList.getChildCount()) {
                        break;
                    }
                    LinearLayout linearLayout = (LinearLayout) childList.getChildAt(i);
                    EditText receNameEdit = (EditText) linearLayout.findViewById(R.id.rece_name_edit);
                    EditText receMoneyEdit = (EditText) linearLayout.findViewById(R.id.rece_money_edit);
                    EditText hireRemarksEdit = (EditText) linearLayout.findViewById(R.id.cost_remarks_edit);
                    TextView mProcessNameTx = (TextView) linearLayout.findViewById(R.id.rece_pro_name_tx);
                    CostStructure orgAchievement = mList.get(i);
                    orgAchievement.name = receNameEdit.getText().toString();
                    orgAchievement.money = receMoneyEdit.getText().toString();
                    orgAchievement.remark = hireRemarksEdit.getText().toString();
                    orgAchievement.hirePurchase = mProcessNameTx.getText().toString();
                    mList.set(i, orgAchievement);
                }
                // Period remarks are taken from the screen only when every period has a visible
                // row.
                for (int i = 0; i < proportionList.getChildCount(); i++) {
                    if (mProportion.size() == proportionList.getChildCount()) {
                        LinearLayout linearLayout = (LinearLayout) proportionList.getChildAt(i);
                        EditText proportionSetEdit = (EditText) linearLayout.findViewById(R.id.proportion_setting_edit);
                        ProportionInfo proportion = mProportion.get(i);
                        proportion.remark = proportionSetEdit.getText().toString();
                        mProportion.set(i, proportion);
                    }
                }
                // Validation stops at the first row with an empty name or an empty amount, shows
                // one toast and cancels the save.
                boolean isEnd = false;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).name.equals("")) {
                        isEnd = true;
                        ToastUtils.showShortToast(this, "请先输入费用名称");
                        break;
                    }
                    if (TextUtils.isEmpty(mList.get(i).money)) {
                        isEnd = true;
                        ToastUtils.showShortToast(this, "请先输入费用金额");
                        break;
                    }
                }
                if (isEnd) {
                    return;
                }
                // The aggregate is rebuilt from the committed amounts rather than from the live
                // value typed during editing.
                recomputeAggregate();
                double MoenyValue = 0;
                double checkNodePrcValue = mInputAggregateCollection;
                double proportionpValue = 0;
                double proportionNodeValue = 0;
                // proportionNodeValue is the total of all fixed-period amounts. When it equals the
                // aggregate, nothing is left to split by percentage.
                for (int i = 0; i < mProportion.size(); i++) {
                    ProportionInfo proportion = mProportion.get(i);
                    proportionNodeValue += proportion.gdMoeny;
                }
                int portionFlag = 1;
                // The percentages must add up to exactly 100 unless the fixed amounts already
                // cover the whole aggregate total. Summing stops at the first empty percentage.
                // The comparison allows a tiny rounding difference of the double sum.
                if (proportionNodeValue != checkNodePrcValue) {
                    // Example: percentages 30, 30 and 40 sum to 100 and pass; 30, "" and 70 stop
                    // at 30 and fail.
                    for (int i = 0; i < mProportion.size(); i++) {
                        if (!mProportion.get(i).hirePurchase.equals("")) {
                            MoenyValue += Double.valueOf(mProportion.get(i).hirePurchase);
                        } else {
                            proportionpValue = MoenyValue;
                            break;
                        }
                        proportionpValue = MoenyValue;
                    }
                    if (Math.abs(proportionpValue - 100) > 1e-6) {
                        portionFlag = 1;
                        ToastUtils.showShortToast(this, "分期付款比例总和大于或小于100%比例，请修改");
                    } else {
                        portionFlag = 0;
                    }
                } else {
                    portionFlag = 0;
                }
                if (portionFlag == 1) {
                    return;
                }
                // Totals are compared exactly. A mismatch asks whether the plan total should
                // replace the contract total, and only a confirmation submits.
                if (mContractSumPrice != mInputAggregateCollection) {
                    new AlertDialog(CreatedSubPackagePaymentPlanActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("付款计划的合计总额和已创建的合同金额不一致，是否以付款计划的总额为主？确定后付款金额将覆盖合同金额，无需再次修改 。")
                            .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestSubmitData();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else {

                    requestSubmitData();
                }
                break;
            }
        }
    }

    /**
     * Serialises the plan. Each cost row becomes "name|money|hireId|remark", joined by commas, for
     * example "A|100|0|,B|200|1|x". Each period becomes "percent|remark|amount", with both numbers
     * passed through Double.valueOf, so "30" is sent as "30.0".
     */
    private void requestSubmitData() {
        int portionFlag = 0;//分期比例为空时为 1
        String coststructure = "";
        for (int i = 0; i < mList.size(); i++) {
            if (coststructure.equals("")) {
                coststructure = mList.get(i).name + "|" + mList.get(i).money + "|" + mList.get(i).hireId + "|" + mList.get(i).remark;
            } else {
                coststructure += "," + mList.get(i).name + "|" + mList.get(i).money + "|" + mList.get(i).hireId + "|" + mList.get(i).remark;
            }
        }
        String proportionStr = "";
        for (int i = 0; i < mProportion.size(); i++) {
            // Any empty percentage aborts the save with a toast before the loading dialog appears
            // or a request is made.
            if (mProportion.get(i).hirePurchase.equals("")) {
                portionFlag = 1;
                break;
            }
            if (proportionStr.equals("")) {
                proportionStr = Double.valueOf(mProportion.get(i).hirePurchase) + "|" + mProportion.get(i).remark + "|" + Double.valueOf(mProportion.get(i).hireMoney);
            } else {
                proportionStr += "," + Double.valueOf(mProportion.get(i).hirePurchase) + "|" + mProportion.get(i).remark + "|" + Double.valueOf(mProportion.get(i).hireMoney);
            }
        }
        if (portionFlag == 1) {
            ToastUtils.showShortToast(this, "分期收款比例不能为空，请输入");
            return;
        }
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        Map<String, String> map = new HashMap<>();
        map.put("coststructure", coststructure);
        map.put("primecostscalestr", proportionStr);
        int payNumbers = 0;
        // When the count is locked (isManage 0) the server's payNumber is sent; otherwise the
        // count the user chose is sent.
        if (isManage == 0) {
            payNumbers = payNumber;
        } else {
            payNumbers = mCheckPeriodIndex;
        }
        // The reply comes back to onSuccess under id 20872.
        _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=addfukuanplan&projectId=" + projectId + "&id=" + id + "&type=" + typeId + "&paynumber=" + payNumbers, 20872, map, this);

    }

    /**
     * 接收 指派成员返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the member picker's result codes. Visible text is copied back first so the
        // redraw keeps it, and then the chosen member's id and name are written into the row at
        // positionId, reusing hireId and hirePurchase.
        if (requestCode == 2150 && resultCode == 2102) {
            for (int i = 0; i < childList.getChildCount(); i++) {
                if (mList.size() != childList.getChildCount()) {
                    break;
                }
                LinearLayout linearLayout = (LinearLayout) childList.getChildAt(i);
                EditText receNameEdit = (EditText) linearLayout.findViewById(R.id.rece_name_edit);
                EditText receMoneyEdit = (EditText) linearLayout.findViewById(R.id.rece_money_edit);
                EditText hireRemarksEdit = (EditText) linearLayout.findViewById(R.id.cost_remarks_edit);
                CostStructure orgAchievement = mList.get(i);
                orgAchievement.name = receNameEdit.getText().toString();
                orgAchievement.money = receMoneyEdit.getText().toString();
                orgAchievement.remark = hireRemarksEdit.getText().toString();
                mList.set(i, orgAchievement);
            }
            int position = data.getIntExtra("positionId", 0);
            CostStructure orgAchievement = mList.get(position);
            orgAchievement.hireId = data.getIntExtra("memberId", 0);
            orgAchievement.hirePurchase = data.getStringExtra("memberName");
            mList.set(position, orgAchievement);
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 分期收款 选择 列表
     */
    private void showSingleChoiceDialog(final String[] mProcess, final Integer[] mProcessNumber) {
        // Period-count picker. It opens on the last choice (mIndex), and its cancel button sits in
        // the positive slot.
        android.app.AlertDialog.Builder singleChoiceDialog = new android.app.AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        singleChoiceDialog.setTitle("选择分期收款");
        // 第二个参数是默认选项
        singleChoiceDialog.setSingleChoiceItems(mProcess, mIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // mIndex and the count are stored before the label check. Picking the entry
                // already shown returns without rebuilding and without dismissing the dialog.
                mIndex = which;
                mCheckPeriodIndex = mProcessNumber[which];
                if (mCheckProcess.getText().toString().equals(mProcess[which])) {
                    return;
                }
                mCheckProcess.setText(mProcess[which]);
                // Every pick of a new count rebuilds the periods from scratch, which discards any
                // percentages, amounts and remarks entered before.
                mProportion.clear();
                // Choosing exactly payNumber periods also resets the cost list to the single
                // feeName row for the full contract total.
                if (payNumber == mCheckPeriodIndex) {
                    mList.clear();
                    CostStructure orgAchievement = new CostStructure();
                    orgAchievement.id = 0;
                    orgAchievement.name = feeName;
                    orgAchievement.money = "" + mContractSumPrice;
                    orgAchievement.remark = "";
                    orgAchievement.hirePurchase = "无";
                    orgAchievement.costInfo = "新增费用构成" + mList.size();
                    mList.add(orgAchievement);
                    mAdapter.notifyDataSetChanged();
                }
                for (int i = 0; i < mCheckPeriodIndex; i++) {
                    ProportionInfo proportion = new ProportionInfo();
                    proportion.Proportion = "第" + (i + 1) + "期";
                    proportion.hireMoney = "0";
                    // Server rates are used only for the payNumber count and need at least that
                    // many entries; any other count starts every period at "0".
                    if (payNumber == mCheckPeriodIndex) {
                        proportion.hirePurchase = mRateList.get(i);
                    } else {
                        proportion.hirePurchase = "0";
                    }
                    proportion.remark = "";
                    proportion.hireId = i + 1;
                    proportion.fqMoeny = 0;
                    proportion.gdMoeny = 0;
                    proportion.hjMoeny = 0;
                    mProportion.add(proportion);
                }
                mProportionAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        singleChoiceDialog.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                return;
            }
        });
        android.app.AlertDialog dlg = singleChoiceDialog.create();
        final Window window = dlg.getWindow();
        // The transparent window background leaves only the Holo dialog's own drawing visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dlg.show();
    }

    /**
     * Fixed-period picker for one cost row. Its options come from the edit callback, with index 0
     * meaning no fixed period.
     */
    private void showChoiceFixedDialog(final String[] mProcess, final int position) {
        android.app.AlertDialog.Builder singleChoiceDialog = new android.app.AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        singleChoiceDialog.setTitle("选择固定付款期数");
        // 第二个参数是默认选项
        singleChoiceDialog.setSingleChoiceItems(mProcess, mCheckFixedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCheckFixedIndex = which;
                // Copies visible name, amount and remark text into the models before the redraw,
                // under the same equal-count condition used elsewhere.
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() != childList.getChildCount()) {
                        break;
                    }
                    LinearLayout linearLayout = (LinearLayout) childList.getChildAt(i);
                    EditText receNameEdit = (EditText) linearLayout.findViewById(R.id.rece_name_edit);
                    EditText receMoneyEdit = (EditText) linearLayout.findViewById(R.id.rece_money_edit);
                    EditText hireRemarksEdit = (EditText) linearLayout.findViewById(R.id.cost_remarks_edit);
                    CostStructure orgAchievement = mList.get(i);
                    orgAchievement.name = receNameEdit.getText().toString();
                    orgAchievement.money = receMoneyEdit.getText().toString();
                    orgAchievement.remark = hireRemarksEdit.getText().toString();
                    mList.set(i, orgAchievement);
                }
                CostStructure orgAchievement = mList.get(position);
                // The choice index is the period number, matched against ProportionInfo.hireId in
                // updateProportion; the label only feeds the row's display.
                orgAchievement.hireId = which;
                orgAchievement.hirePurchase = mProcess[which];
                mList.set(position, orgAchievement);
                mAdapter.notifyDataSetChanged();
                updateProportion();
                dialog.dismiss();
            }
        });
        singleChoiceDialog.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                return;
            }
        });
        android.app.AlertDialog dlg = singleChoiceDialog.create();
        final Window window = dlg.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dlg.show();
    }

    /**
     * 刷新 更新分期比例
     * 已分配 金额
     */
    private void updateProportion() {
        // For each period, sums the amounts of cost rows whose hireId equals the period's hireId.
        // Example: rows 100 and 200 at hireId 1 and 50 at hireId 2 give 300 and 50. The loop runs
        // only when every period has a visible row, and it also collects the remarks on screen.
        for (int i = 0; i < proportionList.getChildCount(); i++) {
            if (mProportion.size() != proportionList.getChildCount()) {
                break;
            }
            double proportionMoneyText = 0;
            ProportionInfo proportion = mProportion.get(i);
            for (int j = 0; j < mList.size(); j++) {
                if (proportion.hireId==mList.get(j).hireId){
                    if (!mList.get(j).money.equals("")) {
                        proportionMoneyText += Double.valueOf(mList.get(j).money);
                    }
                }

            }
            LinearLayout linearLayout = (LinearLayout) proportionList.getChildAt(i);
            EditText proportionSetEdit = (EditText) linearLayout.findViewById(R.id.proportion_setting_edit);
            proportion.remark = proportionSetEdit.getText().toString();
            proportion.gdMoeny = proportionMoneyText;

            proportion.hjMoeny = proportion.fqMoeny + proportion.gdMoeny;
            mProportion.set(i, proportion);


        }

        // The list is not redrawn while the soft keyboard is up, so fields the user is typing into
        // are not rebuilt.
        if (!isSoftShowing()) {
            mProportionAdapter.notifyDataSetChanged();
        }
        double mAllFixedCollection = 0;
        // Only rows with hireId above 0 are tied to a period. Example: aggregate 1000 with 350
        // fixed leaves an instalment base of 650.
        for (int i = 0; i < mList.size(); i++) {
            // 累计已指定固定期数的费用金额
            if (mList.get(i).hireId > 0) {
                if (!TextUtils.isEmpty(mList.get(i).money)) {
                    mAllFixedCollection += Double.valueOf(mList.get(i).money);
                }
            }
        }
        mFixedCollectionTx.setText("" + Utils.mPlanDf.format(mAllFixedCollection));
        // 计算 月付款金额
        mInstallMentPayment = mInputAggregateCollection - mAllFixedCollection;
        // The instalment text waits for the first real amount entry, even though the base is
        // recomputed on every call.
        if (isInput) {
            mInstallmentPaymentTx.setText("" + Utils.mPlanDf.format(mInstallMentPayment));
        }

    }

    /**
     * 判断软键盘是否弹出
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        // With the keyboard up, the visible frame ends above the decor bottom. Example: height
        // 2000 and bottom 1200 means showing. With a navigation bar, its height is subtracted
        // first so that the bar alone does not count as a keyboard.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // hasNavigationBar also stores creenRealHeight, which checkDeviceHasNavigationBar reads
        // next, so this call must come first.
        boolean isNotchScreen = hasNavigationBar(this);
        if (isNotchScreen && checkDeviceHasNavigationBar(getWindowManager())) {
            return  (screenHeight - rect.bottom - getBottomStatusHeight(this) > 0);
        } else {
            return (screenHeight - rect.bottom != 0);
        }
    }

    /**
     * Starts from the framework's config_showNavigationBar flag. The system property read by
     * reflection can override it, and the real display height is recorded as a side effect.
     */
    public boolean hasNavigationBar(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        Display d = activity.getWindowManager().getDefaultDisplay();
        d.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;

        //屏幕实际高度
        DisplayMetrics dm2 = new DisplayMetrics();
        d.getRealMetrics(dm2);
        // Saved in a field for checkDeviceHasNavigationBar.
        creenRealHeight = dm2.heightPixels;
        int screenRealWidth = dm2.widthPixels;
        Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
        // 获取是否存在NavigationBar
        boolean barK = false;
        boolean showNavigationBar = false;
        Resources rs = activity.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            showNavigationBar = rs.getBoolean(id);
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The emulator property qemu.hw.mainkeys overrides the resource flag: "1" means no bar
            // and "0" means a bar. A failure leaves the resource flag.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                barK = false;
            } else if ("0".equals(navBarOverride)) {
                barK = true;
            } else {
                barK = showNavigationBar;
            }

        } catch (Exception e) {
            barK = showNavigationBar;
        }
        return barK;
    }

    /**
     * The device counts as having a bar when the real height exceeds the usable height. Example:
     * 2340 real and 2214 usable gives true. It returns false before hasNavigationBar has set the
     * real height.
     */
    public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;

        int heightPixels = dm.heightPixels;

        return creenRealHeight - heightPixels > 0;
    }

    /**
     * 获取底部的statusHeight值
     * @param context
     * @return statusHeight
     */
    public int getBottomStatusHeight(Context context) {
        // The bar height is the real height minus the usable height, for example 2340 − 2214 = 126
        // pixels.
        return getDpi(context) - getScreenHeight(context);
    }

    /**
     * 获取屏幕实际高度（像素），包括虚拟功能键高度
     */
    public int getDpi(Context context) {
        // Real height comes from Display.getRealMetrics, called by reflection. If reflection fails
        // the result stays 0, which makes getBottomStatusHeight negative.
        int dpi = 0;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            dpi=displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    /**
     * 获取屏幕可用高度，不包括虚拟功能键高度
     * @param context
     * @return
     */
    public int getScreenHeight(Context context) {
        // getMetrics leaves out the navigation bar, so this is the usable height.
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Real display height in pixels. It is 0 until hasNavigationBar runs.
     */
    private int creenRealHeight;

    /**
     * Rebuilds the aggregate from the committed amounts only; empty amounts count as 0. Example:
     * "100", "" and "250" give 350.
     */
    private void recomputeAggregate() {
        mInputAggregateCollection = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (!TextUtils.isEmpty(mList.get(i).money)) {
                mInputAggregateCollection += Double.valueOf(mList.get(i).money);
            }
        }
        mAggregateCollectionTx.setText("" + Utils.mPlanDf.format(mInputAggregateCollection));
    }

    /**
     * Stays false until a non-empty amount is typed in a cost row. It gates the empty-input early
     * return and the instalment text.
     */
    private boolean isInput = false;

    /**
     * Listens for the AddProcessNode action; it is registered by regFilter and released in
     * onDestroy.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("AddProcessNode")) {
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销广播
        unregisterReceiver(mReceiver);
    }

    public void regFilter() {
        // Only AddProcessNode broadcasts reach mReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("AddProcessNode");
        registerReceiver(mReceiver, filter);
    }



}
