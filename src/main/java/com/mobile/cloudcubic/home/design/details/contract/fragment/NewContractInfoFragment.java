/*
 * Shows one contract's details and runs the actions that can be taken on it: editing, deleting,
 * submitting, approving, reverting approval, revoking, refunds, e-sign templates and attachments.
 * getData sends request code 357. getDateList then fills the views and copies server flags into
 * fields, and the click handlers later read those fields, so every action relies on a detail load
 * having finished first. Every network reply arrives in onSuccess, which branches on the integer
 * request code, and most successful actions end by calling getData again. The BroadCast receiver
 * reloads on request and starts uploads for picked photos or files. Choosing an approval flow runs
 * in four steps: the flow list (5682), setProcessData building the dialog, onItemClick checking
 * the handler flag (5717), and determine_btn submitting the flow (355).
 */
package com.mobile.cloudcubic.home.design.details.contract.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.chose_file.CloudFileManagerActivity;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.adapter.ContactUpLoadImgItemAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.MeasureOpinionAdapter;
import com.mobile.cloudcubic.home.design.details.chargeback.ChargeBackActivity;
import com.mobile.cloudcubic.home.design.details.chargeback.ChargeBackApprovalProcessActivity;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.design.details.contract.CreatedReceivablesPlanActivity;
import com.mobile.cloudcubic.home.design.details.contract.EditAuxiliaryContractActivity;
import com.mobile.cloudcubic.home.design.details.contract.news.CreatedContractDefinedEditActivity;
import com.mobile.cloudcubic.home.design.details.entity.MeasureOpinion;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The fragment itself is the pull-refresh listener, the click listener, the list-item listener and
 * the upload-tile callback, so one onClick switch and one onSuccess dispatcher serve every view
 * and every request this screen sends.
 */
public class NewContractInfoFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener, ContactUpLoadImgItemAdapter.ClickUpload {
    /**
     * Set once in onCreate from requireActivity. The receiver is registered and unregistered on
     * this same object, and it is the context for dialogs, toasts and intents.
     */
    private Activity mContext;
    private BroadCast mBroadReceiver;
    private PullToRefreshScrollView mScrollView;

    private Button mChoiseProcessBtn;
    private ListView companyList;
    private LinearLayout mProcessDiabg;
    private Dialog mProcessDialog;
    /**
     * Flow choices shown in the process dialog. setProcessData clears and refills the list, and
     * onItemClick keeps exactly one entry with ischeck true.
     */
    private List<GroupEdition> editionlist = new ArrayList<>();
    private GroupEditionAdapter editionAdapter;

    private TextView mSubmitTx, mChargeBackTx, mRevokeApproveTx;
    /**
     * Server flags copied in getDateList, where 1 means on. isShowButton equal to 1 makes delete,
     * edit, examine and submit show a toast instead of acting. isChonseFlow picks between the flow
     * dialog and a direct submit. The last three flags are passed to ChargeBackActivity unchanged.
     */
    private int isShowButton, isChonseFlow, isManager, isChonseDJTDFlow, isSDLL, isShowOpenBank;

    private List<MeasureOpinion> opinionsList = new ArrayList<>();
    private MeasureOpinionAdapter mOpinionAdapter;

    private View mViewLine, mEditView, mExamineView;
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear;
    private TextView mEditTx, mExamineTx;
    /**
     * processId is the flow that will be submitted. getDateList sets both processId and
     * processOldId from workFlow, and onItemClick overwrites processId only. isOldRangePerson
     * comes from the detail reply and isRangePerson from the 5717 reply, and determine_btn
     * compares the two ids to choose which flag to use.
     */
    private int projectId, id, typeId, processId, myWorkFlowId, isRangePerson, isOldRangePerson, processOldId, isShowMoney; // 是否显示总金额
    /**
     * isReturn equal to 1 shows the refund status row and hides the refund button. returnStatus
     * equal to 2 selects the row's other text colour.
     */
    private int isReturn, returnStatus;  // 是否退单
    /**
     * These e-sign values are copied from the detail reply and passed unchanged to
     * ESignPDFWebViewActivity, both from the seal row click and from the 6450 reply.
     */
    private int isShowesignbutton;// 是否显示盖章按钮
    private int esignBottomButton; // 是否显示底部按钮
    private String checkEsignUrl; // 校验地址
    private String AccountMsg; // 描述
    private int AccountStatus; // 状态

    private LinearLayout top_total_linear;  // 金额布局
    private TextView mContractType, mCreatedTime; // 合同类型  时间
    private TextView mInitiatingSignatureTx, mESignSealTx, mESignNameTx;// 发起签章
    private View mESignSealView;// 盖章状态
    /**
     * esignStatus equal to 2 blocks both revert-approval and refund with a toast. The values 0 to
     * 3 each select a seal icon in getDateList.
     */
    private int esignStatus;// 签章状态
    private LinearLayout mESignLinear;// 点击签章
    private LinearLayout detailsLinear; // 每类合同所对应的不同的详情数据
    private LinearLayout pics_img_linear; // 图片

    private RelativeLayout chargebackRela, procedureRela;// 退单流程
    private TextView chargebackNameTx, procedureNameTx;// 退单状态 流程名称

    private RecyclerView mRecyclerGird; // 图片列表
    /**
     * Attachment tiles for the grid. getDateList rebuilds the list from the reply's rows and
     * always appends one final tile with fileType 1, which acts as the upload button.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    private ContactUpLoadImgItemAdapter mGridAdapter;

    /**
     * 合同状态
     */
    private int mContractStatus;
    /**
     * 合同模板id
     */
    private int templateId;

    /**
     * 反审核意见
     */
    private RelativeLayout mMeasureAntiAuditOpinionRela;
    /**
     * Rotated to 180 while the opinion list is expanded and back to 0 when it is collapsed, in the
     * contract_anti_audit_opinion_rela click case.
     */
    private View mMeasureAntiIcon;
    private ListViewScroll mOpinionList;

    private TextView mInstallmentPaymentTx, mInstallmentPaymentHint, mFixedCollectionTx, mFixedCollectionHint;
    private TextView mAggregateCollectionTx, mAggregateCollectionHint;
    private LinearLayout mFixedCollectionLinear, mAggregateCollectionLinear;

