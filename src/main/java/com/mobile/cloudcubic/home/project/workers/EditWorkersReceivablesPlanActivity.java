/*
 * Lets the user edit a project's payment plan: a list of cost rows (mList) and a list of
 * instalment periods with ratio, remark and reminder settings (mProportion), each bound to its own
 * adapter. Loading is chained: the explanation text (flag 732) and the scheme list (flag 733) are
 * requested in onCreate, and only a successful 733 requests the saved plan (flag 355), which Bind
 * uses to replace both lists and the totals. Adapter callbacks keep three totals in step:
 * aggregate is the sum of cost amounts, fixed is the sum of costs tied to a period, and the
 * instalment amount is aggregate minus fixed. Before any list is rebuilt, text typed into the
 * visible rows is copied back into the models. Submitting validates both lists and posts them as
 * two JSON arrays.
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
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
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
 * 描述：编辑付款计划
 */
public class EditWorkersReceivablesPlanActivity extends BaseActivity implements View.OnClickListener {
    private TextView     mCheckProcess, mContractSumpriceTx, mInstallmentPaymentTx, mFixedCollectionTx, mAggregateCollectionTx, mSaveCollectionPlanTx;
    private LinearLayout mCollectionPlanLinear, mAddNodeLinear;
    private RelativeLayout      mCheckBystagesRela;
    private ListViewScroll      childList;
    private ListViewScroll      proportionList;
    /**
     * One entry per cost row; money is kept as the typed string, and hireId ties the row to a
     * period number, with 0 meaning no period.
     */
    private ArrayList<CostStructure>   mList      = new ArrayList<>();//费用构成
    /**
     * One entry per instalment period; its hireId is matched against cost rows' hireId in
     * updateProportion to total the fixed money for that period.
     */
    private ArrayList<ProportionInfo>  mProportion = new ArrayList<>();//分期比例设置
    private       WorkersNewsCostStructureAdapter mAdapter          = null;//费用构成
    private       WorkersNewsProportionInfoAdapter mProportionAdapter;//分期比例设置
    /**
     * Index picked last in the fixed-period dialog; it is shared by all cost rows, so each dialog
     * opens with the last pick preselected.
     */
    private int mCheckFixedIndex;//固定收款选择的期数
    /**
     * Preselected item in the scheme dialog, and also the period count minus one that sizes the
     * fixed-period choices; Bind sets it to the server's number minus one.
     */
    private int mCheckPeriodIndex;//分期收款选择的期数
    /**
     * Stays false until a cost amount is typed or a row with an amount is deleted; until then
     * updateProportion leaves the server-loaded instalment text alone.
     */
    private boolean isInput;//是否有手动输入收款金额的行为
    private double  mContractSumPrice = 0;//合同金额
    private double  mInstallMentPayment = 0;//分期收款
    /**
     * Sum of all cost amounts; the instalment amount is always derived from it by subtracting the
     * fixed total.
     */
    private double  mInputAggregateCollection = 0;//汇总收款
    private String  illustrateStr;//无预算付款计划说明
    /**
     * Default ratios taken from the scheme whose name contains 固; they are applied only when their
     * count equals the chosen number of periods.
     */
    private ArrayList<String> mRateList        = new ArrayList<>();//固定收款默认的收款比例
    private int               projectId;//项目id
    /**
     * Filled together with mPeriodsNameList from the 733 response, so the same index gives a
     * scheme's id and its name.
     */
    private ArrayList<Integer> mPeriodsIdList    = new ArrayList<>();
    private ArrayList<String>  mPeriodsNameList  = new ArrayList<>();
    /**
     * Set only when a scheme is picked in showSingleChoiceDialog, where it is both the scheme id
     * and the number of periods built; until then it stays 0 and is sent as 0 in the save request.
     */
    private int                payNumber;//分期期数
    /**
     * Written by hasNavigationBar and read by checkDeviceHasNavigationBar.
     */
    private int                                   screenRealHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        String totalAmount = getIntent().getStringExtra("totalAmount");//合同金额
        try {
            // A missing or non-numeric extra throws and lands in the catch, giving 0; Bind later
            // overwrites this with the server's contract amount.
            mContractSumPrice = Double.valueOf(totalAmount);
        } catch (Exception e) {
            mContractSumPrice = 0D;
        }

        childList = findViewById(R.id.child_list);
        proportionList = findViewById(R.id.proportion_list);
        mCollectionPlanLinear = findViewById(R.id.collection_plan_linear);//无预算付款计划说明
        mCheckBystagesRela = findViewById(R.id.check_bystages_rela);//选择分期数
        mAddNodeLinear = findViewById(R.id.add_node_linear);//添加费用构成
        mContractSumpriceTx = findViewById(R.id.contract_sumprice);
        mCheckProcess = findViewById(R.id.check_process);
        mInstallmentPaymentTx = findViewById(R.id.installment_payment_tx);
        mFixedCollectionTx = findViewById(R.id.fixed_collection_tx);
        mAggregateCollectionTx = findViewById(R.id.aggregate_collection_tx);
        mSaveCollectionPlanTx = findViewById(R.id.save_collection_plan_tx);//提交数据

