/*
 * Shows and drives the payment plan of one project's work team. It loads the plan from the server,
 * fills the contract figures, a cost list and an instalment list, and picks which bottom actions
 * to show from the plan's status. Each network call passes this fragment as callback with a
 * request code, and onSuccess branches on it: 355 for the load, 20872 for delete, submit, audit,
 * reverse audit and return, 5717 for the approval flow and 357 for starting a payment request.
 * Each successful state change reloads the plan, and a "project_workers_plan" broadcast with
 * isRefresh true does the same. Checking rows in the instalment list swaps the bottom bar for a
 * single chase or request button.
 */
package com.mobile.cloudcubic.home.project.workers.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.design.details.entity.ProportionInfo;
import com.mobile.cloudcubic.home.finance_new.payment_plan.activity.WorkersPaymentPlanAddActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.NewPaymentOrderActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.home.project.workers.CreatePressForMoneyActivity;
import com.mobile.cloudcubic.home.project.workers.CreatedWorkersReceivablesPlanActivity;
import com.mobile.cloudcubic.home.project.workers.EditWorkersReceivablesPlanActivity;
import com.mobile.cloudcubic.home.project.workers.adapter.PaymentInfoAdapter;
import com.mobile.cloudcubic.home.project.workers.adapter.WorkersCostStructureAdapter;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the refresh, click and list-item listeners itself, so every listener set in initView
 * points back to this fragment.
 */
public class WorkersReceivablesPlanFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Read from the arguments in onCreate, and stays 0 when no arguments were given. It is sent
     * with every server call and passed to every screen opened here.
     */
    private int projectId;
    /**
     * Set from getActivity in onCreate and used both to register and to unregister the receiver,
     * so the two calls use the same activity.
     */
    private Activity mContext;
    private PullToRefreshScrollView mScrollView;
    private LinearLayout mReceivablesPlanLinear;
    private RelativeLayout mNocontentRela;//没有内容（空白页）
    private TextView mNocontentTx;//缺省页文字
    private Button mNocontentBtn;//缺省页按钮
    private TextView mContractMoneyNameTx;//合同名称
    private TextView mContractSumPrice;//合同总额
    private TextView mHirePurchase;//分期
    private TextView mReceivablesPlan;//命名规则
    private TextView mInstallmentPaymentTx;//分期付款
    private TextView mFixedCollectionTx;//固定收款
    private TextView mAggregateCollectionTx;//汇总金额
    private RelativeLayout mProcedureRela;//流程信息
    private ListViewScroll mCostList;//成本信息
    private ListViewScroll mProportionList;//队伍信息
    private WorkersCostStructureAdapter mCostAdapter;//成本信息适配器
    private PaymentInfoAdapter mProportionAdapter;//队伍信息适配器
    /**
     * Both lists are filled in place by getDateList and shared with their adapters by reference.
     * Clearing and refilling them, rather than replacing them, keeps the adapters bound.
     */
    private List<CostStructure> costList = new ArrayList<>();//成本信息
    private List<ProportionInfo> proportionList = new ArrayList<>();//队伍信息
    private LinearLayout mBottomLinear;//底部按钮
    private View mEditView;//修改图片
    private View mExamineView;//审核图片
    private LinearLayout mDeleteLinear;//删除
    private LinearLayout mEditLinear;//修改
    private LinearLayout mExamineLinear;//审核
    private LinearLayout mMoreLinear;//更多
    private TextView mEditTx;//修改
    private TextView mExamineTx;//审核
    private TextView mSubmitTx;//提交
    private TextView mReviewTx;//催款/请款
    /**
     * Taken from contractAmount on each load and passed to the create and edit screens. It stays
     * empty until a load succeeds.
     */
    private String totalAmount = "";//合同总额
    /**
     * Plan status from the last load. It decides the bottom buttons and what the edit, examine,
     * submit and empty-page buttons do, and it is 0 before any load.
     */
    private int status;
    /**
     * Number of instalment rows currently checked. 0 means the normal bottom bar is shown instead
     * of the chase/request button.
     */
    private int choseCount;
    /**
     * Status shared by all checked rows. It is fixed by the first row checked while choseCount is
     * 0, and rows of another status cannot be added.
     */
    private int choseStatus;
    /**
     * Taken from fenbaoAmount on each load and passed only to the create screen.
     */
    private String mSubcontractingAmount;
    private BroadCast mBroadReceiver;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_workers_fragment_receivablesplan_fragment, container, false);
        // Arguments are read before initView, because the instalment adapter is built there with
        // projectId.
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
        }
        mContext = getActivity();
        mBroadReceiver = new BroadCast();
        // Registered when the view is created so refresh broadcasts are caught for the fragment's
        // life. It is unregistered in onDestroy through the same mContext.
        IntentFilter intentFilter = new IntentFilter("project_workers_plan");
        mContext.registerReceiver(mBroadReceiver, intentFilter);
        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would stay registered
        // on the activity after the fragment is gone.
        mContext.unregisterReceiver(mBroadReceiver);
    }

    /**
     * 初始化控件
     */
    private void initView(View v) {

        mReceivablesPlanLinear = (LinearLayout) v.findViewById(R.id.receivablesplan_linear);

        mNocontentRela = (RelativeLayout) v.findViewById(R.id.nocontent_linear);
        mNocontentTx = (TextView) v.findViewById(R.id.nocontent_tx);

        mNocontentBtn = (Button) v.findViewById(R.id.nocontent_btn);
        mNocontentBtn.setOnClickListener(this);
        // The empty page is shown from the start, before any data arrives, and getDateList hides
        // it once the plan has instalments.
        mNocontentTx.setText("暂无付款计划" + "\n" + "请创建");
        mNocontentRela.setVisibility(View.VISIBLE);

        mContractMoneyNameTx = (TextView) v.findViewById(R.id.contract_money_name_tx);
        mContractSumPrice = (TextView) v.findViewById(R.id.contract_sumprice);
        mHirePurchase = (TextView) v.findViewById(R.id.hire_purchase);
        mReceivablesPlan = (TextView) v.findViewById(R.id.receivables_plan);
        mInstallmentPaymentTx = (TextView) v.findViewById(R.id.installment_payment_tx);
        mFixedCollectionTx = (TextView) v.findViewById(R.id.fixed_collection_tx);
        mAggregateCollectionTx = (TextView) v.findViewById(R.id.aggregate_collection_tx);

        mProcedureRela = (RelativeLayout) v.findViewById(R.id.procedure_rela);
        mProcedureRela.setOnClickListener(this);

        mBottomLinear = (LinearLayout) v.findViewById(R.id.bottom_linear);
        mEditView = v.findViewById(R.id.measure_edit_view);
        mExamineView = v.findViewById(R.id.measure_examine_view);
        mDeleteLinear = (LinearLayout) v.findViewById(R.id.measure_delete_linear);
        mEditLinear = (LinearLayout) v.findViewById(R.id.measure_edit_linear);
        mExamineLinear = (LinearLayout) v.findViewById(R.id.measure_examine_linear);
        mMoreLinear = (LinearLayout) v.findViewById(R.id.measure_more_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);

        mEditTx = (TextView) v.findViewById(R.id.measure_edit_tx);
        mExamineTx = (TextView) v.findViewById(R.id.measure_examine_tx);
        mSubmitTx = (TextView) v.findViewById(R.id.measure_submit_tx);
        mSubmitTx.setOnClickListener(this);
        mReviewTx = (TextView) v.findViewById(R.id.review_button_tx);
        mReviewTx.setOnClickListener(this);

        mCostList = (ListViewScroll) v.findViewById(R.id.cost_info_list);
        mProportionList = (ListViewScroll) v.findViewById(R.id.proportion_info_list);

        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        // Mode BOTH also enables pull-up, which only ends the refresh because the plan request has
        // no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        // The adapters get the same list objects that getDateList refills, so notifyDataSetChanged
        // is all they need after a load.
        mCostAdapter = new WorkersCostStructureAdapter(mContext, costList);
        mCostList.setAdapter(mCostAdapter);
        mProportionAdapter = new PaymentInfoAdapter(mContext, proportionList, projectId);
        mProportionList.setAdapter(mProportionAdapter);
        // Only the instalment list reacts to taps; the cost list has no item listener.
        mProportionList.setOnItemClickListener(this);
    }

    /**
     * Toggles a row's selection for chasing or requesting money. The first pick while nothing is
     * checked fixes choseStatus and labels the button: status 0 gives the chase label, and any
     * other status gives the request label. A later tap on a row of a different status only shows
     * a toast naming the status already chosen. For example, after checking a status 0 row,
     * tapping a status 1 row leaves choseCount at 1 and changes nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProportionInfo model = proportionList.get(position);
        if (choseCount == 0) {
            choseStatus = model.status;
            if (choseStatus == 0) {
                mReviewTx.setText("我要催款");
            } else {
                mReviewTx.setText("我要请款");
            }
        }
        if (choseStatus != model.status) {
            ToastUtils.showShortCenterToast(requireActivity(), "已选择" + (choseStatus == 0 ? "未审核" : "已审核") + "项");
            return;
        }
        // Flips the mark and keeps choseCount equal to the number of marked rows. Unchecking the
        // last row brings the count back to 0, so the next tap can pick a new status.
        if (model.isCheck == 1) {
            model.isCheck = 0;
            choseCount--;
        } else {
            model.isCheck = 1;
            choseCount++;
        }
        proportionList.set(position, model);
        mProportionAdapter.notifyDataSetChanged();
        // With at least one row checked only the chase/request button shows, and at zero the
        // normal bottom bar returns. For example, checking two rows then unchecking both moves the
        // count 1, 2, 1, 0 and brings the bar back.
        if (choseCount == 0) {
            mReviewTx.setVisibility(View.GONE);
            mBottomLinear.setVisibility(View.VISIBLE);
        } else {
            mReviewTx.setVisibility(View.VISIBLE);
            mBottomLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is nothing more to load on pull-up; ending the refresh just releases the
        // indicator.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Every reply first clears the loading dialog and any pull refresh, whichever started the
        // request, then branches on the request code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // 355 is the plan load started by getData.
        if (requestCode == 355) {
            getDateList(result);
        } else if (requestCode == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                EventBus.getDefault().post("AllManagementList");
                BRConstants.sendBroadcastActivity(mContext, new String[]{"project_workers_details"}, true);
                ToastUtils.showShortCenterToast(mContext, jsonObject.getString("msg"));
                getData();
            } else {
                DialogBox.alert(mContext, jsonObject.getString("msg"));
            }
        } else if (requestCode == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                getData();
                ToastUtils.showShortCenterToast(mContext, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(mContext, jsonObject.getString("msg"));
            }
        } else if (requestCode == 5717) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                ActionSheetDialog dialog = new ActionSheetDialog(requireActivity()).builder()
                        .setCancelable(false).setCanceledOnTouchOutside(true);
                JSONArray jsonArray = JSON.parseArray(jsonObject.getString("data"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject dataObject = JSON.parseObject(jsonArray.get(i).toString());
                        if (dataObject != null) {
                            dialog.addSheetItem(dataObject.getString("name"), ActionSheetDialog.SheetItemColor.Grad,
                                    which -> {
                                        Intent intent1 = new Intent(requireActivity(), ApprovalDetailsNewActivity.class);
                                        intent1.putExtra("id", dataObject.getIntValue("id"));
                                        startActivity(intent1);
                                    });
                        }
                    }
                    if (jsonArray.size() > 0) {
                        dialog.show();
                    }
                }
            } else {
                DialogBox.alert(mContext, jsonObject.getString("msg"));
            }
        } else if (requestCode == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject dataObject = JSON.parseObject(jsonObject.getString("data"));
                Intent intent = new Intent(requireActivity(), NewPaymentOrderActivity.class)
                        .putExtra("billType", 2).putExtra("payment_plan", 1);
                // operateUserType 1 is passed alone, and type 2 also carries the userInfo id and
                // userName. Any other value sends no operateUserType extra.
                if (dataObject.getIntValue("operateUserType") == 1) {
                    intent.putExtra("operateUserType", dataObject.getIntValue("operateUserType"));
                } else if (dataObject.getIntValue("operateUserType") == 2) {
                    intent.putExtra("operateUserType", dataObject.getIntValue("operateUserType"));
                    JSONObject sqrModel = JSON.parseObject(dataObject.getString("userInfo"));
                    intent.putExtra("userInfoId", sqrModel.getIntValue("id"));
                    intent.putExtra("userInfoName", sqrModel.getString("userName"));
                }
                // Each sourceBillDetail entry becomes one BillReceipt. Null entries are skipped,
                // and an absent array sends an empty list.
                List<BillReceipt> mData = new ArrayList<>();
                JSONArray jsonArray = JSON.parseArray(dataObject.getString("sourceBillDetail"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject dataModel = JSON.parseObject(jsonArray.get(i).toString());
                        if (dataModel != null) {
                            BillReceipt model = new BillReceipt();
                            model.id = dataModel.getIntValue("dataId");
                            model.datalocalid = dataModel.getIntValue("datalocalid");
                            model.title = dataModel.getString("appendTitle");
                            model.byType = dataModel.getIntValue("byType");
                            model.sqr = dataModel.getIntValue("sqr");
                            model.numberStr = dataModel.getString("sqrUserName");
                            model.cId = dataModel.getIntValue("projectInfo");
                            model.name = dataModel.getString("projectName");
                            model.paidStr = dataModel.getString("allprice");
                            model.receivablePrice = dataModel.getString("receivablePrice");
                            model.VATAmountStr = dataModel.getString("realPrice");
                            model.unpaidStr = dataModel.getString("noPrice");
                            model.discountPrice = dataModel.getDoubleValue("discountPrice");
                            model.savePrice = dataModel.getString("savePrice");
                            model.remark = dataModel.getString("remark");
                            // The amount to enter defaults to noPrice minus discountPrice; for
                            // example, noPrice 1000 and discountPrice 200 give 800. An exception
                            // here is swallowed, so this step then leaves thisInputMoney unset.
                            try {
                                model.thisInputMoney = dataModel.getDoubleValue("noPrice")
                                        - dataModel.getDoubleValue("discountPrice");
                            } catch (Exception ignored) {
                            }
                            mData.add(model);
                        }
                    }
                }
                // The cast selects the Serializable overload of putExtra, so the list and its
                // items are serialized into the intent.
                intent.putExtra("mData", (Serializable) mData);
                startActivity(intent);
            } else {
                DialogBox.alert(mContext, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // A failed request of any code only ends the dialog and the refresh and shows a generic
        // toast. The content already on screen is left as it was.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(mContext, Config.RequestFailure);
    }

    /**
     * Rebuilds the whole screen from the load reply. A non-200 status shows the message and keeps
     * the old content, and a missing data object returns before anything changes. Otherwise the
     * header texts, both lists, the empty page and the bottom bar are all set from data.
     */
    private void getDateList(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(mContext, jsonObject.getString("msg"));
            return;
        }
        // Reparses the raw reply to read data, so from here jsonObject holds the plan itself and
        // not the wrapper.
        jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (jsonObject == null) {
            return;
        }
        // Header fields sit in a try so a bad value there still lets the lists and buttons below
        // be rebuilt. status is read first, so it is kept even if a later header line throws.
        try {
            status = jsonObject.getIntValue("status");
            if (status == 2) {
                mNocontentBtn.setText("新增付款计划");
            } else {
                mNocontentBtn.setText("创建记录");
            }
            totalAmount = jsonObject.getString("contractAmount");
            mSubcontractingAmount = jsonObject.getString("fenbaoAmount");
            // isEx 0 shows contractAmount under the total-cost label. Any other value shows the
            // fenbao field under the subcontract label.
            if (jsonObject.getIntValue("isEx") == 0) {
                mContractMoneyNameTx.setText("施工总造价");//合同名称
                mContractSumPrice.setText("" + jsonObject.getString("contractAmount"));//合同总价
            } else {
                mContractMoneyNameTx.setText("分包金额");//合同名称
                mContractSumPrice.setText("" + jsonObject.getString("fenbao"));//合同总价
            }
            mHirePurchase.setText("(分" + jsonObject.getIntValue("number") + "期付款)");
            mReceivablesPlan.setText(jsonObject.getString("propsedName"));//命名
            mInstallmentPaymentTx.setText("¥ " + jsonObject.getString("fenqitotal"));//分期付款
            mFixedCollectionTx.setText("¥ " + jsonObject.getString("jianjietotal"));//固定收款
            mAggregateCollectionTx.setText("¥ " + jsonObject.getString("total"));//汇总金额
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject.getIntValue("isShowWorkflow") == 1) {//是否显示流程
            mProcedureRela.setVisibility(View.VISIBLE);
        } else {
            mProcedureRela.setVisibility(View.GONE);
        }
        JSONArray costArray = JSON.parseArray(jsonObject.getString("piePays"));
        // Cleared before refilling so a reload replaces the rows instead of adding to them. An
        // absent piePays leaves the cost list empty.
        costList.clear();
        if (costArray != null) {
            for (int i = 0; i < costArray.size(); i++) {
                JSONObject dataInfo = costArray.getJSONObject(i);
                CostStructure costStructure = new CostStructure();
                costStructure.id = dataInfo.getIntValue("id");
                costStructure.name = dataInfo.getString("costName");
                costStructure.money = dataInfo.getString("cost");
                costStructure.remark = dataInfo.getString("remark");
                // The payNumberName carries the amount label after it, so the adapter can show
                // both as one text.
                costStructure.hirePurchase = dataInfo.getString("payNumberName") + "     费用金额：";
                costList.add(costStructure);
            }
        }
        // The rows are rebuilt from new objects, so the old selection is dropped and the counter
        // and the chase/request button are reset with it.
        choseCount = 0;
        mReviewTx.setVisibility(View.GONE);
        JSONArray costPaymentArray = JSON.parseArray(jsonObject.getString("pieDetailList"));
        proportionList.clear();
        if (costPaymentArray != null) {
            for (int i = 0; i < costPaymentArray.size(); i++) {
                JSONObject dataInfo = costPaymentArray.getJSONObject(i);
                ProportionInfo info = new ProportionInfo();
                info.id = dataInfo.getIntValue("id");
                info.Proportion = dataInfo.getString("payNumber");
                info.remark = dataInfo.getString("remark");
                info.hirePurchase = dataInfo.getString("rate");
                info.installmentPayment = dataInfo.getString("fenqi");
                info.fixedCollection = dataInfo.getString("guding");
                info.aggregateCollection = dataInfo.getString("total");
                // fkjhInfo supplies the status and amount breakdown of each instalment. Its status
                // is the value onItemClick compares between checked rows.
                JSONObject fkjhInfo = JSON.parseObject(dataInfo.getString("fkjhInfo"));
                info.status = fkjhInfo.getIntValue("status");
                info.statusStr = fkjhInfo.getString("statusStr");
                info.statusFontColor = fkjhInfo.getString("statusFontColor");
                info.zjAmount = fkjhInfo.getString("zjAmount");//资金金额
                info.jjAmount = fkjhInfo.getString("jjAmount");//劳务金额
                info.bgPrice = fkjhInfo.getString("bgPrice");//变更
                info.sfPrice = fkjhInfo.getString("sfPrice");//扣除税费
                info.clPrice = fkjhInfo.getString("clPrice");//暂列扣除
                info.lwPrice = fkjhInfo.getString("lwPrice");//劳务扣的钱
                info.gfAmount = fkjhInfo.getString("gfAmount");//扣罚项
                info.xdfAmount = fkjhInfo.getString("xdfAmount");//服务费
                info.wxAmount = fkjhInfo.getString("wxAmount");//维修
                info.isReminderType = fkjhInfo.getIntValue("txfs");//是否开启提醒
                info.reminderTime = fkjhInfo.getString("TXDate");//提醒时间
                // Reminder nodes and schedule users are appended to lists held by each new
                // ProportionInfo, and absent arrays add nothing.
                JSONArray mListArray = JSON.parseArray(fkjhInfo.getString("fkRemindNodeArray"));
                if (mListArray != null) {
                    for (int index = 0; index < mListArray.size(); index++) {
                        JSONObject nodeJSONObject = mListArray.getJSONObject(index);
                        ProgressNodeBean mCPlanListBean = new ProgressNodeBean();
                        mCPlanListBean.id = nodeJSONObject.getIntValue("id");
                        mCPlanListBean.name = nodeJSONObject.getString("name");//提醒节点的名字
                        mCPlanListBean.status = nodeJSONObject.getIntValue("status");
                        info.mList.add(mCPlanListBean);
                    }
                }
                info.txfsStr = fkjhInfo.getString("txfsStr");//提醒人
                JSONArray scheduleProjectUserArray = JSON.parseArray(fkjhInfo.getString("scheduleProjectUserArray"));
                if (scheduleProjectUserArray != null) {
                    for (int index = 0; index < scheduleProjectUserArray.size(); index++) {
                        JSONObject scheduleProJSONObject = scheduleProjectUserArray.getJSONObject(index);
                        ProgressNodeBean mScheduleBean = new ProgressNodeBean();
                        mScheduleBean.name = scheduleProJSONObject.getString("name");//响应进度人的姓名
                        info.mScheduleList.add(mScheduleBean);
                    }
                }
                proportionList.add(info);
            }
        }
        // The plan counts as present only when it has instalments. With none, the empty page and
        // its button come back and the bottom bar hides.
        if (proportionList.size() > 0) {
            mReceivablesPlanLinear.setVisibility(View.VISIBLE);
            mNocontentRela.setVisibility(View.GONE);
            mBottomLinear.setVisibility(View.VISIBLE);
        } else {
            mReceivablesPlanLinear.setVisibility(View.GONE);
            mNocontentRela.setVisibility(View.VISIBLE);
            mBottomLinear.setVisibility(View.GONE);
        }
        mCostAdapter.notifyDataSetChanged();
        mProportionAdapter.notifyDataSetChanged();
        mSubmitTx.setText("立即提交");
        // Every button is hidden first, and each status branch then shows its own set. A status
        // with no branch, or status 2 without isUnAuditRole 1, leaves the bar empty.
        setBottomButton(0, 0, 0, 0, 0,0);//隐藏提交的按钮
        // For status 0, hasPropsed 0 shows edit, delete and submit; otherwise only delete and
        // submit. With no cost rows this is overridden to submit only. For example, hasPropsed 1
        // and two cost rows show delete and submit.
        if (status == 0) {//未提交
            if (jsonObject.getIntValue("hasPropsed") == 0) {
                setBottomButton(1, 1, 1, 0, 0,0);
            } else {
                setBottomButton(0, 1, 1, 0, 0,0);
            }
            if (costList.size() == 0) {
                setBottomButton(0, 0, 1, 0, 0,0);
            }
        } else if (status == 1) {//已提交
            // Status 1 relabels the examine button as audit and shows it together with the more
            // (return) button.
            mExamineTx.setText("审核");
            mExamineView.setBackgroundResource(R.mipmap.icon_rectification_to_examine);
            setBottomButton(0, 0, 0, 1, 1,1);
        } else if (status == 2) {//已甲方审批
            // Status 2 with isUnAuditRole 1 shows the examine button as reverse audit. If there
            // are no cost rows, the bar instead shows only the submit button, relabelled to add a
            // payment plan, and its click then opens the add screen.
            if (jsonObject.getIntValue("isUnAuditRole") == 1) {
                mExamineTx.setText("反审核");
                mExamineView.setBackgroundResource(R.mipmap.icon_rectification_de_approval);
                setBottomButton(0, 0, 0, 1, 0,1);
                if (costList.size() == 0) {
                    mSubmitTx.setText("新增付款计划");
                    setBottomButton(0, 0, 1, 0, 0,0);
                }
            }
        }
    }

    /**
     * Each flag equal to 1 shows its control, and any other value hides it. Callers pass all six,
     * so the bar's state never depends on the previous call.
     */
    private void setBottomButton(int edit, int del, int submit, int examine, int more,int back4) {
        if (edit == 1) {
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
        }

        if (del == 1) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }

        if (submit == 1) {//提交
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }

        if (examine == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }

        if (more == 1) {//更多
            mMoreLinear.setVisibility(View.VISIBLE);
        } else {
            mMoreLinear.setVisibility(View.GONE);
        }
        if (back4 == 1) {//审核
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.measure_delete_linear://删除创建的记录
                // Delete asks for confirmation first. Only the positive button sends the request,
                // and the reply comes back under code 20872.
                new AlertDialog(mContext).builder()
                        .setMsg("确定删除该付款计划？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=deletepayplan&projectId=" + projectId,
                                        20872, WorkersReceivablesPlanFragment.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.review_button_tx://催款/请款
                // Joins the ids of checked rows with commas; for example, rows 5 and 9 checked
                // give "5,9". With nothing checked the string stays empty.
                String choseSrt = "";
                for (int i = 0; i < proportionList.size(); i++) {
                    if (proportionList.get(i).isCheck == 1) {
                        if (TextUtils.isEmpty(choseSrt)) {
                            choseSrt = proportionList.get(i).id + "";
                        } else {
                            choseSrt += "," + proportionList.get(i).id;
                        }
                    }
                }
                // The button label, set in onItemClick from choseStatus, decides the branch. The
                // request label posts the joined ids under code 357; otherwise the chase screen
                // opens with projectId only, not the chosen ids.
                if (mReviewTx.getText().toString().equals("我要请款")) {
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/InitPaidApplyFormByQingKuan",
                            357, mapParameter(put("id", choseSrt)), this);
                    return;
                }
                startActivity(new Intent(requireActivity(), CreatePressForMoneyActivity.class).putExtra("projectId", projectId));
                break;
            case R.id.measure_edit_linear://修改
                // Edit opens only for status 0 or 4; any other status ignores the tap.
                if (status == 0 || status == 4) {
                    Intent intent = new Intent(mContext, EditWorkersReceivablesPlanActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("totalAmount", totalAmount);
                    startActivity(intent);
                }
                break;
            case R.id.measure_examine_linear:
                // Under status 2 the button reads reverse audit, so it sends unaudit; every other
                // status sends audit. Both replies come back under 20872.
                if (status == 2) {
                    /**反审核*/
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=unaudit&v=1.0&projectId=" + projectId,
                            20872, WorkersReceivablesPlanFragment.this);
                } else {
                    /**提交审核*/
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=audit&v=1.0&projectId=" + projectId,
                            20872, WorkersReceivablesPlanFragment.this);
                }
                break;
            case R.id.measure_more_linear://更多
                /**甲方退回*/
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=return&v=1.0&projectId=" + projectId,
                        20872, WorkersReceivablesPlanFragment.this);
                break;
            case R.id.measure_submit_tx://提交
                // With status 2 and no cost rows, this is the add-plan button set up in
                // getDateList, so it opens the add screen instead of submitting.
                if (status == 2 && costList.size() == 0) {
                    startActivity(new Intent(mContext, WorkersPaymentPlanAddActivity.class)
                            .putExtra("projectId", projectId));
                    return;
                }
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submit&v=1.0&projectId=" + projectId,
                        20872, WorkersReceivablesPlanFragment.this);
                break;
            case R.id.procedure_rela://审批流程
                // Asks for the approval flow; the reply under 5717 builds the sheet of flow
                // entries.
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/GetFBCKMyWorkFlowInfo",
                        5717, mapParameter(put("projectId", projectId)), this);
                break;
            case R.id.nocontent_btn://缺省页按钮
                // The empty-page button acts by status: -1 and 1 only show a toast, and 2 opens
                // the add-plan screen. Any other value, including 0 before the first load, opens
                // the create screen with the two amounts read by the last load.
                if (status == -1) {
                    ToastUtils.showShortCenterToast(getContext(), "派工未创建");
                } else if (status == 1) {
                    ToastUtils.showShortCenterToast(getContext(), "派工已提交");
                } else if (status == 2) {
                    startActivity(new Intent(mContext, WorkersPaymentPlanAddActivity.class)
                            .putExtra("projectId", projectId));
                } else {
                    Intent intent = new Intent(mContext, CreatedWorkersReceivablesPlanActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("totalAmount", totalAmount);
                    intent.putExtra("mSubcontractingAmount", mSubcontractingAmount);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private void getData() {
        // Single loader for the plan: it shows the loading dialog and requests getpayplan under
        // code 355. executeLoad, pull-down, successful state changes and the refresh broadcast all
        // use it.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getpayplan&projectId=" + projectId,
                355, WorkersReceivablesPlanFragment.this);
    }

    /**
     * 创建实例
     */
    public static WorkersReceivablesPlanFragment newInstance(int projectId, String totalAmount) {
        Bundle bundle = new Bundle();
        // projectId goes in under the key that onCreate reads back.
        bundle.putInt("projectId", projectId);
        bundle.putString("totalAmount", totalAmount);
        WorkersReceivablesPlanFragment fragment = new WorkersReceivablesPlanFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * An inner receiver, so it can call getData on this fragment. It reloads only when the action
     * matches and isRefresh is true, which defaults to false when the extra is missing.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equals("project_workers_plan")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    getData();
                }
            }
        }
    }

}
