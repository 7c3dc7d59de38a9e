/*
 * Runs a payment-plan editor built from two lists. The first, mList, holds cost items; the second,
 * mProportion, holds instalment periods, and each list is shown in a ListViewScroll through its
 * own adapter. initReceivablesPlan must be called first: it finds the views, seeds one default row
 * in each list and wires the adapters' callbacks, and every later method reads those views. Server
 * responses come in through onSuccess, which fills in the contract total, the period plans and
 * preset rates, or a saved plan (via Bind). A cost item whose hireId equals a period's hireId
 * counts toward that period's fixed amount, and the instalment total is the sum of all costs minus
 * the fixed ones. getSubmitData copies on-screen text back into both lists, validates them and
 * turns them into JSON strings, which getSubmitContent then puts into a request map.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.design.details.contract.SelectContractProposedBookActivity;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.design.details.entity.ProportionInfo;
import com.mobile.cloudcubic.home.project.workers.adapter.WorkersNewsCostStructureAdapter;
import com.mobile.cloudcubic.home.project.workers.adapter.WorkersNewsProportionInfoAdapter;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

/**
 * Acts as the click listener for the views it registers in initReceivablesPlan. onClick also has
 * cases for other ids, which run only when this object is set as their listener.
 */
public class PaymentPlanLoading implements View.OnClickListener{
    private Activity mActivity;
    private TextView mInstallmentPaymentTx, mFixedCollectionTx, mAggregateCollectionTx, mContractSumpriceTx, mCheckProcess;
    private LinearLayout mCollectionPlanLinear, mAddNodeLinear;
    private RelativeLayout mCheckBystagesRela;
    private ListViewScroll childList, proportionList;
    /**
     * Cost rows. money is kept as the typed string. hireId is the fixed period the cost is paid
     * in: 0 is the "无" choice, and 1..n match period hireIds.
     */
    private ArrayList<CostStructure> mList = new ArrayList<>();
    /**
     * Period rows with 1-based hireId. fqMoeny is the rate-based instalment share, gdMoeny is the
     * fixed cost share, and hjMoeny is their sum.
     */
    private ArrayList<ProportionInfo> mProportion = new ArrayList<>();
    private WorkersNewsCostStructureAdapter mAdapter = null;
    private WorkersNewsProportionInfoAdapter mProportionAdapter;
    private int projectId;
    /**
     * mInputAggregateCollection is the sum of all cost amounts. mInstallMentPayment is that sum
     * minus the fixed costs, and it is the base each period's rate applies to.
     */
    private double mContractSumPrice = 0, mInstallMentPayment = 0, mInputAggregateCollection = 0;
    private String illustrateStr;
    /**
     * Stays false until the first non-empty cost entry. While false, empty input is ignored and
     * updateProportion leaves the instalment text alone, so values shown by Bind survive.
     */
    private boolean isInput;
    private Switch mOpenPlanSw;
    /**
     * Id of the chosen period plan. It is submitted as "paynumber" and also used as the number of
     * period rows to build.
     */
    private int payNumber;
    /**
     * Preset rates taken from plans whose name contains "固". They prefill the period rates only
     * when their count equals the chosen period count.
     */
    private ArrayList<String> mRateList = new ArrayList<>();
    /**
     * mCheckFixedIndex preselects the fixed-period dialog. mCheckPeriodIndex preselects the plan
     * dialog, and edit() treats it as the period count minus one.
     */
    private int mCheckFixedIndex, mCheckPeriodIndex;
    /**
     * Filled in the same order as mPeriodsNameList, so one dialog index selects a matching id and
     * name.
     */
    private ArrayList<Integer> mPeriodsIdList = new ArrayList<>();
    private ArrayList<String> mPeriodsNameList = new ArrayList<>();
    /**
     * JSON strings built by requestSubmitData. They are cleared at its start, so a failed
     * validation leaves them empty.
     */
    private String coststructure = "", biliStr = "";
    /**
     * Optional; when set, it is told about every change of the plan switch.
     */
    private PaymentInterface receivablesInterface;

