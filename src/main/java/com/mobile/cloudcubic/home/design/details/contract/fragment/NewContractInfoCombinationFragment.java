/*
 * Shows one contract's details and payment-plan rows, and drives the actions on them: approval
 * workflow, deleting and editing, refunds, e-signature, insurance payments and payment QR codes.
 * onCreate reads the project, contract and type ids from the arguments, registers a broadcast
 * receiver, binds the views and calls getData. Every network reply comes back to onSuccess or
 * onFailure and is routed by its integer request code. The detail reply (0x165) fills the header
 * and the plan lists and sets the server flags that the click handlers read later. Most successful
 * actions, and refresh broadcasts, end by calling getData again.
 */
package com.mobile.cloudcubic.home.design.details.contract.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.CostStructureAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.ProportionInfoAdapter;
import com.mobile.cloudcubic.home.design.details.chargeback.ChargeBackActivity;
import com.mobile.cloudcubic.home.design.details.contract.news.ContractCombinationDetailsActivity;
import com.mobile.cloudcubic.home.design.details.contract.news.CreatedContractDefinedEditCombinationActivity;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.design.details.entity.ProportionInfo;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for pull-to-refresh, for every button it binds, and for item clicks in the
 * flow-choice list. It is also the response callback passed to each request.
 */
public class NewContractInfoCombinationFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Contract id, taken from the "id" argument. It is sent with almost every request.
     */
    private int id;
    private int projectId;
    /**
     * Contract type from the "type" argument. It goes into request URLs as it is, and it also
     * picks the flow-list type and the refund type in onClick.
     */
    private int typeId;
    private TextView mContractType;//合同类型名称
    private TextView mCode;//合同编号
    private TextView mTotalMoney;//合同总金额
    private TextView mTerm;//保修期限
    private TextView mCreatedTime;//创建时间

    private List<CostStructure> costList = new ArrayList<>();
    private View mCombination;//组合布局
    private List<ProportionInfo> proportionList = new ArrayList<>();

    /**
     * Set from the server's isChonseFlow. When it is 1, submitting first shows a flow-choice
     * dialog; otherwise the submit request is sent at once.
     */
    private int isChonseFlow;//是否显示选择流程
    /**
     * Server flag. Together with isManager == 1, a value of 0 makes the contract-level refund
     * button visible.
     */
    private int isReturn;//为0且是管理员时显示退单按钮
    private PullToRefreshScrollView mScrollView;
    private int mRefresh;
    private BroadCast mBroadReceiver;
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear, mNoExamineLinear, mMoreLinear;
    private TextView mSubmitTx, mChargeBackTx, mRevokeApproveTx, mInitiatingSignatureTx;

    /**
     * Server "status" of the contract. getDateList maps it to the set of bottom buttons shown.
     */
    private int mContractStatus;

    /**
     * Read from the detail reply and passed on unchanged to the PDF viewer activity.
     */
    private int isShowesignbutton; //是否显示发起签章按钮（0：不显示，1：显示）
    private int esignBottomButton;
    private String checkEsignUrl;
    private Activity mContext;
    private TextView mContractSumPrice;
    private TextView mHirePurchase;
    private TextView mReceivablesPlan;

    private TextView mInstallmentPaymentTx;
    private TextView mFixedCollectionTx;
    private TextView mAggregateCollectionTx;

    private ListViewScroll mCostList;
    private ListViewScroll mProportionList;

    private CostStructureAdapter mCostAdapter;
    private ProportionInfoAdapter mProportionAdapter;
    /**
     * isRangePerson value for the default workflow, as reported in the detail reply. submitFlow
     * uses it only while processId still equals processOldId.
     */
    private int isOldRangePerson;//是否该节点原始审核人
    /**
     * processId and processOldId both start from the server's workFlow value. Picking another flow
     * in the dialog changes only processId, so comparing the two tells submitFlow whether the
     * default flow is still selected.
     */
    private int processOldId;          //当前默认流程Id
    private int processId;          //当前选择流程Id
    private int isShowMoney;
    private int isHidePayPlanBtn;
    private ListView companyList;
    private LinearLayout mProcessDiabg;
    /**
     * Flow-choice dialog, built by mProcessBuilder once a flow list arrives. While it is null, the
     * submit button fetches the list again.
     */
    private Dialog mProcessDialog;
    private Button mChoiseProcessBtn;
    private int myWorkFlowId;
    private GroupEditionAdapter editionAdapter;
    private List<GroupEdition> editionlist = new ArrayList<>();
    private int templateId;
    private int isManager;
    private int returnStatus;


    /**
     * When it is 1, the delete, edit, approve, more, reverse-approve and submit buttons show a
     * toast and stop.
     */
    private int isShowButton;
    private int isChonseDJTDFlow;
    private int isSDLL;
    private int isShowOpenBank;


    /**
     * Range-person flag for a flow picked by hand. It is set by the 0x1655 reply and by a
     * status-801 reply to submitFlow.
     */
    private int isRangePerson;//是否是节点创建及审核人(1:是，0:否)
    private int AccountStatus;
    private String AccountMsg;
    /**
     * Signature state from the detail reply. A value of 2 blocks both reverse approval and the
     * contract refund.
     */
    private int esignStatus;


    @Override
    protected void executeLoad() {

    }

    /**
     * Arguments must come from newInstance, whose keys are "projectId", "id" and "type".
     */
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView=inflater.inflate(R.layout.home_design_details_fragment_contract_fragment_contractplan_new_fragment, container, false);
        Bundle bundle=getArguments();
        if (bundle!=null){
            projectId=bundle.getInt("projectId");
            id=bundle.getInt("id");
        }
        // The host activity is kept so that dialogs, toasts, finish() and unregisterReceiver can
        // still use it from callbacks.
        mContext=requireActivity();
        mBroadReceiver=new BroadCast();
        typeId=bundle.getInt("type");

        // "design_contract_details" asks for a reload. "Photo_callback" carries selected image
        // paths to upload; both are handled in BroadCast.
        IntentFilter intentFilter = new IntentFilter("design_contract_details");
        intentFilter.addAction("Photo_callback");
        // The receiver is registered as not exported, so only broadcasts from this app reach it.
        // It is unregistered in onDestroy.
        ContextCompat.registerReceiver(mContext, mBroadReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        initView(mRootView);
        // The first load runs as soon as the view is built; executeLoad does no loading.
        getData();
        return mRootView;
    }

    /**
     * Shows the loading dialog and posts the detail request as JSON under code 0x165. One reply
     * feeds both getDateList and getDateListPlan.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ContractManagement/GetContractDetil", 0x165,
                mapParameter(put("id", id), put("projectId", projectId), put("contractType", typeId)), this);
        mRefresh=1;//初始化详情
    }


    /**
     * Resets the stored "rangePersonnodeId" to 0 so that a later screen does not read this
     * contract's node. It also unregisters the receiver registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(requireActivity(), "rangePersonnodeId", 0);
        mContext.unregisterReceiver(mBroadReceiver);
    }


    /**
     * Finds and wires every view and builds both list adapters. It must run before getData,
     * because the reply handlers write into these fields.
     */
    private void initView(View mRootView) {
        mContractType = (TextView) mRootView.findViewById(R.id.contract_type);
        mCode = (TextView) mRootView.findViewById(R.id.created_code);
        mTotalMoney = (TextView) mRootView.findViewById(R.id.created_money);
        mTerm = (TextView) mRootView.findViewById(R.id.created_term);
        mCreatedTime = (TextView) mRootView.findViewById(R.id.created_time);
        mRootView.findViewById(R.id.find_details_tx).setOnClickListener(this);
        mInitiatingSignatureTx = (TextView) mRootView.findViewById(R.id.initiating_signature_tx);
        mInitiatingSignatureTx.setOnClickListener(this);

        mCombination = mRootView.findViewById(R.id.contract_combination_linear);
        // The combination block is given a fixed height of 0.4 of the size returned by
        // Utils.getUISize.
        DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(requireActivity(), 0.4), mCombination);


        mScrollView = (PullToRefreshScrollView) mRootView.findViewById(R.id.pullScrollview);
        // Pull works in both directions. Pulling down reloads the details; pulling up only ends
        // the refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);


        mDeleteLinear = (LinearLayout) mRootView.findViewById(R.id.measure_delete_linear);
        mEditLinear = (LinearLayout) mRootView.findViewById(R.id.measure_edit_linear);
        mExamineLinear = (LinearLayout) mRootView.findViewById(R.id.measure_examine_linear);
        mNoExamineLinear = (LinearLayout) mRootView.findViewById(R.id.measure_no_examine_linear);
        mMoreLinear = (LinearLayout) mRootView.findViewById(R.id.measure_more_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mNoExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);


        mSubmitTx = (TextView) mRootView.findViewById(R.id.measure_submit_tx);
        mSubmitTx.setOnClickListener(this);
        mChargeBackTx = (TextView) mRootView.findViewById(R.id.topayfor_chargeback_tx);
        mChargeBackTx.setOnClickListener(this);
        // The refund button starts hidden. getDateList shows it only for a manager when isReturn
        // is 0.
        mChargeBackTx.setVisibility(View.GONE);
        mRevokeApproveTx = (TextView) mRootView.findViewById(R.id.revoke_approve_tx);
        mRevokeApproveTx.setOnClickListener(this);


        mContractSumPrice = (TextView) mRootView.findViewById(R.id.contract_sumprice);
        mHirePurchase = (TextView) mRootView.findViewById(R.id.hire_purchase);
        mReceivablesPlan = (TextView) mRootView.findViewById(R.id.receivables_plan);


        mInstallmentPaymentTx = (TextView) mRootView.findViewById(R.id.installment_payment_tx);
        mFixedCollectionTx = (TextView) mRootView.findViewById(R.id.fixed_collection_tx);
        mAggregateCollectionTx = (TextView) mRootView.findViewById(R.id.aggregate_collection_tx);

        mCostList = (ListViewScroll) mRootView.findViewById(R.id.cost_info_list);
        mProportionList = (ListViewScroll) mRootView.findViewById(R.id.proportion_info_list);


        // The adapters keep a reference to costList and proportionList. Those lists are cleared
        // and refilled in place later, never replaced, so the adapters keep seeing the current
        // rows.
        mCostAdapter = new CostStructureAdapter(mContext, costList);
        mCostList.setAdapter(mCostAdapter);


        mProportionAdapter = new ProportionInfoAdapter(mContext, proportionList);
        // Callbacks from a plan row. Each one uses position to look up the row's ProportionInfo in
        // proportionList.
        mProportionAdapter.setCodeClick(new ProportionInfoAdapter.onCodeClick() {
            @Override
            public void click(int position) {
                // Opens the amount dialog titled with the row's payName. erCodeShowType decides
                // whether the user then picks between scan and POS.
                showEditSignDialog(requireActivity(), proportionList.get(position).Proportion,proportionList.get(position).id,proportionList.get(position).erCodeShowType);
            }

            @Override
            public void clickRefund(int position) {
                // Row-level refund: the payment row's id is sent with refund type 11, together
                // with the refund-flow flags from the last detail reply.
                Intent intent = new Intent(requireActivity(), ChargeBackActivity.class);
                intent.putExtra("id", proportionList.get(position).id);//付款详情ID
                intent.putExtra("type", 11); //退单类型
                intent.putExtra("isChonseDJTDFlow", isChonseDJTDFlow);
                intent.putExtra("isSDLL", isSDLL);
                intent.putExtra("isShowOpenBank", isShowOpenBank);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
            }

            @Override
            public void clickPayPremium(int position) {//支付保费
                // The user must confirm the insurance-payment prompt, which shows the row's
                // alipayTipStr. The negative listener is empty, and only the positive button sends
                // the request.
                new AlertDialog(mContext).builder().setTitle("支付保费").setMsg(proportionList.get(position).alipayTipStr).setCancelable(false)
                        .setNegativeButton("不同意", ContextCompat.getColor(mContext, R.color.purpose_important_color_212121), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setPositiveButton("同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> mapParams = new HashMap<>();
                        mapParams.put("projectId", projectId);
                        mapParams.put("paymentId", proportionList.get(position).id);
                        setLoadingDiaLog(true);
                        // This request goes through HttpClientManager directly. Its reply still
                        // arrives in onSuccess under 0x5203, which reloads on success.
                        HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/Policy/Alipay_pay", 0x5203, mapParams, NewContractInfoCombinationFragment.this);
                    }
                }).show();
            }

            @Override
            public void clickCurrApplyMoney(int position) {//输入申请解冻金额
                // Opens the one-field dialog for the amount to unfreeze on this payment row.
                showEditSignDialog(requireActivity(), proportionList.get(position).id);
            }

            @Override
            public void clickCreatePay(int position) {
                setLoadingDiaLog(true);
                // Creates a policy order for the row with fixed policyState and policyLevel of 0.
                // The reply shares code 0x5188 with submit and revoke, so a success toasts and
                // reloads.
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/Policy/CreateAlipayPolicyOrder", 0x5188,
                        mapParameter(put("projectId", projectId), put("paymentId", proportionList.get(position).id),
                                put("policyState", 0), put("policyLevel", 0), put("version", "20260531"))
                        , NewContractInfoCombinationFragment.this);
            }
        });
        mProportionList.setAdapter(mProportionAdapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no paging, so pulling up only stops the refresh indicator.
        mScrollView.onRefreshComplete();

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Replies can arrive after the fragment has detached. Going on would crash in
        // requireActivity and the view calls.
        if (getActivity() == null) {
            return;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();

        // The image upload has finished, and result is the upload reply passed as "pathstr". The
        // paths are then attached through uploadv1, which uses typeId minus 1 (typeId 6 sends
        // type=5). That second reply comes back as 0x5188 and leads to a reload.
        if (requestCode == 0x5168) {//uploadv1_img
            Map<String, Object> mapParams = new HashMap<>();
            mapParams.put("pathstr", result);
            _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=uploadv1&id="+id+"&type=" + (typeId-1) + "&projectId=" + projectId, 0x5188, mapParams, this);
        } else if (requestCode == 0x165) {
            getDateList(result);
            getDateListPlan(result);
        } else if (requestCode == 0x2dc) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status")==200){
                BRConstants.sendBroadcastActivity(mContext, new String[]{"design_contract"},true);
                ToastUtils.showShortCenterToast(mContext,jsonObject.getString("msg"));
                mContext.finish();
            }else {
                DialogBox.alert602(requireActivity(),jsonObject.getString("msg"),result);
            }
        } else if (requestCode == 0x5188) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status")==200){
                BRConstants.sendBroadcastActivity(mContext, new String[]{"design_contract"},true);
                ToastUtils.showShortCenterToast(mContext,jsonObject.getString("msg"));
                getData();
            }else {
                DialogBox.alert602(requireActivity(),jsonObject.getString("msg"),result);
            }

        } else if (requestCode == 0x5203) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status")==200){
                BRConstants.sendBroadcastActivity(mContext, new String[]{"design_contract"},true);
                ToastUtils.showShortCenterToast(mContext,R.mipmap.icon_prompt_one_nor,jsonObject.getString("msg"));
                getData();
            }else {
                DialogBox.alert602(requireActivity(),jsonObject.getString("msg"),result);
            }
        } else if (requestCode == 0x1932) {//ESignPdf详情
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status")==200){
                JSONObject jsonObject1=JSON.parseObject(jsonObject.getString("data"));
                startActivity(new Intent(mContext, ESignPDFWebViewActivity.class)
                        .putExtra("title", jsonObject1.getString("pdfName"))
                        .putExtra("downPath", jsonObject1.getString("pdfPath"))
                        .putExtra("path", jsonObject1.getString("htmlPath"))
                        .putExtra("isShowesignbutton",isShowesignbutton)
                        .putExtra("esignBottomButton",esignBottomButton)
                        .putExtra("checkEsignUrl",checkEsignUrl)
                        .putExtra("typeId",typeId)
                        .putExtra("module",1)
                        .putExtra("id",id)
                        .putExtra("AccountStatus", AccountStatus)
                        .putExtra("AccountMsg",AccountMsg)
                        .putExtra("projectId",projectId)
                        .putExtra("templateId",templateId)
                );
                getData();  //刷新当前列表
            }else {
                DialogBox.alert602(requireActivity(),jsonObject.getString("msg"),result);
            }
        } else if (requestCode == 0x1632) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status")==200){
                setProcessData(result);
            }else {
                DialogBox.alert602(requireActivity(),jsonObject.getString("msg"),result);
            }
        } else if (requestCode == 0x163) { //流程审批
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status")==200){
                getData();
            }else if (jsonObject.getIntValue("status")==801) {
                isRangePerson=jsonObject.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId",jsonObject.getIntValue("rangePersonnodeId"));
                submitFlow(801);
                isRangePerson=0;
            }else {
                DialogBox.alert602(requireActivity(),jsonObject.getString("msg"),result);
            }
        } else if (requestCode == 0x1523) { //模板获取
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status")==200){
                JSONArray categoryArrays = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
                // If "rows" is missing, no sheet is shown. The loading dialog was already closed
                // at the top of onSuccess.
                if (categoryArrays != null) {
                    ActionSheetDialog productsDialog = new ActionSheetDialog(requireActivity()).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                    for (int i = 0; i < categoryArrays.size(); i++) {
                        JSONObject obj = JSON.parseObject(categoryArrays.get(i).toString());
                        if (obj != null) {
                            productsDialog.addSheetItem(obj.getString("name"), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    setLoadingDiaLog(true);
                                    templateId=obj.getIntValue("contractIndex");
                                    _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=createpdf&module=1&type=" + typeId+ "&projectId=" + projectId+"&templateId="+obj.getIntValue("contractIndex")+"&id="+id, 0x1932, NewContractInfoCombinationFragment.this);
                                }
                            });
                        }
                    }
                    productsDialog.show();
                }
            }else {
                DialogBox.alert602(requireActivity(),jsonObject.getString("msg"),result);
            }
        } else if (requestCode == 0x1655) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status")==200){
                JSONObject jsonObject1=JSON.parseObject(jsonObject.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(requireActivity(), "rangePersonnodeId",jsonObject1.getIntValue("rangePersonnodeId"));
                isRangePerson=jsonObject1.getIntValue("isRangePerson");
            }else {
                DialogBox.alert602(requireActivity(),jsonObject.getString("msg"),result);
            }
        } else if (requestCode == 0x16D0) {//获取支付码地址promptBuilder
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status")==200){
                mPromptBuilder(JSON.parseObject(jsonObject.getString("data")).getString("content"), codeType);
            }else {
                DialogBox.alert(requireActivity(),jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // On failure, the detail load closes the whole screen, since nothing can be shown. Every
        // other failure only shows the generic toast.
        if (getActivity() == null) {
            return;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 0x165) {
            mContext.finish();
        }
        ToastUtils.showShortToast(mContext, Config.RequestFailure);
    }

    /**
     * 获取头部标志信息
     */
    private void getDateList(String result) {
        JSONObject jsonObject1 = Utils.jsonIsTrue(result);
        if (jsonObject1.getIntValue("status")==200){
            JSONObject jsonObject=JSON.parseObject(JSON.parseObject(result).getString("data"));
            // A reply without "data" leaves every flag and view as it was.
            if (jsonObject==null){return;}
            // The node id is stored in shared preferences, where other code can read it. onDestroy
            // resets it to 0.
            SharePreferencesUtils.setBasePreferencesInteger(requireActivity(), "rangePersonnodeId",jsonObject.getIntValue("rangePersonnodeId"));
            isHidePayPlanBtn = jsonObject.getIntValue("isHidePayPlanBtn");
            isShowMoney = jsonObject.getIntValue("isShowMoney");
            processId = jsonObject.getIntValue("workFlow");
            processOldId = jsonObject.getIntValue("workFlow");
            myWorkFlowId = jsonObject.getIntValue("myWorkFlowId");
            isOldRangePerson = jsonObject.getIntValue("isRangePerson");
            isReturn = jsonObject.getIntValue("isReturn");
            isManager = jsonObject.getIntValue("isManager");

            isChonseDJTDFlow = jsonObject.getIntValue("isChonseDJTDFlow");
            isSDLL = jsonObject.getIntValue("isSDLL");
            isShowOpenBank = jsonObject.getIntValue("isShowOpenBank");
            returnStatus = jsonObject.getIntValue("returnStatus");


            // The refund button needs both conditions: manager 1 and isReturn 0. Any other pair
            // hides it.
            if (isManager==1&&isReturn==0) {
                mChargeBackTx.setVisibility(View.VISIBLE);
            } else {
                mChargeBackTx.setVisibility(View.GONE);
            }
            if (jsonObject.getIntValue("isShowesignbutton") == 1) {
                mInitiatingSignatureTx.setVisibility(View.VISIBLE);
            } else {
                mInitiatingSignatureTx.setVisibility(View.GONE);
            }
            isShowesignbutton = jsonObject.getIntValue("isShowesignbutton");
            esignBottomButton=jsonObject.getIntValue("esignBottomButton");
            checkEsignUrl=jsonObject.getString("checkEsignUrl");
            AccountMsg=jsonObject.getString("AccountMsg");
            AccountStatus=jsonObject.getIntValue("AccountStatus");

            esignStatus=jsonObject.getIntValue("esignStatus");
            mContractType.setText(jsonObject.getString("contractName"));
            mCode.setText(Utils.isContentHtml("<font color='#9E9E9E'>合同编号：</font>" + jsonObject.getString("contractCode")));
            mTotalMoney.setText(Utils.isContentHtml("<font color='#9E9E9E'>合同金额：</font>" + jsonObject.getString("totalAmountFormat")));
            mTerm.setText(Utils.isContentHtml("<font color='#9E9E9E'>保修期限：</font>" + jsonObject.getString("servicesDays")));
            mCreatedTime.setText(Utils.isContentHtml("<font color='#9E9E9E'>创建时间：</font>" + jsonObject.getString("createTimeStr")));

            isShowButton=jsonObject.getIntValue("isShowButton");
            // isChonseFlow changes only the submit caption here. onClick uses it to decide whether
            // a flow must be chosen first.
            isChonseFlow = jsonObject.getIntValue("isChonseFlow");
            if (isChonseFlow == 1) {
                mSubmitTx.setText("提交审批");
            } else {
                mSubmitTx.setText("立即提交");
            }
            // Revoke stays hidden unless the contract status falls into the final branch and the
            // server sets isShowRevokeBth to 1.
            mRevokeApproveTx.setVisibility(View.GONE);
            mContractStatus = jsonObject.getIntValue("status");
            try {
                // Status 0 and 4 show edit, delete and submit. Status 1 and 3 show approve and
                // more. Status 2 shows only reverse approval. Any other status shows no bottom
                // button, and only there can revoke appear.
                if (mContractStatus == 0) {
                    setBottomButton(1, 1, 1, 0, 0, 0);
                } else if (mContractStatus == 1) {
                    setBottomButton(0, 0, 0, 1, 1, 0);
                } else if (mContractStatus == 2) {
                    setBottomButton(0, 0, 0, 0, 0, 1);
                } else if (mContractStatus == 3) {
                    setBottomButton(0, 0, 0, 1, 1, 0);
                } else if (mContractStatus == 4) {
                    setBottomButton(1, 1, 1, 0, 0, 0);
                } else {
                    if (jsonObject.getIntValue("isShowRevokeBth") == 1) {
                        mRevokeApproveTx.setVisibility(View.VISIBLE);
                    } else {
                        mRevokeApproveTx.setVisibility(View.GONE);
                    }
                    setBottomButton(0, 0, 0, 0, 0, 0);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }else {
            DialogBox.alertFins(mContext,jsonObject1.getString("msg"));
        }
    }

    /**
     * @param edit    编辑
     * @param delete  删除
     * @param submit  提交
     * @param examine 同意
     * @param more    更多
     * @param no      反审核
     */
    private void setBottomButton(int edit, int delete, int submit, int examine, int more, int no) {
        if (edit == 1) {
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
        }
        if (delete == 1) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
        if (submit == 1) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        if (examine == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        if (more == 1) {
            mMoreLinear.setVisibility(View.VISIBLE);
        } else {
            mMoreLinear.setVisibility(View.GONE);
        }
        if (no == 1) {
            mNoExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mNoExamineLinear.setVisibility(View.GONE);
        }

    }

    /**
     * 获取付款计划头部信息
     */
    private void getDateListPlan(String result) {
        JSONObject jsonObject1 = Utils.jsonIsTrue(result);
        if (jsonObject1.getIntValue("status")==200){
            JSONObject jsonObject1111=JSON.parseObject(JSON.parseObject(result).getString("data"));
            if (jsonObject1111==null){return;}
            /** 合同总额 */
            mContractSumPrice.setText(jsonObject1111.getString("totalAmountFormat"));
            /** 分期付款(条数) */
            mHirePurchase.setText("(分" + jsonObject1111.getIntValue("payNumber") + "期付款)");
            /** 收款计划备注 */
            mReceivablesPlan.setText(jsonObject1111.getString("proposedItemName"));

            /** 分期付款合计金额 */
            mInstallmentPaymentTx.setText(jsonObject1111.getString("totalFQFormat"));
            /** 固定合计金额 */
            mFixedCollectionTx.setText(jsonObject1111.getString("totalGDFormat"));
            /** 共计合计金额 */
            mAggregateCollectionTx.setText(jsonObject1111.getString("totalAmountFormat"));

            JSONArray jsonArray = JSON.parseArray(jsonObject1111.getString("gatheringRows"));
            // The list is cleared before it is refilled so that repeated reloads do not pile up
            // rows. If gatheringRows is missing, the list is left empty.
            costList.clear();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject dataJson = jsonArray.getJSONObject(i);
                    CostStructure costStructure = new CostStructure();

                    costStructure.id = dataJson.getIntValue("id");

                    costStructure.name = dataJson.getString("name");
                    costStructure.money = dataJson.getString("amountFormat");
                    costStructure.remark = dataJson.getString("remark");
                    // The row's "str" text gets the amount label appended, so the adapter shows
                    // both in one field.
                    costStructure.hirePurchase = dataJson.getString("str") + "    费用金额：";

                    costList.add(costStructure);
                }
            }
            JSONArray jsonArray222 = JSON.parseArray(jsonObject1111.getString("detailRows"));
            proportionList.clear();
            if (jsonArray222 != null) {
                for (int i = 0; i < jsonArray222.size(); i++) {
                    JSONObject dataJson = jsonArray222.getJSONObject(i);
                    ProportionInfo proportiomInfo = new ProportionInfo();
                    proportiomInfo.id = dataJson.getIntValue("id");
                    // The project id is copied into each row, so the adapter has it without asking
                    // the fragment.
                    proportiomInfo.projectId=projectId;
                    proportiomInfo.alipayBtnShowType=dataJson.getIntValue("alipayBtnShowType");
                    proportiomInfo.isBuyAlipayInsurance=dataJson.getIntValue("isBuyAlipayInsurance");
                    proportiomInfo.alipayTipStr=dataJson.getString("alipayTipStr");
                    proportiomInfo.isShowFuKuanBtn=dataJson.getIntValue("isShowFuKuanBtn");
                    proportiomInfo.isShowRefundBtn=dataJson.getIntValue("isShowRefundBtn");
                    // A value of 2 makes the amount dialog offer a choice between scan and POS.
                    // Any other value is sent as the code type directly.
                    proportiomInfo.erCodeShowType=dataJson.getIntValue("erCodeShowType");//二维码显示方式，2为可选择扫码或POS支付
                    proportiomInfo.Proportion = dataJson.getString("payName");
                    proportiomInfo.remark = dataJson.getString("remark");
                    proportiomInfo.hirePurchase = dataJson.getString("primeCostScaleFormat"); //建安费
                    proportiomInfo.installmentPayment = dataJson.getString("totalPrimeCostFormat");//分期付款合计
                    proportiomInfo.fixedCollection = dataJson.getString("totalIndirectCostFormat");//固定合计
                    proportiomInfo.aggregateCollection = dataJson.getString("totalAmountFormat");//共计合计
                    proportionList.add(proportiomInfo);
                }
            }
            // Both adapters are notified only after both lists are rebuilt, so they are never
            // drawn half-filled.
            mCostAdapter.notifyDataSetChanged();
            mProportionAdapter.notifyDataSetChanged();
        }else {
            DialogBox.alert(mContext,jsonObject1.getString("msg"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm button of the flow dialog. processId is 0 only when neither the server's
            // workFlow nor a list pick gave it a value.
            case R.id.determine_btn://确认选择流程
                if (processId == 0) {
                    ToastUtils.showShortToast(requireActivity(), "请先选择一项审批流程");
                    return;
                }
                // The flow is submitted with 0, so submitFlow uses the default-flow flag if
                // processId is unchanged. The dialog is dismissed but kept for reuse.
                submitFlow(0);
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
            case R.id.find_details_tx://查找详情（合同详情）
                startActivity(new Intent(requireActivity(), ContractCombinationDetailsActivity.class).putExtra("projectId",  projectId ).putExtra("id", id).putExtra("type", typeId));
                break;
            case R.id.initiating_signature_tx://发起电子签章、
                setLoadingDiaLog(true);
                // The first step of e-signing fetches the template list under 0x1523. Picking a
                // template then triggers PDF creation.
                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=templatelist&type=" + typeId + "&projectId=" + projectId, 0x1523, NewContractInfoCombinationFragment.this);
                break;
            case R.id.measure_delete_linear://删除
                if (isShowButton==1){
                    ToastUtils.showShortCenterToast(mContext,"该合同的流程正在审批中，不允许进行此操作。");
                    return;
                }
                // Deleting needs confirmation. The reply, 0x2dc, closes the screen on success.
                new AlertDialog(mContext).builder().setMsg("确定删除该合同？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=deletev1&projectId=" + projectId + "&id=" + id + "&type=" + typeId, 0x2dc, NewContractInfoCombinationFragment.this);

                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.measure_edit_linear: //编辑
                if (isShowButton==1){
                    ToastUtils.showShortCenterToast(mContext,"该合同的流程正在审批中，不允许进行此操作。");
                    return;
                }
                // The editor gets isShowMoney and isHidePayPlanBtn from the last detail reply.
                Intent intent = new Intent(mContext, CreatedContractDefinedEditCombinationActivity.class);
                intent.putExtra("projectId", projectId );
                intent.putExtra("type", typeId);
                intent.putExtra("id", id);
                intent.putExtra("isShowMoney", isShowMoney);
                intent.putExtra("isHidePayPlanBtn", isHidePayPlanBtn);
                startActivity(intent);
                break;
            case R.id.measure_examine_linear: //审批同意
                if (isShowButton==1){
                    ToastUtils.showShortCenterToast(mContext,"该合同的流程正在审批中，不允许进行此操作。");
                    return;
                }
                // The same ToExamineDialog is given two submitv1 URLs, with actiontype 2 and 4.
                // This button and "more" differ only in the setToExamine value passed.
                new ToExamineDialog(requireActivity()).builder().setChannel(1).setToExamine(2).setUrl(
                        "/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=2",
                        "/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=4"
                ).setCanceledOnTouchOutside(false).show();
                break;
            case R.id.measure_more_linear:
                if (isShowButton==1){
                    ToastUtils.showShortCenterToast(mContext,"该合同的流程正在审批中，不允许进行此操作。");
                    return;
                }
                new ToExamineDialog(requireActivity()).builder().setChannel(1).setToExamine(1).setUrl(
                        "/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=2",
                        "/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=4"
                ).setCanceledOnTouchOutside(false).show();
                break;
            case R.id.measure_no_examine_linear://反审核
                if (isShowButton==1){
                    ToastUtils.showShortCenterToast(mContext,"该合同的流程正在审批中，不允许进行此操作。");
                    return;
                }
                // A contract with esignStatus 2 cannot be reverse-approved. Only actiontype 3 is
                // passed here.
                if (esignStatus==2){
                    ToastUtils.showShortCenterToast(mContext,"该项目合同已签署盖章，无法反审核。");
                    return;
                }
                new ToExamineDialog(requireActivity()).builder().setChannel(1).setToExamine(3).setUrl(
                        "/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=3"
                ).setCanceledOnTouchOutside(false).show();
                break;
            case R.id.measure_submit_tx: //提交审批
                if (isShowButton==1){
                    ToastUtils.showShortCenterToast(mContext,"该合同的流程正在审批中，不允许进行此操作。");
                    return;
                }
                // If a flow dialog was already built, it is reused and no new list is fetched. A
                // contract without a positive id fetches nothing.
                if (isChonseFlow == 1) {
                    if (mProcessDialog != null) {
                        mProcessDialog.show();
                        return;
                    }
                    if (id > 0) {
                        setLoadingDiaLog(true);
                        // Contract type to flow-list type: 1 or 6 map to 5, 2 or 7 to 6, 8 or 12
                        // to 35, 9 or 11 to 36, and 10 to 39. Any other typeId sends no request
                        // and closes the loading dialog again.
                        if(typeId==1||typeId==6){
                            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=" + 5, 0x1632, this);
                        }else if(typeId==2||typeId==7) {
                            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=" + 6, 0x1632, this);
                        }else if(typeId==8||typeId==12){
                            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=" + 35, 0x1632, this);
                        }else if(typeId==9||typeId==11){
                            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=" + 36, 0x1632, this);
                        }else if(typeId==10){
                            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=" + 39, 0x1632, this);
                        }else{
                            setLoadingDiaLog(false);
                        }
                    }
                } else {
                    setLoadingDiaLog(true);
                    // Without a flow choice, the contract is submitted with actiontype 1, and the
                    // reply is handled as 0x5188.
                    _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submitv1&projectId=" + projectId + "&id=" + id + "&type=" + typeId + "&actiontype=1", 0x5188, NewContractInfoCombinationFragment.this);
                }
                break;
            case R.id.revoke_approve_tx://撤回审批
                setLoadingDiaLog(true);
                // Revoking sends the myWorkFlowId from the last detail reply. Its success also
                // reloads through 0x5188.
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/ContractManagementRevokeFlow", 0x5188, mapParameter(put("id", id), put("type", typeId), put("myWorkFlowId", myWorkFlowId)), this);
                break;
            case R.id.topayfor_chargeback_tx://退单
                if (esignStatus==2){
                    ToastUtils.showShortCenterToast(mContext,"该项目合同已签署盖章，无法退单。");
                    return;
                }
                Intent intent1 = new Intent(requireActivity(), ChargeBackActivity.class);
                intent1.putExtra("id", id);//合同详情ID
                // Contract type picks the refund type: 1 gives 2, 2 gives 3, 8 or 12 give 9, and 9
                // or 11 give 10. For any other typeId no "type" extra is added.
                if(typeId==1){
                    intent1.putExtra("type", 2); //退单类型
                }else if(typeId==2){
                    intent1.putExtra("type", 3); //退单类型
                }else if(typeId==8||typeId==12){
                    intent1.putExtra("type", 9); //退单类型
                }else if(typeId==9||typeId==11){
                    intent1.putExtra("type", 10); //退单类型
                }
                intent1.putExtra("isChonseDJTDFlow", isChonseDJTDFlow);
                intent1.putExtra("isSDLL", isSDLL);
                intent1.putExtra("isShowOpenBank", isShowOpenBank);
                intent1.putExtra("projectId", projectId);
                startActivity(intent1);
                break;
            default:
                break;
        }

    }

    /**
     * Decides whether reviewers must be picked before the flow is submitted. The range-person flag
     * comes from the detail reply when the default flow is kept and the call is not an 801 retry;
     * otherwise it comes from isRangePerson. In both cases the submitflow reply returns as 0x163.
     */
    private void submitFlow(int sharePreferences) {
        boolean isRange=false;
        if (processId == processOldId && sharePreferences != 801) {//默认流程且不是801返回后的重新提交
            isRange=(isOldRangePerson == 1);
        } else {
            isRange=(isRangePerson == 1)  ;
        }
        if (isRange){
            // For a range person, SelectNodeReviewerManager takes the submitflow URL and code
            // 0x163, with this fragment as the callback, so its reply goes through the same 0x163
            // branch.
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(requireActivity(),getLoadingDialog(), projectId, processId, myWorkFlowId, 4,this)
                    .getView("/newmobilehandle/ContractManagement.ashx?action=submitflow&type=" + typeId + "&id=" + id + "&flowid=" + processId + "&projectId=" + projectId, new HashMap<>(), 0x163);
        }else {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submitflow&type=" + typeId + "&id=" + id + "&flowid=" + processId + "&projectId=" + projectId, 0x163, NewContractInfoCombinationFragment.this);
        }

    }

    /**
     * Builds the flow-choice dialog around editionlist. Its confirm button and list item clicks go
     * to this fragment's onClick and onItemClick. setProcessData calls it each time a non-empty
     * flow list arrives.
     */
    private void mProcessBuilder() {
        // 获取Dialog布局
        @SuppressLint("InflateParams") View view = LayoutInflater.from(requireActivity()).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
        // The list height is 0.5 of the UI size, and the dialog background is 85% of the screen
        // width.
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(requireActivity(), 0.5));
        companyList.setLayoutParams(Params);

        editionAdapter = new GroupEditionAdapter(requireActivity(), R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(requireActivity(), R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(requireActivity()) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        mProcessDiabg.setLayoutParams(params);
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    /**
     * 流程审核数据
     */
    private void setProcessData(String result) {
        editionlist.clear();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        JSONArray categoryArrays = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("row"));
        if (categoryArrays != null) {
            for (int i = 0; i < categoryArrays.size(); i++) {
                JSONObject obj = JSON.parseObject(categoryArrays.get(i).toString());
                GroupEdition groupEdition = new GroupEdition();
                groupEdition.ischeck = false;
                groupEdition.id = obj.getIntValue("id");
                groupEdition.isRangePerson = obj.getIntValue("isRangePerson");
                groupEdition.company = obj.getString("name");
                editionlist.add(groupEdition);
            }
        }
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(requireActivity(), "暂无相关流程");
            return;
        }
        mProcessBuilder();
        editionAdapter.notifyDataSetChanged();
        mProcessDialog.show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selecting a flow changes processId at once and asks whether the user is a range person
        // for it. That reply, 0x1655, updates isRangePerson before confirm is pressed.
        processId = editionlist.get(position).id;
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId+ "&contractType=" + typeId+ "&id=" + this.id, 0x1655, NewContractInfoCombinationFragment.this);
        // Every item is unchecked, and then only the tapped one is checked, so exactly one flow
        // shows as selected.
        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition re = editionlist.get(i);
            re.ischeck = false;
            editionlist.set(i, re);
        }
        GroupEdition re = editionlist.get(position);
        re.ischeck = true;
        editionlist.set(position, re);
        editionAdapter.notifyDataSetChanged();
    }


    /**
     * 申请解冻金额输入对话框
     */
    private void showEditSignDialog(final Context context, final int id) {
        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(context, R.style.DialogStyle).create();
        // 获取Dialog布局
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.dialog_collection_input_dialog, null);
        TextView mLableLayoutTitle = (TextView) view.findViewById(R.id.lable_title_tx);
        mLableLayoutTitle.setText("请确认申请解冻金额");
        TextView mClose = (TextView) view.findViewById(R.id.iv_close);
        mClose.setOnClickListener(this);
        //金额输入框
        final EditText mLabelNameEdit = (EditText) view.findViewById(R.id.et_sign_name);
        mLabelNameEdit.setHint("请输入申请解冻金额");
        //签章设置
        view.findViewById(R.id.setting_relative).setVisibility(View.GONE);
        //确定
        TextView tv_off = (TextView) view.findViewById(R.id.tv_off);
        tv_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> mapParams = new HashMap<>();
                mapParams.put("amount", mLabelNameEdit.getText().toString());
                mapParams.put("projectId", projectId);
                mapParams.put("paymentId", id);
                setLoadingDiaLog(true);
                HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/Policy/Alipay_unfreeze", 0x5203, mapParams, NewContractInfoCombinationFragment.this);
                // The dialog closes right after the request is sent, whatever the reply.
                alertDialog.dismiss();
            }
        });
        //设置点击其他取消.true可以点其他地方取消
        alertDialog.setCanceledOnTouchOutside(true);
        view.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLabelNameEdit.setText("");
            }
        });
        //关闭
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // The dialog is shown before setContentView, so the inflated layout replaces the default
        // content. FLAG_ALT_FOCUSABLE_IM is then cleared, because an AlertDialog without its own
        // text field sets it, and it would stop the EditText from raising the keyboard.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        alertDialog.setContentView(view);
        // 允许对话框中的输入框弹出软键盘
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }


    /**
     * 收款金额输入对话框
     */
    private void showEditSignDialog(final Context context, final String title, final int id,final int erCodeShowType) {
        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(context, R.style.DialogStyle).create();
        // 获取Dialog布局
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.dialog_collection_input_dialog, null);
        TextView mLableLayoutTitle = (TextView) view.findViewById(R.id.lable_title_tx);
        mLableLayoutTitle.setText(title+"收款金额");
        TextView mClose = (TextView) view.findViewById(R.id.iv_close);
        mClose.setOnClickListener(this);
        //金额输入框
        final EditText mLabelNameEdit = (EditText) view.findViewById(R.id.et_sign_name);
        mLabelNameEdit.setHint("请输入收款金额");
        //签章设置
        view.findViewById(R.id.setting_relative).setVisibility(View.GONE);
        //确定
        TextView tv_off = (TextView) view.findViewById(R.id.tv_off);
        tv_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> mapParams = new HashMap<>();
                mapParams.put("money", mLabelNameEdit.getText().toString());
                mapParams.put("fromModule", 1);
                mapParams.put("dataId", id);
                mapParams.put("dataType", 0);
                // With type 2 the user picks scan (0) or POS (1). Each choice writes codeType and
                // puts "erCodeType" into the shared map before posting.
                if (erCodeShowType==2) {
                    ActionSheetDialog productsDialog = new ActionSheetDialog(requireActivity());
                    productsDialog.builder();
                    productsDialog.setTitle("请选择支付方式");
                    productsDialog.setCancelable(true);
                    productsDialog.setCanceledOnTouchOutside(true);
                    productsDialog.addSheetItem("扫码支付", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            codeType = 0;
                            mapParams.put("erCodeType", codeType);
                            setLoadingDiaLog(true);
                            HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetShouKuanQRCode", 0x16D0, mapParams, NewContractInfoCombinationFragment.this);
                        }
                    });
                    productsDialog.addSheetItem("POS支付", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            codeType = 1;
                            mapParams.put("erCodeType", codeType);
                            setLoadingDiaLog(true);
                            HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetShouKuanQRCode", 0x16D0, mapParams, NewContractInfoCombinationFragment.this);
                        }
                    });
                    productsDialog.show();
                }else {
                    // For any other erCodeShowType, that value itself becomes the code type, so a
                    // row with 1 goes straight to POS.
                    codeType = erCodeShowType;
                    mapParams.put("erCodeType", codeType);
                    setLoadingDiaLog(true);
                    HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetShouKuanQRCode", 0x16D0, mapParams, NewContractInfoCombinationFragment.this);
                }

                alertDialog.dismiss();
            }
        });
        //设置点击其他取消.true可以点其他地方取消
        alertDialog.setCanceledOnTouchOutside(true);
        view.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLabelNameEdit.setText("");
            }
        });
        //关闭
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        Window window = alertDialog.getWindow();
        alertDialog.setContentView(view);
        // 允许对话框中的输入框弹出软键盘
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Code type of the last QR request. The 0x16D0 reply reads it, because the reply itself does
     * not say which type was asked for.
     */
    private int codeType;
    // 定义Dialog，并每次加载初始化
    private void mPromptBuilder(String code, int type) {
        View view;
        try {
            view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_collection_pos_qr_code_activity, null);
            if (view == null) {
                return;
            }
        } catch (Exception e) {

            return;
        }
        LinearLayout mDiabg = (LinearLayout) view.findViewById(R.id.lLayout_prompt_diabg);
        TextView mTitle = (TextView) view.findViewById(R.id.myclient_title_tx);
        // Only type 1 changes the title. Type 0 keeps the layout's own title.
        if (type == 1) {
            mTitle.setText("欢迎使用POS支付");
        }
        ImageView mCodeImg = (ImageView) view.findViewById(R.id.code_img);
        LinearLayout codeLinear = (LinearLayout) view.findViewById(R.id.code_linear);
        // The QR bitmap is requested at 0.5 of the UI size while its container is fixed at 0.45,
        // so the image view scales it to fit.
        DynamicView.dynamicSizeRela(Utils.getUISize(requireActivity(), 0.45), Utils.getUISize(requireActivity(), 0.45), codeLinear);
        try {
            Bitmap bitmap = qr_code(code, BarcodeFormat.QR_CODE, Utils.getUISize(requireActivity(), 0.5), Utils.getUISize(requireActivity(), 0.5));
            mCodeImg.setImageBitmap(bitmap);
        } catch (WriterException e1) {
            e1.printStackTrace();
        }

        View view1 = view.findViewById(R.id.myclient_prompt_dimss_view);
        final Dialog dialog_prompt = new Dialog(requireActivity(), R.style.AlertDialogStyle);
        dialog_prompt.setContentView(view);
        dialog_prompt.setCancelable(true);
        dialog_prompt.setCanceledOnTouchOutside(true);
        // The dialog is 88% of the screen width wide and 1.25 times that wide: a 1000 px wide
        // screen gives 880 by 1250.
        FrameLayout.LayoutParams Params = new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(requireActivity()) * 0.88), (int) (DynamicView.dynamicWidth(requireActivity()) * 1.25));
        mDiabg.setLayoutParams(Params);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_prompt.dismiss();
            }
        });
        try {
            dialog_prompt.show();
        } catch (Exception e) {

        }
    }

    /**
     * 条形码
     *
     * @param type 条形码的样式  EAN13:（商品上的条形码）、QR_CODE:(二维码)
     */
    private Bitmap qr_code(String str, BarcodeFormat type, int QR_WIDTH, int QR_HEIGHT) throws WriterException {

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        // 参数类型, 图片宽度, 图片高度
        Hashtable hst = new Hashtable();
        // UTF-8 is set so that non-ASCII content is encoded correctly.
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");//设置编码
        BitMatrix bm = multiFormatWriter.encode(str, type, QR_WIDTH, QR_HEIGHT, hst);
        int w = bm.getWidth();
        int h = bm.getHeight();
        int[] data = new int[w * h];
        // 逐点扫描图片（生成二维码）
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (bm.get(x, y)) {
                    // Pixels are stored row by row: with w = 300, point (2, 1) lands at index 1 *
                    // 300 + 2 = 302.
                    data[y * w + x] = 0xff000000;
                } else {    // 此处可以修改二维码的颜色，可以分别制定二维码和背景的颜色；
                    // -1 sets every ARGB bit, which is opaque white.
                    data[y * w + x] = -1;
                }
            }
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.setPixels(data, 0, w, 0, 0, w, h);
        // 通过像素数组生成bitmap
        return bmp;
    }

    /**
     * The only argument keys onCreate reads are "projectId", "id" and "type"; contractId is stored
     * under "id".
     */
    public static NewContractInfoCombinationFragment newInstance(int projectId, int contractId, int typeId) {
        Bundle args = new Bundle();
        args.putInt("projectId", projectId);
        args.putInt("id", contractId);
        args.putInt("type", typeId);
        NewContractInfoCombinationFragment fragment = new NewContractInfoCombinationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inner class, so it can call getData and upload through this fragment. The fragment registers
     * it in onCreate and unregisters it in onDestroy.
     */
    class BroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("design_contract_details")) {
                // A refresh broadcast without isRefresh set to true is ignored.
                if (intent.getBooleanExtra("isRefresh", false)) {
                    getData();

                }
            } else if (intent.getAction().equals("Photo_callback")) {
                // The selected image paths are uploaded under 0x5168. onSuccess then attaches the
                // returned paths to the contract through uploadv1.
                ArrayList<String> list = intent.getStringArrayListExtra("selector_results");
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(list, 0x5168, NewContractInfoCombinationFragment.this);
            }
        }
    }


}