    /**
     * Reads the ids, registers the receiver, binds the views and starts the first detail load, in
     * that order. getDateList writes into views that initView must already have found.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_design_details_fragment_contract_fragment_contractinfo_fragment, container, false);
        // The keys match those written by newInstance. If there are no arguments, the three ids
        // stay 0 and the first request is sent with id=0 and type=0.
        Bundle arg = getArguments();
        if (arg != null) {
            projectId = arg.getInt("projectId");
            id = arg.getInt("id");
            typeId = arg.getInt("type");
        }
        mContext = requireActivity();
        mBroadReceiver = new BroadCast();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("design_contract_details");
        myIntentFilter.addAction("Photo_callback");
        myIntentFilter.addAction("File_callback");
        // RECEIVER_NOT_EXPORTED limits these three actions to broadcasts from inside this app.
        // onDestroy unregisters the receiver from the same mContext.
        ContextCompat.registerReceiver(mContext, mBroadReceiver, myIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        initView(view);
        getData();
        return view;
    }

    /**
     * Left empty. The first load is started directly from onCreate instead.
     */
    @Override
    protected void executeLoad() {
    }

    /**
     * Handles three actions: a refresh request, photo paths from the pickers, and files from the
     * file manager. Both upload paths share request code 20840.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("design_contract_details")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                // A reload happens only when the sender sets isRefresh to true. The default of
                // false makes the broadcast do nothing.
                if (isRefresh) {
                    getData();
                }
            } else if (intent.getAction().equals("Photo_callback")) {
                ArrayList<String> mList = intent.getStringArrayListExtra("selector_results");
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                // Request code 20840 routes the upload reply to onSuccess. That branch posts the
                // returned result to the contract's uploadv1 action as pathstr.
                _Volley().volleyUpload(mList, 20840, NewContractInfoFragment.this);
            } else if (intent.getAction().equals("File_callback")) {
                HashSet<FileInfo> mSet = (HashSet<FileInfo>) intent.getSerializableExtra("sendSelectedFiles");
                Iterator it = mSet.iterator();
                ArrayList<String> pathFiles = new ArrayList<>();
                //获取文件路径
                while (it.hasNext()) {
                    FileInfo ss = (FileInfo) it.next();
                    Uri uri = Uri.parse("file://" + ss.getFilePath());
                    //返回绝对路径
                    String path = AboutUsActivity.getPath(getActivity(), uri);
                    pathFiles.add(path);
                }
                setLoadingContent("上传文件中");
                setLoadingDiaLog(true);
                // Uses the same code 20840 as photos, so uploaded files are attached to the
                // contract by the same follow-up POST.
                _Volley().volleyUpload(pathFiles, 20840, NewContractInfoFragment.this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the preference that getDateList and the 5717 reply write, so the value saved for
        // this contract is cleared when the fragment is destroyed.
        SharePreferencesUtils.setBasePreferencesInteger(requireActivity(), "rangePersonnodeId", 0);
        mContext.unregisterReceiver(mBroadReceiver);
    }

    private void initView(View view) {
        /* 合同 */
        top_total_linear = view.findViewById(R.id.top_total_linear);
        // This layout is hidden here, and the only other statement that touches it, in
        // getDateList, hides it again when isShowMoney is 0, so the amount block stays hidden.
        top_total_linear.setVisibility(View.GONE); // 金额是否显示
        mContractType = view.findViewById(R.id.contract_type);
        mCreatedTime = view.findViewById(R.id.created_time);
        mESignLinear = view.findViewById(R.id.e_sign_linear);
        mESignLinear.setOnClickListener(this);
        mESignNameTx = view.findViewById(R.id.e_sign_name_tx); // 合同名称
        mESignSealTx = view.findViewById(R.id.e_sign_seal_tx); // 签章状态
        mESignSealView = view.findViewById(R.id.e_sign_seal_view);
        mInitiatingSignatureTx = view.findViewById(R.id.initiating_signature_tx); // 发起签章
        mInitiatingSignatureTx.setOnClickListener(this);
        mInstallmentPaymentTx = view.findViewById(R.id.installment_payment_tx);
        mInstallmentPaymentHint = view.findViewById(R.id.installment_payment_hint);
        mFixedCollectionTx = view.findViewById(R.id.fixed_collection_tx);
        mFixedCollectionHint = view.findViewById(R.id.fixed_collection_hint);
        mAggregateCollectionTx = view.findViewById(R.id.aggregate_collection_tx);
        mAggregateCollectionHint = view.findViewById(R.id.aggregate_collection_hint);
        mFixedCollectionLinear = view.findViewById(R.id.fixed_collection_linear);
        mAggregateCollectionLinear = view.findViewById(R.id.aggregate_collection_linear);

        procedureRela = view.findViewById(R.id.procedure_rela);
        procedureNameTx = view.findViewById(R.id.procedure_name_tx);
        procedureRela.setOnClickListener(this);

        chargebackRela = view.findViewById(R.id.chargeback_rela);
        chargebackNameTx = view.findViewById(R.id.chargeback_name_tx);
        chargebackRela.setOnClickListener(this);

        detailsLinear = view.findViewById(R.id.details_linear); // 每类合同所对应的不同的数据
        pics_img_linear = view.findViewById(R.id.pics_img_linear); // 图片
        mRecyclerGird = view.findViewById(R.id.listview_contractinfo_rl);// 图片列表

        mMeasureAntiAuditOpinionRela = view.findViewById(R.id.contract_anti_audit_opinion_rela);
        mMeasureAntiIcon = view.findViewById(R.id.contract_anti_icon);
        mOpinionList = view.findViewById(R.id.contract_anti_list);
        mMeasureAntiAuditOpinionRela.setOnClickListener(this);
        mOpinionAdapter = new MeasureOpinionAdapter(mContext, opinionsList);
        mOpinionList.setAdapter(mOpinionAdapter);

