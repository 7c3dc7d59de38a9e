/*
 * Lets a user edit a contract's collection plan. The plan has two lists: fee rows, each optionally
 * fixed to one installment period, and period rows, each holding a percentage and an amount.
 * Loading is chained: the explanation request (732) supplies the managed period count, the
 * isManage flag, a fee name and per-period rates, and only then is the plan detail request (355)
 * sent, whose result Bind turns into both lists. Edits flow through adapter callbacks into shared
 * totals (aggregate, fixed, installment) and into updateProportion, which recomputes each period's
 * fixed share. Saving copies on-screen text back into the lists, validates it and posts both lists
 * as pipe- and comma-joined strings (20872).
 */
package com.mobile.cloudcubic.home.design.details.contract;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.mobile.cloudcubic.home.design.details.adapter.NewsCostStructureAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.NewsProportionInfoAdapter;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.design.details.entity.ProportionInfo;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @desc: 编辑收款计划
 */
public class EditReceivablesPlanActivity extends BaseActivity implements View.OnClickListener {
    //项目id
    private int projectId;
    //合同id
    private int id, payNumber;
    //类型
    private int typeId;
    //是否管理期数，为0时收款选择选项中只能选择当前一项记录
    private int isManage;
    //费用名称
    private String feeName;
    //无预算收款计划说明
    private String illustrateStr;
    //费用构成列表
    private ArrayList<CostStructure> mList = new ArrayList<CostStructure>();
    //分期收款列表
    private ArrayList<ProportionInfo> mProportion = new ArrayList<ProportionInfo>();
    //列表适配器
    private NewsCostStructureAdapter mAdapter = null;
    //分期收款比例
    private NewsProportionInfoAdapter mProportionAdapter;
    //费用构成列表、分期收款列表
    private ListViewScroll childList, proportionList;
    //收款计划
    private LinearLayout mCollectionPlanLinear, mAddNodeLinear;
    //分期收款项
    private RelativeLayout mCheckBystagesRela;
    //选择期数
    private TextView mCheckProcess;
    //储存选择期数下标
    private int mIndex;
    //固定收款选中选项
    private int mCheckFixedIndex;
    //合同总额
    private TextView mContractSumpriceTx;
    //本次分期收款
    private TextView mInstallmentPaymentTx;
    //本次分期固定收款
    private TextView mFixedCollectionTx;
    //本次分期合计收款
    private TextView mAggregateCollectionTx;
    //保存收款计划
    private TextView mSaveCollectionPlanTx;
    //是否已经输入费用金额
    private boolean isInput;
    //选择的期数
    private int mCheckPeriodIndex;
    //合同总额
    private double mContractSumPrice = 0.0;
    //分期收款总数
    private double mInstallMentPayment = 0.0;
    //已输入的合计收款
    private double mInputAggregateCollection = 0.0;
    //比例占比
    private ArrayList<String> mRateList = new ArrayList<>();
    //关联采购预算
    private int mProposedBookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras default to 0; projectId, id and typeId are sent unchanged in every
        // request this screen makes.
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);//合同id
        typeId = getIntent().getIntExtra("type", 0);
        String totalAmount = getIntent().getStringExtra("totalAmount");
        // A missing or non-numeric totalAmount extra makes Double.valueOf throw, and the total
        // falls back to 0; Bind later replaces it with the server value.
        try{
            mContractSumPrice = Double.valueOf(totalAmount);
        }catch (Exception e){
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
        findViewById(R.id.check_proposed_book_rela).setOnClickListener(this);
        mCheckBystagesRela.setOnClickListener(this);
        mAddNodeLinear.setOnClickListener(this);
        mSaveCollectionPlanTx.setOnClickListener(this);
        mAdapter = new NewsCostStructureAdapter(this, mList);
        // These callbacks are the route from typed fee values into the running totals; they read
        // and write the rows of mList in place.
        mAdapter.setOprationListener(new NewsCostStructureAdapter.OperationCostStructure() {
            @Override
            public void input(int position, String value) {
                // A lone decimal point is not yet a number, so it is ignored rather than parsed.
                if (value.equals(".")) {
                    return;
                }
                double mInputSum = 0.0;//已经输入的总额
                // An empty value counts as zero; otherwise the typed text is parsed with
                // Utils.setDouble.
                if (!value.equals("")) {
                    CostStructure costStructure = mList.get(position);
                    mInputSum = Utils.setDouble(value);
                }
                // Every other row's amount is added to the value being typed.
                for (int i = 0; i < mList.size(); i++) {
                    if (!mList.get(i).money.equals("") && i != position) {
                        mInputSum += Utils.setDouble(mList.get(i).money);
                    }
                }
                // Clearing a field before anything has been typed leaves all totals untouched; the
                // first real input sets isInput, after which updateProportion also refreshes the
                // installment label.
                if (value.equals("") && !isInput) {
                    return;
                }
                isInput = true;
                // Example: rows hold 100 and 200 and 50 is typed into row 0, so the sum is 50 +
                // 200 = 250; with a fixed label of 100 the installment becomes 150.
                mInputAggregateCollection = mInputSum;
                // The fixed total is read back from its label, which updateProportion writes
                // through Utils.mPlanDf, so that text must stay parseable by Double.valueOf.
                mInstallMentPayment = mInputAggregateCollection - Double.valueOf(mFixedCollectionTx.getText().toString());
                mInstallmentPaymentTx.setText("" + Utils.mPlanDf.format(mInstallMentPayment));
                double mInputSum1 = 0;//分期收款输入总额
                for (int i = 0; i < mProportion.size(); i++) {
                    ProportionInfo proportionInfo = mProportion.get(i);
                    mInputSum1 += proportionInfo.fqMoeny;
                }
                // When the selected period count equals the managed count, the aggregate label
                // shows the contract total instead of the typed sum.
                if (payNumber == mCheckPeriodIndex) {
                    mAggregateCollectionTx.setText("￥" + mContractSumPrice);
                } else {
                    mAggregateCollectionTx.setText("￥" + Utils.mPlanDf.format(mInputAggregateCollection));
                }
            }

            @Override
            public void end(int position, String value) {
                if (value.equals(".")) {
                    return;
                }
                // The typed value is stored only when editing ends; updateProportion then spreads
                // fixed-row amounts over the periods.
                CostStructure costStructure = mList.get(position);
                costStructure.money = value;
                mList.set(position, costStructure);
                updateProportion();
            }

            @Override
            public void delete(int position) {
                // After removal the aggregate is summed again over the remaining non-empty rows
                // rather than adjusted by the removed amount.
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
                mInputAggregateCollection = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (!mList.get(i).money.equals("")) {
                        mInputAggregateCollection += Utils.setDouble(mList.get(i).money);
                    }
                }
                mAggregateCollectionTx.setText("￥" + Utils.mPlanDf.format(mInputAggregateCollection));
                updateProportion();
                ToastUtils.showShortCenterToast(EditReceivablesPlanActivity.this, "删除成功");
            }

            @Override
            public void edit(int position) {
                // Option 0 is "无", meaning no fixed period. Options 1..N read "第i/N期", so option i
                // maps to hireId i.
                String[] single_list = new String[mCheckPeriodIndex + 1];
                // Example: with 3 periods the options are 无, 第1/3期, 第2/3期 and 第3/3期, and
                // showChoiceFixedDialog stores the picked index as the row's hireId.
                for (int i = 0; i < mCheckPeriodIndex + 1; i++) {
                    if (i == 0) {
                        single_list[i] = "无";
                    } else {
                        single_list[i] = "第" + i + "/" + mCheckPeriodIndex + "期";
                    }
                }
                showChoiceFixedDialog(single_list, position);
            }
        });
        childList.setAdapter(mAdapter);

        mProportionAdapter = new NewsProportionInfoAdapter(this, mProportion);
        proportionList.setAdapter(mProportionAdapter);
        // Only the explanation request is sent here; the plan detail request is sent from its
        // success handler, so payNumber is set before Bind compares against it.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=illustratev1&projectId=" + projectId +
                "&type=" + typeId + "&id=" + id, 732, this);
    }

    @Override
    protected void onCreateView(Bundle view) {
        // Sets the layout whose views onCreate looks up with findViewById.
        setContentView(R.layout.home_design_details_contract_createdreceivablesplan_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSuccess(String result, int id) {
        // Every response hides the loading dialog first; the 732 branch shows it again because it
        // starts the next request.
        setLoadingDiaLog(false);
        // 355 is the plan detail response that follows 732; a non-200 status shows the server
        // message through alertFins.
        if (id == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(JSON.parseObject(jsonObject.getString("data")));
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (id == 732) {//无预算收款计划说明
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("data"));
                illustrateStr = jsonObject1.getString("str");
                payNumber = jsonObject1.getIntValue("payNumber");//指定期数依据
                isManage = jsonObject1.getIntValue("isManage");//是否指定期数为管理期数
                feeName = jsonObject1.getString("feeName");//获取到费用名称
                // Each row's rate is kept in order so that, when the managed period count is
                // chosen, period j takes entry j; entries that parse to null are skipped.
                JSONArray jsonArray = JSON.parseArray(jsonObject1.getString("rows"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject2 = JSON.parseObject(jsonArray.get(i).toString());
                        if (jsonObject2 != null) {
                            mRateList.add(jsonObject2.getString("rate"));
                        }
                    }
                }
                // The detail request is chained here so payNumber, isManage and feeName are
                // already set when Bind and the period dialog use them.
                setLoadingDiaLog(true);
                //生成的合同收款计划
                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=payplandetailv1&projectId=" + projectId +
                        "&id=" + id + "&type=" + typeId, 355, this);
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (id == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract_plan"}, true);
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract_details"}, true);
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * 编辑收款费用构成数据
     */
    public void Bind(JSONObject mJsonObj) {
        // A null data object leaves every list and label as it was.
        if (mJsonObj == null) {
            return;
        }
        try{
            // This parsed total is shown at once, then replaced below by getDoubleValue on the
            // same key, which yields 0 for a missing key.
            mContractSumPrice = Double.valueOf(mJsonObj.getString("totalAmount"));
        }catch (Exception e){
            mContractSumPrice = 0;
        }
        mContractSumpriceTx.setText("" + mContractSumPrice);
        // The label gets the 固 mark only when the saved period count equals the managed count from
        // the 732 response, which has arrived by now.
        if (payNumber == mJsonObj.getIntValue("payNumber")) {
            mCheckProcess.setText(mJsonObj.getIntValue("payNumber") + "期（固）");
        } else {
            mCheckProcess.setText(mJsonObj.getIntValue("payNumber") + "期");
        }
        // mCheckPeriodIndex sets the number of fixed-period options in edit and is the paynumber
        // sent on save when isManage is non-zero.
        mCheckPeriodIndex = mJsonObj.getIntValue("payNumber");
        mInstallmentPaymentTx.setText(mJsonObj.getString("totalFQ"));
        mFixedCollectionTx.setText(mJsonObj.getString("totalGD"));
        mAggregateCollectionTx.setText(mJsonObj.getString("totalAmount"));
        this.mProposedBookId = mJsonObj.getIntValue("proposedItemId");
        getTextView(R.id.check_proposed_book).setText(mJsonObj.getString("proposedItemName"));
        // With a purchase budget linked the add-row button is hidden and each loaded fee row is
        // marked system, the last one also marked selected; onActivityResult applies the same
        // visibility rule.
        if (mProposedBookId > 0) {
            mAddNodeLinear.setVisibility(View.GONE);
        } else {
            mAddNodeLinear.setVisibility(View.VISIBLE);
        }
        mContractSumPrice = mJsonObj.getDoubleValue("totalAmount");
        mInstallMentPayment = mJsonObj.getDoubleValue("totalFQ");
        mInputAggregateCollection = mJsonObj.getDoubleValue("totalAmount");
        JSONArray mJsonArr = JSON.parseArray(mJsonObj.getString("gatheringRows"));
        mList.clear();
        if (mJsonArr != null) {
            for (int i = 0; i < mJsonArr.size(); i++) {
                JSONObject mjson = mJsonArr.getJSONObject(i);
                CostStructure costStructure = new CostStructure();
                costStructure.id = mjson.getIntValue("id");
                costStructure.name = mjson.getString("name");
                if (mProposedBookId > 0) {
                    costStructure.isSystem = 1;
                    if (i == mJsonArr.size() - 1) {
                        costStructure.isSelect = 1;
                    }
                }
                costStructure.money = mjson.getString("amount");
                costStructure.remark = mjson.getString("remark");
                // costInfo numbers rows 0, 1, 2 and so on, because mList.size() is read before the
                // row is added.
                costStructure.costInfo = "新增费用构成" + mList.size();
                // number is the period this fee is fixed to, 0 for none, matching the hireId of
                // the period row it feeds.
                costStructure.hireId = mjson.getIntValue("number");
                // The server label is rewritten for display: 分期收款 becomes 无, any 固定 is removed,
                // and 收款 becomes 期.
                costStructure.hirePurchase = mjson.getString("str").replace("分期收款", "无").replace("固定", "").replace("收款", "期");
                mList.add(costStructure);
            }
        }
        JSONArray proportionArray = JSON.parseArray(mJsonObj.getString("detailrows"));
        mProportion.clear();
        if (proportionArray != null) {
            for (int i = 0; i < proportionArray.size(); i++) {
                JSONObject jsonObject = proportionArray.getJSONObject(i);
                ProportionInfo proportionInfo = new ProportionInfo();
                proportionInfo.id = jsonObject.getIntValue("id");
                proportionInfo.Proportion = jsonObject.getString("payName");
                proportionInfo.remark = jsonObject.getString("remark");
                proportionInfo.hireMoney = jsonObject.getString("totalPrimeCost");
                // primeCostScale arrives with a percent sign, which is stripped so the rate can be
                // parsed by Double.valueOf when saving.
                proportionInfo.hirePurchase = jsonObject.getString("primeCostScale").replace("%", "");
                proportionInfo.fqMoeny = jsonObject.getDoubleValue("totalPrimeCost");
                proportionInfo.gdMoeny = jsonObject.getDoubleValue("totalIndirectCost");
                proportionInfo.hjMoeny = jsonObject.getDoubleValue("totalAmount");
                // Period row i gets hireId i+1, the same number a fee row carries when it is fixed
                // to that period.
                proportionInfo.hireId = i + 1;
                mProportion.add(proportionInfo);
            }
        }
        mProportionAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
        // The period row callbacks are wired only when the handler runs, one second after binding.
        handler.sendEmptyMessageDelayed(291, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collection_plan_linear://无预算收款计划查询说明
                // Shows the explanation text saved from the 732 response; it is null until that
                // response has arrived.
                new AlertDialog(this).builder().setTextIndex(3).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt))
                        .setTitle("无预算收款计划说明")
                        .setMsg(illustrateStr)
                        .setCancelable(false)
                        .setNegativeButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
            case R.id.check_proposed_book_rela://关联采购预算
                // Request code 360 is matched in onActivityResult together with result code 291.
                startActivityForResult(new Intent(EditReceivablesPlanActivity.this, SelectContractProposedBookActivity.class).
                        putExtra("projectId", projectId), 360);
                break;
            case R.id.check_bystages_rela:
                // The options are fixed at one to nine periods; item_num holds the period count
                // for each option index.
                String[] single_list = new String[]{"1期", "2期", "3期", "4期", "5期", "6期", "7期", "8期", "9期"};
                Integer[] item_num = new Integer[]{1, 2, 3, 4, 5, 6, 7, 8, 9};
                // Example: payNumber 3 turns option index 2 into 3期（固）; a payNumber outside 1..9
                // marks nothing.
                if (payNumber > 0 && payNumber <= 9) {
                    single_list[payNumber - 1] = payNumber + "期（固）";
                }
                // When periods are not managed, the dialog offers only the managed count, so the
                // choice cannot differ from payNumber.
                if (isManage == 0) {
                    single_list = new String[]{payNumber + "期（固）"};
                    item_num = new Integer[]{payNumber};
                }
                showSingleChoiceDialog(single_list, item_num);
                break;
            case R.id.add_node_linear:
                // Visible row text is copied back into mList before a row is added, because
                // notifyDataSetChanged redraws rows from the list; the copy runs only when every
                // row has a view, otherwise the loop breaks at once.
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() != childList.getChildCount()) {
                        break;
                    }
                    LinearLayout linearLayout = (LinearLayout) childList.getChildAt(i);
                    EditText mProName = (EditText) linearLayout.findViewById(R.id.rece_name_edit);
                    EditText mProMoEdit = (EditText) linearLayout.findViewById(R.id.rece_money_edit);
                    EditText mPreDes = (EditText) linearLayout.findViewById(R.id.cost_remarks_edit);
                    TextView mCheckProName = (TextView) linearLayout.findViewById(R.id.rece_pro_name_tx);
                    CostStructure costStructure = mList.get(i);
                    costStructure.name = mProName.getText().toString();
                    costStructure.money = mProMoEdit.getText().toString();
                    costStructure.remark = mPreDes.getText().toString();
                    costStructure.hirePurchase = mCheckProName.getText().toString();
                    mList.set(i, costStructure);
                }
                // A new row starts empty and not fixed to any period (hireId 0, shown as 无).
                CostStructure costStructure = new CostStructure();
                costStructure.id = 0;
                costStructure.name = "";
                costStructure.money = "";
                costStructure.remark = "";
                costStructure.hireId = 0;
                costStructure.hirePurchase = "无";
                costStructure.costInfo = "新增费用构成" + mList.size();
                mList.add(costStructure);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.save_collection_plan_tx:
                // The same copy-back as for adding rows, so the checks below see what is on
                // screen; period remarks are copied the same way next.
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() != childList.getChildCount()) {
                        break;
                    }
                    LinearLayout linearLayout = (LinearLayout) childList.getChildAt(i);
                    EditText mProName = (EditText) linearLayout.findViewById(R.id.rece_name_edit);
                    EditText mProMoEdit = (EditText) linearLayout.findViewById(R.id.rece_money_edit);
                    EditText mPreDes = (EditText) linearLayout.findViewById(R.id.cost_remarks_edit);
                    TextView mCheckProName = (TextView) linearLayout.findViewById(R.id.rece_pro_name_tx);
                    CostStructure costStructure1 = mList.get(i);
                    costStructure1.name = mProName.getText().toString();
                    costStructure1.money = mProMoEdit.getText().toString();
                    costStructure1.remark = mPreDes.getText().toString();
                    costStructure1.hirePurchase = mCheckProName.getText().toString();
                    mList.set(i, costStructure1);
                }
                for (int i = 0; i < proportionList.getChildCount(); i++) {
                    if (mProportion.size() != proportionList.getChildCount()) {
                        break;
                    }
                    LinearLayout linearLayout = (LinearLayout) proportionList.getChildAt(i);
                    EditText proportion_setting_edit = (EditText) linearLayout.findViewById(R.id.proportion_setting_edit);
                    ProportionInfo proportionInfo = mProportion.get(i);
                    proportionInfo.remark = proportion_setting_edit.getText().toString();
                    mProportion.set(i, proportionInfo);
                }
                boolean b = false;
                // Validation stops at the first row with an empty name or amount and shows a
                // single message for it.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).name.equals("")) {
                        b = true;
                        ToastUtils.showShortToast(this, "请先输入费用名称");
                        break;
                    } else if (mList.get(i).money.equals("")) {
                        b = true;
                        ToastUtils.showShortToast(this, "请先输入费用金额");
                        break;
                    }
                }
                if (b) {
                    return;
                } else {
                    // sum totals each period's fixed share; if the fixed rows cover the whole
                    // aggregate, the rate check is skipped.
                    double sum = 0.0;
                    for (int i = 0; i < mProportion.size(); i++) {
                        ProportionInfo proportionInfo = mProportion.get(i);
                        sum += proportionInfo.gdMoeny;
                    }
                    if (sum != mInputAggregateCollection) {
                        double mTotalRate = 0.0;
                        // Rates are summed up to the first empty one, and the total must lie
                        // within 100 ± 0.05 to allow for rounding: 33.33 three times gives 99.99
                        // and passes, while 30 + 60 = 90 fails.
                        for (int i = 0; i < mProportion.size(); i++) {
                            if (mProportion.get(i).hirePurchase.equals("")) {
                                break;
                            }
                            mTotalRate += Double.valueOf(mProportion.get(i).hirePurchase);
                        }
                        if (mTotalRate > 100.05 || mTotalRate < 99.95) {
                            b = true;
                            ToastUtils.showShortToast(this, "分期收款比例总和大于或小于100%比例，请修改");
                        }
                    }
                }
                if (b) {
                    return;
                } else {
                    // A plan total that differs from the contract total needs confirmation,
                    // because saving overwrites the contract amount; equal totals submit straight
                    // away.
                    if (mContractSumPrice != mInputAggregateCollection) {
                        new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                .setMsg("收款计划的合计总额和已创建的合同金额不一致，是否以收款计划的总额为主？确定后收款金额将覆盖合同金额，无需再次修改 。")
                                .setCancelable(false)
                                .setPositiveButton("确定", new View.OnClickListener() {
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
                }
                break;
            case R.id.hire_purchase_linear:
                mProportionAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * @desc:请求提交数据
     */
    private void requestSubmitData() {
        // flag records an empty rate, which aborts the save before any request is sent.
        boolean flag = false;
        String str = "";// 费用构成
        // Each fee row is written as name|money|hireId|remark, and rows are joined by commas, e.g.
        // Design|100|0|,Material|50|2|note.
        for (int i = 0; i < mList.size(); i++) {
            if (str.equals("")) {
                str = mList.get(i).name + "|" + mList.get(i).money + "|" + mList.get(i).hireId + "|" + mList.get(i).remark;
            } else {
                str = str + "," + mList.get(i).name + "|" + mList.get(i).money + "|" + mList.get(i).hireId + "|" + mList.get(i).remark;
            }
        }
        String proportionStr = "";//分期收款比例
        // Period rows become rate|remark|amount with both numbers passed through Double.valueOf,
        // so a rate typed as 30 is sent as 30.0.
        for (int i = 0; i < mProportion.size(); i++) {
            if (mProportion.get(i).hirePurchase.equals("")) {
                flag = true;
                break;
            } else {
                if (proportionStr.equals("")) {
                    proportionStr = Double.valueOf(mProportion.get(i).hirePurchase) + "|" + mProportion.get(i).remark + "|" + Double.valueOf(mProportion.get(i).hireMoney);
                } else {
                    proportionStr = proportionStr + "," + Double.valueOf(mProportion.get(i).hirePurchase) + "|" + mProportion.get(i).remark + "|" + Double.valueOf(mProportion.get(i).hireMoney);
                }
            }
        }
        if (flag) {
            ToastUtils.showShortToast(this, "分期收款比例不能为空，请输入");
            return;
        }
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        Map<String, String> map = new HashMap<>();
        map.put("proposeditem", "" + mProposedBookId);
        map.put("coststructure", str);
        map.put("primecostscalestr", proportionStr);
        // paynumber is the managed count when isManage is 0, otherwise the count picked in the
        // period dialog.
        _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=addpaymentplanv1" + "&projectId=" + projectId +
                "&id=" + id + "&type=" + typeId + "&paynumber=" + (isManage == 0 ? payNumber : mCheckPeriodIndex), 20872, map, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2102 for request 2150 assigns a period to the fee row at positionId, which
        // defaults to row 0; typed text is copied back first so the redraw keeps it.
        if (requestCode == 2150 && resultCode == 2102) {
            for (int i = 0; i < childList.getChildCount(); i++) {
                if (mList.size() != childList.getChildCount()) {
                    break;
                }
                LinearLayout linearLayout = (LinearLayout) childList.getChildAt(i);
                EditText mProName = (EditText) linearLayout.findViewById(R.id.rece_name_edit);
                EditText mProMoEdit = (EditText) linearLayout.findViewById(R.id.rece_money_edit);
                EditText mPreDes = (EditText) linearLayout.findViewById(R.id.cost_remarks_edit);
                CostStructure costStructure = mList.get(i);
                costStructure.name = mProName.getText().toString();
                costStructure.money = mProMoEdit.getText().toString();
                costStructure.remark = mPreDes.getText().toString();
                mList.set(i, costStructure);
            }
            int positionId = data.getIntExtra("positionId", 0);
            CostStructure costStructure = mList.get(positionId);
            costStructure.hireId = data.getIntExtra("memberId", 0);
            costStructure.hirePurchase = data.getStringExtra("memberName");
            mList.set(positionId, costStructure);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 360 && resultCode == 291) {//关联采购预算
            // A linked budget replaces the contract total and the whole fee list with what the
            // picker returned; an id of 0 brings the add-row button back.
            this.mProposedBookId = data.getIntExtra("id", 0);
            getTextView(R.id.check_proposed_book).setText(data.getStringExtra("name"));
            if (mProposedBookId > 0) {
                mAddNodeLinear.setVisibility(View.GONE);
            } else {
                mAddNodeLinear.setVisibility(View.VISIBLE);
            }
            this.mContractSumPrice = data.getDoubleExtra("totalAmount", 0.0);
            mContractSumpriceTx.setText("" + mContractSumPrice);
            mList.clear();
            // The mList extra must hold an ArrayList of CostStructure, or the cast throws.
            mList.addAll((ArrayList<CostStructure>) data.getSerializableExtra("mList"));
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 选择期数
     *
     * @param single_list
     */
    private void showSingleChoiceDialog(final String[] single_list, final Integer[] item_num) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("选择分期收款");
        // mIndex is the preselected option and keeps the last choice between openings.
        builder.setSingleChoiceItems(single_list, mIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                mIndex = i;
                mCheckPeriodIndex = item_num[i];
                // Picking the option already shown returns early, leaving the lists unchanged and
                // the dialog open.
                if (mCheckProcess.getText().toString().equals(single_list[i])) {
                    return;
                }
                mCheckProcess.setText(single_list[i]);
                if (payNumber == mCheckPeriodIndex) {//当选择的期数为规定期数时，修改费用构成为管理期数
                    mList.clear();
                    CostStructure costStructure = new CostStructure();
                    costStructure.id = 0;
                    costStructure.name = feeName;//名称读取管理期数对应的名称
                    // The single row carries the whole contract total in Double string form, e.g.
                    // 5000.0.
                    costStructure.money = mContractSumPrice + "";
                    costStructure.remark = "";
                    costStructure.hireId = 0;
                    costStructure.hirePurchase = "无";
                    costStructure.costInfo = "新增费用构成" + mList.size();
                    mList.add(costStructure);
                    mAdapter.notifyDataSetChanged();
                }
                mProportion.clear();//期数改变重置所有数据
                // One period row is made per selected count, named 第1期 to 第N期 with hireId 1..N so
                // fixed fee rows can match them; all amounts start at 0.
                for (int j = 0; j < mCheckPeriodIndex; j++) {
                    ProportionInfo proportionInfo = new ProportionInfo();
                    proportionInfo.Proportion = "第" + (j + 1) + "期";
                    proportionInfo.hireMoney = "0";
                    // Managed rates come from mRateList by position, so it must have at least
                    // payNumber entries; for other counts every rate starts at 0.
                    if (payNumber == mCheckPeriodIndex) {
                        proportionInfo.hirePurchase = mRateList.get(j);//当选项为管理期数时，比例读取管理期数的比例
                    } else {
                        proportionInfo.hirePurchase = "0";
                    }
                    proportionInfo.remark = "";
                    proportionInfo.hireId = j + 1;
                    proportionInfo.fqMoeny = 0.0;
                    proportionInfo.gdMoeny = 0.0;
                    proportionInfo.hjMoeny = 0.0;
                    mProportion.add(proportionInfo);
                }
                mProportionAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog mInfoDialog = builder.create();
        mInfoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mInfoDialog.show();
    }

    /**
     * 选择固定期数
     */
    private void showChoiceFixedDialog(final String[] single_list, final int position) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("选择固定收款期数");
        // mCheckFixedIndex is shared by all rows, so the preselected option is the last choice
        // made for any row, not this row's own.
        builder.setSingleChoiceItems(single_list, mCheckFixedIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                mCheckFixedIndex = i;
                // Typed text is copied back into mList first so the redraw after the choice keeps
                // it; this runs only when every row has a view.
                for (int j = 0; j < childList.getChildCount(); j++) {
                    if (mList.size() != childList.getChildCount()) {
                        break;
                    }
                    LinearLayout linearLayout = (LinearLayout) childList.getChildAt(j);
                    EditText mProName = (EditText) linearLayout.findViewById(R.id.rece_name_edit);
                    EditText mProMoEdit = (EditText) linearLayout.findViewById(R.id.rece_money_edit);
                    EditText mPreDes = (EditText) linearLayout.findViewById(R.id.cost_remarks_edit);
                    CostStructure costStructure = mList.get(j);
                    costStructure.name = mProName.getText().toString();
                    costStructure.money = mProMoEdit.getText().toString();
                    costStructure.remark = mPreDes.getText().toString();
                    mList.set(j, costStructure);
                }
                CostStructure costStructure = mList.get(position);
                // The option index becomes hireId: 0 means not fixed, and i means fixed to period
                // i.
                costStructure.hireId = i;
                costStructure.hirePurchase = single_list[i];
                mList.set(position, costStructure);
                mAdapter.notifyDataSetChanged();
                // updateProportion then moves this row's amount into the chosen period's fixed
                // share.
                updateProportion();
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog mInfoDialog = builder.create();
        mInfoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mInfoDialog.show();
    }

    /**
     * Recomputes each period's fixed share and total from the fee rows, then the fixed and
     * installment totals; called after a fee amount is entered, a row is deleted or a period is
     * assigned.
     */
    private void updateProportion() {
        // Runs only when every period row has a view, since each remark is read from its row view.
        for (int i = 0; i < proportionList.getChildCount(); i++) {
            if (mProportion.size() != proportionList.getChildCount()) {
                break;
            }
            ProportionInfo proportionInfo = mProportion.get(i);
            double feeMoeny = 0.0;
            for (int j = 0; j < mList.size(); j++) {
                // A period's fixed share is the sum of fee rows whose hireId equals its own; rows
                // with hireId 0 match no period, because period hireIds start at 1.
                if (proportionInfo.hireId == mList.get(j).hireId && !mList.get(j).money.equals("")) {
                    feeMoeny += Double.valueOf(mList.get(j).money);
                }
            }
            //获取分期输入的描述信息
            LinearLayout linearLayout = (LinearLayout) proportionList.getChildAt(i);
            EditText proportion_setting_edit = (EditText) linearLayout.findViewById(R.id.proportion_setting_edit);
            proportionInfo.remark = proportion_setting_edit.getText().toString();

            // Example: fee rows 100 (hireId 0), 200 and 50 (both hireId 2) give period 2 a fixed
            // share of 250 and period 1 none; hjMoeny adds that share to the period's installment
            // amount.
            proportionInfo.gdMoeny = feeMoeny;
            proportionInfo.hjMoeny = proportionInfo.fqMoeny + proportionInfo.gdMoeny;
            mProportion.set(i, proportionInfo);
        }
        //隐藏软件盘之后再刷新数据
        if (!isSoftShowing()) {
            mProportionAdapter.notifyDataSetChanged();
        }
        // fixedSum counts every fee row fixed to any period; with the rows above it is 250, and
        // with an aggregate of 350 the installment total becomes 100.
        double fixedSum = 0.0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).hireId > 0) {
                if (!mList.get(i).money.equals("")) {
                    fixedSum += Utils.setDouble(mList.get(i).money);
                }
            }
        }
        mFixedCollectionTx.setText("" + Utils.mPlanDf.format(fixedSum));
        mInstallMentPayment = mInputAggregateCollection - fixedSum;//分期收款总数
        // The installment label keeps the server value until the user has typed a fee amount.
        if (isInput) {
            mInstallmentPaymentTx.setText("" + Utils.mPlanDf.format(mInstallMentPayment));
        }
    }

    /**
     * Treats any gap between the decor view's height and the bottom of the visible frame as the
     * soft keyboard being shown.
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        //DecorView即为activity的顶级view
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return screenHeight - rect.bottom != 0;
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "编辑收款计划";
    }

    /**
     * The handler does not check the message code; each message installs the period row listener,
     * and Bind schedules one per load.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // These callbacks keep rate, amount and hjMoeny in step: editing a rate derives the
            // amount from the installment total, and editing an amount derives the rate.
            mProportionAdapter.setOprationListener(new NewsProportionInfoAdapter.OperationProportionInfo() {
                @Override
                public void input(int position, String value) {
                    if (value.equals(".")) {
                        return;
                    }
                    double mInputSum = 0;//已经输入的总额
                    double mInputRate = 0;//已经输入的比例
                    if (!value.equals("")) {
                        mInputSum = mInstallMentPayment;
                        mInputRate = Double.valueOf(value);
                    }
                    for (int i = 0; i < mProportion.size(); i++) {
                        ProportionInfo proportionInfo = mProportion.get(i);
                        if (i != position) {
                            mInputSum += proportionInfo.fqMoeny;
                        }
                    }
                    mAggregateCollectionTx.setText("￥" + Utils.mPlanDf.format(mInputAggregateCollection));
                }

                @Override
                public void end(int position, String value) {
                    if (value.equals(".")) {
                        return;
                    }
                    // Example: an installment total of 1000 and a rate of 30 give fqMoeny 300.0.
                    ProportionInfo proportionInfo = mProportion.get(position);
                    proportionInfo.hirePurchase = value;
                    if (!value.equals("")) {
                        proportionInfo.fqMoeny = mInstallMentPayment * (Double.valueOf(value) / 100);
                    } else {
                        proportionInfo.fqMoeny = 0.0;
                    }
                    // The displayed amount follows the rate only while it is still a zero string
                    // or the row has isInputPurchase 1; otherwise an amount already typed is kept.
                    if (proportionInfo.hireMoney.equals("0") || proportionInfo.hireMoney.equals("0.0") ||
                            proportionInfo.hireMoney.equals("0.00")) {
                        proportionInfo.hireMoney = proportionInfo.fqMoeny + "";
                    } else {
                        if (proportionInfo.isInputPurchase == 1) {
                            proportionInfo.hireMoney = proportionInfo.fqMoeny + "";
                        }
                    }
                    proportionInfo.hjMoeny = proportionInfo.fqMoeny + proportionInfo.gdMoeny;
                    mProportion.set(position, proportionInfo);
                }

                @Override
                public void endMoney(int position, String value) {
                    if (value.equals(".")) {
                        return;
                    }
                    // Example: 250 typed with an installment total of 1000 sets the rate to 25.0;
                    // when the installment total is 0 or less, the rate is left as it was.
                    ProportionInfo proportionInfo = mProportion.get(position);
                    proportionInfo.hireMoney = value;
                    if (!value.equals("")) {
                        if (mInstallMentPayment > 0) {
                            proportionInfo.hirePurchase = (Double.valueOf(value) / mInstallMentPayment) * 100 + "";
                        }
                    } else {
                        proportionInfo.hirePurchase = value;
                    }

                    if (!value.equals("")) {
                        proportionInfo.fqMoeny = Double.valueOf(value);
                    } else {
                        proportionInfo.fqMoeny = 0.0;
                    }
                    // hjMoeny is the period's total: its installment amount plus the fixed share
                    // set by updateProportion.
                    proportionInfo.hjMoeny = proportionInfo.fqMoeny + proportionInfo.gdMoeny;
                    mProportion.set(position, proportionInfo);
                }
            });
        }
    };
}