    public PaymentPlanLoading(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setReceivablesInterface(PaymentInterface receivablesInterface) {
        this.receivablesInterface = receivablesInterface;
    }

    /**
     * Must run before any other method that touches views. money fills the first cost row only
     * when mList is still empty. On a second call existing rows are kept but bound to new
     * adapters.
     */
    public void initReceivablesPlan(int projectId, String money, View view){
        this.projectId = projectId;
        mOpenPlanSw = (Switch) view.findViewById(R.id.open_plan_sw);
        mOpenPlanSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                // Notifies the listener before changing visibility, for both on and off.
                if(receivablesInterface!=null){
                    receivablesInterface.statusChange(isCheck);
                }
                // The two plan sections are visible only while the switch is on; turning it off
                // hides both.
                if(isCheck && mOpenPlanSw.isChecked()){
                    view.findViewById(R.id.plan_total_linear).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.plan_switch_linear).setVisibility(View.VISIBLE);
                }else{
                    view.findViewById(R.id.plan_total_linear).setVisibility(View.GONE);
                    view.findViewById(R.id.plan_switch_linear).setVisibility(View.GONE);
                }
            }
        });
        childList = (ListViewScroll) view.findViewById(R.id.child_list);
        proportionList = (ListViewScroll) view.findViewById(R.id.proportion_list);
        mCollectionPlanLinear = (LinearLayout) view.findViewById(R.id.collection_plan_linear);
        mCheckBystagesRela = (RelativeLayout) view.findViewById(R.id.check_bystages_rela);
        mAddNodeLinear = (LinearLayout) view.findViewById(R.id.add_node_linear);
        mContractSumpriceTx = (TextView) view.findViewById(R.id.contract_sumprice);
        mCheckProcess = (TextView) view.findViewById(R.id.check_process);
        mInstallmentPaymentTx = (TextView) view.findViewById(R.id.installment_payment_tx);
        mFixedCollectionTx = (TextView) view.findViewById(R.id.fixed_collection_tx);
        mAggregateCollectionTx = (TextView) view.findViewById(R.id.aggregate_collection_tx);
        mCollectionPlanLinear.setOnClickListener(this);
        mCheckBystagesRela.setOnClickListener(this);
        mAddNodeLinear.setOnClickListener(this);
        // The default row has id 0 and the amount passed in; its hireId keeps its field default.
        if (mList.size() == 0) {
            CostStructure item = new CostStructure();
            item.id = 0;
            item.name = "分包金额";
            item.money = money;
            item.remark = "";
            item.hirePurchase = "";
            // The label is numbered from the list size, so the first row is "费用构成1" and a third
            // row would be "费用构成3".
            item.costInfo = "费用构成" + (mList.size() + 1);
            mList.add(item);
        }
        //费用构成列表
        mAdapter = new WorkersNewsCostStructureAdapter(mActivity, mList);
        mAdapter.setOprationListener(new WorkersNewsCostStructureAdapter.OperationCostStructure() {
            @Override
            public void delete(int position) {
                // After a row is removed, the period fixed amounts and the totals are recomputed,
                // because the removed row may have counted toward a period.
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
                updateProportion();
                ToastUtils.showShortCenterToast(mActivity, "删除成功");
            }

            @Override
            public void edit(int position) {
                //可选的固定付款期数：无、第1/n期 … 第n/n期
                String[] pickList = new String[mCheckPeriodIndex + 2];
                for (int i = 0; i < mCheckPeriodIndex + 2; i++) {
                    if (i == 0) {
                        pickList[i] = "无";
                    } else {
                        pickList[i] = "第" + i + "/" + (mCheckPeriodIndex + 1) + "期";
                    }
                }
                showChoiceFixedDialog(pickList, position);
            }

            @Override
            public void input(int position, String str) {
                // A lone "." is skipped because Double.valueOf cannot parse it.
                if (str.equals(".")) {
                    return;
                }
                //当前输入金额加上其他费用金额
                double cost;
                if (!str.equals("")) {
                    cost = Double.valueOf(str);
                } else {
                    cost = 0;
                }
                for (int i = 0; i < mList.size(); i++) {
                    if (!TextUtils.isEmpty(mList.get(i).money) && i != position) {
                        cost += Double.valueOf(mList.get(i).money);
                    }
                }
                // Clearing a field before any real entry returns here, so totals loaded by Bind
                // are not reset to zero.
                if (str.equals("") && !isInput) {
                    return;
                }
                isInput = true;
                mInputAggregateCollection = cost;
                // Reads the fixed total back from its TextView, so that text must parse as a
                // number. Bind and updateProportion set it.
                double avg = mInputAggregateCollection - Double.valueOf(mFixedCollectionTx.getText().toString());
                mInstallMentPayment = avg;
                mInstallmentPaymentTx.setText("" + Utils.mPlanDf.format(mInstallMentPayment));
                for (int i = 0; i < mProportion.size(); i++) {
                    ProportionInfo entity = mProportion.get(i);
                    double fqMoeny = entity.fqMoeny;
                }
                mAggregateCollectionTx.setText("" + Utils.mPlanDf.format(mInputAggregateCollection));
            }

            @Override
            public void end(int position, String str) {
                // Commits the final text as the row's amount, then recomputes the fixed amounts
                // per period.
                if (str.equals(".")) {
                    return;
                }
                CostStructure item = mList.get(position);
                item.money = str;
                mList.set(position, item);
                updateProportion();
            }
        });
        childList.setAdapter(mAdapter);

        //分期付款比例列表
        if (mProportion.size() == 0) {
            ProportionInfo item = new ProportionInfo();
            item.Proportion = "第" + 1 + "期";
            item.hireId = 1;
            item.hirePurchase = "";
            item.remark = "";
            item.fqMoeny = 0;
            item.gdMoeny = 0;
            item.hjMoeny = 0;
            mProportion.add(item);
        }
        mProportionAdapter = new WorkersNewsProportionInfoAdapter(mActivity, mProportion, projectId);
        mProportionAdapter.setOprationListener(new WorkersNewsProportionInfoAdapter.OperationProportionInfo() {
            @Override
            public void input(int position, String str) {
                // A lone "." is ignored here too, before any parsing.
                if (str.equals(".")) {
                    return;
                }
                if (!str.equals("")) {
                    double avg = mInstallMentPayment;
                    Double.valueOf(str);
                }
                for (int i = 0; i < mProportion.size(); i++) {
                    ProportionInfo entity = mProportion.get(i);
                    if (i != position) {
                        double bili = entity.fqMoeny;
                    }
                }
                mAggregateCollectionTx.setText("" + Utils.mPlanDf.format(mInputAggregateCollection));
            }

            @Override
            public void end(int position, String str) {
                if (str.equals(".")) {
                    return;
                }
                ProportionInfo item = mProportion.get(position);
                item.hirePurchase = str;
                if (!str.equals("")) {
                    // The rate is a percentage of the instalment total: "30" with
                    // mInstallMentPayment 2000 gives 600. An empty rate gives 0. hjMoeny then adds
                    // the fixed share.
                    double avgMoeny = (Double.valueOf(str) / 100) * mInstallMentPayment;
                    item.fqMoeny = avgMoeny;
                } else {
                    item.fqMoeny = 0;
                }
                item.hjMoeny = item.fqMoeny + item.gdMoeny;
                mProportion.set(position, item);
            }
        });
        proportionList.setAdapter(mProportionAdapter);
    }

    /**
     * Parses the amount for later use but shows the caller's string as given, with a "¥" prefix.
     */
    public void setContractTotal(String money){
        mContractSumPrice = Utils.setDouble(money);
        mContractSumpriceTx.setText("¥" + money);
    }

    /**
     * CompoundButton calls its change listener only when the state actually changes, so visibility
     * and the interface are updated only then.
     */
    public void setOpenPlan(boolean status){
        mOpenPlanSw.setChecked(status);
    }

    /**
     * Routes each response by task type; any type not listed here is ignored.
     */
    public void onSuccess(String result, int taskType) {
        if(taskType==357){
            Bind(result);
        }else if(taskType==5717){
            // On status 200, keeps the explanation text for the plan-description dialog and shows
            // the total amount. If the amount cannot be parsed, 0 is used.
            JSONObject json = Utils.jsonIsTrue(result);
            int status = json.getIntValue("status");
            if (status == 200) {
                JSONObject jsonObject = JSON.parseObject(json.getString("data"));
                illustrateStr = jsonObject.getString("str");
                try {
                    mContractSumPrice = Utils.setDouble(jsonObject.getString("totalAmount"));
                } catch (Exception e) {
                    mContractSumPrice = 0;
                }
                mContractSumpriceTx.setText("¥" + mContractSumPrice);
            } else {
                DialogBox.alert(mActivity, json.getString("msg"));
            }
        }else if(taskType==5718){
            JSONObject json = Utils.jsonIsTrue(result);
            int status = json.getIntValue("status");
            if (status == 200) {
                JSONObject jsonObject = JSON.parseObject(json.getString("data"));
                // Each row adds its id and name to the parallel lists. A row whose name contains
                // "固" also adds its rate strings to mRateList. Nothing is cleared first, so a
                // repeated response appends the same entries again.
                JSONArray array = JSON.parseArray(jsonObject.getString("rows"));
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject entityJson = JSON.parseObject(array.get(i).toString());
                        if (entityJson != null) {
                            if (entityJson.getString("name").contains("固")) {
                                JSONArray rateArray = JSON.parseArray(entityJson.getString("rate"));
                                if (rateArray != null) {
                                    for (int j = 0; j < rateArray.size(); j++) {
                                        mRateList.add(rateArray.get(j).toString());
                                    }
                                }
                            }
                            mPeriodsIdList.add(entityJson.getIntValue("id"));
                            mPeriodsNameList.add(entityJson.getString("name"));
                        }
                    }
                }
            } else {
                DialogBox.alert(mActivity, json.getString("msg"));
            }
        }else if(taskType==20872){
            JSONObject json = Utils.jsonIsTrue(result);
            int status = json.getIntValue("status");
            if (status == 200) {
                // On success, posts a string event and sends a broadcast to two named receivers so
                // they can refresh, then shows the server message.
                EventBus.getDefault().post("AllManagementList");
                BRConstants.sendBroadcastActivity(mActivity, new String[]{"project_workers_plan", "project_workers_details"},
                        true);
                ToastUtils.showShortToast(mActivity, json.getString("msg"));
            } else {
                DialogBox.alert(mActivity, json.getString("msg"));
            }
        }
    }

    /**
     * Loads a saved plan into both lists. If payPlanData is absent it returns before touching
     * anything, leaving the default rows.
     */
    public void Bind(String result) {

        JSONObject json = Utils.jsonIsTrue(result);
        JSONObject jsonObject = JSON.parseObject(json.getString("data"));
        JSONObject payPlanData = JSON.parseObject(jsonObject.getString("payPlanData"));
        if (payPlanData == null) {
            return;
        }
        try {
            // Failures while filling the header values are caught, so the lists below still load.
            mContractSumpriceTx.setText("" + mContractSumPrice);
            mCheckProcess.setText(payPlanData.getIntValue("number") + "期");
            // Stored as count minus one: number 3 gives 2, which the cost edit dialog turns back
            // into three period choices.
            mCheckPeriodIndex = payPlanData.getIntValue("number") - 1;
            mInstallmentPaymentTx.setText(payPlanData.getString("fenqitotal"));
            mFixedCollectionTx.setText(payPlanData.getString("jianjietotal"));
            mAggregateCollectionTx.setText(payPlanData.getString("total"));
            mInstallMentPayment = payPlanData.getDoubleValue("fenqitotal");
            mInputAggregateCollection = payPlanData.getDoubleValue("total");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //费用构成
        JSONArray costInfoArray = JSON.parseArray(payPlanData.getString("piePays"));
        if (costInfoArray != null) {
            // The list is cleared only when the server sends rows, so an empty array keeps the
            // current rows.
            if (costInfoArray.size() > 0) {
                mList.clear();
            }
            for (int i = 0; i < costInfoArray.size(); i++) {
                JSONObject json_costinfo = costInfoArray.getJSONObject(i);
                CostStructure item = new CostStructure();
                item.id = json_costinfo.getIntValue("id");
                item.name = json_costinfo.getString("costName");
                item.money = json_costinfo.getString("cost");
                item.remark = json_costinfo.getString("remark");
                item.hireId = json_costinfo.getIntValue("payNumber");
                // Rewrites the saved label into the form the edit dialog uses. "分期付款" becomes "无"
                // and "固定" is dropped. "期付款" is replaced before "付款" so that, for example,
                // "固定第1/3期付款" ends up as "第1/3期" and not with "期" twice.
                item.hirePurchase = json_costinfo.getString("payNumberName").replace("分期付款", "无");
                item.hirePurchase = item.hirePurchase.replace("固定", "");
                item.hirePurchase = item.hirePurchase.replace("期付款", "期");
                item.hirePurchase = item.hirePurchase.replace("付款", "期");
                item.costInfo = "费用构成" + (mList.size() + 1);
                mList.add(item);
            }
        }
        //分期付款比例
        JSONArray proportionInfoArray = JSON.parseArray(payPlanData.getString("pieDetailList"));
        if (proportionInfoArray != null) {
            // As with costs, the period list is cleared only when the array is non-empty.
            if (proportionInfoArray.size() > 0) {
                mProportion.clear();
            }
            for (int i = 0; i < proportionInfoArray.size(); i++) {
                JSONObject json_proportion = proportionInfoArray.getJSONObject(i);
                ProportionInfo item = new ProportionInfo();
                item.id = json_proportion.getIntValue("id");
                item.Proportion = json_proportion.getString("payNumber");
                item.remark = json_proportion.getString("remark");
                // The "%" is stripped so the rate can be parsed with Double.valueOf when rates are
                // summed and submitted.
                item.hirePurchase = json_proportion.getString("rate").replace("%", "");
                item.installmentPayment = json_proportion.getString("fenqi");
                item.fixedCollection = json_proportion.getString("guding");
                item.aggregateCollection = json_proportion.getString("total");
                //提醒设置
                JSONObject fkjhInfoJson = JSON.parseObject(json_proportion.getString("fkjhInfo"));
                item.isReminderType = fkjhInfoJson.getIntValue("txfs");
                item.reminderTime = fkjhInfoJson.getString("TXDate");
                item.reminderId = fkjhInfoJson.getString("txUserId");
                item.reminderName = fkjhInfoJson.getString("txUserName");
                //提醒节点，多个用逗号和顿号拼接
                JSONArray fkRemindNodeArray = JSON.parseArray(fkjhInfoJson.getString("fkRemindNodeArray"));
                // Reminder nodes are joined in order: ids with "," and names with "、". For
                // example, ids 4 and 7 become "4,7". Null entries are skipped.
                for (int j = 0; j < fkRemindNodeArray.size(); j++) {
                    JSONObject node = fkRemindNodeArray.getJSONObject(j);
                    if(node!=null){
                        if (TextUtils.isEmpty(item.nodeId)) {
                            item.nodeId = "" + node.getIntValue("id");
                            item.reminderNode = node.getString("name");
                        } else {
                            item.nodeId += "," + node.getIntValue("id");
                            item.reminderNode += "、" + node.getString("name");
                        }
                    }
                }

                try {
                    //提醒人转成Plan列表
                    String[] mPartyIdArray = item.reminderId.split(",");
                    String[] mPartyNameArray = item.reminderName.split(",");
                    for (int j = 0; j < mPartyIdArray.length; j++) {
                        int partyId = Utils.setInteger(mPartyIdArray[j]);
                        if (partyId != 0) {
                            item.mPlans.add(new Plan(partyId, mPartyNameArray[j], 1, "N"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mProportion.add(item);
            }
        }
        // Both adapters refresh once, after both lists have been rebuilt.
        mAdapter.notifyDataSetChanged();
        mProportionAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collection_plan_linear:
                // Shows the text from the 5717 response, which is null until that response
                // arrives.
                new AlertDialog(mActivity).builder().setTextIndex(3).setTextColor(ContextCompat.getColor(mActivity, R.color.Gray_Auxiliary_Label_Prompt))
                        .setTitle("无预算付款计划说明").setMsg(illustrateStr).setCancelable(false)
                        .setNegativeButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
            case R.id.check_bystages_rela:
                // Names are taken in id order, so the index the dialog returns is also valid in
                // mPeriodsIdList.
                String[] singleList = new String[mPeriodsIdList.size()];
                for (int i = 0; i < mPeriodsIdList.size(); i++) {
                    singleList[i] = mPeriodsNameList.get(i);
                }
                showSingleChoiceDialog(singleList);
                break;
            case R.id.add_node_linear:
                //先保存列表中已输入的内容，再新增一行
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout linearLayout = (LinearLayout) childList.getChildAt(i);
                        EditText nameEdit = (EditText) linearLayout.findViewById(R.id.rece_name_edit);
                        EditText moneyEdit = (EditText) linearLayout.findViewById(R.id.rece_money_edit);
                        EditText remarksEdit = (EditText) linearLayout.findViewById(R.id.cost_remarks_edit);
                        TextView proNameTx = (TextView) linearLayout.findViewById(R.id.rece_pro_name_tx);
                        CostStructure entity = mList.get(i);
                        entity.name = nameEdit.getText().toString();
                        entity.money = moneyEdit.getText().toString();
                        entity.remark = remarksEdit.getText().toString();
                        entity.hirePurchase = proNameTx.getText().toString();
                        mList.set(i, entity);
                    }
                }
                // The new blank row is numbered after the existing rows, for example "费用构成3" when
                // two rows exist.
                CostStructure item = new CostStructure();
                item.id = 0;
                item.name = "";
                item.money = "";
                item.remark = "";
                item.hirePurchase = "";
                item.costInfo = "费用构成" + (mList.size() + 1);
                mList.add(item);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.save_collection_plan_tx:
                // The validation result is not used here; on failure the method has already shown
                // a toast.
                getSubmitData();
                break;
            case R.id.hire_purchase_linear:
                mProportionAdapter.notifyDataSetChanged();
                break;
            case R.id.check_proposed_book_rela:
                mActivity.startActivityForResult(new Intent(mActivity, SelectContractProposedBookActivity.class)
                        .putExtra("projectId", projectId), 360);
                break;
        }
    }

    /**
     * Returns true only when every check passes and the JSON strings are built. getSubmitContent
     * should be called only after that.
     */
    public boolean getSubmitData() {
        //保存费用构成列表中的输入
        for (int i = 0; i < childList.getChildCount(); i++) {
            if (mList.size() == childList.getChildCount()) {
                LinearLayout linearLayout = (LinearLayout) childList.getChildAt(i);
                EditText nameEdit = (EditText) linearLayout.findViewById(R.id.rece_name_edit);
                EditText moneyEdit = (EditText) linearLayout.findViewById(R.id.rece_money_edit);
                EditText remarksEdit = (EditText) linearLayout.findViewById(R.id.cost_remarks_edit);
                TextView proNameTx = (TextView) linearLayout.findViewById(R.id.rece_pro_name_tx);
                CostStructure entity = mList.get(i);
                entity.name = nameEdit.getText().toString();
                entity.money = moneyEdit.getText().toString();
                entity.remark = remarksEdit.getText().toString();
                entity.hirePurchase = proNameTx.getText().toString();
                mList.set(i, entity);
            }
        }
        //保存分期付款比例列表中的备注
        for (int i = 0; i < proportionList.getChildCount(); i++) {
            if (mProportion.size() == proportionList.getChildCount()) {
                LinearLayout linearLayout = (LinearLayout) proportionList.getChildAt(i);
                EditText remarkEdit = (EditText) linearLayout.findViewById(R.id.proportion_setting_edit);
                ProportionInfo entity = mProportion.get(i);
                entity.remark = remarkEdit.getText().toString();
                mProportion.set(i, entity);
            }
        }
        // Stops at the first row with an empty name or amount, shows a toast for it and returns
        // false.
        boolean costNameFalg = false;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).name.equals("")) {
                costNameFalg = true;
                ToastUtils.showShortToast(mActivity, "请先输入费用名称");
                break;
            } else if (TextUtils.isEmpty(mList.get(i).money)) {
                costNameFalg = true;
                ToastUtils.showShortToast(mActivity, "请先输入费用金额");
                break;
            }
        }
        if (costNameFalg) {
            return false;
        }

        //固定收款不等于总收款时，分期比例之和须为100%
        double countProportion = 0;
        boolean isHasPro = false;
        double hasCollection = 0;
        for (int i = 0; i < mProportion.size(); i++) {
            ProportionInfo entity = mProportion.get(i);
            hasCollection += entity.gdMoeny;
        }
        if (hasCollection != mInputAggregateCollection) {
            for (int i = 0; i < mProportion.size(); i++) {
                ProportionInfo entity = mProportion.get(i);
                if (!entity.hirePurchase.equals("")) {
                    countProportion += Double.valueOf(entity.hirePurchase);
                } else {
                    break;
                }
            }
            if (countProportion > 100 || countProportion < 100) {
                isHasPro = true;
                ToastUtils.showShortToast(mActivity, "分期付款比例总和大于或小于100%比例，请修改");
            }
        }
        if (isHasPro) {
            return false;
        }

        return requestSubmitData();
    }

    private boolean requestSubmitData() {

        // Reset first, so the strings are non-empty only after a full pass.
        coststructure = "";
        biliStr = "";
        JSONArray costInfo = new JSONArray();
        for (int i = 0; i < mList.size(); i++) {
            JSONObject json = new JSONObject();
            json.put("costName", mList.get(i).name);
            json.put("cost", mList.get(i).money);
            // "number" carries the fixed period index, with 0 meaning none.
            json.put("number", mList.get(i).hireId);
            json.put("remark", mList.get(i).remark);
            costInfo.add(json);
        }

        boolean isHasPro = false;
        JSONArray proportion = new JSONArray();
        // Every period needs a rate. The first empty one aborts with a toast, even when every cost
        // is fixed.
        for (int i = 0; i < mProportion.size(); i++) {
            if (!mProportion.get(i).hirePurchase.equals("")) {
                JSONObject json = new JSONObject();
                // The period number sent is the row's 1-based position in the list.
                json.put("number", i + 1);
                json.put("rate", Double.valueOf(mProportion.get(i).hirePurchase));
                json.put("remark", mProportion.get(i).remark);
                json.put("txfs", mProportion.get(i).isReminderType);
                //提醒方式为0时按节点提醒，否则按日期提醒
                if (mProportion.get(i).isReminderType == 0) {
                    json.put("cspId", mProportion.get(i).nodeId);
                    json.put("txDate", "");
                } else {
                    json.put("cspId", "");
                    json.put("txDate", mProportion.get(i).reminderTime);
                }
                // Removes every "N|" from the stored id string before sending.
                json.put("txUserId", mProportion.get(i).reminderId.replace("N|", ""));
                json.put("txUserName", mProportion.get(i).reminderName);
                proportion.add(json);
            } else {
                isHasPro = true;
                ToastUtils.showShortToast(mActivity, "分期付款比例不能为空，请输入");
                break;
            }
        }
        if (isHasPro) {
            return false;
        }

        coststructure = costInfo.toString();
        biliStr = proportion.toString();
        return true;
    }

    /**
     * Copies the strings from the last successful getSubmitData; they are empty before that.
     * payNumber is 0 until a plan has been picked.
     */
    public void getSubmitContent(Map<String, Object> map) {
        map.put("costList", coststructure);
        map.put("payNumberList", biliStr);
        map.put("paynumber", payNumber);
    }

    /**
     * @param requestCode      2150 费用构成选择采办成员  291 选择提醒节点  10003 选择提醒人
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // In each branch, visible rows are copied back first because the adapter refresh rebinds
        // from the lists. Then the result is applied at positionId, which defaults to 0. This
        // branch sets the row's hireId and label from the chosen member.
        if (requestCode == 2150 && resultCode == 2102) {
            for (int i = 0; i < childList.getChildCount(); i++) {
                if (mList.size() == childList.getChildCount()) {
                    LinearLayout linearLayout = (LinearLayout) childList.getChildAt(i);
                    EditText nameEdit = (EditText) linearLayout.findViewById(R.id.rece_name_edit);
                    EditText moneyEdit = (EditText) linearLayout.findViewById(R.id.rece_money_edit);
                    EditText remarksEdit = (EditText) linearLayout.findViewById(R.id.cost_remarks_edit);
                    CostStructure entity = mList.get(i);
                    entity.name = nameEdit.getText().toString();
                    entity.money = moneyEdit.getText().toString();
                    entity.remark = remarksEdit.getText().toString();
                    mList.set(i, entity);
                }
            }
            int position = data.getIntExtra("positionId", 0);
            CostStructure entity = mList.get(position);
            entity.hireId = data.getIntExtra("memberId", 0);
            entity.hirePurchase = data.getStringExtra("memberName");
            mList.set(position, entity);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 291 && resultCode == 293) {
            // Copies visible remarks back, then stores the chosen reminder node ids and names on
            // the period.
            for (int i = 0; i < proportionList.getChildCount(); i++) {
                if (mProportion.size() == proportionList.getChildCount()) {
                    LinearLayout linearLayout = (LinearLayout) proportionList.getChildAt(i);
                    EditText remarkEdit = (EditText) linearLayout.findViewById(R.id.proportion_setting_edit);
                    ProportionInfo entity = mProportion.get(i);
                    entity.remark = remarkEdit.getText().toString();
                    mProportion.set(i, entity);
                }
            }
            int position = data.getIntExtra("positionId", 0);
            ProportionInfo entity = mProportion.get(position);
            entity.nodeId = data.getStringExtra("nodeId");
            entity.reminderNode = data.getStringExtra("nodeName");
            mProportion.set(position, entity);
            mProportionAdapter.notifyDataSetChanged();
        } else if (requestCode == 10003 && resultCode == 256) {
            // Replaces the period's reminder ids, names and plan list with the result; the list in
            // "plans" replaces the existing entries.
            for (int i = 0; i < proportionList.getChildCount(); i++) {
                if (mProportion.size() == proportionList.getChildCount()) {
                    LinearLayout linearLayout = (LinearLayout) proportionList.getChildAt(i);
                    EditText remarkEdit = (EditText) linearLayout.findViewById(R.id.proportion_setting_edit);
                    ProportionInfo entity = mProportion.get(i);
                    entity.remark = remarkEdit.getText().toString();
                    mProportion.set(i, entity);
                }
            }
            int position = data.getIntExtra("positionId", 0);
            ProportionInfo entity = mProportion.get(position);
            entity.reminderId = data.getStringExtra("partyId");
            entity.reminderName = data.getStringExtra("partyName");
            entity.mPlans.clear();
            entity.mPlans.addAll((ArrayList<Plan>) data.getSerializableExtra("plans"));
            mProportion.set(position, entity);
            mProportionAdapter.notifyDataSetChanged();
        }
    }

    //选择分期付款，按期数重建分期比例列表
    private void showSingleChoiceDialog(final String[] single_list) {
        android.app.AlertDialog.Builder singleChoiceDialog = new android.app.AlertDialog.Builder(mActivity, android.R.style.Theme_Holo_Light_Dialog);
        singleChoiceDialog.setTitle("选择分期付款");
        // The current plan index preselects the matching item.
        singleChoiceDialog.setSingleChoiceItems(single_list, mCheckPeriodIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picking a plan rebuilds every period row from scratch, which drops any rates,
                // remarks and reminders entered earlier. payNumber is the plan id and is used as
                // the number of periods.
                mCheckPeriodIndex = which;
                // The plan id is taken from the parallel id list at the same index as the chosen
                // name.
                payNumber = mPeriodsIdList.get(which);
                mCheckProcess.setText(single_list[which]);
                mProportion.clear();
                for (int i = 0; i < payNumber; i++) {
                    ProportionInfo entity = new ProportionInfo();
                    entity.Proportion = "第" + (i + 1) + "期";
                    // Preset rates are used only for a plan whose name contains "固" and whose rate
                    // count equals payNumber. For example, three periods with three rates get one
                    // rate each; any other combination leaves the rates empty.
                    if (single_list[which].contains("固")) {
                        if (payNumber == mRateList.size()) {
                            entity.hirePurchase = mRateList.get(i);
                        } else {
                            entity.hirePurchase = "";
                        }
                    } else {
                        entity.hirePurchase = "";
                    }
                    entity.remark = "";
                    // hireId i+1 matches the indices in the cost edit dialog. gdMoeny starts at 0
                    // and stays 0 until the next cost change runs updateProportion.
                    entity.hireId = i + 1;
                    entity.fqMoeny = 0;
                    entity.gdMoeny = 0;
                    entity.hjMoeny = 0;
                    mProportion.add(entity);
                }
                mProportionAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        singleChoiceDialog.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog dialog = singleChoiceDialog.create();
        // Clears the window background behind the Holo dialog theme.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /***
     * 选择费用构成的固定付款期数
     */
    private void showChoiceFixedDialog(final String[] single_list, final int position) {
        android.app.AlertDialog.Builder singleChoiceDialog = new android.app.AlertDialog.Builder(mActivity, android.R.style.Theme_Holo_Light_Dialog);
        singleChoiceDialog.setTitle("选择固定付款期数");
        singleChoiceDialog.setSingleChoiceItems(single_list, mCheckFixedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCheckFixedIndex = which;
                // Visible rows are copied back before the refresh, as elsewhere. The row label is
                // kept because it is set from the choice below.
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout linearLayout = (LinearLayout) childList.getChildAt(i);
                        EditText nameEdit = (EditText) linearLayout.findViewById(R.id.rece_name_edit);
                        EditText moneyEdit = (EditText) linearLayout.findViewById(R.id.rece_money_edit);
                        EditText remarksEdit = (EditText) linearLayout.findViewById(R.id.cost_remarks_edit);
                        CostStructure entity = mList.get(i);
                        entity.name = nameEdit.getText().toString();
                        entity.money = moneyEdit.getText().toString();
                        entity.remark = remarksEdit.getText().toString();
                        mList.set(i, entity);
                    }
                }

                CostStructure entity = mList.get(position);
                // The choice index becomes hireId: 0 ("无") means not fixed, and 1..n match period
                // hireIds.
                entity.hireId = which;
                entity.hirePurchase = single_list[which];
                mList.set(position, entity);
                mAdapter.notifyDataSetChanged();
                updateProportion();
                dialog.dismiss();
            }
        });

        singleChoiceDialog.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog dialog = singleChoiceDialog.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    //按费用构成重新计算每期固定收款、固定收款合计和分期付款
    private void updateProportion() {
        // Runs only when every period row has a child view. Each period's fixed share is the sum
        // of cost amounts with the same hireId. For example, two rows of 300 and 200 on period 2
        // give gdMoeny 500 and hjMoeny = fqMoeny + 500. Remarks are copied from the screen in the
        // same pass.
        for (int i = 0; i < proportionList.getChildCount(); i++) {
            if (mProportion.size() == proportionList.getChildCount()) {
                double totalOfCost = 0;
                ProportionInfo entity = mProportion.get(i);
                for (int j = 0; j < mList.size(); j++) {
                    if (entity.hireId == mList.get(j).hireId && !mList.get(j).money.equals("")) {
                        totalOfCost += Double.valueOf(mList.get(j).money);
                    }
                }
                LinearLayout linearLayout = (LinearLayout) proportionList.getChildAt(i);
                EditText remarkEdit = (EditText) linearLayout.findViewById(R.id.proportion_setting_edit);
                entity.remark = remarkEdit.getText().toString();
                entity.gdMoeny = totalOfCost;
                entity.hjMoeny = entity.fqMoeny + entity.gdMoeny;
                mProportion.set(i, entity);
            }
        }
        // The list is not rebound while the soft keyboard is up, so the EditText being typed in
        // keeps its view.
        if (!isSoftShowing()) {
            mProportionAdapter.notifyDataSetChanged();
        }
        double fixedCollection = 0;
        // The fixed total counts every row with hireId above 0. For example, a total of 1000 with
        // 400 fixed leaves an instalment total of 600. Per-period fqMoeny values are not
        // recomputed here.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).hireId > 0 && !TextUtils.isEmpty(mList.get(i).money)) {
                fixedCollection += Double.valueOf(mList.get(i).money);
            }
        }
        mFixedCollectionTx.setText("" + Utils.mPlanDf.format(fixedCollection));
        double avg = 0;
        avg = mInputAggregateCollection - fixedCollection;
        mInstallMentPayment = avg;
        // The instalment total is stored every time but shown only after the first cost input.
        if (isInput) {
            mInstallmentPaymentTx.setText("" + Utils.mPlanDf.format(mInstallMentPayment));
        }
    }

    //判断软键盘是否弹出
    private boolean isSoftShowing() {
        // The keyboard is taken as shown when the visible frame ends above the decor view's
        // bottom. When a navigation bar is present, its height is subtracted so the bar alone does
        // not count.
        int screenHeight = mActivity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        if (hasNavigationBar(mActivity) && checkDeviceHasNavigationBar(mActivity.getWindowManager())) {
            return screenHeight - rect.bottom - getBottomStatusHeight(mActivity) > 0;
        } else {
            return screenHeight - rect.bottom != 0;
        }
    }

    /**
     * Set by hasNavigationBar and read by checkDeviceHasNavigationBar, so that order of calls is
     * required.
     */
    private int creenRealHeight;

    /**
     * Starts from the system resource "config_showNavigationBar"; the system property checked
     * below can override it. As a side effect it stores the real display height in
     * creenRealHeight.
     */
    public boolean hasNavigationBar(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;
        DisplayMetrics d = new DisplayMetrics();
        display.getRealMetrics(d);
        creenRealHeight = d.heightPixels;
        int creenRealWeight = d.widthPixels;

        double size = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
        boolean hasNavigationBar = false;
        boolean configShowNavigationBar = false;
        Resources rs = activity.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            configShowNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The "qemu.hw.mainkeys" system property overrides the resource setting: "1" means
            // hardware keys and no bar, "0" means there is a bar. If the reflective lookup fails,
            // the resource setting stands.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            } else {
                hasNavigationBar = configShowNavigationBar;
            }
        } catch (Exception e) {
            hasNavigationBar = configShowNavigationBar;
        }
        return hasNavigationBar;

    }

    /**
     * Returns true when the real display height recorded earlier exceeds the height available to
     * the app.
     */
    public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {
        boolean hasNavigationBar = false;
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int realWeight = metrics.widthPixels;
        int realHeight = metrics.heightPixels;
        // This compares the real height saved by hasNavigationBar with the current height, so
        // hasNavigationBar must run first to set creenRealHeight.
        if (creenRealHeight - realHeight > 0) {
            hasNavigationBar = true;
        }
        return hasNavigationBar;
    }

    /**
     * Real display height minus usable height. For example, 2340 real and 2208 usable gives 132
     * pixels.
     */
    public int getBottomStatusHeight(Context context) {
        int totalHeight = getDpi(context);
        int contentHeight = getScreenHeight(context);
        return totalHeight - contentHeight;
    }

    /**
     * Gets the full display height in pixels by calling getRealMetrics through reflection. It
     * returns 0 if the call fails.
     */
    public int getDpi(Context context) {
        int dpi = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes") Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked") Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            dpi = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    /**
     * Height from getMetrics, which excludes areas the system reserves such as the navigation bar.
     */
    public int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
}