        mCollectionPlanLinear.setOnClickListener(this);
        mCheckBystagesRela.setOnClickListener(this);
        mAddNodeLinear.setOnClickListener(this);
        mSaveCollectionPlanTx.setOnClickListener(this);

        //费用构成--start
        if (mList.size() == 0) {
            CostStructure mCost = new CostStructure();
            mCost.id = 0;
            mCost.name = "";
            mCost.money = "";
            mCost.remark = "";
            mCost.hirePurchase = "";
            mCost.costInfo = "费用构成" + (mList.size() + 1);
            mList.add(mCost);
        }
        mAdapter = new WorkersNewsCostStructureAdapter(this, mList);
        mAdapter.setOprationListener(new WorkersNewsCostStructureAdapter.OperationCostStructure() {
            @Override
            public void edit(int position) {
                //选择固定收账的期数
                String[] fixed_single_list = new String[mCheckPeriodIndex + 2];//+2是为了让数组下标从1开始
                for (int i = 0; i < mCheckPeriodIndex + 2; i++) {
                    if (i == 0) {//把0位置的元素改为无
                        fixed_single_list[i] = "无";
                    } else {//从数组下标为1的位置开始算第几期
                        fixed_single_list[i] = "第" + i + "/" + (mCheckPeriodIndex + 1) + "期";
                    }
                }
                //选择固定付款期数弹框
                showChoiceFixedDialog(fixed_single_list, position);
            }

            @Override
            public void input(int position, String value) {
                // A lone decimal point cannot be parsed, so input stops until more digits arrive.
                if (value.equals(".")) {
                    return;
                }
                double sum = 0;
                if (!value.equals("")) {
                    CostStructure mCost = mList.get(position);
                    sum = Double.valueOf(value);
                }
                for (int i = 0; i < mList.size(); i++) {
                    if (!TextUtils.isEmpty(mList.get(i).money)) {
                        if (i == position) {

                        } else {
                            sum += Double.valueOf(mList.get(i).money);
                        }
                    }
                }
                // Clearing a field before any amount has been typed leaves the server-loaded
                // totals untouched.
                if (value.equals("") && !isInput) {
                    return;
                }
                isInput = true;
                //修改分期收款=汇总收款-固定分期收款
                mInputAggregateCollection = sum;
                // Reads the fixed total back from its text view, so this relies on that view
                // holding a parsable number, as Bind and updateProportion set it.
                mInstallMentPayment = mInputAggregateCollection - Double.valueOf(mFixedCollectionTx.getText().toString());
                mInstallmentPaymentTx.setText("" + Utils.mPlanDf.format(mInstallMentPayment));
                for (int i = 0; i < mProportion.size(); i++) {
                    ProportionInfo mInfo = mProportion.get(i);
                    if (i != position) {
                    }
                }
                //费用构成输入金额时实时显示汇总收款
                mAggregateCollectionTx.setText(""+ Utils.mPlanDf.format(mInputAggregateCollection));
            }

            @Override
            public void delete(int position) {
                //删除某行
                CostStructure mRemoved = mList.remove(position);
                mAdapter.notifyDataSetChanged();
                // Empty or lone-dot amounts never entered the aggregate, so there is nothing to
                // subtract for them.
                if (!TextUtils.isEmpty(mRemoved.money) && !mRemoved.money.equals(".")) {
                    mInputAggregateCollection -= Double.valueOf(mRemoved.money);
                    isInput = true;
                    mAggregateCollectionTx.setText("" + Utils.mPlanDf.format(mInputAggregateCollection));
                }
                updateProportion();
                ToastUtils.showShortCenterToast(EditWorkersReceivablesPlanActivity.this, "删除成功");
            }

            @Override
            public void end(int position, String value) {
                //检测金额输入
                if (value.equals(".")) {
                    return;
                }
                CostStructure mCost = mList.get(position);
                mCost.money = value;
                mList.set(position, mCost);
                updateProportion();
            }
        });
        childList.setAdapter(mAdapter);
        //费用构成--end

