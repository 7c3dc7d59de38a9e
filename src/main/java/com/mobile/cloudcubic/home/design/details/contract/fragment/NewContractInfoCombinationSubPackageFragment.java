/*
 * Shows one contract's details on an Android screen and runs the actions on it: loading, photo
 * upload, delete, edit, submit with an optional workflow choice, approve, reject, revoke, charge
 * back, and e-signing from a template. Every server call goes through _Volley() with an integer
 * request code, and onSuccess branches on that code, so each action is a request sent here and a
 * reply handled in one branch there. The details reply (code 357) fills the header, the payment
 * plan lists and the flags that later clicks read. Deletion and the 20872 and 20995 replies
 * broadcast "design_contract" on success, and most replies that change the contract call getData
 * again, so the screen is rebuilt from a fresh server reply. The workflow path runs through
 * onClick, setProcessData, mProcessBuilder, onItemClick and submitFlow, which share processId,
 * processOldId, the two range-person flags and a "rangePersonnodeId" preference that onDestroy
 * resets to zero.
 */
package com.mobile.cloudcubic.home.design.details.contract.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.mobile.cloudcubic.home.design.details.adapter.CostStructureAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.SubPackageNewPaymentInfoAdapter;
import com.mobile.cloudcubic.home.design.details.chargeback.ChargeBackActivity;
import com.mobile.cloudcubic.home.design.details.contract.news.ContractCombinationDetailsActivity;
import com.mobile.cloudcubic.home.design.details.contract.news.CreatedContractDefinedEditCombinationActivity;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.design.details.entity.ProportionInfo;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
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
import java.util.List;
import java.util.Map;

