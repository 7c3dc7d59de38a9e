/*
 * Shows one project's dispatch (subcontract) contract with its payment plan, and moves the
 * contract through draft, submission, review and payment-request actions. The detail data comes
 * either from a preloaded reply string passed through newInstance or from the request tagged 355.
 * getDataList and then getDataPaymentList parse that one reply into fields, summary views and the
 * two list adapters, and the second relies on mContractStatus set by the first. Clicks in onClick
 * send further requests whose integer codes route each reply back to its own branch in onSuccess,
 * and submissions pass through submitFlow using the workflow chosen in the process dialog. A
 * pull-down, a project_workers_details broadcast with isRefresh true, or the confirm dialog after
 * a 20872 success reloads the page.
 */
package com.mobile.cloudcubic.home.project.workers.fragment;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.design.details.entity.ProportionInfo;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.finance_new.payment_plan.activity.WorkersPaymentPlanAddActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.NewPaymentOrderActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.home.project.workers.CreatePressForMoneyActivity;
import com.mobile.cloudcubic.home.project.workers.CreatedWorkersActivity;
import com.mobile.cloudcubic.home.project.workers.EditWorkersActivity;
import com.mobile.cloudcubic.home.project.workers.WorkerDetailsActivity;
import com.mobile.cloudcubic.home.project.workers.adapter.PaymentInfoAdapter;
import com.mobile.cloudcubic.home.project.workers.adapter.WorkersCostStructureAdapter;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：派工合同详情（分包）
 */