        mScrollView = view.findViewById(R.id.pullScrollview);
        // Mode.BOTH enables pulling in both directions. A pull-down reloads the details, while a
        // pull-up only ends the refresh indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        /*底 部 */
        mViewLine = view.findViewById(R.id.view1);
        mEditView = view.findViewById(R.id.measure_edit_view);
        mExamineView = view.findViewById(R.id.measure_examine_view);
        mDeleteLinear = view.findViewById(R.id.measure_delete_linear);
        mEditLinear = view.findViewById(R.id.measure_edit_linear);
        mExamineLinear = view.findViewById(R.id.measure_examine_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mEditTx = view.findViewById(R.id.measure_edit_tx);
        mExamineTx = view.findViewById(R.id.measure_examine_tx);

        /*审批流程*/
        mSubmitTx = view.findViewById(R.id.measure_submit_tx);
        mSubmitTx.setOnClickListener(this);
        mChargeBackTx = view.findViewById(R.id.topayfor_chargeback_tx);
        mChargeBackTx.setOnClickListener(this);
        // Hidden until getDateList finds isManager equal to 1 and isReturn equal to 0.
        mChargeBackTx.setVisibility(View.GONE);
        mRevokeApproveTx = view.findViewById(R.id.revoke_approve_tx);
        mRevokeApproveTx.setOnClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // onSuccess and onFailure both call onRefreshComplete, so the pull indicator stops whether
        // the reload succeeds or fails.
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is nothing to page in, so a pull-up just closes the indicator at once.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // determine_btn belongs to the process dialog view built in mProcessBuilder, which also
        // attaches this listener to it. The other ids belong to views bound in initView.
        switch (view.getId()) {
            case R.id.e_sign_linear:
                intent = new Intent(mContext, ESignPDFWebViewActivity.class);
                intent.putExtra("title", mESignNameTx.getText().toString());
                // The path and downPath extras come from the view tags that getDateList sets to
                // htmlPath and pdfPath.
                intent.putExtra("path", (String) mESignNameTx.getTag());
                intent.putExtra("downPath", (String) mESignSealTx.getTag());
                intent.putExtra("isShowesignbutton", isShowesignbutton);
                intent.putExtra("esignBottomButton", esignBottomButton);
                intent.putExtra("checkEsignUrl", checkEsignUrl);
                intent.putExtra("typeId", typeId);
                intent.putExtra("module", 1);
                intent.putExtra("AccountStatus", AccountStatus);
                intent.putExtra("AccountMsg", AccountMsg);
                intent.putExtra("id", id);
                intent.putExtra("projectId", projectId);
                // templateId is 0 until a template is chosen from the 5411 sheet, which stores it
                // before requesting the PDF.
                intent.putExtra("templateId", templateId);
                startActivity(intent);
                break;
            case R.id.initiating_signature_tx:
                setLoadingDiaLog(true);
                // The 5411 reply lists templates. Each template becomes a sheet item, and choosing
                // one sends createpdf with code 6450.
                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=templatelist&type=" + typeId + "&projectId=" + projectId, 5411, this);

                break;
            case R.id.nocontent_btn:
                intent = new Intent(mContext, CreatedReceivablesPlanActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("id", id);
                intent.putExtra("type", typeId);
                intent.putExtra("totalAmount", "0");
                startActivity(intent);
                break;
            case R.id.procedure_rela:
                intent = new Intent(mContext, ApprovalDetailsNewActivity.class);
                // Opens the current workflow's approval details. The row is only visible when
                // myWorkFlowId is nonzero.
                intent.putExtra("id", myWorkFlowId);
                intent.putExtra("intentType", 1);
                startActivity(intent);
                break;
            case R.id.determine_btn:
                // processId is also preloaded from the detail's workFlow, so 0 means that neither
                // the server nor the dialog has chosen a flow. The return leaves the dialog open.
                if (processId == 0) {
                    ToastUtils.showShortToast(requireActivity(), "请先选择一项审批流程");
                    return;
                } else {
                    boolean flag;
                    // Example: the detail gives workFlow 12, so processOldId is 12. If the user
                    // keeps flow 12, the detail's isOldRangePerson decides. If the user picks flow
                    // 15, isRangePerson decides, which is the value from the 5717 reply for the
                    // most recent pick.
                    if (processId == processOldId) {
                        flag = isOldRangePerson == 1;
                    } else {
                        flag = isRangePerson == 1;
                    }
                    if (flag) {
                        // When the flag is 1, SelectNodeReviewerManager is given the submitflow
                        // URL and code 355. Otherwise the same URL is sent directly. Either way, a
                        // 200 reply under 355 reloads the details.
                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(requireActivity(), getLoadingDialog(), projectId, processId, myWorkFlowId, 4, this)
                                .getView("/newmobilehandle/ContractManagement.ashx?action=submitflow&type=" + typeId + "&id=" + id + "&flowid=" + processId + "&projectId=" + projectId, new HashMap<>(), 355);
                    } else {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submitflow&type=" + typeId + "&id=" + id + "&flowid=" + processId + "&projectId=" + projectId, 355, this);
                    }
                }
                // Reached only after a submit has started, because the processId 0 case returns
                // before this point.
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
            case R.id.measure_delete_linear:
                // The same isShowButton guard and message are repeated for edit, examine and
                // submit.
                if (isShowButton == 1) {
                    ToastUtils.showShortCenterToast(mContext, "该合同的流程正在审批中，不允许进行此操作。");
                } else {
                    new AlertDialog(mContext).builder().setMsg("确定删除该合同？").setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    // A 200 reply under code 732 broadcasts design_contract, shows
                                    // the message and finishes the host activity.
                                    _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=deletev1&projectId=" + projectId + "&id=" + id + "&type=" + typeId, 732, NewContractInfoFragment.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }
                break;
            case R.id.measure_edit_linear:
                if (isShowButton == 1) {
                    ToastUtils.showShortCenterToast(mContext, "该合同的流程正在审批中，不允许进行此操作。");
                } else {
                    /*编辑*/
                    if (mContractStatus == 0 || mContractStatus == 4) {
                        // Contract types 6 and 7 open EditAuxiliaryContractActivity. Every other
                        // type opens the defined-contract editor, which also receives isShowMoney.
                        if (typeId == 6 || typeId == 7) {
                            intent = new Intent(mContext, EditAuxiliaryContractActivity.class);
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("type", typeId);
                            intent.putExtra("id", id);
                            startActivity(intent);
                        } else {
                            intent = new Intent(mContext, CreatedContractDefinedEditActivity.class);
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("type", typeId);
                            intent.putExtra("id", id);
                            intent.putExtra("isShowMoney", isShowMoney);
                            startActivity(intent);
                        }
                    } else {
                        // Two submitv1 URLs are passed, one with actiontype=2 and one with
                        // actiontype=4. Which one is sent is decided inside ToExamineDialog.
                        new ToExamineDialog(getContext()).builder().setChannel(1).setToExamine(1)
                                .setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=2",
                                        "/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=4")
                                .setCanceledOnTouchOutside(false).show();
                    }
                }
                break;
            case R.id.measure_examine_linear:
                if (isShowButton == 1) {
                    ToastUtils.showShortCenterToast(mContext, "该合同的流程正在审批中，不允许进行此操作。");
                } else {
                    /*审核*/
                    if (mContractStatus == 2) {//反审核
                        if (esignStatus == 2) {
                            ToastUtils.showShortCenterToast(mContext, "该项目合同已签署盖章，无法反审核。");
                        } else {
                            new ToExamineDialog(getContext()).builder().setChannel(1).setToExamine(3)
                                    .setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=3")
                                    .setCanceledOnTouchOutside(false).show();
                        }
                    } else {//审核
                        new ToExamineDialog(getContext()).builder().setChannel(1).setToExamine(2)
                                .setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=2",
                                        "/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=4")
                                .setCanceledOnTouchOutside(false).show();
                    }
                }
                break;
            case R.id.contract_anti_audit_opinion_rela:
                // Toggles the opinion list, and the icon rotation follows the list's visibility.
                if (mOpinionList.getVisibility() == View.VISIBLE) {
                    mMeasureAntiIcon.setRotation(0);
                    mOpinionList.setVisibility(View.GONE);
                } else {
                    mMeasureAntiIcon.setRotation(180);
                    mOpinionList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.measure_submit_tx:
                if (isShowButton == 1) {
                    ToastUtils.showShortCenterToast(mContext, "该合同的流程正在审批中，不允许进行此操作。");
                } else {
                    // mProcessDialog is built only when setProcessData receives at least one flow.
                    // An empty list leaves it null, so the next tap fetches the list again.
                    if (isChonseFlow == 1) {
                        if (mProcessDialog != null) {
                            mProcessDialog.show();
                        } else {
                            // With id 0 or less, or with a typeId outside the listed values, no
                            // request is sent. For an unlisted typeId the loading dialog is closed again.
                            if (id > 0) {
                                setLoadingDiaLog(true);
                                // 按合同类型获取对应的流程列表
                                if (typeId == 1 || typeId == 6) {
                                    // Example: typeId 7 requests flow list type 6, the same as
                                    // typeId 2. typeId 11 shares type 36 with typeId 9.
                                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=5", 5682, this);
                                } else if (typeId == 2 || typeId == 7) {
                                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=6", 5682, this);
                                } else if (typeId == 8) {
                                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=35", 5682, this);
                                } else if (typeId == 9) {
                                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=36", 5682, this);
                                } else if (typeId == 10) {
                                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=39", 5682, this);
                                } else if (typeId == 11) {
                                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=36", 5682, this);
                                } else {
                                    setLoadingDiaLog(false);
                                }
                            }
                        }
                    } else {
                        setLoadingDiaLog(true);
                        // When no flow is needed, the contract is submitted directly with
                        // actiontype=1. A 200 reply under code 20872 broadcasts, shows a toast and
                        // reloads.
                        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submitv1&projectId=" + projectId + "&id=" + id + "&type=" + typeId + "&actiontype=1", 20872, this);
                    }
                }
                break;
            case R.id.topayfor_chargeback_tx:
                // Refunds are refused once esignStatus is 2.
                if (esignStatus == 2) {
                    ToastUtils.showShortCenterToast(mContext, "该项目合同已签署盖章，无法退单。");
                } else {
                    intent = new Intent(requireActivity(), ChargeBackActivity.class);
                    intent.putExtra("id", id);
                    // Maps contract type to refund type: 1 to 2, 2 to 3, 8 to 9 and 9 to 10. Any
                    // other typeId adds no "type" extra.
                    if (typeId == 1) {
                        intent.putExtra("type", 2);
                    } else if (typeId == 2) {
                        intent.putExtra("type", 3);
                    } else if (typeId == 8) {
                        intent.putExtra("type", 9);
                    } else if (typeId == 9) {
                        intent.putExtra("type", 10);
                    }
                    intent.putExtra("isChonseDJTDFlow", isChonseDJTDFlow);
                    intent.putExtra("isSDLL", isSDLL);
                    intent.putExtra("isShowOpenBank", isShowOpenBank);
                    intent.putExtra("projectId", projectId);
                    startActivity(intent);
                }
                break;
            case R.id.chargeback_rela:
                intent = new Intent(requireActivity(), ChargeBackApprovalProcessActivity.class);
                // Uses the same contract-to-refund type mapping as the refund button above.
                if (typeId == 1) {
                    intent.putExtra("type", 2);
                } else if (typeId == 2) {
                    intent.putExtra("type", 3);
                } else if (typeId == 8) {
                    intent.putExtra("type", 9);
                } else if (typeId == 9) {
                    intent.putExtra("type", 10);
                }
                intent.putExtra("id", id);
                intent.putExtra("isShowMoney", isShowMoney);
                startActivity(intent);
                break;
            case R.id.revoke_approve_tx:
                setLoadingDiaLog(true);
                // Posts JSON with id, type and myWorkFlowId. It reuses code 20872, so a successful
                // revoke refreshes the page the same way a submit does.
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/ContractManagementRevokeFlow", 20872,
                        mapParameter(put("id", id), put("type", typeId), put("myWorkFlowId", myWorkFlowId)), this);
                break;
            default:
                break;
        }
    }