        //分期比例设置--start
        if (mProportion.size() == 0) {
            ProportionInfo mInfo = new ProportionInfo();
            mInfo.Proportion = "第1期";
            mInfo.hireId = 1;
            mInfo.hirePurchase = "";
            mInfo.remark = "";
            mInfo.fqMoeny = 0;
            mInfo.gdMoeny = 0;
            mInfo.hjMoeny = 0;
            mProportion.add(mInfo);
        }
        mProportionAdapter = new WorkersNewsProportionInfoAdapter(this, mProportion, projectId);
        mProportionAdapter.setOprationListener(new WorkersNewsProportionInfoAdapter.OperationProportionInfo() {
            @Override
            public void input(int position, String value) {//实时输入百分比
                if (value.equals(".")) {
                    return;
                }
                double sum = mInstallMentPayment;
                if (!value.equals("")) {
                    sum = sum * Double.valueOf(value) / 100;
                }
                for (int i = 0; i < mProportion.size(); i++) {
                    ProportionInfo mInfo = mProportion.get(i);
                    if (i != position) {
                        sum += mInfo.fqMoeny;
                    }
                }
                //比例输入时实时显示汇总收款
                mAggregateCollectionTx.setText("" + Utils.mPlanDf.format(mInputAggregateCollection));
            }

            @Override
            public void end(int position, String value) {
                //检测百分比输入
                if (value.equals(".")) {
                    return;
                }
                //分期比例设置
                ProportionInfo mInfo = mProportion.get(position);
                mInfo.hirePurchase = value;
                if (!value.equals("")) {
                    double amcost = Double.valueOf(value);
                    mInfo.fqMoeny = mInstallMentPayment * (amcost / 100);
                } else {
                    mInfo.fqMoeny = 0;
                }
                mInfo.hjMoeny = mInfo.fqMoeny + mInfo.gdMoeny;
                mProportion.set(position, mInfo);
            }
        });
        proportionList.setAdapter(mProportionAdapter);
        //分期比例设置--end