public class NewWorkersContractInfoFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * List inside the workflow-choice dialog; mProcessBuilder builds it again each time, and its
     * row taps reach the workflow branch of onItemClick because its id is not the payment list's
     * id.
     */
    private ListView companyList;
    private LinearLayout mProcessDiabg;
    /**
     * Host activity captured in onCreate; the same instance registers and unregisters the
     * broadcast receiver, and it is finished after a 732 success or a failed 355 load.
     */
    private Activity mContext;
    private Button mChoiseProcessBtn;
    private PullToRefreshScrollView mScrollView;
    private TextView mContractType, mContractSumPrice, mTerm, mCreatedTime, mPaymentTx, mCollectionTx,
            mHirePurchase, mReceivablesPlan, mInstallmentPaymentTx, mFixedCollectionTx, mAggregateCollectionTx;
    //可选择的流程
    private List<GroupEdition> editionlist = new ArrayList<>();
    private GroupEditionAdapter editionAdapter;
    /**
     * Replaced by each mProcessBuilder call and dismissed by the confirm button after submitFlow
     * has been started.
     */
    private Dialog mProcessDialog;
    private ListViewScroll mCostList, mProportionList;//费用结构，付款说明
    private WorkersCostStructureAdapter mCostAdapter;//费用结构适配器
    private PaymentInfoAdapter mProportionAdapter;//付款说明适配器
    /**
     * Shared by reference with mCostAdapter, so getDataPaymentList clears and refills this same
     * list instance and then notifies the adapter rather than creating a new list.
     */
    private List<CostStructure> costList = new ArrayList<CostStructure>();//费用结构
    /**
     * Shared with mProportionAdapter; the isCheck flag on each row is the multi-selection that the
     * request button in onClick turns into an id list.
     */
    private List<ProportionInfo> proportionList = new ArrayList<ProportionInfo>();//付款说明
    private TextView mExamineTx, mSubmitTx;//审核、提交
    /**
     * processOldId keeps the workflow from the last detail load, while processId follows the
     * user's pick in the workflow dialog; submitFlow compares the two to decide which range-person
     * flag applies. myWorkFlowId names the running approval instance and goes to the process
     * details screen and the reviewer selector.
     */
    private int projectId, isManager, module, processId, processOldId, myWorkFlowId;
    /**
     * isOldRangePerson comes with the detail load and belongs to processOldId; isRangePerson comes
     * from the 38450 reply for a newly chosen workflow, or is set briefly from an 801 reply.
     */
    private int isSqpd, isOldRangePerson, isRangePerson;//是否变更派单，是否是范围人员
    /**
     * Kept exactly as the server sends them and forwarded unchanged as extras to the create and
     * edit screens; no arithmetic is done on them here.
     */
    private String contractAmount,//合同金额
            fenbao,//分包金额
            isSqpdStr,//变更派单提示语
            area,//面积
            durationStart,//开始时间
            durationEnd;//结束时间
    private int isChonseFlow;//是否选择流程
    /**
     * Read from the detail reply and forwarded only to CreatedWorkersActivity.
     */
    private int planDay;
    private View mCombination, mEditView, mExamineView;//编辑、审核
    private Button mNocontentBtn;//无合同时添加
    private RelativeLayout mNocontentRela, mProcedureRela;//无分包合同、工程分包合同审批流
    private TextView mNocontentTx, mReviewTx;
    private TextView mEditTx, mCreateWorkersTx, mConnectToWorkTx;// 编辑、创建分包合同、关联进度计划
    /**
     * Besides the bottom buttons, this value picks the nocontent_btn branch and decides whether
     * adding a payment plan is offered; the edit button also accepts status 4.
     */
    private int mContractStatus;//合同状态 -1：无合同，0：草稿，1：审核中，2：通过
    private int isShowTemplateType;//是否需要选择合同类型，1：需要 0：不需要
    /**
     * Both the examine and the more buttons stop with an "under review" toast when this is 1.
     */
    private int isShowButton;//审核中时为1，此时不可审核
    /**
     * Read from the detail reply and forwarded to the create and edit screens.
     */
    private int hasPiePay;
    /**
     * Preloaded detail reply from newInstance; when it is non-empty, onCreate parses it in place
     * of a network request.
     */
    private String goResult;
    private LinearLayout mReceivablesPlanLinear, mDeleteLinear, mEditLinear, mExamineLinear, mMoreLinear, mBottomLinear;
    /**
     * choseCount counts checked payment rows; choseStatus is the status of the row checked while
     * the count was zero, and rows with any other status are refused until every row is unchecked
     * again.
     */
    private int choseCount, choseStatus;//选择付款计划数量,选择审核的状态
    private String totalAmount = "", mSubcontractingAmount;

    /**
     * Arguments are read before initView because the payment adapter is built with projectId. The
     * receiver registered here is released in onDestroy using the same mContext.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_workers_fragment_new_contractinfo_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
            goResult = bundle.getString("goResult");
        }
        mContext = getActivity();
        mBroadReceiver = new BroadCast();
        // Other screens request a reload by broadcasting this action with isRefresh set to true;
        // BroadCast below filters on both.
        IntentFilter myIntentFilter = new IntentFilter("project_workers_details");
        mContext.registerReceiver(mBroadReceiver, myIntentFilter);
        initView(view);
        // Example: newInstance(88, null) leaves goResult empty, so a 355 request is sent with the
        // loading dialog; a non-empty string is parsed at once with no request and no loading
        // dialog.
        if (TextUtils.isEmpty(goResult)) {
            getData();
        } else {
            // Order matters here as in onSuccess: getDataList sets mContractStatus, which
            // getDataPaymentList reads to label and show the add-plan button.
            getDataList(goResult);
            getDataPaymentList(goResult);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the rangePersonnodeId preference that the 801 and 38450 replies write, so the
        // stored node id returns to 0 when this fragment is destroyed.
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", 0);
        mContext.unregisterReceiver(mBroadReceiver);
    }

    /**
     * Binds the views and listeners once; the two scroll-friendly lists get adapters over costList
     * and proportionList, which later parses fill in place.
     */
    private void initView(View view) {
        //派工
        view.findViewById(R.id.find_details_tx).setOnClickListener(this);
        mContractType = (TextView) view.findViewById(R.id.contract_type);//合同类型
        mTerm = (TextView) view.findViewById(R.id.created_term);//开始时间
        mCreatedTime = (TextView) view.findViewById(R.id.created_time);//结束时间
        mPaymentTx = (TextView) view.findViewById(R.id.payment_tx);//施工造价
        mCollectionTx = (TextView) view.findViewById(R.id.collection_tx);//分包金额
        mCombination = view.findViewById(R.id.contract_combination_linear);//合同基本信息
        // Starts the contract summary block at 0.4 of the UI size; getDataList shrinks it when
        // summary rows are hidden.
        DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(requireActivity(), 0.4), mCombination);//动态设置view高度
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only a pull-down reloads; a pull-up just ends the
        // animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        mReceivablesPlanLinear = (LinearLayout) view.findViewById(R.id.receivablesplan_linear);
        mNocontentRela = (RelativeLayout) view.findViewById(R.id.nocontent_linear);
        mNocontentTx = (TextView) view.findViewById(R.id.nocontent_tx);
        mNocontentBtn = (Button) view.findViewById(R.id.nocontent_btn);
        mNocontentBtn.setOnClickListener(this);
        // The empty-plan placeholder stays visible until getDataPaymentList finds at least one
        // payment row.
        mNocontentTx.setText("暂无付款计划");
        mNocontentRela.setVisibility(View.VISIBLE);
        mProcedureRela = (RelativeLayout) view.findViewById(R.id.procedure_rela);//是否显示流程
        mProcedureRela.setOnClickListener(this);
        mContractSumPrice = (TextView) view.findViewById(R.id.contract_sumprice);
        mHirePurchase = (TextView) view.findViewById(R.id.hire_purchase);
        mReceivablesPlan = (TextView) view.findViewById(R.id.receivables_plan);
        mInstallmentPaymentTx = (TextView) view.findViewById(R.id.installment_payment_tx);
        mFixedCollectionTx = (TextView) view.findViewById(R.id.fixed_collection_tx);
        mAggregateCollectionTx = (TextView) view.findViewById(R.id.aggregate_collection_tx);
        mCostList = (ListViewScroll) view.findViewById(R.id.cost_info_list);
        mProportionList = (ListViewScroll) view.findViewById(R.id.proportion_info_list);
        mCostAdapter = new WorkersCostStructureAdapter(mContext, costList);//费用结构
        mCostList.setAdapter(mCostAdapter);
        mProportionAdapter = new PaymentInfoAdapter(mContext, proportionList, projectId);//付款说明
        mProportionList.setAdapter(mProportionAdapter);
        // Taps on payment rows go to the selection branch of onItemClick, matched by this list's
        // id.
        mProportionList.setOnItemClickListener(this);
        mEditView = view.findViewById(R.id.measure_edit_view);
        mExamineView = view.findViewById(R.id.measure_examine_view);
        mBottomLinear = (LinearLayout) view.findViewById(R.id.bottom_linear);
        //无合同时按钮
        mCreateWorkersTx = (TextView) view.findViewById(R.id.create_workers_tx);
        mCreateWorkersTx.setOnClickListener(this);
        //无合同时关联进度计划
        mConnectToWorkTx = (TextView) view.findViewById(R.id.connect_to_work_tx);
        mConnectToWorkTx.setOnClickListener(this);
        //底部按钮部分数据
        mDeleteLinear = (LinearLayout) view.findViewById(R.id.measure_delete_linear);//删除按钮
        mEditLinear = (LinearLayout) view.findViewById(R.id.measure_edit_linear);//编辑按钮
        mExamineLinear = (LinearLayout) view.findViewById(R.id.measure_examine_linear);//审核按钮
        mMoreLinear = (LinearLayout) view.findViewById(R.id.measure_more_linear);//更多按钮
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);
        mEditTx = (TextView) view.findViewById(R.id.measure_edit_tx);//编辑
        mExamineTx = (TextView) view.findViewById(R.id.measure_examine_tx);//审核
        mSubmitTx = (TextView) view.findViewById(R.id.measure_submit_tx);//立即提交
        // The label is set in getDataList: submit-for-approval when isChonseFlow is 1, submit-now
        // otherwise; the click handler follows the same flag.
        mSubmitTx.setOnClickListener(this);
        mReviewTx = (TextView) view.findViewById(R.id.review_button_tx);
        mReviewTx.setOnClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Re-requests the detail with code 355, whose reply refreshes both the contract section
        // and the payment plan section.
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // No paging exists here, so there is nothing to load on pull-up.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int code) {
        // Each reply first hides the loading dialog and stops the refresh, then is dispatched on
        // the request code that the sender attached.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {//派工基本信息
            getDataList(result);
            getDataPaymentList(result);
        } else if (code == 5682) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(getActivity(), object.getString("msg"));
            }
        } else if (code == 732) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                EventBus.getDefault().post("AllManagementList");
                BRConstants.sendBroadcastActivity(mContext, new String[]{"project_workers_plan"}, true);
                ToastUtils.showShortCenterToast(mContext, object.getString("msg"));
                mContext.finish();
            } else {
                DialogBox.alert(mContext, object.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                EventBus.getDefault().post("AllManagementList");
                BRConstants.sendBroadcastActivity(mContext, new String[]{"project_workers_plan"}, true);
                // The dialog cannot be cancelled; its button reloads the details so the bottom
                // buttons and lists match the contract's new status.
                new AlertDialog(mContext).builder().setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                        .setMsg(object.getString("msg")).setCancelable(false)
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData();
                            }
                        }).show();
            } else if (object.getIntValue("status") == 801) {
                isRangePerson = object.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", object.getIntValue("rangePersonnodeId"));
                submitFlow();
                isRangePerson = 0;
            } else {
                DialogBox.alert(mContext, object.getString("msg"));
            }
        } else if (code == 38450) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                JSONObject json = JSON.parseObject(object.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", json.getIntValue("rangePersonnodeId"));
                isRangePerson = json.getIntValue("isRangePerson");
            } else {
                DialogBox.alert(getActivity(), object.getString("msg"));
            }
        } else if (code == 5717) {//进入流程审核
            JSONObject msgObject = Utils.jsonIsTrue(result);
            if (msgObject.getIntValue("status") == 200) {
                // Builds a non-cancellable action sheet with one entry per non-null workflow
                // object in data; the sheet appears only when the array has entries, and a missing
                // array shows nothing.
                ActionSheetDialog builder = new ActionSheetDialog(requireActivity()).builder().setCancelable(false).setCanceledOnTouchOutside(true);
                JSONArray array = JSON.parseArray(msgObject.getString("data"));
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = JSON.parseObject(array.get(i).toString());
                        if (object != null) {
                            // The lambda captures the object of its own loop pass, so each entry
                            // opens the approval details of its own id.
                            builder.addSheetItem(object.getString("name"), ActionSheetDialog.SheetItemColor.Grad, index -> {
                                Intent intent = new Intent(requireActivity(), ApprovalDetailsNewActivity.class);
                                intent.putExtra("id", object.getIntValue("id"));
                                startActivity(intent);
                            });
                        }
                    }
                    if (array.size() > 0) {
                        builder.show();
                    }
                }
            } else {
                DialogBox.alert(mContext, msgObject.getString("msg"));
            }
        } else if (code == 357) {//付款计划提交数据，进入订单
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                JSONObject json = JSON.parseObject(object.getString("data"));
                Intent intent = new Intent(requireActivity(), NewPaymentOrderActivity.class)
                        .putExtra("billType", 2).putExtra("payment_plan", 1);
                // operateUserType 1 adds only the type; 2 also adds the user id and name from
                // userInfo; any other value adds none of these extras.
                if (json.getIntValue("operateUserType") == 1) {
                    intent.putExtra("operateUserType", json.getIntValue("operateUserType"));
                } else if (json.getIntValue("operateUserType") == 2) {
                    intent.putExtra("operateUserType", json.getIntValue("operateUserType"));
                    JSONObject jsonObject = JSON.parseObject(json.getString("userInfo"));
                    intent.putExtra("userInfoId", jsonObject.getIntValue("id"));
                    intent.putExtra("userInfoName", jsonObject.getString("userName"));
                }
                List<BillReceipt> mData = new ArrayList<>();//付款订单对象
                JSONArray jsonArray = JSON.parseArray(json.getString("sourceBillDetail"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject tempObject = JSON.parseObject(jsonArray.get(i).toString());
                        if (tempObject != null) {
                            BillReceipt bean = new BillReceipt();
                            bean.id = tempObject.getIntValue("dataId");
                            bean.datalocalid = tempObject.getIntValue("datalocalid");
                            bean.title = tempObject.getString("appendTitle");
                            bean.byType = tempObject.getIntValue("byType");
                            bean.sqr = tempObject.getIntValue("sqr");
                            bean.numberStr = tempObject.getString("sqrUserName");
                            bean.cId = tempObject.getIntValue("projectInfo");
                            bean.name = tempObject.getString("projectName");
                            bean.paidStr = tempObject.getString("allprice");
                            bean.receivablePrice = tempObject.getString("receivablePrice");
                            bean.VATAmountStr = tempObject.getString("realPrice");
                            bean.unpaidStr = tempObject.getString("noPrice");
                            bean.discountPrice = tempObject.getDoubleValue("discountPrice");
                            bean.savePrice = tempObject.getString("savePrice");
                            bean.remark = tempObject.getString("remark");
                            // The amount for this payment is unpaid minus discount, e.g. noPrice
                            // 500 and discountPrice 50 give thisInputMoney 450.
                            try {
                                bean.thisInputMoney = tempObject.getDoubleValue("noPrice") - tempObject.getDoubleValue("discountPrice");
                            } catch (Exception e) {

                            }
                            mData.add(bean);
                        }
                    }
                }
                // The cast selects putExtra's Serializable overload so the whole list travels as
                // one extra.
                intent.putExtra("mData", (Serializable) mData);
                startActivity(intent);
            } else {
                DialogBox.alert(mContext, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        // A failed detail load closes the page because there is nothing to show; other failed
        // requests only toast the generic failure text.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {//派工详情加载失败时关闭页面
            mContext.finish();
        }
        ToastUtils.showShortToast(mContext, Config.RequestFailure);
    }

    /**
     * 解析派工信息
     */
    private void getDataList(String result) {
        // Status comes from the whole reply, and the contract object sits two levels down under
        // data.data; a missing inner object leaves every field and view as it was.
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            JSONObject msgObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
            JSONObject array = JSON.parseObject(msgObject.getString("data"));
            if (array != null) {
                isSqpd = array.getIntValue("isSqpd");
                isSqpdStr = array.getString("isSqpdStr");
                isShowTemplateType = array.getIntValue("isShowTemplateType");
                isShowButton = array.getIntValue("isShowButton");
                isManager = array.getIntValue("isManager");
                mContractType.setText(array.getString("propertyName"));//合同类型
                // Captions are HTML so the label renders grey in front of the amount or date.
                mPaymentTx.setText(Utils.isContentHtml("<font color='#9E9E9E'>施工总造价：</font>" + "¥" + array.getString("contractAmount")));//施工总造价
                mCollectionTx.setText(Utils.isContentHtml("<font color='#9E9E9E'>分包金额：</font>" + "¥" + array.getString("fenbao")));//分包金额
                mTerm.setText(Utils.isContentHtml("<font color='#9E9E9E'>开始时间：</font>" + array.getString("durationStart")));//开始时间
                mCreatedTime.setText(Utils.isContentHtml("<font color='#9E9E9E'>结束时间：</font>" + array.getString("durationEnd")));//结束时间
                contractAmount = array.getString("contractAmount");
                fenbao = array.getString("fenbao");
                area = array.getString("area");//面积
                hasPiePay = array.getIntValue("hasPiePay");
                planDay = array.getIntValue("planDay");
                durationStart = array.getString("durationStart");
                durationEnd = array.getString("durationEnd");
                // count tallies hidden summary rows so the block shrinks: one hidden row gives
                // 0.35 of the UI size, two give 0.3, and none leaves the height as it already is.
                int count = 0;
                //施工总造价
                if (array.getIntValue("isShowConstuctionMoney") == 1) {
                    mPaymentTx.setVisibility(View.VISIBLE);
                } else {
                    mPaymentTx.setVisibility(View.GONE);
                    count++;
                }
                // Non-managers do not see the subcontract amount; their hidden row adds to count.
                if (isManager == 0) {
                    mCollectionTx.setVisibility(View.GONE);
                    count++;
                } else {
                    mCollectionTx.setVisibility(View.VISIBLE);
                }
                if (count == 1) {
                    DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(requireActivity(), 0.35), mCombination);
                } else if (count == 2) {
                    DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(requireActivity(), 0.3), mCombination);
                }
                // Both ids start equal after a load, so until another workflow is picked,
                // submitFlow decides by isOldRangePerson.
                processId = array.getIntValue("workFlow");
                processOldId = array.getIntValue("workFlow");
                myWorkFlowId = array.getIntValue("myWorkFlowId");
                isOldRangePerson = array.getIntValue("isRangePerson");
                this.isChonseFlow = array.getIntValue("isChonseFlow");//是否选择流程
                if (isChonseFlow == 1) {
                    mSubmitTx.setText("提交审批");
                } else {
                    mSubmitTx.setText("立即提交");
                }
                mContractStatus = array.getIntValue("status");
                // Status -1 means no contract yet: the create entry shows and the whole bottom bar
                // is hidden.
                if (mContractStatus == -1) {//暂无合同
                    mCreateWorkersTx.setVisibility(View.VISIBLE);
                    mBottomLinear.setVisibility(View.GONE);
                } else {//有合同
                    mCreateWorkersTx.setVisibility(View.GONE);
                    mBottomLinear.setVisibility(View.VISIBLE);
                }
                if (array.getIntValue("isShowAccept") == 1) {//是否显示关联进度计划按钮
                    mConnectToWorkTx.setVisibility(View.VISIBLE);
                } else {
                    mConnectToWorkTx.setVisibility(View.GONE);
                }
                //底部编辑、删除、审核、更多按钮
                setBottomButton(0, 0, 0, 0, 0, 0);
                if (mContractStatus == 0) {//草稿状态 编辑、删除、立即提交
                    setBottomButton(1, 1, 1, 0, 0, 0);
                } else if (mContractStatus == 1) {//审核中
                    mExamineTx.setText("审核");
                    mExamineView.setBackgroundResource(R.mipmap.icon_rectification_to_examine);
                    setBottomButton(0, 0, 0, 1, 1, 1);
                } else if (mContractStatus == 2) {
                    // Only with un-audit permission does an approved contract get a button,
                    // relabelled for un-audit; the examine click handler then sends the un-audit
                    // dialog for status 2.
                    int isUnAuditRole = array.getIntValue("isUnAuditRole");// isUnAuditRole 是否显示反审核 0 否 1 是
                    if (isUnAuditRole == 1) {//是否有反审核权限
                        mExamineTx.setText("反审核");//审核通过，反审核
                        mExamineView.setBackgroundResource(R.mipmap.icon_rectification_de_approval);
                        setBottomButton(0, 0, 0, 1, 0, 1);
                    }
                }
            }
        } else {//无派工详情的情况下，提示
            // Shown when the server refuses the detail, e.g. when the user may not view it.
            DialogBox.alertFins(mContext, object.getString("msg"));
        }
    }

    /**
     * 设置底部编辑。删除，审核，更多按钮
     *
     * @param edit      编辑
     * @param delect    删除
     * @param submit    立即提交
     * @param review    审核
     * @param more      更多
     * @param fanshenhe 反审核
     */
    private void setBottomButton(int edit, int delect, int submit, int review, int more, int fanshenhe) {
        if (edit == 1) {
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
        }
        if (delect == 1) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
        if (submit == 1) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        if (review == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        if (more == 1) {
            mMoreLinear.setVisibility(View.VISIBLE);
        } else {
            mMoreLinear.setVisibility(View.GONE);
        }
        if (fanshenhe == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
    }

    /**
     * 变更派单
     */
    private void isSqpd() {
        // Shown in place of the requested action while isSqpd is 1; confirming fetches the
        // change-dispatch workflow list (type 28) with code 5682, whose reply opens the workflow
        // dialog, and cancelling does nothing.
        new AlertDialog(mContext).builder().setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                .setMsg(isSqpdStr).setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=28", 5682, NewWorkersContractInfoFragment.this);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    //分包付款
    private void getDataPaymentList(String result) {
        // Parses data.payPlanData from the same reply as getDataList; a missing payPlanData leaves
        // this section untouched, and a non-200 status shows the server message.
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {//判断是否有权限查看
            JSONObject msgObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
            JSONObject json = JSON.parseObject(msgObject.getString("payPlanData"));
            if (json != null) {
                // Adding a payment plan is offered only for an approved contract; other statuses
                // hide the button.
                if (mContractStatus == 2) {
                    mNocontentBtn.setText("新增付款计划");
                    mNocontentBtn.setVisibility(View.VISIBLE);
                } else {
                    mNocontentBtn.setText("创建记录");
                    mNocontentBtn.setVisibility(View.GONE);
                }
                totalAmount = json.getString("contractAmount");
                mSubcontractingAmount = json.getString("fenbaoAmount");
                //合同总额
                try {
                    // isEx 0 shows the construction total, any other value the subcontract amount,
                    // each labelled with propsedName after the caption.
                    if (json.getIntValue("isEx") == 0) {
                        mReceivablesPlan.setText("施工总造价" + "-" + json.getString("propsedName"));
                        mContractSumPrice.setText("¥" + json.getString("contractAmount"));
                    } else {
                        mContractSumPrice.setText("¥" + json.getString("fenbao"));
                        mReceivablesPlan.setText("分包金额" + "-" + json.getString("propsedName"));
                    }
                    mHirePurchase.setText("(分" + json.getIntValue("number") + "期付款)");//期数
                    mInstallmentPaymentTx.setText("¥ " + json.getString("fenqitotal"));//分期
                    mFixedCollectionTx.setText("¥ " + json.getString("jianjietotal"));//间接
                    mAggregateCollectionTx.setText("¥ " + json.getString("total"));//合计
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (json.getIntValue("isShowWorkflow") == 1) {
                    mProcedureRela.setVisibility(View.VISIBLE);
                } else {
                    mProcedureRela.setVisibility(View.GONE);
                }
                //费用结构
                JSONArray costArray = JSON.parseArray(json.getString("piePays"));
                costList.clear();
                if (costArray != null) {
                    for (int i = 0; i < costArray.size(); i++) {
                        JSONObject obj = costArray.getJSONObject(i);
                        CostStructure info = new CostStructure();
                        info.id = obj.getIntValue("id");
                        info.name = obj.getString("costName");
                        info.money = obj.getString("cost");
                        info.remark = obj.getString("remark");
                        // The suffix is part of the display text, so the adapter shows the
                        // installment name followed by the fee caption.
                        info.hirePurchase = obj.getString("payNumberName") + "     费用金额：";
                        costList.add(info);
                    }
                }
                // A reload drops selection state: the count returns to zero, the request button
                // hides, and the new rows start unchecked.
                choseCount = 0;
                mReviewTx.setVisibility(View.GONE);
                //付款计划明细
                JSONArray schedulePlanArray = JSON.parseArray(json.getString("pieDetailList"));
                proportionList.clear();
                if (schedulePlanArray != null) {
                    for (int i = 0; i < schedulePlanArray.size(); i++) {
                        JSONObject obj = schedulePlanArray.getJSONObject(i);
                        ProportionInfo info = new ProportionInfo();
                        info.id = obj.getIntValue("id");
                        info.Proportion = obj.getString("payNumber");
                        info.remark = obj.getString("remark");
                        info.hirePurchase = obj.getString("rate");
                        info.installmentPayment = obj.getString("fenqi");
                        info.fixedCollection = obj.getString("guding");
                        info.aggregateCollection = obj.getString("total");
                        // Each payment row is read as carrying an fkjhInfo object with its status
                        // and amount breakdown; that status feeds the selection rules in
                        // onItemClick.
                        JSONObject object1 = JSON.parseObject(obj.getString("fkjhInfo"));
                        info.status = object1.getIntValue("status");
                        info.statusStr = object1.getString("statusStr");
                        info.statusFontColor = object1.getString("statusFontColor");
                        info.zjAmount = object1.getString("zjAmount");
                        info.jjAmount = object1.getString("jjAmount");
                        info.bgPrice = object1.getString("bgPrice");
                        info.sfPrice = object1.getString("sfPrice");
                        info.clPrice = object1.getString("clPrice");
                        info.lwPrice = object1.getString("lwPrice");
                        info.gfAmount = object1.getString("gfAmount");
                        info.xdfAmount = object1.getString("xdfAmount");
                        info.wxAmount = object1.getString("wxAmount");
                        //提醒方式提醒时间、进度计划提醒 、催款关联进度计划
                        info.isReminderType = object1.getIntValue("txfs");
                        info.reminderTime = object1.getString("TXDate");

                        // Reminder nodes and schedule users go into the row's own lists; an absent
                        // array leaves that list empty.
                        JSONArray remindArray = JSON.parseArray(object1.getString("fkRemindNodeArray"));
                        if (remindArray != null) {
                            for (int j = 0; j < remindArray.size(); j++) {
                                JSONObject object2 = remindArray.getJSONObject(j);
                                ProgressNodeBean bean = new ProgressNodeBean();
                                bean.id = object2.getIntValue("id");
                                bean.name = object2.getString("name");
                                bean.status = object2.getIntValue("status");
                                info.mList.add(bean);
                            }
                        }
                        info.txfsStr = object1.getString("txfsStr");
                        JSONArray scheduleArray = JSON.parseArray(object1.getString("scheduleProjectUserArray"));
                        if (scheduleArray != null) {
                            for (int j = 0; j < scheduleArray.size(); j++) {
                                JSONObject object2 = scheduleArray.getJSONObject(j);
                                ProgressNodeBean bean = new ProgressNodeBean();
                                bean.name = object2.getString("name");
                                info.mScheduleList.add(bean);
                            }
                        }
                        proportionList.add(info);
                    }
                }
                mCostAdapter.notifyDataSetChanged();
                mProportionAdapter.notifyDataSetChanged();
                // At least one payment row shows the plan section and hides the placeholder; no
                // rows do the reverse.
                if (proportionList.size() > 0) {
                    mReceivablesPlanLinear.setVisibility(View.VISIBLE);
                    mNocontentRela.setVisibility(View.GONE);
                } else {
                    mReceivablesPlanLinear.setVisibility(View.GONE);
                    mNocontentRela.setVisibility(View.VISIBLE);
                }
            }
        } else {
            DialogBox.alert(mContext, object.getString("msg"));
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; the create, delete, edit, submit and examine actions first check
        // isSqpd and show the change-dispatch prompt when it is 1.
        switch (view.getId()) {
            case R.id.find_details_tx://派工单
                startActivity(new Intent(requireActivity(), WorkerDetailsActivity.class).putExtra("projectId", projectId));
                break;
            case R.id.create_workers_tx://创建派工合同
                if (isSqpd == 1) {
                    isSqpd();//变更派单提示语
                } else {
                    Intent intent = new Intent(mContext, CreatedWorkersActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("hasPiePay", hasPiePay);
                    intent.putExtra("planDay", planDay);
                    intent.putExtra("durationStart", durationStart);
                    intent.putExtra("durationEnd", durationEnd);
                    intent.putExtra("contractAmount", contractAmount);
                    intent.putExtra("fenbao", fenbao);
                    intent.putExtra("area", area);
                    intent.putExtra("isManager", isManager);
                    intent.putExtra("isShowTemplateType", isShowTemplateType);
                    startActivity(intent);
                }
                break;
            case R.id.procedure_linear://流程详情
                // Opens the running approval instance identified by myWorkFlowId.
                startActivity(new Intent(getContext(), ApprovalDetailsNewActivity.class).putExtra("id", myWorkFlowId)
                        .putExtra("intentType", 1));
                break;
            case R.id.procedure_rela://审批流程
                setLoadingDiaLog(true);
                // Its reply comes back as code 5717 and becomes the workflow action sheet.
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/GetFBCKMyWorkFlowInfo", 5717
                        , mapParameter(put("projectId", projectId)), this);
                break;
            case R.id.nocontent_btn://无合同按钮
                // Branches on mContractStatus: -1 and 1 only toast, 2 opens the add-plan screen,
                // and any other value opens the editor.
                if (mContractStatus == -1) {//暂无合同
                    ToastUtils.showShortCenterToast(getContext(), "派工未创建");
                } else if (mContractStatus == 1) {//审核中
                    ToastUtils.showShortCenterToast(getContext(), "派工已提交");
                } else if (mContractStatus == 2) {//增加付款计划，审核通过之后才能新建
                    startActivity(new Intent(mContext, WorkersPaymentPlanAddActivity.class).putExtra("projectId", projectId));
                } else {//编辑
                    Intent intent = new Intent(mContext, EditWorkersActivity.class);
                    intent.putExtra("isManager", isManager);
                    intent.putExtra("hasPiePay", hasPiePay);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("fenbao", fenbao);
                    intent.putExtra("isShowTemplateType", isShowTemplateType);
                    startActivity(intent);
                }
                break;
            case R.id.connect_to_work_tx://无合同时关联进度计划
                setLoadingDiaLog(true);
                // Links the contract to the schedule; the reply shares code 20872 with submit and
                // delete.
                _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=update&projectId=" + projectId, 20872, this);
                break;
            case R.id.determine_btn://确定
                // Submits with the workflow last tapped in the dialog, then closes the dialog if
                // it exists.
                submitFlow();//提交审批
                if (null != mProcessDialog) {
                    mProcessDialog.dismiss();
                }
                break;
            case R.id.measure_delete_linear:
                if (isSqpd == 1) {
                    isSqpd();//变更派单提示语
                } else {
                    new AlertDialog(mContext).builder().setMsg("确定删除该合同吗？").setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    // Delete reply arrives as 20872, whose success dialog reloads
                                    // the page.
                                    _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=delete&projectId=" + projectId, 20872, NewWorkersContractInfoFragment.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                break;
            case R.id.measure_edit_linear://编辑
                if (isSqpd == 1) {
                    isSqpd();//变更派单提示语
                } else {
                    // The editor opens only for status 0 or 4; other statuses ignore the tap.
                    if (mContractStatus == 0 || mContractStatus == 4) {
                        Intent intent = new Intent(mContext, EditWorkersActivity.class);
                        intent.putExtra("isManager", isManager);
                        intent.putExtra("hasPiePay", hasPiePay);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("fenbao", fenbao);
                        intent.putExtra("isShowTemplateType", isShowTemplateType);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.measure_submit_tx://立即提交
                if (isSqpd == 1) {
                    isSqpd();//变更派单提示语
                } else {
                    // With a workflow choice, the list is fetched first (type 19) and submission
                    // happens from the dialog; without it, a direct submit is sent at once.
                    if (isChonseFlow == 1) {//1需要选择流程 0：不需要
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=19", 5682, this);
                    } else {//不需要选择流程，立即提交
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submit&v=1.0&projectId=" + projectId, 20872, NewWorkersContractInfoFragment.this);
                    }
                }
                break;
            case R.id.measure_examine_linear://审核
                if (isSqpd == 1) {
                    isSqpd();//变更派单提示语
                } else {
                    // An approved contract gets the un-audit dialog; any other status gets the
                    // audit dialog with approve and return URLs, unless isShowButton is 1.
                    if (mContractStatus == 2) {
                        //审核通过的，反审核
                        ToExamineDialog dialog = new ToExamineDialog(getContext()).builder().setChannel(9).setToExamine(3).
                                setUrl("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=unaudit&v=1.0&projectId=" + projectId).
                                setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        if (isShowButton == 1) {
                            ToastUtils.showShortCenterToast(getActivity(), "工程派单正在审核中");
                            return;
                        } else {
                            //待审核，审核，退回
                            ToExamineDialog dialog = new ToExamineDialog(getContext()).builder().setChannel(9).setToExamine(2).
                                    setUrl("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=audit&v=2.0&projectId=" + projectId,
                                            "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=return&v=1.0&projectId=" + projectId).
                                    setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
                }
                break;
            case R.id.measure_more_linear://更多
                // Same isShowButton guard as the examine button; the return also skips the break
                // below.
                if (isShowButton == 1) {
                    ToastUtils.showShortCenterToast(getActivity(), "工程派单正在审核中");
                    return;
                }
                ToExamineDialog dialog = new ToExamineDialog(getContext()).builder().setChannel(9).setToExamine(1).
                        setUrl("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=audit&v=2.0&projectId=" + projectId,
                                "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=return&v=1.0&projectId=" + projectId).
                        setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            case R.id.review_button_tx:
                // Joins the ids of checked rows with commas, e.g. rows 12 and 15 checked give
                // "12,15"; no checked rows leave it empty.
                String ids = "";
                for (int i = 0; i < proportionList.size(); i++) {
                    if (proportionList.get(i).isCheck == 1) {
                        if (TextUtils.isEmpty(ids)) {
                            ids = proportionList.get(i).id + "";
                        } else {
                            ids = ids + "," + proportionList.get(i).id;
                        }
                    }
                }
                // The label set in onItemClick picks the action: the request-payment label posts
                // the ids and gets reply 357, and the other label opens the reminder creation
                // screen with only projectId.
                if (mReviewTx.getText().toString().equals("我要请款")) {
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/InitPaidApplyFormByQingKuan", 357
                            , mapParameter(put("id", ids)), this);
                } else {
                    startActivity(new Intent(requireActivity(), CreatePressForMoneyActivity.class).putExtra("projectId", projectId));
                }
                break;
        }
    }

    //提交工程流程
    private void submitFlow() {
        // For a change dispatch the submitflowsq action is used and the method returns early so
        // the ordinary submit below does not also run.
        if (isSqpd == 1) {//isSqpd是否是变更派单 0：不是（默认） 1：是
            // This local shadows the field; this.isRangePerson is the field value from a 38450 or
            // 801 reply.
            boolean isRangePerson = false;
            // When the workflow is still the loaded one, the loaded isOldRangePerson decides; a
            // newly picked workflow uses the field instead.
            if (processId == processOldId) {
                if (isOldRangePerson == 1) {
                    isRangePerson = true;
                }
            } else {
                if (this.isRangePerson == 1) {//是否是范围人员 0：不是 1：是
                    isRangePerson = true;
                }
            }
            // A range person goes through SelectNodeReviewerManager, which receives the submit URL
            // and reply code 20872; otherwise the URL is requested directly with the same code.
            if (isRangePerson) {
                SelectNodeReviewerManager
                        .getInstance()//兼容选节点和选人员
                        .SelectNodeReviewerInit(getActivity(),
                                getLoadingDialog(),
                                projectId,
                                processId,
                                myWorkFlowId,
                                32,
                                this)
                        .getView("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflowsq&flowid=" + processId + "&projectId=" + projectId,
                                new HashMap<>(),
                                20872);
                return;
            } else {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflowsq&flowid=" + processId + "&projectId=" + projectId, 20872, this);
                return;
            }
        }
        // Same decision as above for an ordinary dispatch, with the submitflow action in the URL.
        boolean isRangePerson = false;
        if (processId == processOldId) {
            if (isOldRangePerson == 1) {
                isRangePerson = true;
            }
        } else {
            if (this.isRangePerson == 1) {//是否是范围人员 0：不是 1：是
                isRangePerson = true;
            }
        }
        if (isRangePerson) {
            SelectNodeReviewerManager
                    .getInstance()//兼容选节点和选人员
                    .SelectNodeReviewerInit(getActivity(),
                            getLoadingDialog(),
                            projectId,
                            processId,
                            myWorkFlowId,
                            32,
                            this)
                    .getView("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflow&flowid=" + processId + "&projectId=" + projectId,
                            new HashMap<>(),
                            20872);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflow&flowid=" + processId + "&projectId=" + projectId, 20872, this);
        }
    }

    @Override
    protected void executeLoad() {
    }

    /**
     * 获取派工详情基本信息
     */
    private void getData() {
        // Shows the loading dialog, which onSuccess or onFailure hides, and requests the details
        // with code 355.
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/AssignWork/GetAssignWorkInfo?v=1.0&projectId=" + projectId,
                355, this);
    }

    /**
     * result may be null or empty to let the fragment load by itself; otherwise it must have the
     * detail reply shape that getDataList and getDataPaymentList parse.
     */
    public static NewWorkersContractInfoFragment newInstance(int projectId, String result) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        bundle.putString("goResult", result);
        NewWorkersContractInfoFragment payPlan = new NewWorkersContractInfoFragment();
        payPlan.setArguments(bundle);
        return payPlan;
    }

    /**
     * 选择审核流程dailog
     */
    private void mProcessBuilder() {
        // Builds a fresh dialog and adapter over editionlist each time; the panel is 85 percent of
        // the screen width and the list half the UI size. Confirm goes to the determine_btn case
        // of onClick.
        LayoutInflater inflater2 = LayoutInflater.from(getActivity());
        View autoView = inflater2.inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) autoView.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) autoView.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) autoView.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.5)));//动态设置列表高度
        editionAdapter = new GroupEditionAdapter(getActivity(), R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        mProcessDialog.setContentView(autoView);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(getActivity()) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    /**
     * 选择提交数据
     */
    private void setProcessData(String result) {
        // The caller has already checked status 200; rows from data.row go into editionlist with
        // nothing preselected. No rows only toasts; otherwise the dialog is built, notified and
        // shown.
        editionlist.clear();
        JSONObject object = Utils.jsonIsTrue(result);
        JSONObject jsonObject = JSON.parseObject(object.getString("data"));
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("row"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject obj = JSON.parseObject(jsonArray.get(i).toString());
                GroupEdition bean = new GroupEdition();
                bean.ischeck = false;
                bean.id = obj.getIntValue("id");
                bean.isRangePerson = obj.getIntValue("isRangePerson");//是否是范围人员 0：不是 1：是
                bean.company = obj.getString("name");
                editionlist.add(bean);
            }
        }
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(getActivity(), "暂无相关流程");
        } else {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Two lists share this handler: payment rows toggle the selection, and any other list is
        // the workflow dialog.
        if (parent.getId() == R.id.proportion_info_list) {
            ProportionInfo info = proportionList.get(position);
            // The first pick fixes the allowed status and the label: status 0 gives the reminder
            // label, any other status the request-payment label.
            if (choseCount == 0) {//没有选择任何项
                choseStatus = info.status;
                if (info.status == 0) {//返回 0 表示待审核
                    mReviewTx.setText("我要催款");
                } else {
                    mReviewTx.setText("我要请款");
                }
            }
            // Example: after a status 0 row is checked, tapping a status 1 row shows a toast and
            // changes nothing.
            if (choseStatus != info.status) {
                ToastUtils.showShortCenterToast(requireActivity(), "已选择" + (choseStatus == 0 ? "未审核" : "已审核") + "项");
                return;
            }
            if (info.isCheck == 1) {
                info.isCheck = 0;
                choseCount--;
            } else {
                info.isCheck = 1;
                choseCount++;
            }
            proportionList.set(position, info);
            mProportionAdapter.notifyDataSetChanged();
            // Any selection swaps the bottom bar for the request button; clearing the last
            // selection swaps them back.
            if (choseCount == 0) {
                mReviewTx.setVisibility(View.GONE);
                mBottomLinear.setVisibility(View.VISIBLE);
            } else {
                mReviewTx.setVisibility(View.VISIBLE);
                mBottomLinear.setVisibility(View.GONE);
            }

        } else {
            // processId changes at once, so submitFlow will now compare it with processOldId and
            // use isRangePerson.
            processId = editionlist.get(position).id;
            // For ordinary dispatches the range-person flag for this workflow is fetched with
            // reply code 38450; change dispatches skip that request.
            if (isSqpd == 0) {//isSqpd是否是变更派单 0：不是（默认） 1：是
                setLoadingDiaLog(true);//是否是范围人员
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&type=19", 38450, NewWorkersContractInfoFragment.this);
            }
            // Radio-style selection: every entry is cleared, then only the tapped one is marked.
            for (int i = 0; i < editionlist.size(); i++) {
                GroupEdition bean = editionlist.get(i);
                bean.ischeck = false;
                editionlist.set(i, bean);
            }
            GroupEdition bean = editionlist.get(position);
            bean.ischeck = true;
            editionlist.set(position, bean);
            editionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Created and registered in onCreate, unregistered in onDestroy.
     */
    private BroadCast mBroadReceiver;

    //广播刷新页面
    class BroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only for this action with isRefresh true; other intents are ignored.
            if (intent.getAction().equals("project_workers_details")) {
                if (intent.getBooleanExtra("isRefresh", false)) {
                    getData();
                }
            }
        }

    }
}