    /**
     * Code 357 sends the reply to getDateList. On failure, onFailure finishes the host activity
     * for this code.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagementNew.ashx?action=detail&v=1&projectId=" + projectId + "&id=" + id + "&type=" + typeId, 357, this);
    }

    @Override
    public void onSuccess(String result, int method) {
        // Every reply first closes the loading dialog and the pull indicator, before branching on
        // the request code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (method == 20840) {// 上传图片
            Map map = new HashMap<>();
            map.put("pathstr", result);
            // The upload reply string is forwarded as pathstr. The type is sent as typeId minus 1,
            // so contract type 2 is posted as 1. The reply comes back under 20872, which reloads
            // the details.
            _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=uploadv1&id=" + id + "&type=" + (typeId - 1) + "&projectId=" + projectId, 20872, map, this);
        } else if (method == 357) {
            getDateList(result);
        } else if (method == 732) {
            JSONObject jsonO = Utils.jsonIsTrue(result);
            // Only status 200 counts as success. Any other status shows the server message through
            // alert602, which also receives the raw reply.
            if (jsonO.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(mContext, new String[]{"design_contract"}, true);
                ToastUtils.showShortCenterToast(mContext, jsonO.getString("msg"));
                mContext.finish();
            } else {
                DialogBox.alert602(requireActivity(), jsonO.getString("msg"), result);
            }
        } else if (method == 20872) {// 提交后刷新页面
            JSONObject jsonO = Utils.jsonIsTrue(result);
            if (jsonO.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(mContext, new String[]{"design_contract"}, true);
                ToastUtils.showShortCenterToast(mContext, jsonO.getString("msg"));
                getData();
            } else {
                DialogBox.alert602(requireActivity(), jsonO.getString("msg"), result);
            }
        } else if (method == 6450) {
            JSONObject jsonO = Utils.jsonIsTrue(result);
            if (jsonO.getIntValue("status") == 200) {
                // The 6450 reply carries the generated PDF's name, pdfPath and htmlPath. The
                // viewer opens on those, and getData then reloads the details so the seal row
                // reflects the new document.
                JSONObject jsonA = JSON.parseObject(jsonO.getString("data"));
                Intent intent = new Intent(mContext, ESignPDFWebViewActivity.class);
                intent.putExtra("title", jsonA.getString("pdfName"));
                intent.putExtra("downPath", jsonA.getString("pdfPath"));
                intent.putExtra("path", jsonA.getString("htmlPath"));

                intent.putExtra("isShowesignbutton", isShowesignbutton);
                intent.putExtra("esignBottomButton", esignBottomButton);
                intent.putExtra("checkEsignUrl", checkEsignUrl);
                intent.putExtra("typeId", typeId);
                intent.putExtra("module", 1);
                intent.putExtra("id", id);
                intent.putExtra("AccountStatus", AccountStatus);
                intent.putExtra("AccountMsg", AccountMsg);
                intent.putExtra("projectId", projectId);
                intent.putExtra("templateId", templateId);

                startActivity(intent);
                getData();
            } else {
                DialogBox.alert602(requireActivity(), jsonO.getString("msg"), result);
            }
        } else if (method == 5682) {
            JSONObject jsonO = Utils.jsonIsTrue(result);
            if (jsonO.getIntValue("status") == 200) {
                // setProcessData parses the flow list and shows the dialog, or shows a toast if
                // the list is empty.
                setProcessData(result);
            } else {
                DialogBox.alert602(requireActivity(), jsonO.getString("msg"), result);
            }
        } else if (method == 355) {
            JSONObject jsonO = Utils.jsonIsTrue(result);
            if (jsonO.getIntValue("status") == 200) {
                // Code 355 is used by both submitflow paths in determine_btn. Success only
                // reloads, without a toast.
                getData();
            } else {
                DialogBox.alert602(requireActivity(), jsonO.getString("msg"), result);
            }
        } else if (method == 4707) {// 新增图片
            JSONObject jsonO = Utils.jsonIsTrue(result);
            if (jsonO.getIntValue("status") == 200) {
                // Code 4707 is the upload permission check sent from click(). Status 200 opens
                // three sources. The camera is started from the host activity, the gallery from
                // this fragment, and the file manager from getActivity with request code 1.
                new ActionSheetDialog(mContext).builder().setTitle("选择照片来源")
                        .setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Intent intent = new Intent(mContext, ContinuityCameraNewActivity.class);
                                        // Up to 9 images, each at least 100 * 1000 = 100000 in the
                                        // selector's size unit, with an empty initial selection.
                                        intent.putExtra("selector_max_image_number", 9);
                                        intent.putExtra("selector_min_image_size", 100 * 1000);
                                        intent.putExtra("selector_show_camera", true);
                                        intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                                        intent.putExtra("isWaterMark", 0);
                                        mContext.startActivityForResult(intent, 732);
                                    }
                                }).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(mContext, ImagesSelectorActivity.class);
                                intent.putExtra("selector_max_image_number", 9);
                                intent.putExtra("selector_min_image_size", 100 * 1000);
                                intent.putExtra("selector_show_camera", true);
                                intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                                startActivityForResult(intent, 732);
                            }
                        }).addSheetItem("选择文件上传", ActionSheetDialog.SheetItemColor.Blue,
                        which -> {
                            Intent intent = new Intent(getActivity(), CloudFileManagerActivity.class);
                            intent.putExtra("selectSize", 9);
                            getActivity().startActivityForResult(intent, 1);
                        }).show();
            } else {
                DialogBox.alert602(requireActivity(), jsonO.getString("msg"), result);
            }

        } else if (method == 5411) { // 发起签章
            JSONObject jsonO = Utils.jsonIsTrue(result);
            if (jsonO.getIntValue("status") == 200) {
                // Templates are read from data.rows. When rows is missing the array is null, and
                // no sheet is shown.
                JSONArray jsonA1 = JSONArray.parseArray(JSON.parseObject(jsonO.getString("data")).getString("rows"));
                if (jsonA1 != null) {
                    ActionSheetDialog mDialogss = new ActionSheetDialog(requireActivity())
                            .builder().setCancelable(false)
                            .setCanceledOnTouchOutside(false);
                    for (int i = 0; i < jsonA1.size(); i++) {
                        JSONObject obj = JSON.parseObject(jsonA1.get(i).toString());
                        if (obj != null) {
                            mDialogss.addSheetItem(obj.getString("name"),
                                    ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            setLoadingDiaLog(true);
                                            // templateId is stored before the request, so the 6450
                                            // reply and later seal-row clicks pass the chosen
                                            // template.
                                            templateId = obj.getIntValue("contractIndex");
                                            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=createpdf&module=1&type=" + typeId + "&projectId=" + projectId + "&templateId=" + obj.getIntValue("contractIndex") + "&id=" + id, 6450, NewContractInfoFragment.this);
                                        }
                                    });
                        }
                    }
                    mDialogss.show();
                }
            } else {
                DialogBox.alert602(requireActivity(), jsonO.getString("msg"), result);
            }
        } else if (method == 5717) { // 是否经办人
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject jsonA = JSON.parseObject(json.getString("data"));
                // Code 5717 answers onItemClick for the selected flow. It saves rangePersonnodeId
                // to preferences and sets isRangePerson, which determine_btn reads when the chosen
                // flow differs from processOldId.
                SharePreferencesUtils.setBasePreferencesInteger(requireActivity(), "rangePersonnodeId", jsonA.getIntValue("rangePersonnodeId"));
                isRangePerson = jsonA.getIntValue("isRangePerson");
            } else {
                DialogBox.alert602(requireActivity(), json.getString("msg"), result);
            }
        }
    }

    @Override
    public void onFailure(Object error, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a failed detail load closes the screen. Other failed requests just show the generic
        // failure toast.
        if (method == 357) {
            mContext.finish();
        }
        ToastUtils.showShortToast(mContext, Config.RequestFailure);
    }

    /**
     * 获取列表
     *
     * @param result
     */
    private void getDateList(String result) {
        // A non-200 status goes to alertFins with the server message. A 200 reply with empty data
        // returns early and leaves the current views unchanged.
        JSONObject jsonO = Utils.jsonIsTrue(result);
        if (jsonO.getIntValue("status") == 200) {
            JSONObject jsonA1 = JSON.parseObject(JSON.parseObject(result).getString("data"));
            if (jsonA1 == null) {
                return;
            }
            // The same preference key is written by the 5717 reply and reset to 0 in onDestroy.
            SharePreferencesUtils.setBasePreferencesInteger(requireActivity(), "rangePersonnodeId", jsonA1.getIntValue("rangePersonnodeId"));

            isShowMoney = jsonA1.getIntValue("isShowMoney");
            if (isShowMoney == 0) {
                top_total_linear.setVisibility(View.GONE);
            }

            // Both ids start from workFlow, so determine_btn uses isOldRangePerson until the user
            // picks a different flow in the dialog.
            processId = jsonA1.getIntValue("workFlow");
            processOldId = jsonA1.getIntValue("workFlow");
            myWorkFlowId = jsonA1.getIntValue("myWorkFlowId");
            isOldRangePerson = jsonA1.getIntValue("isRangePerson");
            isReturn = jsonA1.getIntValue("isReturn");
            isManager = jsonA1.getIntValue("isManager");
            isChonseDJTDFlow = jsonA1.getIntValue("isChonseDJTDFlow");
            isSDLL = jsonA1.getIntValue("isSDLL");
            isShowOpenBank = jsonA1.getIntValue("isShowOpenBank");
            //  是否显示退单状态
            returnStatus = jsonA1.getIntValue("returnStatus");
            if (isReturn == 1) {
                chargebackRela.setVisibility(View.VISIBLE);
            } else {
                chargebackRela.setVisibility(View.GONE);
            }
            chargebackNameTx.setText(jsonA1.getString("returnStatusStr"));
            // The refund button needs a project manager on a contract that has not been refunded.
            // In every other case the button is hidden.
            if (isManager == 1 && isReturn == 0) {
                //  是项目管理员且未退单时显示退单按钮
                mChargeBackTx.setVisibility(View.VISIBLE);
            } else {
                mChargeBackTx.setVisibility(View.GONE);
            }
            try {
                if (returnStatus == 2) {
                    // Text colour lookups are wrapped in a try block, so a failed lookup only
                    // prints a stack trace and the rest of the page still fills in.
                    chargebackNameTx.setTextColor(requireActivity().getResources().getColor(R.color.wuse37));
                } else {
                    chargebackNameTx.setTextColor(requireActivity().getResources().getColor(R.color.wuse388));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 是否显示印章按钮
            if (jsonA1.getIntValue("isShowesignbutton") == 1) {
                mInitiatingSignatureTx.setVisibility(View.VISIBLE); // 发起签章按钮
            } else {
                mInitiatingSignatureTx.setVisibility(View.GONE);
            }
            // 是否显示签章布局
            if (jsonA1.getIntValue("isShowesign") == 1) {
                mESignLinear.setVisibility(View.VISIBLE);
                mESignSealView.setVisibility(View.VISIBLE);
            } else {
                mESignLinear.setVisibility(View.GONE);
                mESignSealView.setVisibility(View.GONE);
            }

            isShowesignbutton = jsonA1.getIntValue("isShowesignbutton");
            esignBottomButton = jsonA1.getIntValue("esignBottomButton");
            checkEsignUrl = jsonA1.getString("checkEsignUrl");

            // The tags carry htmlPath and pdfPath to the e_sign_linear click, which passes them as
            // path and downPath.
            mESignNameTx.setText(jsonA1.getString("pdfName")); // 合同名称
            mESignNameTx.setTag(jsonA1.getString("htmlPath"));
            mESignSealTx.setText(jsonA1.getString("esignStatusStr")); // 签章状态
            mESignSealTx.setTag(jsonA1.getString("pdfPath"));

            AccountMsg = jsonA1.getString("AccountMsg");
            AccountStatus = jsonA1.getIntValue("AccountStatus");
            esignStatus = jsonA1.getIntValue("esignStatus");
            // Each status from 0 to 3 selects its own seal icon. Any other value leaves the
            // previous background in place.
            if (esignStatus == 0) {
                mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status1);
            } else if (esignStatus == 1) {
                mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status2);
            } else if (esignStatus == 2) {
                mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status3);
            } else if (esignStatus == 3) {
                mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status4);
            }