/** 新增单合同信息-组合(分包) */
public class NewContractInfoCombinationSubPackageFragment  extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Handles the two actions that onCreate registers: a details refresh sent by other screens,
     * and a photo picker result that starts an upload.
     */
    class BroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("design_contract_details")){
                // A reload happens only when the sender sets isRefresh to true. The extra defaults
                // to false, so a broadcast without it does nothing.
                if (intent.getBooleanExtra("isRefresh", false)){
                    getData();
                }
            }else if(intent.getAction().equals("Photo_callback")) {
                // Uploads the picked files under code 20840. onSuccess then posts the returned
                // path string to uploadv1 and handles that reply as 20872.
                ArrayList<String> selectPic = intent.getStringArrayListExtra("selector_results");
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(selectPic,20840,NewContractInfoCombinationSubPackageFragment.this);
            }
        }
    }
    /**
     * Created and registered on the hosting activity in onCreate, and unregistered in
     * onDestroyView.
     */
    private BroadCast mBroadReceiver;
    /**
     * Header texts are filled by getDateList on each details load. mRevokeApproveTx is shown only
     * in the under-review branch there.
     */
    private TextView mContractType,mCode,mTotalMoney,mTerm,mCreatedTime,mRevokeApproveTx;
    private TextView mInitiatingSignatureTx,mSubmitTx,mChargeBackTx;
    private PullToRefreshScrollView mScrollView;
    /**
     * Bottom action panels. setBottomButton sets their visibility from the contract status.
     */
    private LinearLayout mDeleteLinear,mEditLinear,mExamineLinear
            ,mNoExamineLinear,mMoreLinear;

    /**
     * Copied from each details reply. isManager is read together with isReturn to decide whether
     * charge-back shows. The other three are forwarded to ChargeBackActivity.
     */
    private int isManager,isChonseDJTDFlow,isSDLL,isShowOpenBank;
    /**
     * Charge-back shows only when isReturn is 0 and isManager is 1. returnStatus is stored on each
     * load.
     */
    private int returnStatus,isReturn;
    /**
     * isShowMoney and isHidePayPlanBtn are passed to the edit screen. When isShowButton is 1,
     * delete, edit, approve, special approve, reject and submit stop with a toast before doing
     * anything.
     */
    private int isShowMoney,isShowButton,isHidePayPlanBtn;
    /**
     * Status from the last details load. Values 0 to 4 each have their own button set, and any
     * other value is handled as under review.
     */
    private int mContractStatus;

    /**
     * Payment plan summary texts, filled by getDateListPlan.
     */
    private TextView mContractSumPrice,mHirePurchase,mReceivablesPlan,mInstallmentPaymentTx
            ,mFixedCollectionTx,mAggregateCollectionTx;
    /**
     * initView builds both adapters over these exact list objects. getDateListPlan must therefore
     * clear and refill costList and proportionList in place and then notify, not assign new lists.
     */
    private ListViewScroll mCostList,mProportionList;
    private List<CostStructure> costList = new ArrayList<>();
    private CostStructureAdapter mCostAdapter;
    private SubPackageNewPaymentInfoAdapter mProportionAdapter;
    private List<ProportionInfo> proportionList = new ArrayList<>();

    /**
     * Combination block, sized in initView from the screen-size helper.
     */
    private View mCombination;
    /**
     * E-sign flags from the details reply. isShowesignbutton toggles the signature button, and
     * both flags are forwarded to the PDF screen. An esignStatus of 2 blocks reject and
     * charge-back.
     */
    private int isShowesignbutton, esignBottomButton, esignStatus;
    /**
     * When isChonseFlow is 1, submit goes through workflow selection. templateId is set when a
     * template is picked in the action sheet, and the 6450 handler forwards it to the PDF screen.
     */
    private int isChonseFlow, templateId;
    /**
     * Kept from the last details load only to be forwarded to ESignPDFWebViewActivity.
     */
    private String checkEsignUrl,AccountMsg;
    /**
     * myWorkFlowId is sent with a revoke and passed to SelectNodeReviewerManager.
     */
    private int AccountStatus,myWorkFlowId;

    /**项目审批选择流程弹窗*/
    private Dialog mProcessDialog;
    /**
     * Views of the workflow dialog. They stay null until mProcessBuilder first runs.
     */
    private Button mChoiseProcessBtn;
    private LinearLayout mProcessDiabg;
    private ListView companyList;
    private GroupEditionAdapter editionAdapter;
    /**
     * Workflow choices parsed from the 5682 reply. Only the tapped row has ischeck set.
     */
    private List<GroupEdition> editionlist = new ArrayList<>();
    /**
     * processId is the current choice and processOldId is the server workflow from the last load.
     * isOldRangePerson comes from the details reply, and isRangePerson from the last 5717 or 801
     * reply. submitFlow chooses between the two flags.
     */
    private int processOldId,processId,isOldRangePerson,isRangePerson,codeType;
    private int mRefresh;
    /**
     * Hosting activity. It registers and unregisters the receiver and is finished after a delete
     * or a failed details load.
     */
    private Activity mContext;
    /**
     * Taken from the arguments that newInstance packs. typeId comes from the "type" key.
     */
    private int projectId,id,typeId;

    /**
     * initView must run before getData, because the reply handlers write into the views and
     * adapters it creates.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_design_details_fragment_contract_fragment_contractplan_new_subpackage_fragment,container,false);
        Bundle bundle = this.getArguments();
        if(bundle!=null){
            projectId=bundle.getInt("projectId");
            id=bundle.getInt("id");
        }
        mContext = requireActivity();
        mBroadReceiver = new BroadCast();
        typeId = bundle.getInt("type");
        IntentFilter filter = new IntentFilter("design_contract_details");
        filter.addAction("Photo_callback");
        // From API 33 (TIRAMISU), a receiver registered at runtime must declare whether it is
        // exported. RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mBroadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mBroadReceiver, filter);
        }
        initView(view);
        getData();
        return view;
    }

    /**
     * 获取合同详情
     */
    private void getData(){
        // Shows the loading dialog. The reply comes back as code 357 in onSuccess or onFailure,
        // and both hide it. The version field is a fixed string.
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ContractManagement/GetContractDetil", 357,
                mapParameter(put("id", id),
                        put("projectId", projectId),
                        put("contractType", typeId),
                        put("version", "20260531")), this);
        mRefresh = 1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the receiver registered in onCreate from the same activity. The null checks
        // cover a view torn down before onCreate assigned them.
        if (mBroadReceiver != null && mContext != null) {
            mContext.unregisterReceiver(mBroadReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared rangePersonnodeId preference that the details, 5717 and 801 replies
        // write, so this contract's value does not outlive the screen.
        SharePreferencesUtils.setBasePreferencesInteger(requireActivity(),"rangePersonnodeId",0);
    }

    /**
     * 初始化
     * @param root
     */
    private void initView(View root){
        // Looks up every view the reply handlers write into, routes the clicks to this fragment's
        // onClick, and binds the two lists to their adapters.
        mContractType = (TextView) root.findViewById(R.id.contract_type);
        mCode = (TextView) root.findViewById(R.id.created_code);
        mTotalMoney = (TextView) root.findViewById(R.id.created_money);
        mTerm = (TextView) root.findViewById(R.id.created_term);
        mCreatedTime = (TextView) root.findViewById(R.id.created_time);
        //发起合同详情
        root.findViewById(R.id.find_details_tx).setOnClickListener(this);
        mInitiatingSignatureTx = (TextView) root.findViewById(R.id.initiating_signature_tx);
        mInitiatingSignatureTx.setOnClickListener(this);
        mCombination=root.findViewById(R.id.contract_combination_linear);
        // Passes -1 as the width and a height from getUISize with factor 0.4 to size the
        // combination block.
        DynamicView.dynamicSizeLinear(-1, Utils.getUISize(requireActivity(), 0.4), mCombination);

        mScrollView = (PullToRefreshScrollView) root.findViewById(R.id.pullScrollview);
        // BOTH enables pull-down, which reloads, and pull-up, which only ends the refresh
        // animation.
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(this);
        //删除
        mDeleteLinear = (LinearLayout) root.findViewById(R.id.measure_delete_linear);
        //编辑
        mEditLinear = (LinearLayout) root.findViewById(R.id.measure_edit_linear);
        //审核
        mExamineLinear = (LinearLayout) root.findViewById(R.id.measure_examine_linear);
        //不审核
        mNoExamineLinear = (LinearLayout) root.findViewById(R.id.measure_no_examine_linear);
        //更多
        mMoreLinear = (LinearLayout) root.findViewById(R.id.measure_more_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mNoExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);
        //提交审批
        mSubmitTx = (TextView) root.findViewById(R.id.measure_submit_tx);
        mSubmitTx.setOnClickListener(this);
        //退单
        mChargeBackTx = (TextView) root.findViewById(R.id.topayfor_chargeback_tx);
        mChargeBackTx.setOnClickListener(this);
        // Hidden until a details reply shows isManager 1 and isReturn 0.
        mChargeBackTx.setVisibility(View.GONE);
        //撤销审批
        mRevokeApproveTx = (TextView) root.findViewById(R.id.revoke_approve_tx);
        mRevokeApproveTx.setOnClickListener(this);

        mContractSumPrice = (TextView) root.findViewById(R.id.contract_sumprice);
        mHirePurchase = (TextView) root.findViewById(R.id.hire_purchase);
        mReceivablesPlan = (TextView) root.findViewById(R.id.receivables_plan);
        mInstallmentPaymentTx = (TextView) root.findViewById(R.id.installment_payment_tx);
        mFixedCollectionTx = (TextView) root.findViewById(R.id.fixed_collection_tx);
        mAggregateCollectionTx = (TextView) root.findViewById(R.id.aggregate_collection_tx);
        //预算信息
        mCostList = (ListViewScroll) root.findViewById(R.id.cost_info_list);
        //对应比例
        mProportionList = (ListViewScroll) root.findViewById(R.id.proportion_info_list);
        mCostAdapter = new CostStructureAdapter(mContext,costList);
        mCostList.setAdapter(mCostAdapter);
        // The proportion adapter also gets projectId alongside its list.
        mProportionAdapter = new SubPackageNewPaymentInfoAdapter(mContext,proportionList,projectId);
        mProportionList.setAdapter(mProportionAdapter);
    }

    /**
     * 下拉刷新
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reloads the details. onSuccess and onFailure both call onRefreshComplete to stop the
        // animation.
        getData();
    }

    /**
     * 上拉加载
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no paging, so pull-up just ends the refresh.
        mScrollView.onRefreshComplete();
    }

    /**
     * 请求成功回调
     * @param result json串数据
     * @param requestNetCode 请求码
     */
    @Override
    public void onSuccess(String result, int requestNetCode) {
        // Ignores replies that arrive after the fragment has left its activity, because every
        // branch below needs the activity.
        if(getActivity()==null)return;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // After the image upload, result is the uploaded path string. It is posted with type
        // typeId-1, so typeId 8 sends type=7, and the reply is handled as 20872.
        if(requestNetCode==20840){//上传图片
            Map<String, String> data=new HashMap<String, String>();
            data.put("pathstr", result);
            _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=uploadv1"
                    +"&id="+id+"&type="+(typeId-1)+"&projectId="+projectId,20872, data, this);
        }else if(requestNetCode == 357){//获取界面信息
            // Both parsers read the same reply. getDateList sets the header, flags and buttons,
            // and getDateListPlan rebuilds the plan lists.
            getDateList(result);
            getDateListPlan(result);
        }else if (requestNetCode == 732) {//删除草稿合同
            // On success, notifies "design_contract" listeners, shows the server message and
            // closes the hosting activity. Otherwise alert602 shows the message with the raw
            // reply.
            JSONObject jsonObject=Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(mContext, new String[] { "design_contract"},true);
                ToastUtils.showShortCenterToast(mContext, jsonObject.getString("msg"));
                mContext.finish();
            }else {
                DialogBox.alert602(requireActivity(), jsonObject.getString("msg"), result);
            }
        }else if (requestNetCode == 20872) {//大类 上传文件列表中提交,提交审批或撤销审批
            JSONObject jsonObject=Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(mContext, new String[] { "design_contract"},true);
                ToastUtils.showShortCenterToast(mContext, jsonObject.getString("msg"));
                getData();
            }else {
                DialogBox.alert602(requireActivity(), jsonObject.getString("msg"), result);
            }
        }else if(requestNetCode == 20995) {//处理审批操作结果
            // On success, broadcasts to "design_contract" listeners, shows the message with a
            // prompt icon and reloads the details.
            JSONObject jsonObject=Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(mContext, new String[] {"design_contract"}, true);
                ToastUtils.showShortCenterToast(mContext, R.mipmap.icon_prompt_one_nor, jsonObject.getString("msg"));
                getData();

            }else {
                DialogBox.alert602(requireActivity(), jsonObject.getString("msg"), result);
            }

        }else if (requestNetCode == 6450){
            // Reply to createpdf. Opens the PDF screen with the returned pdfName, pdfPath and
            // htmlPath plus the e-sign values kept from the last load and the picked templateId,
            // then reloads the details right after starting it.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                Intent  intent = new Intent(mContext, ESignPDFWebViewActivity.class);
                intent.putExtra("title", object.getString("pdfName"));
                intent.putExtra("downPath", object.getString("pdfPath"));
                intent.putExtra("path", object.getString("htmlPath"));
                intent.putExtra("isShowesignbutton", isShowesignbutton);
                intent.putExtra("esignBottomButton", esignBottomButton);
                intent.putExtra("checkEsignUrl", checkEsignUrl);
                intent.putExtra("typeId", typeId);
                intent.putExtra("module", 1);
                intent.putExtra("id", id);
                intent.putExtra("AccountStatus", AccountStatus);
                intent.putExtra("AccountMsg", AccountMsg);
                intent.putExtra("projectId",projectId);
                intent.putExtra("templateId", templateId);
                startActivity(intent);
                getData();
            }else{
                DialogBox.alert602(requireActivity(), jsonObject.getString("msg"), result);
            }

        }else if(requestNetCode == 5682 ) {//选择流程
            // The workflow list for the submit path. Only a 200 reply builds the selection dialog.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                //组织可选择的流程列表，弹窗展示供选择
                setProcessData(result);
            } else {
                DialogBox.alert602(requireActivity(), jsonObject.getString("msg"), result);
            }
        }else if (requestNetCode == 355) {//提交流程
            // Reply to submitflow. 200 reloads the details. 801 takes isRangePerson and
            // rangePersonnodeId from the reply and calls submitFlow(801), which reads
            // isRangePerson instead of isOldRangePerson, then sets isRangePerson back to 0.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                getData();
            }else if(jsonObject.getIntValue("status") == 801){
                isRangePerson =jsonObject.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(),"rangePersonnodeId",jsonObject.getIntValue("rangePersonnodeId"));
                submitFlow(801);
                isRangePerson = 0;
            }else{
                DialogBox.alert602(requireActivity(), jsonObject.getString("msg"), result);
            }
        } else if(requestNetCode == 5411) {
            // Template list. Each entry in data.rows becomes an action sheet item labelled by
            // name. The sheet cannot be closed by touching outside it or, as setCancelable(false)
            // suggests, by going back.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONArray mIntentlist = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
                if(mIntentlist!=null){
                    ActionSheetDialog dialog=new ActionSheetDialog(requireActivity()).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                    for (int i = 0; i < mIntentlist.size(); i++) {
                        JSONObject obj = JSON.parseObject(mIntentlist.get(i).toString());
                        // Entries that parse to null add no item.
                        if(obj!=null){
                            dialog.addSheetItem(obj.getString("name"), ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int position) {
                                            setLoadingDiaLog(true);
                                            // templateId is set before the request so that the
                                            // 6450 handler forwards the template that was picked.
                                            templateId = obj.getIntValue("contractIndex");
                                            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=createpdf&module=1"
                                                    +"&type="+typeId+"&projectId="+projectId+"&templateId="+obj.getIntValue("contractIndex")+"&id="+id
                                                    , 6450, NewContractInfoCombinationSubPackageFragment.this);
                                        }
                                    });
                        }
                    }
                    dialog.show();
                }
            } else {
                DialogBox.alert602(requireActivity(), jsonObject.getString("msg"), result);
            }
        }else if(requestNetCode == 5717){//获取是否范围内审批人
            // Range-person check for the workflow just tapped. It stores the preference and
            // isRangePerson, which submitFlow reads when the chosen workflow differs from
            // processOldId.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject object=JSON.parseObject(jsonObject.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(requireActivity(),"rangePersonnodeId",object.getIntValue("rangePersonnodeId"));
                isRangePerson =object.getIntValue("isRangePerson");
            }else{
                DialogBox.alert602(requireActivity(), jsonObject.getString("msg"), result);
            }
        }
    }

    /**
     * 请求失败回调
     * @param error 网络异常信息
     * @param requestNetCode 请求码
     */
    @Override
    public void onFailure(Object error, int requestNetCode) {
        // Hides loading and ends the refresh. A failed details load (357) closes the activity
        // because there is nothing to show, while other codes only show a toast.
        setLoadingDiaLog(false);
        if(getActivity()==null)return;
        mScrollView.onRefreshComplete();
        if(requestNetCode==357)mContext.finish();
        ToastUtils.showShortToast(mContext, Config.RequestFailure);
    }

    /**
     * 设置和显示界面
     */
    private void getDateList(String result) {
        // On a non-200 status, alertFins shows the message and the method stops, leaving the flags
        // from the previous load in place.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alertFins(mContext, jsonObject.getString("msg"));
            return;
        }
        // The data object is parsed again from the raw result string, not taken from the
        // jsonIsTrue object.
        JSONObject dataJson = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (dataJson == null)return;
        // Each load overwrites the shared preference with the server value.
        SharePreferencesUtils.setBasePreferencesInteger(requireActivity(),"rangePersonnodeId",dataJson.getIntValue("rangePersonnodeId"));
        isHidePayPlanBtn = dataJson.getIntValue("isHidePayPlanBtn");
        isShowMoney = dataJson.getIntValue("isShowMoney");
        // Both ids are reset to the server workflow on every load, which discards any earlier
        // choice. submitFlow compares the two to tell whether a different workflow was picked.
        processId = dataJson.getIntValue("workFlow");
        processOldId = dataJson.getIntValue("workFlow");
        myWorkFlowId = dataJson.getIntValue("myWorkFlowId");
        isOldRangePerson = dataJson.getIntValue("isRangePerson");
        isReturn =  dataJson.getIntValue("isReturn");
        isManager = dataJson.getIntValue("isManager");
        isChonseDJTDFlow = dataJson.getIntValue("isChonseDJTDFlow");
        isSDLL = dataJson.getIntValue("isSDLL");
        isShowOpenBank = dataJson.getIntValue("isShowOpenBank");
        returnStatus = dataJson.getIntValue("returnStatus");
        // For example, isManager 1 with isReturn 1 hides charge-back, and only isManager 1 with
        // isReturn 0 shows it.
        if(isManager==1 && isReturn==0){
            mChargeBackTx.setVisibility(View.VISIBLE);
        }else{
            mChargeBackTx.setVisibility(View.GONE);
        }
        if(dataJson.getIntValue("isShowesignbutton") == 1){
            mInitiatingSignatureTx.setVisibility(View.VISIBLE);
        }else{
            mInitiatingSignatureTx.setVisibility(View.GONE);
        }
        isShowesignbutton = dataJson.getIntValue("isShowesignbutton");
        esignBottomButton = dataJson.getIntValue("esignBottomButton");
        checkEsignUrl = dataJson.getString("checkEsignUrl");
        AccountMsg = dataJson.getString("AccountMsg");
        AccountStatus = dataJson.getIntValue("AccountStatus");
        esignStatus = dataJson.getIntValue("esignStatus");

        mContractType.setText(dataJson.getString("contractTypeStr"));
        mCode.setText(Utils.isContentHtml("<font color='#9E9E9E'>合同编号：</font>" + dataJson.getString("contractCode")));
        mTotalMoney.setText(Utils.isContentHtml("<font color='#9E9E9E'>合同金额：</font>" + dataJson.getString("totalAmountFormat")));
        mTerm.setText(Utils.isContentHtml("<font color='#9E9E9E'>合同名称：</font>" + dataJson.getString("contractName")));
        mCreatedTime.setText(Utils.isContentHtml("<font color='#9E9E9E'>创建时间：</font>" + dataJson.getString("createTimeStr")));
        isShowButton = dataJson.getIntValue("isShowButton");
        isChonseFlow = dataJson.getIntValue("isChonseFlow");
        if(isChonseFlow==1){//是否开启选择流程 0不开启 1开启
            mSubmitTx.setText("提交审批");
        }else{
            mSubmitTx.setText("立即提交");
        }
        // Hidden first, so that only the under-review branch below can show it.
        mRevokeApproveTx.setVisibility(View.GONE);
        //0待提交（未提交） 1待审核 2已终审 3重新提交 4已退单（审核不通过） 4以上为审核中
        try {
            // Statuses 0 and 4 show edit, delete and submit. Statuses 1 and 3 show approve and
            // special approve. Status 2 shows only reject. Any other value hides all six and may
            // show revoke. The arguments are in the order edit, delete, submit, examine, more,
            // noExamine.
            mContractStatus = dataJson.getIntValue("status");
            if(mContractStatus == 0){//未提交状态时
                setBottomButton(1, 1, 1, 0, 0, 0);
            }else if(mContractStatus == 1){//待审核状态
                setBottomButton(0, 0, 0, 1, 1, 0);
            }else if(mContractStatus == 2){//已终审
                setBottomButton(0, 0, 0, 0, 0, 1);
            }else if(mContractStatus == 3){//重新提交
                setBottomButton(0, 0, 0, 1, 1, 0);
            }else if(mContractStatus == 4){//已退单状态
                setBottomButton(1, 1, 1, 0, 0, 0);
            }else {//审核中状态
                if(dataJson.getIntValue("isShowRevokeBth") == 1){
                    mRevokeApproveTx.setVisibility(View.VISIBLE);
                }else{
                    mRevokeApproveTx.setVisibility(View.GONE);
                }
                setBottomButton(0, 0, 0, 0, 0, 0);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each argument equal to 1 shows its panel and any other value hides it. For example,
     * (0,0,0,1,1,0) shows only the approve and special-approve panels. The argument order differs
     * from the order of the field declarations.
     */
    private void setBottomButton(int edit,int delete, int submit,int examine
            ,int more,int noExamine){
        //合同编辑权限
        if (edit == 1){
            mEditLinear.setVisibility(View.VISIBLE);
        }else{
            mEditLinear.setVisibility(View.GONE);
        }
        //合同删除权限
        if (delete == 1){
            mDeleteLinear.setVisibility(View.VISIBLE);
        }else{
            mDeleteLinear.setVisibility(View.GONE);
        }
        //合同提交审批权限
        if (submit == 1){
            mSubmitTx.setVisibility(View.VISIBLE);
        }else {
            mSubmitTx.setVisibility(View.GONE);
        }
        //合同审批权限
        if (examine == 1){
            mExamineLinear.setVisibility(View.VISIBLE);
        }else{
            mExamineLinear.setVisibility(View.GONE);
        }
        //合同审批权限
        if (more == 1){
            mMoreLinear.setVisibility(View.VISIBLE);
        }else{
            mMoreLinear.setVisibility(View.GONE);
        }
        //合同不审批权限
        if (noExamine == 1){
            mNoExamineLinear.setVisibility(View.VISIBLE);
        }else{
            mNoExamineLinear.setVisibility(View.GONE);
        }
    }

    private void getDateListPlan(String result) {
        // On a non-200 status, shows a plain alert and returns, leaving both lists as they were.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(mContext, jsonObject.getString("msg"));
            return;
        }
        JSONObject dataJson = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (dataJson == null)return;
        mContractSumPrice.setText(dataJson.getString("totalAmountFormat"));
        // For example, payNumber 3 gives "(分3期付款)".
        mHirePurchase.setText("(分" + dataJson.getIntValue("payNumber") + "期付款)");
        mReceivablesPlan.setText(dataJson.getString("proposedItemName"));

        mInstallmentPaymentTx.setText(dataJson.getString("totalFQFormat"));
        mFixedCollectionTx.setText(dataJson.getString("totalGDFormat"));
        // The aggregate field shows the same totalAmountFormat as the contract sum.
        mAggregateCollectionTx.setText(dataJson.getString("totalAmountFormat"));
        //预算表信息
        JSONArray costArray = JSON.parseArray(dataJson.getString("gatheringRows"));
        // Cleared before parsing, so a reload replaces the rows. If gatheringRows is absent, the
        // list is left empty.
        costList.clear();
        if (costArray != null) {
            for (int i = 0; i < costArray.size(); i++) {
                JSONObject jsonInfo=costArray.getJSONObject(i);
                CostStructure costStructure = new CostStructure();
                costStructure.id=jsonInfo.getIntValue("id");
                costStructure.name=jsonInfo.getString("name");
                costStructure.money=jsonInfo.getString("amountFormat");
                costStructure.remark=jsonInfo.getString("remark");
                // The label is the row's str with spacing and a fixed caption appended. For
                // example, str "A" becomes "A    费用金额：".
                costStructure.hirePurchase=jsonInfo.getString("str")  + "    费用金额：";
                costList.add(costStructure);
            }
        }
        //对应比例信息列表
        JSONArray proportionArray = JSON.parseArray(dataJson.getString("detailRows"));
        // Rebuilt from detailRows. Each row also carries the fragment's projectId.
        proportionList.clear();
        if (proportionArray != null) {
            for (int i = 0; i < proportionArray.size(); i++) {
                JSONObject jsonInfo=proportionArray.getJSONObject(i);
                ProportionInfo info = new ProportionInfo();
                info.id = jsonInfo.getIntValue("id");
                info.projectId = projectId;
                info.Proportion = jsonInfo.getString("payName");
                info.remark = jsonInfo.getString("remark");
                info.hirePurchase = jsonInfo.getString("primeCostScaleFormat");
                info.installmentPayment = jsonInfo.getString("totalPrimeCostFormat");
                info.fixedCollection = jsonInfo.getString("totalIndirectCostFormat");
                info.aggregateCollection = jsonInfo.getString("totalAmountFormat");
                info.zjAmount = jsonInfo.getString("totalPrimeCost");
                info.jjAmount = jsonInfo.getString("totalIndirectCost");
                info.bgPrice = jsonInfo.getString("bgPriceFormat");
                info.sfPrice = jsonInfo.getString("sfPriceFormat");
                info.clPrice = jsonInfo.getString("clPriceFormat");
                info.lwPrice = jsonInfo.getString("lwPriceFormat");
                info.gfAmount = jsonInfo.getString("gfAmountFormat");
                info.xdfAmount = jsonInfo.getString("xdfAmountFormat");
                info.wxAmount = jsonInfo.getString("wxAmountFormat");
                //付款计划的提醒信息
                info.isReminderType = jsonInfo.getIntValue("txfs");
                info.reminderTime = jsonInfo.getString("TXDate");
                // Reminder nodes from fkRemindNodeArray are appended to the row's mList. If the
                // array is absent, none are added.
                JSONArray warnNodeArray = JSON.parseArray(jsonInfo.getString("fkRemindNodeArray"));
                if (warnNodeArray != null) {
                    for (int j = 0; j < warnNodeArray.size(); j++) {
                        JSONObject jsonObject2 = warnNodeArray.getJSONObject(j);
                        ProgressNodeBean childBean = new ProgressNodeBean();
                        childBean.id = jsonObject2.getIntValue("id");
                        childBean.name = jsonObject2.getString("name");
                        childBean.status = jsonObject2.getIntValue("status");
                        info.mList.add(childBean);
                    }
                }
                //展示提醒方式样本
                info.txfsStr = jsonInfo.getString("txfsStr");
                // Only the name of each scheduled user is kept, in mScheduleList.
                JSONArray scheduleArray = JSON.parseArray(jsonInfo.getString("scheduleProjectUserArray"));
                if (scheduleArray != null) {
                    for (int j = 0; j < scheduleArray.size(); j++) {
                        JSONObject scheduleObject = scheduleArray.getJSONObject(j);
                        ProgressNodeBean bean = new ProgressNodeBean();
                        bean.name = scheduleObject.getString("name");
                        info.mScheduleList.add(bean);
                    }
                }
                proportionList.add(info);
            }
        }
        // Both adapters are notified once, after both lists have been rebuilt.
        mCostAdapter.notifyDataSetChanged();
        mProportionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Every click on this screen and in the workflow dialog comes here, keyed by view id.
        switch (v.getId()){
            case R.id.determine_btn://确定选择的审批流程
                // processId is reset to the server workflow on each load. So if that workflow is
                // nonzero, confirming without tapping a row submits it, and the toast appears only
                // when it is 0 and nothing was picked.
                if(processId==0){
                    ToastUtils.showShortToast(requireActivity(),"请先选择一项审批流程");
                    return;
                }
                // Argument 0 is any value other than 801, so submitFlow may use isOldRangePerson
                // when the chosen workflow is the server one.
                submitFlow(0);
                if(mProcessDialog!=null){
                    mProcessDialog.dismiss();
                }
                break;
            case R.id.find_details_tx: //查看合同详情
                // Opens the full contract view with the same projectId, id and type this screen
                // got.
                startActivity(new Intent(requireActivity(),ContractCombinationDetailsActivity.class)
                    .putExtra("projectId", projectId).putExtra("id", id).putExtra("type",typeId));
                break;
            case R.id.initiating_signature_tx: //发起签署
                // Fetches the template list (5411). The reply opens the template action sheet.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=templatelist"
                        +"&type="+typeId+"&projectId="+projectId,5411,this);
                break;
            case R.id.measure_delete_linear://删除草稿合同
                if(isShowButton == 1){
                    ToastUtils.showShortCenterToast(mContext, "该合同的流程正在审批中，不允许进行此操作。");
                    return;
                }
                // Deletion only runs after confirmation. Its reply (732) closes the screen on
                // success.
                new AlertDialog(mContext).builder().setMsg("确定删除该合同？")
                        .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    public void onClick(View arg0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=deletev1&projectId="
                                +projectId+"&id="+id
                                +"&type="+typeId,732,NewContractInfoCombinationSubPackageFragment.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.measure_edit_linear://编辑
                if (isShowButton == 1) {
                    ToastUtils.showShortCenterToast(mContext,"该合同的流程正在审批中，不允许进行此操作。");
                    return;
                }
                // Opens the editor. Any reload after editing comes through the
                // "design_contract_details" broadcast.
                Intent intent=new Intent(mContext, CreatedContractDefinedEditCombinationActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type", typeId);
                intent.putExtra("id", id);
                intent.putExtra("isShowMoney", isShowMoney);
                intent.putExtra("isHidePayPlanBtn", isHidePayPlanBtn);
                startActivity(intent);
                break;
            case R.id.measure_examine_linear://审批通过
                if (isShowButton == 1) {
                    ToastUtils.showShortCenterToast(mContext,"该合同的流程正在审批中，不允许进行此操作。");
                    return;
                }
                // Sends two submitv1 URLs, with actiontype 2 and 4, to the dialog. setToExamine(2)
                // here and setToExamine(1) in the special-approve branch are the only difference
                // between those two branches.
                new ToExamineDialog(requireActivity()).builder().setChannel(1).setToExamine(2)
                        .setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id="+ id +"&projectid=" + projectId
                                + "&type="+typeId+"&actiontype=2",
                                "/newmobilehandle/ContractManagement.ashx?action=submitv1&id="
                                        + id +"&projectid=" + projectId+"&type="+typeId+"&actiontype=4").setCanceledOnTouchOutside(false).show();
                break;
            case R.id.measure_more_linear://特殊通过
                if (isShowButton == 1) {
                    ToastUtils.showShortCenterToast(mContext,"该合同的流程正在审批中，不允许进行此操作。");
                    return;
                }
                new ToExamineDialog(requireActivity()).builder().setChannel(1).setToExamine(1)
                        .setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid="
                                + projectId + "&type="+typeId+"&actiontype=2"
                                , "/newmobilehandle/ContractManagement.ashx?action=submitv1&id="
                                + id + "&projectid=" + projectId+"&type="+typeId+"&actiontype=4").setCanceledOnTouchOutside(false).show();

                break;
            case R.id.measure_no_examine_linear://不审批
                if (isShowButton == 1) {
                    ToastUtils.showShortCenterToast(mContext,"该合同的流程正在审批中，不允许进行此操作。");
                    return;
                }
                // A contract with esignStatus 2 cannot be rejected.
                if(esignStatus==2){
                    //2已签章
                    ToastUtils.showShortCenterToast(mContext,"该项目合同已签署盖章，无法反审核。");
                    return;
                }
                // Rejecting passes one URL with actiontype 3.
                new ToExamineDialog(requireActivity()).builder().setChannel(1).setToExamine(3)
                        .setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id="+ id
                                +"&projectid="+ projectId + "&type="+typeId+"&actiontype=3")
                        .setCanceledOnTouchOutside(false).show();
                break;
            case R.id.measure_submit_tx://提交审批、立即提交
                if (isShowButton == 1){
                    ToastUtils.showShortCenterToast(mContext,"该合同的流程正在审批中，不允许进行此操作。");
                    return;
                }
                // With workflow choice on, a dialog that was already built is shown again without
                // fetching the list again. Otherwise, the list is fetched only for a saved
                // contract (id > 0).
                if(isChonseFlow==1){//开启选择审批流程，1开启，0不开启
                    if(mProcessDialog!=null){
                        mProcessDialog.show();
                    }else if(id>0){
                        setLoadingDiaLog(true);
                        // Maps the contract typeId to a workflow list type. For example, typeId 8
                        // or 12 requests type=35. A typeId that is not listed sends no request.
                        switch (typeId){
                            case 1://主合同
                            case 6://设计子合同
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId="+projectId+"&type=5", 5682, this);
                                break;
                            case 4://招投标费合同
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId="+projectId+"&type=33", 5682, this);
                                break;
                            case 5://入围费合同
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId="+projectId+"&type=34", 5682, this);
                                break;
                            case 2://效果图子合同
                            case 7://效果图主合同
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId="+projectId+"&type=6", 5682, this);
                                break;
                            case 12://施工子合同
                            case 8://施工主合同
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId="+projectId+"&type=35", 5682, this);
                                break;
                            case 11://咨询子合同
                            case 9://咨询主合同
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId="+projectId+"&type=36", 5682, this);
                                break;
                            case 10://监理相关合同
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId="+projectId+"&type=39", 5682, this);
                                break;
                        }
                    }
                }else{
                    //未开启选择审批流程
                    setLoadingDiaLog(true);
                    // Without workflow choice, submits directly with actiontype 1. The reply is
                    // handled as 20872 and reloads the details.
                    _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submitv1&projectId="+projectId+"&id="+id+
                            "&type=" + typeId+"&actiontype=1", 20872, this);

                }
                break;
            case R.id.topayfor_chargeback_tx://退单
                // A contract with esignStatus 2 cannot be charged back.
                if(esignStatus == 2){
                    //2已签章
                    ToastUtils.showShortCenterToast(mContext,"该项目合同已签署盖章，无法退单。");
                    return;
                }
                Intent chargeIntent = new Intent(requireActivity(), ChargeBackActivity.class);
                chargeIntent.putExtra("id", id);
                // Maps typeId to the charge-back type: 1 to 2, 2 to 3, 9 or 11 to 10, 8 or 12 to
                // 9. Any other typeId sends no type extra.
                if(typeId == 1){
                    chargeIntent.putExtra("type", 2);//主合同
                }else if(typeId == 2){
                    chargeIntent.putExtra("type", 3);//设计效果图子合同
                }else if(typeId == 9 || typeId == 11){
                    chargeIntent.putExtra("type", 10);
                }else if(typeId == 8 || typeId == 12){
                    chargeIntent.putExtra("type", 9);
                }
                chargeIntent.putExtra("isChonseDJTDFlow", isChonseDJTDFlow);
                chargeIntent.putExtra("isSDLL", isSDLL);
                chargeIntent.putExtra("isShowOpenBank", isShowOpenBank);
                chargeIntent.putExtra("projectId", projectId);
                startActivity(chargeIntent);
                break;
            case R.id.revoke_approve_tx://撤销审核
                setLoadingDiaLog(true);
                // Revokes using the myWorkFlowId from the last load. The reply is handled as 20872
                // and reloads the details on success.
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/ContractManagementRevokeFlow", 20872,
                        mapParameter(put("id", id),
                                put("type", typeId),
                                put("myWorkFlowId", myWorkFlowId)), this);
                break;
        }
    }

    private void submitFlow(int ainmsettingtype) {
        // Picks which range-person flag applies. For example, with processOldId 12, choosing 12
        // uses isOldRangePerson from the details, choosing 15 uses isRangePerson from the 5717
        // reply, and an 801 retry always uses isRangePerson. When the chosen flag is 1,
        // SelectNodeReviewerManager is given the same submitflow URL under code 355. Otherwise, a
        // plain GET is sent under code 355.
        boolean sign =   (processId == processOldId && ainmsettingtype != 801)? isOldRangePerson==1 :isRangePerson==1;
        if(sign){
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(requireActivity(),getLoadingDialog(),projectId,processId,myWorkFlowId,4,this)
                    .getView("/newmobilehandle/ContractManagement.ashx?action=submitflow&type=" +typeId+ "&id=" + id
                            +  "&flowid="+ processId +"&projectId="+ projectId, new HashMap<>() ,  355);
        }else{
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submitflow&type="
                    + typeId + "&id=" + id+"&flowid=" + processId +"&projectId="+ projectId, 355, NewContractInfoCombinationSubPackageFragment.this);
        }
    }


    /**
     * 选择流程弹窗
     */
    private void mProcessBuilder(){
        // Builds a new selection dialog over editionlist. The confirm button and row taps are
        // routed to this fragment's onClick and onItemClick.
        View view = LayoutInflater.from(requireActivity()).inflate(
                R.layout.home_design_details_progress_submitprocess_dialog, null);
        //获取自定义Dialog布局中的控件
        mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
        //根据需要自行修改列表的高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                -1, Utils.getUISize(requireActivity(),0.5));
        // The list height comes from getUISize with factor 0.5.
        companyList.setLayoutParams(params);
        editionAdapter = new GroupEditionAdapter(requireActivity(), R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(requireActivity(), R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        //根据需求自行修改对话框的大小
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView
                .dynamicWidth(requireActivity()) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    private void setProcessData(String resultJson) {
        // The caller has already checked for status 200. Rows come from data.row, and each starts
        // unchecked.
        editionlist.clear();
        JSONObject jsonObject = Utils.jsonIsTrue(resultJson);
        JSONObject dataJson = JSON.parseObject(jsonObject.getString("data"));
        JSONArray rows=JSON.parseArray(dataJson.getString("row"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                edition.ischeck = false;
                edition.id = obj.getIntValue("id");
                edition.isRangePerson = obj.getIntValue("isRangePerson");
                edition.company = obj.getString("name");
                editionlist.add(edition);
            }
        }
        // An empty list shows a toast and builds no dialog, so the next submit click fetches the
        // list again.
        if(editionlist.size()==0){
            ToastUtils.showShortCenterToast(requireActivity(), "暂无相关流程");
            return;
        }
        mProcessBuilder();
        editionAdapter.notifyDataSetChanged();
        mProcessDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // Takes the tapped workflow at once and asks the server (5717) whether it needs
        // range-person selection. Then it marks only the tapped row as checked.
        processId = editionlist.get(position).id;
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId="+ projectId +
                "&flowId="+processId+"&contractType="+ typeId +"&id="+id,5717,this);
        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition goup = editionlist.get(i);
            goup.ischeck = false;
            editionlist.set(i, goup);
        }
        GroupEdition goup = editionlist.get(position);
        goup.ischeck = true;
        editionlist.set(position, goup);
        editionAdapter.notifyDataSetChanged();
    }

    /**
     * 合同详情， 创建Fragment实例
     */
    public static NewContractInfoCombinationSubPackageFragment newInstance(int projectId, int id, int modelType){
        // modelType is stored under "type", which onCreate reads into typeId.
        Bundle bundle=new Bundle();
        bundle.putInt("projectId", projectId);
        bundle.putInt("id", id);
        bundle.putInt("type", modelType);
        NewContractInfoCombinationSubPackageFragment fragment=new NewContractInfoCombinationSubPackageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Empty: loading starts in onCreate through getData instead.
     */
    @Override
    protected void executeLoad() {

    }
}
