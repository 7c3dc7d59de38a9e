/*
 * Activity screen that builds a payment plan for one project from two lists: cost rows (mList,
 * shown in childList) and instalment periods (mProportion, shown in proportionList). The two
 * adapters edit these lists and report back through callbacks. onCreate seeds one cost row and one
 * period, then sends GET requests 732 and 733, and onSuccess routes each reply by its request
 * code. A cost row bound to a period (hireId above 0) counts as fixed money for that period.
 * updateProportion sums those rows per period and recomputes the instalment amount as the entered
 * total minus the fixed money. Saving copies the visible edit fields back into both lists,
 * validates them, and POSTs both lists as JSON strings under request code 20872.
 */
package com.mobile.cloudcubic.home.project.workers;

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
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.design.details.entity.ProportionInfo;
import com.mobile.cloudcubic.home.project.workers.adapter.WorkersNewsCostStructureAdapter;
import com.mobile.cloudcubic.home.project.workers.adapter.WorkersNewsProportionInfoAdapter;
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
 * 创建付款计划
 */
public class CreatedWorkersReceivablesPlanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * childList renders mList and proportionList renders mProportion; several methods read their
     * child views directly, and only when the child count equals the list size.
     */
    private ListViewScroll childList, proportionList;
    private LinearLayout mCollectionPlanLinear, mAddNodeLinear;//付款计划说明，添加节点
    private RelativeLayout mCheckBystagesRela;
    private TextView mContractSumpriceTx, mCheckProcess, mInstallmentPaymentTx,//合同总价，选择分期阶段，分期付款金额
            mFixedCollectionTx, mAggregateCollectionTx, mSaveCollectionPlanTx;//固定金额，总金额，保存(提交)付款计划
    /**
     * projectId comes from the intent and defaults to 0. payNumber is the id of the option picked
     * in the period dialog; it is also the number of period rows built, and it is sent as the
     * paynumber query parameter on save (0 if no option was picked).
     */
    private int projectId, payNumber;
    /**
     * Cost rows; updateProportion treats a row whose hireId is above 0 as fixed money belonging to
     * the period with the same hireId.
     */
    private ArrayList<CostStructure> mList = new ArrayList<>();
    /**
     * For each period, fqMoeny is its percentage share of mInstallMentPayment, gdMoeny is the
     * fixed money from cost rows bound to it, and hjMoeny is the sum of the two.
     */
    private ArrayList<ProportionInfo> mProportion = new ArrayList<>();//分期付款比例选择
    private WorkersNewsCostStructureAdapter mAdapter = null;
    private WorkersNewsProportionInfoAdapter mProportionAdapter;
    private String illustrateStr;
    /**
     * mCheckPeriodIndex is the position last picked in the period dialog; it preselects that
     * dialog and also sizes the fixed-period choice list in edit. mCheckFixedIndex is a single
     * value shared by the fixed-period dialog of every cost row.
     */
    private int mCheckPeriodIndex, mCheckFixedIndex;//选择期数
    /**
     * mInputAggregateCollection is the sum of all cost amounts once typing has started;
     * mInstallMentPayment is that sum minus the fixed money.
     */
    private double mContractSumPrice = 0, mInstallMentPayment = 0, mInputAggregateCollection = 0;//合同总价，分期付款金额 ,总金额
    /**
     * Rates from every option returned by request 733 whose name contains 固; they fill the period
     * percentages only when their count equals the chosen number of periods.
     */
    private ArrayList<String> mRateList = new ArrayList<>();

    /**
     * Parallel lists filled together from request 733, so the same index gives an option's id and
     * its name.
     */
    private ArrayList<Integer> mPeriodsIdList = new ArrayList<>();
    private ArrayList<String> mPeriodsNameList = new ArrayList<>();
    /**
     * Becomes true on the first non-empty amount typed. After that, even a cleared amount
     * recalculates the totals, and updateProportion also updates the instalment label.
     */
    private boolean isInput;//是否输入剩余金额

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_workers_contract_createdreceivablesplan_activity);
    }

    @Override
    protected String setTitleString() {
        return "创建付款计划";
    }

    @Override
    protected void onBackClick(View toBack) {
        // The dialog cannot be cancelled, so the user must pick a button; only the positive one
        // closes the screen, and the negative one just dismisses the dialog.
        AlertDialog dialog = new AlertDialog(this).builder().setMsg("付款计划未创建，确定放弃编辑？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        String totalAmount=getIntent().getStringExtra("totalAmount");
        // A missing or non-numeric totalAmount makes Double.valueOf throw, and the price falls
        // back to 0; the reply to request 732 later overwrites it anyway.
        try {
            mContractSumPrice = Double.valueOf(totalAmount);
        }catch (Exception e){
            mContractSumPrice=0;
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
        // The list is a new empty field at this point, so one starting row is added, holding the
        // subcontract amount passed in the intent as "mSubcontractingAmount".
        if (mList.size() == 0) {
            CostStructure list = new CostStructure();
            list.id = 0;
            list.name = "分包金额";
            list.money=getIntent().getStringExtra("mSubcontractingAmount");
            list.remark = "";
            list.hirePurchase = "";
            // The label is numbered by position, so the first row reads 费用构成1.
            list.costInfo = "费用构成" + (mList.size() + 1);
            mList.add(list);
        }
        mAdapter = new WorkersNewsCostStructureAdapter(CreatedWorkersReceivablesPlanActivity.this, mList);
        mAdapter.setOprationListener(new WorkersNewsCostStructureAdapter.OperationCostStructure() {
            @Override
            public void delete(int index) {
                // Removing a row and then calling updateProportion takes its money out of the
                // fixed sums and out of the instalment amount.
                mList.remove(index);
                mAdapter.notifyDataSetChanged();
                updateProportion();
                ToastUtils.showShortCenterToast(CreatedWorkersReceivablesPlanActivity.this, "删除成功");
            }

            @Override
            public void edit(int index) {
                // The array has mCheckPeriodIndex + 2 entries: "无" plus one entry per period. For
                // example, with mCheckPeriodIndex 2 it holds 无, 第1/3期, 第2/3期, 第3/3期. The chosen
                // position is the period number.
                String[] fixed_list = new String[mCheckPeriodIndex + 2];
                for (int i = 0; i < mCheckPeriodIndex + 2; i++) {
                    if (i == 0) {
                        fixed_list[i] = "无";
                    } else {
                        fixed_list[i] = "第" + i + "/" + (mCheckPeriodIndex + 1) + "期";
                    }
                }
                showChoiceFixedDialog(fixed_list, index);
            }

            @Override
            public void input(int index, String money) {
                // A lone "." is ignored because Double.valueOf(".") would throw.
                if (money.equals(".")) {
                    return;
                }
                // The total is the live text of the edited row plus the stored money of every
                // other row. The edited row's stored money is skipped because end writes it only
                // when editing finishes. For example, with rows of 100 and 50, typing 80 in row 0
                // gives 80 + 50 = 130.
                double aggregate_collection = 0;
                if (!money.equals("")) {
                    CostStructure item = mList.get(index);
                    aggregate_collection = Double.valueOf(money);
                }
                for (int i = 0; i < mList.size(); i++) {
                    if (!TextUtils.isEmpty(mList.get(i).money) && i != index) {
                        aggregate_collection += Double.valueOf(mList.get(i).money);
                    }
                }
                // Because isInput stays true, clearing a field still recalculates: in the example
                // above, clearing row 0 gives 50.
                if (!money.equals("") || isInput) {
                    isInput=true;
                    mInputAggregateCollection = aggregate_collection;
                    // The instalment amount subtracts the fixed total parsed back from its label.
                    // For example, a total of 130 with 30 fixed shows 100.
                    mInstallMentPayment = mInputAggregateCollection - Double.valueOf(mFixedCollectionTx.getText().toString());
                    mInstallmentPaymentTx.setText("" + Utils.mPlanDf.format(mInstallMentPayment));

                    for (int i = 0; i < mProportion.size(); i++) {
                        double gd = mProportion.get(i).fqMoeny;
                    }
                    mAggregateCollectionTx.setText("" + Utils.mPlanDf.format(mInputAggregateCollection));
                }
            }

            @Override
            public void end(int index, String money) {
                if (money.equals(".")) {
                    return;
                }
                CostStructure item = mList.get(index);
                item.money = money;
                mList.set(index, item);
                updateProportion();
            }
        });
        childList.setAdapter(mAdapter);

        // A fresh period list gets a single period 第1期 with hireId 1, so cost rows bound to period
        // 1 have somewhere to count before any option is picked.
        if (mProportion.size() == 0) {
            ProportionInfo list = new ProportionInfo();
            list.Proportion = "第1期";
            list.hireId = 1;
            list.hirePurchase = "";
            list.remark = "";
            list.fqMoeny = 0;
            list.gdMoeny = 0;
            list.hjMoeny = 0;
            mProportion.add(list);
        }
        mProportionAdapter = new WorkersNewsProportionInfoAdapter(CreatedWorkersReceivablesPlanActivity.this, mProportion, projectId);
        mProportionAdapter.setOprationListener(new WorkersNewsProportionInfoAdapter.OperationProportionInfo() {
            @Override
            public void input(int mProportionIndex, String s) {
                // Same "." guard as the cost input; this callback only refreshes the total label
                // from mInputAggregateCollection.
                if (s.equals(".")) {
                    return;
                }
                double aggregate_collection = mInstallMentPayment;
                if (!s.equals("")) {
                    aggregate_collection = Double.valueOf(s);
                }
                for (int i = 0; i < mProportion.size(); i++) {
                    ProportionInfo item = mProportion.get(i);
                    double gd_money = item.fqMoeny;
                    if (i != mProportionIndex) {
                    }
                }
                mAggregateCollectionTx.setText("" + Utils.mPlanDf.format(mInputAggregateCollection));
            }

            @Override
            public void end(int mProportionIndex, String hire_purchase) {
                // A lone "." is ignored here as well; any other text is stored as the period's
                // percentage.
                if (hire_purchase.equals(".")) {
                    return;
                }
                ProportionInfo item = mProportion.get(mProportionIndex);
                item.hirePurchase = hire_purchase;
                if (!hire_purchase.equals("")) {
                    // The percentage applies to the current instalment amount. For example, an
                    // instalment of 1000 with "30" gives fqMoeny 300, and hjMoeny becomes 300 plus
                    // the period's gdMoeny. An empty field gives 0.
                    item.fqMoeny = mInstallMentPayment * (Double.valueOf(hire_purchase) / 100);
                } else {
                    item.fqMoeny = 0;
                }
                item.hjMoeny = item.fqMoeny + item.gdMoeny;
                mProportion.set(mProportionIndex, item);
            }
        });
        proportionList.setAdapter(mProportionAdapter);
        // The receiver is registered here and unregistered in onDestroy, so the two calls stay
        // paired over the activity's life.
        regFilter();
        // The loading dialog stays up until a reply reaches onSuccess or onFailure, which both
        // hide it.
        setLoadingDiaLog(true);
        // Both requests are sent at once, and onSuccess handles each by its request code in
        // whatever order the replies arrive.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getpayplandesc&projectId=" + projectId, 732, CreatedWorkersReceivablesPlanActivity.this);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=fkpaynumber&projectId=" + projectId, 733, CreatedWorkersReceivablesPlanActivity.this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Every branch parses the reply with Utils.jsonIsTrue and acts only on status 200; any
        // other status shows the server's msg. This branch replaces the cost rows through Bind.
        if (requestCode == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(json.getString("data"));
                Bind(data);
            } else {
                DialogBox.alertFins(this, json.getString("msg"));
            }
        } else if (requestCode == 732) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(json.getString("data"));
                // illustrateStr is what the plan-description dialog shows; it stays null until
                // this reply arrives.
                illustrateStr = data.getString("str");
                String totalAmount=data.getString("totalAmount");
                try {
                    // The server total replaces the total read from the intent, and a parse
                    // failure resets it to 0.
                    mContractSumPrice = Utils.setDouble(totalAmount);
                } catch (Exception e) {
                    mContractSumPrice = 0;
                }
                mContractSumpriceTx.setText("" + mContractSumPrice);
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (requestCode == 733) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject datatop = JSON.parseObject(json.getString("data"));
                // Each row is a period-count option; its id and name are appended at the same
                // index. The rates of every row whose name contains 固 are appended to mRateList in
                // order.
                JSONArray rowstop = JSON.parseArray(datatop.getString("rows"));
                if (rowstop != null) {
                    for (int i = 0; i < rowstop.size(); i++) {
                        JSONObject itemtop = JSON.parseObject(rowstop.get(i).toString());
                        if (itemtop != null) {
                            if (itemtop.getString("name").contains("固")) {
                                JSONArray ratetop = JSON.parseArray(itemtop.getString("rate"));
                                if (ratetop != null) {
                                    for (int j = 0; j < ratetop.size(); j++) {
                                        mRateList.add(ratetop.get(j).toString());
                                    }
                                }
                            }
                            mPeriodsIdList.add(itemtop.getIntValue("id"));
                            mPeriodsNameList.add(itemtop.getString("name"));
                        }
                    }
                }
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (requestCode == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // After a successful save, other screens are notified through one EventBus string
                // and two broadcasts before this screen closes.
                EventBus.getDefault().post("AllManagementList");
                BRConstants.sendBroadcastActivity(CreatedWorkersReceivablesPlanActivity.this, new String[]{"project_workers_plan"}, true);
                BRConstants.sendBroadcastActivity(CreatedWorkersReceivablesPlanActivity.this, new String[]{"project_workers_details"}, true);
                ToastUtils.showShortToast(CreatedWorkersReceivablesPlanActivity.this, json.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // A failed request hides the loading dialog and leaves the error handling to
        // Config.setRequestFailure; the lists are not changed.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * 数据展示
     */
    public void Bind(JSONObject data) {
        // The cost rows are replaced with server rows: nodeName goes to name, addAuditStatus to
        // hirePurchase, userId to hireId, and the integer type becomes the money text.
        mList.clear();
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject item = JSON.parseObject(rows.get(i).toString());
                if (item != null) {
                    CostStructure list = new CostStructure();
                    list.id = item.getIntValue("id");
                    list.name = item.getString("nodeName");
                    list.hirePurchase = item.getString("addAuditStatus");
                    list.hireId = item.getIntValue("userId");
                    list.money = item.getIntValue("type") + "";
                    mList.add(list);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.collection_plan_linear:
                // The description dialog shows illustrateStr, as loaded by request 732.
                AlertDialog dialog = new AlertDialog(this).builder().setTextIndex(3).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt)).
                        setTitle("无预算付款计划说明").setMsg(illustrateStr).setCancelable(false).
                        setNegativeButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                dialog.show();
                break;
            case R.id.check_bystages_rela:
                // The option list comes from the parallel lists filled by request 733, so it has
                // no items until that reply arrives.
                String[] single_list = new String[mPeriodsIdList.size()];
                for (int t = 0; t < mPeriodsIdList.size(); t++) {
                    single_list[t] = mPeriodsNameList.get(t);
                }
                showSingleChoiceDialog(single_list);
                break;
            case R.id.add_node_linear:
                // Typed text is copied from every visible row into mList before the list grows and
                // the adapter is refreshed. The copy runs only when each row has a view, that is
                // when the child count equals the list size; otherwise it is skipped entirely.
                for (int i = 0; i < childList.getChildCount() && mList.size() == childList.getChildCount(); i++) {
                    LinearLayout view1 = (LinearLayout) childList.getChildAt(i);
                    EditText rece_name_edit = (EditText) view1.findViewById(R.id.rece_name_edit);
                    EditText rece_money_edit = (EditText) view1.findViewById(R.id.rece_money_edit);
                    EditText cost_remarks_edit = (EditText) view1.findViewById(R.id.cost_remarks_edit);
                    TextView rece_pro_name_tx = (TextView) view1.findViewById(R.id.rece_pro_name_tx);
                    CostStructure item = mList.get(i);
                    item.name = rece_name_edit.getText().toString();
                    item.money = rece_money_edit.getText().toString();
                    item.remark = cost_remarks_edit.getText().toString();
                    item.hirePurchase = rece_pro_name_tx.getText().toString();
                    mList.set(i, item);
                }
                CostStructure list = new CostStructure();
                list.id = 0;
                list.name = "";
                list.money = "";
                list.remark = "";
                list.hirePurchase = "";
                // The new row's label is numbered by the new size; for example, the third row
                // reads 费用构成3.
                list.costInfo = "费用构成" + (mList.size() + 1);
                mList.add(list);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.hire_purchase_linear:
                mProportionAdapter.notifyDataSetChanged();
                break;
            case R.id.save_collection_plan_tx:
                // Saving runs in order: copy the cost-row fields, copy the period remarks, check
                // names and amounts, check the percentages, then submit.
                for (int i = 0; i < childList.getChildCount() && mList.size() == childList.getChildCount(); i++) {
                    LinearLayout view1 = (LinearLayout) childList.getChildAt(i);
                    EditText rece_name_edit = (EditText) view1.findViewById(R.id.rece_name_edit);
                    EditText rece_money_edit = (EditText) view1.findViewById(R.id.rece_money_edit);
                    EditText cost_remarks_edit = (EditText) view1.findViewById(R.id.cost_remarks_edit);
                    TextView rece_pro_name_tx = (TextView) view1.findViewById(R.id.rece_pro_name_tx);
                    CostStructure item = mList.get(i);
                    item.name = rece_name_edit.getText().toString();
                    item.money = rece_money_edit.getText().toString();
                    item.remark = cost_remarks_edit.getText().toString();
                    item.hirePurchase = rece_pro_name_tx.getText().toString();
                    mList.set(i, item);
                }

                for (int i = 0; i < proportionList.getChildCount() && mProportion.size() == proportionList.getChildCount(); i++) {
                    LinearLayout view1 = (LinearLayout) proportionList.getChildAt(i);
                    EditText proportion_setting_edit = (EditText) view1.findViewById(R.id.proportion_setting_edit);
                    ProportionInfo item = mProportion.get(i);
                    item.remark = proportion_setting_edit.getText().toString();
                    mProportion.set(i, item);
                }
                boolean isEmpty = false;
                // The first row with an empty name or an empty amount stops the save with a toast
                // that names the missing field.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).name.equals("")) {
                        isEmpty = true;
                        ToastUtils.showShortToast(CreatedWorkersReceivablesPlanActivity.this, "请先输入费用名称");
                        break;
                    } else if (TextUtils.isEmpty(mList.get(i).money)) {
                        isEmpty = true;
                        ToastUtils.showShortToast(CreatedWorkersReceivablesPlanActivity.this, "请先输入费用金额");
                        break;
                    }
                }
                if (isEmpty) {
                    return;
                }
                // When the fixed money of all periods equals the entered total, the percentages
                // are not checked here. Otherwise the percentages up to the first empty one must
                // add up to exactly 100. For example, 30 and 70 pass, while 30 followed by an
                // empty field gives 30 and fails.
                double sum_fq_gd_money = 0;
                for (int i = 0; i < mProportion.size(); i++) {
                    sum_fq_gd_money += mProportion.get(i).gdMoeny;
                }
                if (sum_fq_gd_money != mInputAggregateCollection) {
                    double sum_proportion = 0;
                    for (int i = 0; i < mProportion.size(); i++) {
                        if (mProportion.get(i).hirePurchase.equals("")) {
                            break;
                        }
                        sum_proportion += Double.valueOf(mProportion.get(i).hirePurchase);
                    }
                    if (sum_proportion > 100 || sum_proportion < 100) {
                        isEmpty = true;
                        ToastUtils.showShortToast(CreatedWorkersReceivablesPlanActivity.this, "分期付款比例总和大于或小于100%比例，请修改");
                    }
                }
                if (isEmpty) {
                    return;
                }
                // requestSubmitData checks for empty percentages again on its own before sending
                // anything.
                requestSubmitData();
                break;
            default:
                break;
        }
    }

    /**
     * 提交数据
     */
    private void requestSubmitData() {
        // Each cost row is sent with its name, its amount text, its hireId as number, and its
        // remark.
        JSONArray costList = new JSONArray();
        for (int i = 0; i < mList.size(); i++) {
            JSONObject obj = new JSONObject();
            obj.put("costName", mList.get(i).name);
            obj.put("cost", mList.get(i).money);
            obj.put("number", mList.get(i).hireId);
            obj.put("remark", mList.get(i).remark);
            costList.add(obj);
        }

        JSONArray proportionList = new JSONArray();
        boolean isEmpty = false;
        // The first empty percentage aborts the whole submit with a toast, so every period needs a
        // percentage even when fixed money covers the total.
        for (int i = 0; i < mProportion.size(); i++) {
            if (mProportion.get(i).hirePurchase.equals("")) {
                isEmpty = true;
                break;
            }
            JSONObject obj = new JSONObject();
            // number is the 1-based position of the period, so the second period is sent as 2.
            obj.put("number", i + 1);
            obj.put("rate", Double.valueOf(mProportion.get(i).hirePurchase));
            obj.put("remark", mProportion.get(i).remark);
            obj.put("txfs",mProportion.get(i).isReminderType);
            // When isReminderType is 0, the reminder is tied to a node (cspId) and txDate is
            // empty; any other value sends the reminder date and an empty cspId.
            if(mProportion.get(i).isReminderType==0) {
                obj.put("cspId",mProportion.get(i).nodeId);
                obj.put("txDate","");
            }else{
                obj.put("cspId","");
                obj.put("txDate",mProportion.get(i).reminderTime);
            }
            // Every "N|" is removed from the reminder id before it is sent.
            obj.put("txUserId",mProportion.get(i).reminderId.replace("N|",""));
            obj.put("txUserName",mProportion.get(i).reminderName);
            proportionList.add(obj);
        }
        if (isEmpty) {
            ToastUtils.showShortToast(CreatedWorkersReceivablesPlanActivity.this, "分期付款比例不能为空，请输入");
            return;
        }
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        Map<String, String> params = new HashMap<>();
        params.put("costlist", costList.toString());
        params.put("paynumbers", proportionList.toString());
        // Both arrays travel as JSON strings in the form body, while projectId and payNumber go in
        // the query string.
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=addpayplan&projectId=" + projectId + "&paynumber=" + payNumber, 20872, params, CreatedWorkersReceivablesPlanActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A member was picked for a cost row. All visible rows are copied back first, so the
        // refresh does not drop typed text, and then the row at positionId takes the member id as
        // hireId and the member name as hirePurchase.
        if (requestCode == 2150 && resultCode == 2102) {//成员(返回数据)
            for (int i = 0; i < childList.getChildCount() && mList.size() == childList.getChildCount(); i++) {
                LinearLayout view = (LinearLayout) childList.getChildAt(i);
                EditText rece_name_edit = (EditText) view.findViewById(R.id.rece_name_edit);
                EditText rece_money_edit = (EditText) view.findViewById(R.id.rece_money_edit);
                EditText cost_remarks_edit = (EditText) view.findViewById(R.id.cost_remarks_edit);
                CostStructure item = mList.get(i);
                item.name = rece_name_edit.getText().toString();
                item.money = rece_money_edit.getText().toString();
                item.remark = cost_remarks_edit.getText().toString();
                mList.set(i, item);
            }
            int index = data.getIntExtra("positionId", 0);
            CostStructure item = mList.get(index);
            item.hireId = data.getIntExtra("memberId", 0);
            item.hirePurchase = data.getStringExtra("memberName");
            mList.set(index, item);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 291 && resultCode == 293) {//选择条件
            for (int i = 0; i < proportionList.getChildCount() && mProportion.size() == proportionList.getChildCount(); i++) {
                LinearLayout view = (LinearLayout) proportionList.getChildAt(i);
                EditText proportion_setting_edit = (EditText) view.findViewById(R.id.proportion_setting_edit);
                ProportionInfo item = mProportion.get(i);
                item.remark = proportion_setting_edit.getText().toString();
                mProportion.set(i, item);
            }
            int index = data.getIntExtra("positionId", 0);
            ProportionInfo item = mProportion.get(index);
            item.nodeId = data.getStringExtra("nodeId");
            item.reminderNode = data.getStringExtra("nodeName");
            mProportion.set(index, item);
            mProportionAdapter.notifyDataSetChanged();
        } else if (requestCode == 10003 && resultCode == 256) {//选择人员
            for (int i = 0; i < proportionList.getChildCount() && mProportion.size() == proportionList.getChildCount(); i++) {
                LinearLayout view = (LinearLayout) proportionList.getChildAt(i);
                EditText proportion_setting_edit = (EditText) view.findViewById(R.id.proportion_setting_edit);
                ProportionInfo item = mProportion.get(i);
                item.remark = proportion_setting_edit.getText().toString();
                mProportion.set(i, item);
            }
            int index = data.getIntExtra("positionId", 0);
            ProportionInfo item = mProportion.get(index);
            item.reminderId = data.getStringExtra("partyId");
            item.reminderName = data.getStringExtra("partyName");
            item.mPlans.clear();
            item.mPlans.addAll((ArrayList) data.getSerializableExtra("plans"));
            mProportion.set(index, item);
            mProportionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 选择分期阶段
     */
    private void showSingleChoiceDialog(String[] single_list) {
        android.app.AlertDialog.Builder singleChoiceDialog = new android.app.AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        singleChoiceDialog.setTitle("选择分期付款");
        // The dialog opens with the last picked option selected.
        singleChoiceDialog.setSingleChoiceItems(single_list, mCheckPeriodIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picking an option rebuilds every period row: payNumber new rows replace the old
                // ones, dropping any percentages, remarks and reminders already entered.
                mCheckPeriodIndex = which;
                payNumber = mPeriodsIdList.get(which);
                mCheckProcess.setText(single_list[which]);
                mProportion.clear();
                for (int i = 0; i < payNumber; i++) {
                    ProportionInfo list = new ProportionInfo();
                    list.Proportion = "第" + (i + 1) + "期";
                    // Fixed rates are used only when the option name contains 固 and mRateList has
                    // exactly payNumber entries. For example, 3 periods with 3 rates give rate i
                    // to period i + 1; in every other case the percentage is left empty.
                    if (single_list[which].contains("固")){
                        if (payNumber == mRateList.size()) {
                            list.hirePurchase = mRateList.get(i);
                        } else {
                            list.hirePurchase = "";
                        }
                    }else{
                        list.hirePurchase ="";
                    }
                    list.remark = "";
                    // Period i gets hireId i + 1, which matches the fixed-period choice "第i+1/..期"
                    // on cost rows.
                    list.hireId = i + 1;
                    list.fqMoeny = 0;
                    list.gdMoeny = 0;
                    list.hjMoeny = 0;
                    mProportion.add(list);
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
        // The dialog is created from the builder and given a transparent window background before
        // it is shown.
        final android.app.AlertDialog dialog = singleChoiceDialog.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * 选择付款期数
     */
    private void showChoiceFixedDialog(String[] single_list, final int index) {
        android.app.AlertDialog.Builder singleChoiceDialog = new android.app.AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        singleChoiceDialog.setTitle("选择固定付款期数");
        // The dialog preselects mCheckFixedIndex, which is the same value for every cost row.
        singleChoiceDialog.setSingleChoiceItems(single_list, mCheckFixedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCheckFixedIndex = which;
                // The visible cost rows are copied back before the chosen row changes, since the
                // refresh below rebinds every row from mList.
                for (int i = 0; i < childList.getChildCount() && mList.size() == childList.getChildCount(); i++) {
                    LinearLayout view = (LinearLayout) childList.getChildAt(i);
                    EditText rece_name_edit = (EditText) view.findViewById(R.id.rece_name_edit);
                    EditText rece_money_edit = (EditText) view.findViewById(R.id.rece_money_edit);
                    EditText cost_remarks_edit = (EditText) view.findViewById(R.id.cost_remarks_edit);
                    CostStructure item = mList.get(i);
                    item.name = rece_name_edit.getText().toString();
                    item.money = rece_money_edit.getText().toString();
                    item.remark = cost_remarks_edit.getText().toString();
                    mList.set(i, item);
                }
                CostStructure item = mList.get(index);
                // The chosen position becomes hireId, so 无 at position 0 unbinds the row. For
                // example, picking 第2/3期 sets hireId 2, and updateProportion then counts this
                // row's money as fixed money of the period whose hireId is 2.
                item.hireId = which;
                item.hirePurchase = single_list[which];
                mList.set(index, item);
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
        final android.app.AlertDialog dialog = singleChoiceDialog.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * 固定、分期金额变动
     */
    private void updateProportion() {
        // For each period, gdMoeny is the sum of the amounts of cost rows with the same hireId.
        // For example, rows (hireId 1, 200), (hireId 1, 100) and (hireId 0, 500) give period 1 a
        // gdMoeny of 300. The loop runs only when every period row has a view.
        double fixe_collection_money = 0;
        for (int j = 0; j < proportionList.getChildCount() && mProportion.size() == proportionList.getChildCount(); j++) {
            ProportionInfo item = mProportion.get(j);
            double sum_payproportion = 0;
            for (int t = 0; t < mList.size(); t++) {
                if (item.hireId == mList.get(t).hireId) {
                    // Rows with an empty amount add nothing to the period's sum.
                    if (!mList.get(t).money.equals("")) {
                        sum_payproportion += Double.valueOf(mList.get(t).money);
                    }
                }
            }
            LinearLayout proportion = (LinearLayout) proportionList.getChildAt(j);
            EditText proportion_setting_edit = (EditText) proportion.findViewById(R.id.proportion_setting_edit);
            // The remark is read from the visible field, so the adapter refresh below keeps what
            // was typed.
            item.remark = proportion_setting_edit.getText().toString();
            item.gdMoeny = sum_payproportion;
            item.hjMoeny = item.fqMoeny + item.gdMoeny;
            mProportion.set(j, item);
        }
        // The period rows are refreshed only while the soft keyboard is hidden, so they are not
        // rebound in the middle of typing.
        if (!isSoftShowing()) {
            mProportionAdapter.notifyDataSetChanged();
        }
        // The fixed total is the money of every row with hireId above 0. With the example above it
        // is 300, and an entered total of 800 leaves an instalment of 500. The instalment label
        // changes only after isInput is set.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).hireId > 0) {
                if (!TextUtils.isEmpty(mList.get(i).money)) {
                    fixe_collection_money += Double.valueOf(mList.get(i).money);
                }
            }
        }
        mFixedCollectionTx.setText("" + Utils.mPlanDf.format(fixe_collection_money));
        mInstallMentPayment = mInputAggregateCollection - fixe_collection_money;
        if(isInput) {
            mInstallmentPaymentTx.setText("" + Utils.mPlanDf.format(mInstallMentPayment));
        }
    }

    //判断软键盘是否显示
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        // The keyboard counts as shown when the visible frame ends above the bottom of the decor
        // view. For example, a decor height of 2000 with a visible bottom of 1200 leaves 800 and
        // counts as shown. With a navigation bar, that bar's height is subtracted first, and a
        // result of 0 or less counts as hidden.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // hasNavigationBar runs first and stores creenRealHeight, which
        // checkDeviceHasNavigationBar reads; the left-to-right order of && keeps that sequence.
        if (hasNavigationBar(this) && checkDeviceHasNavigationBar(getWindowManager())) {
            if (screenHeight - rect.bottom - getBottomStatusHeight(this) <= 0) {//Keyboard is hidden
                return false;
            }
        } else {
            if (screenHeight - rect.bottom == 0) {//Keyboard is hidden
                return false;
            }
        }
        return true;
    }

    /**
     * The real display height in pixels, written by hasNavigationBar and read by
     * checkDeviceHasNavigationBar; it is 0 until hasNavigationBar has run.
     */
    private int creenRealHeight;

    public boolean hasNavigationBar(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        int widthPixelsDM = dm.widthPixels;
        int heightPixelsDM = dm.heightPixels;
        float densityDM = dm.density;
        // 测量出屏幕的实际分辨率
        DisplayMetrics dmR = new DisplayMetrics();
        display.getRealMetrics(dmR);
        creenRealHeight = dmR.heightPixels;
        int widthPixels = dmR.widthPixels;
        @SuppressWarnings("unused")
        double diagonalPixelsDM = Math.sqrt(Math.pow(widthPixelsDM, 2) + Math.pow(heightPixelsDM, 2));

        boolean hasNavigationBar = false;
        boolean showNavigationBar = false;
        Resources rs = activity.getResources();
        // getIdentifier returns 0 when the resource is absent, and in that case showNavigationBar
        // stays false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            showNavigationBar = rs.getBoolean(id);
        }
        // 系统属性 qemu.hw.mainkeys 优先于系统配置；读取失败时视为无导航栏
        try {
            // android.os.SystemProperties is reached by reflection because it is not part of the
            // public SDK.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            } else {
                hasNavigationBar = showNavigationBar;
            }
        } catch (Exception e) {
            hasNavigationBar = showNavigationBar;
        }
        return hasNavigationBar;
    }

    /**
     * 检查手机是否有底部虚拟导航栏
     */
    public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int widthPixelsDM = metrics.widthPixels;
        int heightPixelsDM = metrics.heightPixels;
        // The bar is assumed present when the real height exceeds the usable height. For example,
        // a real height of 2340 against a usable height of 2210 leaves 130 and returns true.
        if ((creenRealHeight - heightPixelsDM) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 底部状态栏高度
     */
    public int getBottomStatusHeight(Context mContext) {
        // The bottom bar height is the real height minus the usable height, for example 2340 −
        // 2210 = 130.
        int totalHeight = getDpi(mContext);
        int contentHeight = getScreenHeight(mContext);
        return totalHeight - contentHeight;
    }

    /**
     * 获取手机当前分辨率
     */
    public int getDpi(Context mContext) {
        int dpi = 0;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            // getRealMetrics is called by reflection, and if the call fails the method returns 0.
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            dpi = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    /**
     * 获取屏幕的高度
     */
    public int getScreenHeight(Context mContext) {
        // getMetrics reports the usable display height, which excludes system decorations such as
        // the navigation bar.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        return height;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases the receiver registered by regFilter in onCreate.
        unregisterReceiver(mReceiver);
    }

    /**
     * 广播监听
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("AddProcessNode")) {
            }
        }
    };

    /**
     * The receiver is registered for the "AddProcessNode" action only; onCreate calls this once,
     * and onDestroy unregisters it.
     */
    public void regFilter() {
        IntentFilter dynamic_filter = new IntentFilter();
        dynamic_filter.addAction("AddProcessNode");
        CreatedWorkersReceivablesPlanActivity.this.registerReceiver(mReceiver, dynamic_filter);
    }
}