            // Old rows are removed first so that a reload does not duplicate the field list.
            detailsLinear.removeAllViews();
            mContractType.setText(jsonA1.getString("contractName"));
            mCreatedTime.setText("创建日期:" + jsonA1.getString("createTime"));
            JSONArray jsonA2 = JSONArray.parseArray(jsonA1.getString("systemList"));
            if (jsonA2 != null) {
                for (int i = 0; i < jsonA2.size(); i++) {
                    JSONObject obj = JSON.parseObject(jsonA2.get(i).toString());
                    if (obj != null) {
                        // System fields show "value", with a divider after each row. Custom fields
                        // below show "remark", with a divider before each row. The divider between
                        // the two groups is always added.
                        detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, obj.getString("title") + "：", obj.getString("value")));
                        detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
                    }
                }
            }
            detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, 0, 10));
            JSONArray jsonA = JSONArray.parseArray(jsonA1.getString("customList"));
            if (jsonA != null) {
                for (int i = 0; i < jsonA.size(); i++) {
                    JSONObject obj = JSON.parseObject(jsonA.get(i).toString());
                    if (obj != null) {
                        detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
                        detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, obj.getString("title") + "：", obj.getString("remark")));
                    }
                }
            }

            // 当前合同对应的流程id
            if (jsonA1.getIntValue("myWorkFlowId") == 0) {
                procedureRela.setVisibility(View.GONE);
            } else {
                procedureRela.setVisibility(View.VISIBLE);
            }
            // 流程名称
            procedureNameTx.setText(jsonA1.getString("nodeName"));
            // 图片展示
            GridLayoutManager gridLayoutManager = new GridLayoutManager(requireActivity(), 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mRecyclerGird.setLayoutManager(gridLayoutManager);
            imageRows.clear();
            JSONArray rowsJ = JSONArray.parseArray(jsonA1.getString("rows"));
            if (rowsJ != null) {
                imageRows.clear();
                for (int i = 0; i < rowsJ.size(); i++) {
                    JSONObject obj = rowsJ.getJSONObject(i);
                    FileProjectDynamic filebean = new FileProjectDynamic();
                    filebean.url = obj.getString("path");
                    filebean.fileName = obj.getString("title");
                    imageRows.add(filebean);
                }
            }
            // 末尾的上传按钮
            FileProjectDynamic file = new FileProjectDynamic();
            file.fileType = 1;
            file.url = Utils.getHost();
            imageRows.add(file);
            mGridAdapter = new ContactUpLoadImgItemAdapter(mContext, imageRows);
            mGridAdapter.setClickUpload(this);
            mRecyclerGird.setAdapter(mGridAdapter);
            // The upload tile is always appended, so the size here is at least 1 and the picture
            // section is shown.
            if (imageRows.size() == 0) {
                pics_img_linear.setVisibility(View.GONE);
            } else {
                pics_img_linear.setVisibility(View.VISIBLE);
            }

            JSONArray jsonA3 = JSONArray.parseArray(jsonA1.getString("dataLogRows"));
            // The opinion list is cleared only when dataLogRows is present. If the array is
            // missing, the previous entries stay in the list.
            if (jsonA3 != null) {
                opinionsList.clear();
                for (int i = 0; i < jsonA3.size(); i++) {
                    JSONObject jsonO2 = jsonA3.getJSONObject(i);
                    if (jsonO2 != null) {
                        MeasureOpinion mExamineOpinion = new MeasureOpinion();
                        mExamineOpinion.name = jsonO2.getString("actionUserName");
                        mExamineOpinion.headImg = jsonO2.getString("actionUserAvatars");
                        mExamineOpinion.time = jsonO2.getString("actionUserTime");
                        mExamineOpinion.opinion = jsonO2.getString("description");
                        opinionsList.add(mExamineOpinion);
                    }
                }
            }
            mOpinionAdapter.notifyDataSetChanged();
            // With no opinions, the header is hidden and the list is collapsed as well, so it does
            // not reappear open on the next load.
            if (opinionsList.size() > 0) {
                mMeasureAntiAuditOpinionRela.setVisibility(View.VISIBLE);
            } else {
                mMeasureAntiAuditOpinionRela.setVisibility(View.GONE);
                mOpinionList.setVisibility(View.GONE);
            }


            // isShowButton must be set here, after the detail loads, before the guarded buttons
            // act. Until then it is 0 and those buttons act.
            isShowButton = jsonA1.getIntValue("isShowButton");
            isChonseFlow = jsonA1.getIntValue("isChonseFlow"); // 1为需要流程 0不需要
            if (isChonseFlow == 1) {
                mSubmitTx.setText("提交审批");
            } else {
                mSubmitTx.setText("立即提交");
            }

            // Revoke starts hidden. Only a status outside 0 to 4 can show it, depending on
            // isShowRevokeBth.
            mRevokeApproveTx.setVisibility(View.GONE);
            mContractStatus = jsonA1.getIntValue("status");
            try {
                // 按合同状态设置底部按钮
                if (mContractStatus == 0) {
                    mEditTx.setText("编辑");
                    mEditView.setBackgroundResource(R.mipmap.icon_completion_rate_nor);
                    setBottomButton(1, 1, 1, 0, 1, 0);
                } else if (mContractStatus == 1) {
                    mEditTx.setText("驳回");
                    mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
                    mExamineTx.setText("审核");
                    mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
                    mExamineTx.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white));
                    mExamineLinear.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.wuse37));
                    setBottomButton(1, 0, 0, 1, 1, 1);
                } else if (mContractStatus == 2) {
                    mExamineTx.setText("反审核");
                    mExamineView.setBackgroundResource(R.mipmap.icon_reverse_examine_nor);
                    mExamineTx.setTextColor(ContextCompat.getColor(requireActivity(), R.color.wuse48));
                    mExamineLinear.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.background_white));
                    setBottomButton(0, 0, 0, 1, 0, 1);
                } else if (mContractStatus == 3) {
                    mEditTx.setText("驳回");
                    mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
                    mExamineTx.setText("审核");
                    mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
                    mExamineTx.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white));
                    mExamineLinear.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.wuse37));
                    setBottomButton(1, 0, 0, 1, 1, 1);
                } else if (mContractStatus == 4) {
                    mEditTx.setText("编辑");
                    mEditView.setBackgroundResource(R.mipmap.icon_completion_rate_nor);
                    setBottomButton(1, 1, 1, 0, 1, 0);
                } else {
                    if (jsonA1.getIntValue("isShowRevokeBth") == 1) {
                        mRevokeApproveTx.setVisibility(View.VISIBLE);
                    } else {
                        mRevokeApproveTx.setVisibility(View.GONE);
                    }
                    setBottomButton(0, 0, 0, 0, 0, 0);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

        } else {
            DialogBox.alertFins(this.mContext, jsonO.getString("msg"));
        }
    }

    /**
     * Arguments are 1 for visible and anything else for gone. editSe and examineSe are applied
     * after viewLineS and examineS and overwrite them, so they alone decide the final visibility
     * of the edit and examine views. For example, status 2 passes (0, 0, 0, 1, 0, 1), which leaves
     * only examine visible.
     */
    private void setBottomButton(int viewLineS, int deleteS, int submitS, int examineS, int editSe, int examineSe) {
        if (viewLineS == 1) {
            mViewLine.setVisibility(View.VISIBLE);
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
        if (deleteS == 1) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
        if (submitS == 1) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        if (examineS == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }

        if (editSe == 1) {
            mViewLine.setVisibility(View.VISIBLE);
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
        if (examineSe == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
    }

    /* 合同流程-------------------------------------------------------------------------------*/

    private void mProcessBuilder() {
        // Builds a new dialog over editionlist. The list height comes from Utils.getUISize with
        // 0.5, and the panel width is 0.85 of DynamicView.dynamicWidth. The confirm button reports
        // to onClick as determine_btn.
        View view2 = LayoutInflater.from(requireActivity()).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = view2.findViewById(R.id.lLayout_diabg);
        companyList = view2.findViewById(R.id.company_list);
        mChoiseProcessBtn = view2.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(requireActivity(), 0.5)));
        editionAdapter = new GroupEditionAdapter(requireActivity(), R.layout.home_groupedition_dialog_item, editionlist);
        // The dialog is kept in mProcessDialog, so later submit taps show this same dialog instead
        // of fetching the flow list again.
        mProcessDialog = new Dialog(requireActivity(), R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view2);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(requireActivity()) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    /**
     * 获取审批流程数据
     */
    private void setProcessData(String result) {
        // The list is cleared before parsing. Flows are read from data.row, and each one starts
        // unchecked with its own isRangePerson flag.
        editionlist.clear();
        JSONObject jsonO = Utils.jsonIsTrue(result);
        JSONArray jsonA = JSONArray.parseArray(JSON.parseObject(jsonO.getString("data")).getString("row"));
        if (jsonA != null) {
            GroupEdition mGroupEdition;
            for (int i = 0; i < jsonA.size(); i++) {
                JSONObject obj = JSON.parseObject(jsonA.get(i).toString());
                mGroupEdition = new GroupEdition();
                mGroupEdition.ischeck = false;
                mGroupEdition.id = obj.getIntValue("id");
                mGroupEdition.isRangePerson = obj.getIntValue("isRangePerson"); // 判断是否是经办人
                mGroupEdition.company = obj.getString("name");
                editionlist.add(mGroupEdition);
            }
        }
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(requireActivity(), "暂无相关流程");
        } else {
            // The dialog is built only when there is at least one flow. An empty list shows a
            // toast and leaves mProcessDialog as it was.
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sets processId before the 5717 request, so the reply's isRangePerson belongs to this
        // flow. this.id is needed because the parameter id hides the field.
        processId = editionlist.get(position).id;
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&contractType=" + typeId + "&id=" + this.id, 5717, this);
        // Clears every entry's check and then sets the tapped one, keeping exactly one flow
        // marked.
        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition mGroupEditions = editionlist.get(i);
            mGroupEditions.ischeck = false;
            editionlist.set(i, mGroupEditions);
        }
        GroupEdition mGroupEditions = editionlist.get(position);
        mGroupEditions.ischeck = true;
        editionlist.set(position, mGroupEditions);
        editionAdapter.notifyDataSetChanged();
    }


    /**
     * Bundle keys match the ones onCreate reads. The fragment's id is the contract id, and type
     * becomes typeId.
     */
    public static NewContractInfoFragment newInstance(int projectId, int id, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        bundle.putInt("id", id);
        bundle.putInt("type", type);
        NewContractInfoFragment fragment = new NewContractInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * 上传图片  获取权限
     *
     * @param position
     */
    @Override
    public void click(int position) {
        // The upload tile first asks the server for upload permission, with code 4707. typeId 1
        // uses the checkisccupload action and every other type uses checkisdcupload.
        if (imageRows.get(position).fileType == 1) {
            setLoadingDiaLog(true);
            String mUrl;
            if (typeId == 1) {
                mUrl = "/newmobilehandle/checkPower.ashx?action=checkisccupload&projectId=" + projectId;
            } else {
                mUrl = "/newmobilehandle/checkPower.ashx?action=checkisdcupload&projectId=" + projectId;
            }
            _Volley().volleyRequest_GET(mUrl, 4707, this);
        } else {
            // The upload tile is left out of the preview list. The position is passed unchanged,
            // which works because that tile is always last.
            List<FileProjectDynamic> mListPhoto = new ArrayList<>();
            for (int i = 0; i < imageRows.size(); i++) {
                if (imageRows.get(i).fileType != 1) {
                    mListPhoto.add(imageRows.get(i));
                }
            }
            // 文件预览
            FileLoaderUtil.getInstance(mContext).mFindFile(mListPhoto, position, "附件预览");
        }
    }
}