        regFilter();
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getpayplandesc&projectId=" + projectId, 732, this);//说明
        // The 733 handler requests the saved plan (flag 355) only after this scheme list arrives,
        // so the periods are known when Bind runs.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=fkpaynumber&projectId=" + projectId, 733, this);//分期期数
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_workers_contract_createdreceivablesplan_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑付款计划";
    }

    @Override
    protected void onBackClick(View v) {
        // Leaving asks for confirmation because edits exist only in memory until saved.
        new AlertDialog(this).builder().setMsg("付款计划未提交，确定放弃编辑？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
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
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        if (flag == 355) {
            JSONObject mObject = Utils.jsonIsTrue(result);
            if (mObject.getIntValue("status") == 200) {
                Bind(result);
            } else {
                // A failed plan load uses alertFins, unlike the other branches, which use alert.
                DialogBox.alertFins(this, mObject.getString("msg"));
            }
        } else if (flag == 732) {
            JSONObject mObject = Utils.jsonIsTrue(result);
            if (mObject.getIntValue("status") == 200) {
                // Kept for the explanation dialog opened from collection_plan_linear; it stays
                // null until this reply arrives.
                illustrateStr = JSON.parseObject(mObject.getString("data")).getString("str");
            } else {
                DialogBox.alert(this, mObject.getString("msg"));
            }
        } else if (flag == 733) {
            JSONObject mObject = Utils.jsonIsTrue(result);
            if (mObject.getIntValue("status") == 200) {
                JSONArray mArray = JSON.parseArray(JSON.parseObject(mObject.getString("data")).getString("rows"));
                if (mArray != null) {
                    for (int i = 0; i < mArray.size(); i++) {
                        JSONObject mJson = JSON.parseObject(mArray.get(i).toString());
                        if (mJson != null) {
                            // Schemes whose name contains 固 carry a rate array; rates from every
                            // such row are appended into one list.
                            if (mJson.getString("name").contains("固")) {//获取默认的固定收款比例
                                JSONArray mArray2 = JSON.parseArray(mJson.getString("rate"));
                                if (mArray2 != null) {
                                    for (int j = 0; j < mArray2.size(); j++) {
                                        mRateList.add(mArray2.get(j).toString());
                                    }
                                }
                            }
                            // Appended for every row, whether fixed or not, so the dialog index
                            // maps straight to the id.
                            mPeriodsIdList.add(mJson.getIntValue("id"));
                            mPeriodsNameList.add(mJson.getString("name"));
                        }
                    }
                }
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getpayplan&projectId=" + projectId, 355, this);
            } else {
                DialogBox.alert(this, mObject.getString("msg"));
            }
        } else if (flag == 20872) {
            JSONObject mObject = Utils.jsonIsTrue(result);
            if (mObject.getIntValue("status") == 200) {
                // On a successful save, other screens are told to refresh through EventBus and two
                // broadcasts before this screen closes.
                EventBus.getDefault().post("AllManagementList");
                BRConstants.sendBroadcastActivity(this, new String[]{"project_workers_plan"}, true);
                BRConstants.sendBroadcastActivity(this, new String[]{"project_workers_details"}, true);
                ToastUtils.showShortToast(this, mObject.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, mObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * Rebuilds the totals and both lists from the saved plan. A missing data object returns early
     * and keeps the seeded rows.
     */
    public void Bind(String result) {
        JSONObject mObject = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
        if (mObject == null) {
            return;
        }
        try {
            mContractSumPrice = Double.valueOf(mObject.getString("contractAmount"));
        } catch (Exception e) {
            mContractSumPrice = 0D;
        }
        try {
            mContractSumpriceTx.setText("" + mContractSumPrice);  //初始化合同金额
            mCheckProcess.setText("" + mObject.getIntValue("number") + "期");  //初始化分期数
            // A server number of 4 gives index 3, which preselects the fourth scheme item and
            // offers 无 plus four periods in the fixed dialog.
            mCheckPeriodIndex = mObject.getIntValue("number") - 1;
            mInstallmentPaymentTx.setText(mObject.getString("fenqitotal"));//分期收款
            mFixedCollectionTx.setText(mObject.getString("jianjietotal"));//固定收款
            mAggregateCollectionTx.setText(mObject.getString("total"));//汇总收款
            // Fastjson's getDoubleValue gives 0 for a missing key, so absent totals become 0
            // rather than failing.
            mInstallMentPayment = mObject.getDoubleValue("fenqitotal");//分期收款
            mInputAggregateCollection = mObject.getDoubleValue("total");//汇总收款
        }catch (Exception e){
            e.printStackTrace();
        }

        JSONArray mDataArray = JSON.parseArray(mObject.getString("piePays"));
        // Cleared even when piePays is missing, which leaves an empty cost list.
        mList.clear();
        if (mDataArray != null) {
            for (int i = 0; i < mDataArray.size(); i++) {
                JSONObject mJson = mDataArray.getJSONObject(i);
                CostStructure mCost = new CostStructure();
                mCost.id = mJson.getIntValue("id");
                mCost.name = mJson.getString("costName");
                mCost.money = mJson.getString("cost");
                mCost.remark = mJson.getString("remark");
                // The server's payNumber becomes the period link that updateProportion matches
                // against.
                mCost.hireId = mJson.getIntValue("payNumber");
                // Rewrites the server's period label into the on-screen form through three text
                // replacements applied in order.
                mCost.hirePurchase = mJson.getString("payNumberName").replace("分期付款", "无").replace("固定", "").replace("付款", "期");
                mCost.costInfo = "费用构成" + (mList.size() + 1);
                mList.add(mCost);
            }
        }

        JSONArray mArray = JSON.parseArray(mObject.getString("pieDetailList"));
        mProportion.clear();
        if (mArray != null) {
            for (int i = 0; i < mArray.size(); i++) {
                JSONObject mJson = mArray.getJSONObject(i);
                ProportionInfo mInfo = new ProportionInfo();
                mInfo.id = mJson.getIntValue("id");
                mInfo.Proportion = mJson.getString("payNumber");
                mInfo.remark = mJson.getString("remark");
                // The percent sign is stripped so the ratio can later be parsed with
                // Double.valueOf.
                mInfo.hirePurchase = mJson.getString("rate").replace("%", "");
                mInfo.installmentPayment = mJson.getString("fenqi");//分期收款
                mInfo.fixedCollection = mJson.getString("guding");//收款固定
                mInfo.aggregateCollection = mJson.getString("total");//汇总收款
                //付款提醒
                JSONObject mFkjhInfo = JSON.parseObject(mJson.getString("fkjhInfo"));
                mInfo.isReminderType = mFkjhInfo.getIntValue("txfs");//提醒方式
                mInfo.reminderTime = mFkjhInfo.getString("TXDate");//提醒时间
                mInfo.reminderId = mFkjhInfo.getString("txUserId");//提醒人员id
                mInfo.reminderName = mFkjhInfo.getString("txUserName");//提醒人员
                JSONArray mNode = JSON.parseArray(mFkjhInfo.getString("fkRemindNodeArray"));//提醒节点
                // The first node starts nodeId and reminderNode; later nodes are appended with a
                // comma for ids and 、 for names.
                for (int j = 0; j < mNode.size(); j++) {
                    JSONObject mTemp = mNode.getJSONObject(j);
                    if (mTemp != null) {
                        if (TextUtils.isEmpty(mInfo.nodeId)) {
                            mInfo.nodeId = "" + mTemp.getIntValue("id");
                            mInfo.reminderNode = mTemp.getString("name");
                        } else {
                            mInfo.nodeId = mInfo.nodeId + "," + mTemp.getIntValue("id");
                            mInfo.reminderNode += "、" + mTemp.getString("name");
                        }
                    }
                }
                try {
                    // Ids and names are paired by index; ids that Utils.setInteger turns into 0
                    // are skipped, and if names run short the index error is caught and the people
                    // added so far stay.
                    String[] mId = mInfo.reminderId.split(",");
                    String[] mName = mInfo.reminderName.split(",");
                    for (int j = 0; j < mId.length; j++) {
                        int mIntId = Utils.setInteger(mId[j]);
                        if (mIntId != 0) {
                            mInfo.mPlans.add(new Plan(mIntId, mName[j], 1, "N"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mProportion.add(mInfo);
            }
        }
        // Both adapters hold these same list objects, so notifying them is enough to redraw.
        mAdapter.notifyDataSetChanged();
        mProportionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collection_plan_linear://无预算付款计划说明
                // Shows the text loaded by the 732 reply.
                new AlertDialog(this).builder().setTextIndex(3).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt)).setTitle("无预算付款计划说明").setMsg(illustrateStr).setCancelable(false).setNegativeButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.check_bystages_rela://选择分期数
                // Both lists grow together in the 733 handler, so sizing by the id list covers
                // every name.
                String[] periodNames = new String[mPeriodsIdList.size()];
                for (int i = 0; i < mPeriodsIdList.size(); i++) {
                    periodNames[i] = mPeriodsNameList.get(i);
                }
                showSingleChoiceDialog(periodNames);
                break;
            case R.id.add_node_linear://添加费用构成
                //增加节点前需要先把数据保存起来，保存之前要判断子视图与数据源的个数必须一致
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout mlayout = (LinearLayout) childList.getChildAt(i);
                        EditText item_edit = mlayout.findViewById(R.id.rece_name_edit);
                        EditText money_edit = mlayout.findViewById(R.id.rece_money_edit);
                        EditText remarks_edit = mlayout.findViewById(R.id.cost_remarks_edit);
                        TextView pro_name_edit = mlayout.findViewById(R.id.rece_pro_name_tx);
                        CostStructure mCost = mList.get(i);
                        mCost.name = item_edit.getText().toString();
                        mCost.money = money_edit.getText().toString();
                        mCost.remark = remarks_edit.getText().toString();
                        mCost.hirePurchase = pro_name_edit.getText().toString();
                        mList.set(i, mCost);
                    }
                }

                CostStructure mCost = new CostStructure();
                mCost.id = 0;
                mCost.name = "";
                mCost.money = "";
                mCost.remark = "";
                mCost.hirePurchase = "";
                // The label number is the list size plus one, so after deletions labels can
                // repeat.
                mCost.costInfo = "费用构成" + (mList.size() + 1);
                mList.add(mCost);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.hire_purchase_linear:
                mProportionAdapter.notifyDataSetChanged();
                break;
            case R.id.save_collection_plan_tx://提交付款计划
                //费用
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout mlayout = (LinearLayout) childList.getChildAt(i);
                        EditText item_edit = mlayout.findViewById(R.id.rece_name_edit);
                        EditText money_edit = mlayout.findViewById(R.id.rece_money_edit);
                        EditText remarks_edit = mlayout.findViewById(R.id.cost_remarks_edit);
                        TextView pro_name_edit = mlayout.findViewById(R.id.rece_pro_name_tx);
                        CostStructure mCost2 = mList.get(i);
                        mCost2.name = item_edit.getText().toString();
                        mCost2.money = money_edit.getText().toString();
                        mCost2.remark = remarks_edit.getText().toString();
                        mCost2.hirePurchase = pro_name_edit.getText().toString();
                        mList.set(i, mCost2);
                    }
                }
                //分期
                for (int i = 0; i < proportionList.getChildCount(); i++) {
                    if (mProportion.size() == proportionList.getChildCount()) {
                        LinearLayout mLayout = (LinearLayout) proportionList.getChildAt(i);
                        EditText editText = mLayout.findViewById(R.id.proportion_setting_edit);
                        ProportionInfo mInfo = mProportion.get(i);
                        mInfo.remark = editText.getText().toString();
                        mProportion.set(i, mInfo);
                    }
                }
                //费用构成输入判断
                boolean isToast = false;
                // Stops at the first row with an empty name or amount and shows a toast for that
                // case.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).name.equals("")) {
                        ToastUtils.showShortToast(this, "请先输入费用名称");
                        isToast = true;
                        break;
                    } else if (TextUtils.isEmpty(mList.get(i).money)) {
                        ToastUtils.showShortToast(this, "请先输入费用金额");
                        isToast = true;
                        break;
                    }
                }
                if (isToast) {
                    return;
                }
                //等于汇总收款就不判断分期比例
                double ratio = 0;
                double gdMoeny = 0;
                for (int i = 0; i < mProportion.size(); i++) {
                    gdMoeny += mProportion.get(i).gdMoeny;
                }
                // When the periods' fixed money equals the aggregate, everything is fixed and no
                // ratios are checked. For example, an aggregate of 5000 with 5000 tied to periods
                // skips the check.
                if (gdMoeny != mInputAggregateCollection) {
                    //累加到第一个未填写的比例为止
                    for (int i = 0; i < mProportion.size(); i++) {
                        if (mProportion.get(i).hirePurchase.equals("")) {
                            break;
                        }
                        ratio += Double.valueOf(mProportion.get(i).hirePurchase);
                    }
                    if (ratio > 100 || ratio < 100) {
                        ToastUtils.showShortToast(this, "分期付款比例总和大于或小于100%比例，请修改");
                        isToast = true;
                    }
                }
                if (isToast) {
                    return;
                }
                //最后统一发出请求
                requestSubmitData();
                break;
        }
    }

    /**
     * Builds the two posted arrays. Each cost sends its name, amount string, period number
     * (hireId) and remark.
     */
    private void requestSubmitData() {
        //费用构成
        JSONArray mProjectArray = new JSONArray();
        for (int i = 0; i < mList.size(); i++) {
            JSONObject mJson = new JSONObject();
            mJson.put("costName", mList.get(i).name);
            mJson.put("cost", mList.get(i).money);
            mJson.put("number", mList.get(i).hireId);
            mJson.put("remark", mList.get(i).remark);
            mProjectArray.add(mJson);
        }
        //分期比例设置
        JSONArray mPeriodsArray = new JSONArray();
        boolean isBreak = false;
        // Periods are numbered by position from 1. The first blank ratio aborts the whole save,
        // which matters when the ratio check in onClick was skipped.
        for (int i = 0; i < mProportion.size(); i++) {
            if (mProportion.get(i).hirePurchase.equals("")) {
                isBreak = true;
                break;
            }
            JSONObject mJson = new JSONObject();
            mJson.put("number", i + 1);
            mJson.put("rate", Double.valueOf(mProportion.get(i).hirePurchase));
            mJson.put("remark", mProportion.get(i).remark);
            mJson.put("txfs", mProportion.get(i).isReminderType);//提醒方式
            // Reminder type 0 sends the selected node ids and a blank date; any other type sends
            // the reminder date and no nodes.
            if (mProportion.get(i).isReminderType == 0) {
                mJson.put("cspId", mProportion.get(i).nodeId);
                mJson.put("txDate", "");
            } else {
                mJson.put("cspId", "");
                mJson.put("txDate", mProportion.get(i).reminderTime);
            }
            // The N| prefix is stripped from the reminder ids before sending.
            mJson.put("txUserId", mProportion.get(i).reminderId.replace("N|", ""));
            mJson.put("txUserName", mProportion.get(i).reminderName);
            mPeriodsArray.add(mJson);
        }

        if (isBreak) {
            ToastUtils.showShortToast(EditWorkersReceivablesPlanActivity.this, "分期付款比例不能为空，请输入");
            return;
        }
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        Map<String, String> map = new HashMap<String, String>();
        map.put("costlist", mProjectArray.toString());
        map.put("paynumbers", mPeriodsArray.toString());
        // projectId and payNumber go in the query string; both lists go in the form body.
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=editpayplan&projectId=" + projectId + "&paynumber=" + payNumber, 20872, map, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2150 && resultCode == 2102) {//选择固定收账的期数要跳转的
            //增加节点前需要先把数据保存起来，保存之前要判断子视图与数据源的个数必须一致
            for (int i = 0; i < childList.getChildCount(); i++) {
                if (mList.size() == childList.getChildCount()) {
                    LinearLayout mlayout = (LinearLayout) childList.getChildAt(i);
                    EditText item_edit = mlayout.findViewById(R.id.rece_name_edit);
                    EditText money_edit = mlayout.findViewById(R.id.rece_money_edit);
                    EditText remarks_edit = mlayout.findViewById(R.id.cost_remarks_edit);
                    CostStructure mCost = mList.get(i);
                    mCost.name = item_edit.getText().toString();
                    mCost.money = money_edit.getText().toString();
                    mCost.remark = remarks_edit.getText().toString();
                    mList.set(i, mCost);
                }
            }
            // A missing positionId defaults to the first row.
            int mPosition = data.getIntExtra("positionId", 0);
            CostStructure mCost = mList.get(mPosition);
            mCost.hireId = data.getIntExtra("memberId", 0);
            mCost.hirePurchase = data.getStringExtra("memberName");
            mList.set(mPosition, mCost);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 291 && resultCode == 293) {
            //选择新增节点
            for (int i = 0; i < proportionList.getChildCount(); i++) {
                if (mProportion.size() == proportionList.getChildCount()) {
                    LinearLayout mLayout = (LinearLayout) proportionList.getChildAt(i);
                    EditText editText = mLayout.findViewById(R.id.proportion_setting_edit);
                    ProportionInfo mProportionInfo = mProportion.get(i);
                    mProportionInfo.remark = editText.getText().toString();
                    mProportion.set(i, mProportionInfo);
                }
            }
            // Only the remarks are saved from the period rows before the node choice is applied.
            int mPosition = data.getIntExtra("positionId", 0);
            ProportionInfo mInfo = mProportion.get(mPosition);
            mInfo.nodeId = data.getStringExtra("nodeId");
            mInfo.reminderNode = data.getStringExtra("nodeName");
            mProportion.set(mPosition, mInfo);
            mProportionAdapter.notifyDataSetChanged();
        } else if (requestCode == 10003 && resultCode == 256) {
            //付款提醒人员
            for (int i = 0; i < proportionList.getChildCount(); i++) {
                if (mProportion.size() == proportionList.getChildCount()) {
                    LinearLayout mLayout = (LinearLayout) proportionList.getChildAt(i);
                    EditText editText = mLayout.findViewById(R.id.proportion_setting_edit);
                    ProportionInfo mInfo = mProportion.get(i);
                    mInfo.remark = editText.getText().toString();
                    mProportion.set(i, mInfo);
                }
            }
            int mPosition = data.getIntExtra("positionId", 0);
            ProportionInfo mInfo = mProportion.get(mPosition);
            mInfo.reminderId = data.getStringExtra("partyId");
            mInfo.reminderName = data.getStringExtra("partyName");
            // The chosen people replace the previous list rather than adding to it.
            mInfo.mPlans.clear();
            mInfo.mPlans.addAll((ArrayList<Plan>) data.getSerializableExtra("plans"));
            mProportion.set(mPosition, mInfo);
            mProportionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 描述：选择分期数
     *
     * @param single_list 分期数据源
     */
    private void showSingleChoiceDialog(final String[] single_list) {
        // Picking a scheme discards all current periods and builds payNumber new ones, so any
        // entered ratios and reminders are lost. A non-fixed scheme with id 3 gives 第1期..第3期 with
        // blank ratios.
        android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        alertBuilder.setTitle("选择分期付款");
        alertBuilder.setSingleChoiceItems(single_list, mCheckPeriodIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCheckPeriodIndex = which;
                payNumber = mPeriodsIdList.get(which);
                //点击分期付款的期数，添加到付款分期的ListView中
                mCheckProcess.setText(single_list[which]);
                mProportion.clear();
                for (int i = 0; i < payNumber; i++) {
                    ProportionInfo mInfo = new ProportionInfo();
                    mInfo.Proportion = "第" + (i + 1) + "期";
                    // For a fixed scheme, default rates are used only when their count matches the
                    // period count; otherwise the ratio is left unset here.
                    if (single_list[which].contains("固")) {
                        if (payNumber == mRateList.size()) {
                            mInfo.hirePurchase = mRateList.get(i);
                        }
                    } else {
                        mInfo.hirePurchase = "";
                    }
                    mInfo.remark = "";
                    // The period numbers are 1..payNumber.
                    mInfo.hireId = i + 1;
                    mInfo.fqMoeny = 0;
                    mInfo.gdMoeny = 0;
                    mInfo.hjMoeny = 0;
                    mProportion.add(mInfo);
                }
                mProportionAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        alertBuilder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog alter_dialog = alertBuilder.create();
        // Clears the window background so only the Holo dialog's own frame shows.
        alter_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alter_dialog.show();
    }

    /**
     * 描述：选择固定收账的期数弹框
     *
     * @param single_list 固定收款数据源
     * @param position    当前选中的是第几个子视图
     */
    private void showChoiceFixedDialog(final String[] single_list, final int position) {
        android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        alertBuilder.setTitle("选择固定付款期数");
        alertBuilder.setSingleChoiceItems(single_list, mCheckFixedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCheckFixedIndex = which;
                //保存之前要判断子视图与数据源的个数必须一致
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout mlayout = (LinearLayout) childList.getChildAt(i);
                        EditText item_edit = mlayout.findViewById(R.id.rece_name_edit);
                        EditText money_edit = mlayout.findViewById(R.id.rece_money_edit);
                        EditText remarks_edit = mlayout.findViewById(R.id.cost_remarks_edit);
                        CostStructure mCost = mList.get(i);
                        mCost.name = item_edit.getText().toString();
                        mCost.money = money_edit.getText().toString();
                        mCost.remark = remarks_edit.getText().toString();
                        mList.set(i, mCost);
                    }
                }

                CostStructure mCost = mList.get(position);
                // The chosen slot is the period number, so "无" gives hireId 0. A cost row with
                // hireId 0 is left out of the fixed total in updateProportion.
                mCost.hireId = which;
                mCost.hirePurchase = single_list[which];
                mList.set(position, mCost);
                mAdapter.notifyDataSetChanged();
                // Recomputes each period's fixed money and the fixed and instalment totals with
                // the new period link.
                updateProportion();
                dialog.dismiss();
            }
        });
        alertBuilder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog alter_dialog = alertBuilder.create();
        alter_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alter_dialog.show();
    }

    /**
     * 描述：更新分期比例，主要是更新gdMoeny的值
     */
    private void updateProportion() {
        //必须先把分期比例绘制到界面上
        double fixMoney = 0;
        for (int j = 0; j < proportionList.getChildCount(); j++) {
            // The period rows are read from the views, so the pass runs only when every period has
            // a visible row.
            if (mProportion.size() == proportionList.getChildCount()) {
                ProportionInfo mInfo = mProportion.get(j);
                double fixedSum = 0;
                for (int k = 0; k < mList.size(); k++) {
                    if (mInfo.hireId == mList.get(k).hireId) {
                        // Empty amounts count as zero.
                        if (!mList.get(k).money.equals("")) {
                            fixedSum += Double.valueOf(mList.get(k).money);
                        }
                    }
                }
                //编辑完备注修改数据源
                LinearLayout mLayout = (LinearLayout) proportionList.getChildAt(j);
                EditText editText = mLayout.findViewById(R.id.proportion_setting_edit);
                mInfo.remark = editText.getText().toString();
                mInfo.gdMoeny = fixedSum;
                mInfo.hjMoeny = mInfo.fqMoeny + mInfo.gdMoeny;
                mProportion.set(j, mInfo);
            }
        }
        // The period list is rebound only while the soft keyboard is hidden; otherwise the models
        // change without a redraw until the next refresh.
        if (!isSoftShowing()) {
            mProportionAdapter.notifyDataSetChanged();
        }
        //更新固定收款金额和分期收款(分期收款=汇总收款-固定收款)
        for (int i = 0; i < mList.size(); i++) {
            //hireId=0，表示支持无预算付款
            if (mList.get(i).hireId > 0) {
                if (!TextUtils.isEmpty(mList.get(i).money)) {
                    fixMoney += Double.valueOf(mList.get(i).money);
                }
            }
        }
        mFixedCollectionTx.setText("" + Utils.mPlanDf.format(fixMoney));
        mInstallMentPayment = mInputAggregateCollection - fixMoney;
        // The instalment text keeps the server's value until the user has typed or deleted an
        // amount.
        if(isInput) {
            mInstallmentPaymentTx.setText("" + Utils.mPlanDf.format(mInstallMentPayment));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in regFilter.
        unregisterReceiver(mReceiver);
    }

    public void regFilter() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("AddProcessNode");
        registerReceiver(mReceiver, mFilter);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("AddProcessNode")) {
            }
        }
    };

    /**
     * Stores the full display height in screenRealHeight and decides from the system property
     * qemu.hw.mainkeys, read by reflection: 1 means no bar, 0 means a bar, and any other value
     * falls back to the framework's config_showNavigationBar flag.
     */
    public boolean hasNavigationBar(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metric);//当存在虚拟按键时，这里获得的是不包括NavigationBar的高度
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        float density = metric.density;
        DisplayMetrics metric2 = new DisplayMetrics();
        display.getRealMetrics(metric2);//当存在虚拟按键时，这里获得的是包括NavigationBar的高度
        screenRealHeight = metric2.heightPixels;
        int realWidth = metric2.widthPixels;
        double screenSize = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
        boolean hasNavigationBar = false;
        Resources rs = activity.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean showNavigationBar = id > 0 && rs.getBoolean(id);
        //检查是否有虚拟按键
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if (!"1".equals(navBarOverride)) {
                // If the override is absent, the framework's config_showNavigationBar flag
                // decides, as it does on a reflection failure.
                hasNavigationBar = "0".equals(navBarOverride) || showNavigationBar;
            }
        } catch (Exception e) {
            hasNavigationBar = showNavigationBar;
        }
        return hasNavigationBar;
    }

    /**
     * The window manager only supplies the current usable height, which is compared with
     * screenRealHeight.
     */
    public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // This compares the stored real height with the current height, so it depends on
        // hasNavigationBar having run first.
        return (screenRealHeight - height) > 0;
    }

    /**
     * 屏幕真实高度与内容区高度之差，即底部虚拟导航栏的高度
     *
     * @return the bottom status height
     */
    public int getBottomStatusHeight(Context context) {
        // Real height minus usable height, for example 2400 − 2280 = 120 pixels. If getDpi fails
        // it returns 0 and the result is negative.
        int totalHeight = getDpi(context);

        int contentHeight = getScreenHeight(context);

        return totalHeight - contentHeight;
    }

    /**
     * Returns the display's full height in pixels, including any navigation bar, read through
     * reflected getRealMetrics; it returns 0 if reflection fails.
     */
    public int getDpi(Context context) {
        int dpi = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            method.invoke(display, displayMetrics);
            dpi = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    /**
     * 获取不含虚拟导航栏的屏幕高度
     *
     * @param context context
     * @return the screen height
     */
    @SuppressWarnings("deprecation")
    public int getScreenHeight(Context context) {
        // getMetrics excludes the navigation bar, so this is the usable height.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Treats the keyboard as shown when the visible frame ends above the decor view's bottom by
     * more than the navigation bar. With a decor height of 2400, a visible bottom of 1500 and a
     * 120 bar, the gap of 780 means the keyboard is shown. Without a bar, any difference counts.
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        //DecorView即为activity的顶级view
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //考虑到虚拟导航栏的情况（虚拟导航栏情况下：screenHeight = rect.bottom + 虚拟导航栏高度）
        if (hasNavigationBar(this) && checkDeviceHasNavigationBar(getWindowManager())) {
            return (screenHeight - rect.bottom - getBottomStatusHeight(this)) > 0;
        } else {
            return (screenHeight - rect.bottom) != 0;
        }
    }
}
