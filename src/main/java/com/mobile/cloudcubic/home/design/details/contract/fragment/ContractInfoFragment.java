/*
 * Shows the details of one project contract and drives its approval workflow. onCreate reads
 * projectId, id and type from the arguments that newInstance sets, registers a receiver and
 * requests the detail. getDateList turns the detail reply into header figures, a type-specific
 * detail list, attachments, an opinion log and the bottom buttons. Network replies come back
 * through onSuccess, which switches on a task id; upload, submit and revoke share task 20872 and,
 * on success, re-request the detail (357) so the screen shows the server's new status. Fields such
 * as mContractStatus, isShowButton, esignStatus, processId and isRangePerson are filled from
 * replies and later gate the click handlers and submitFlow.
 */
package com.mobile.cloudcubic.home.design.details.contract.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.mobile.cloudcubic.home.design.details.contract.EditContractActivity;
import com.mobile.cloudcubic.home.design.details.contract.EditOtherContractActivity;
import com.mobile.cloudcubic.home.design.details.entity.MeasureOpinion;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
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
 * One instance takes every kind of user input on this screen: pull-to-refresh, clicks on its own
 * views and on the workflow dialog's confirm button, item clicks in the workflow list, and taps on
 * attachment grid cells through the ClickUpload callback.
 */
public class ContractInfoFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2,View.OnClickListener,AdapterView.OnItemClickListener, ContactUpLoadImgItemAdapter.ClickUpload {

    /**
     * The hosting activity, captured in onCreate; the receiver is registered and unregistered on
     * this same context, and finish() is called on it after a delete or a failed detail load.
     */
    private Activity mContext;
    private int projectId;
    private BroadCast mBroadReceiver;
    private TextView mContractType;
    private TextView mCreatedTime;
    private LinearLayout mESignLinear;
    private View mESignSealView;
    private TextView mESignNameTx,mESignSealTx;
    private TextView mInitiatingSignatureTx;
    private TextView mInstallmentPaymentTx,mInstallmentPaymentHint;
    private TextView mFixedCollectionTx,mFixedCollectionHint;
    private TextView mAggregateCollectionTx,mAggregateCollectionHint;
    private LinearLayout mFixedCollectionLinear,mAggregateCollectionLinear;
    private RelativeLayout procedureRela;
    private TextView procedureNameTx;
    private RelativeLayout chargebackRela;
    private TextView chargebackNameTx;
    private LinearLayout detailsLinear;
    private LinearLayout pics_img_linear;
    private RecyclerView mRecyclerGird;
    private ContactUpLoadImgItemAdapter mGridAdapter;
    /**
     * Attachments parsed from the detail reply, always followed by one extra cell with fileType 1
     * that acts as the upload button; the grid adapter is built on this list.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    private RelativeLayout mMeasureAntiAuditOpinionRela;
    private View mMeasureAntiIcon;
    private ListViewScroll mOpinionList;
    /**
     * Shared with mOpinionAdapter; it is cleared and refilled in place so that
     * notifyDataSetChanged is enough to redraw the list.
     */
    private List<MeasureOpinion> opinionsList = new ArrayList<>();
    private MeasureOpinionAdapter mOpinionAdapter;
    private PullToRefreshScrollView mScrollView;
    /**
     * Starts at 0 and is set to 1 right after the first detail request is built, so only that
     * request carries mRefresh=0.
     */
    private int mRefresh;
    private TextView mSubmitTx,mEditTx,mExamineTx,mChargeBackTx;
    private LinearLayout mDeleteLinear,mEditLinear,mExamineLinear;
    /**
     * Contract id from the arguments; Bundle.getInt gives 0 when the key is absent, and the
     * workflow list is only fetched when this is above 0.
     */
    private int id;
    /**
     * Contract type from the arguments; it picks the detail layout branch, the edit screen, the
     * upload and permission endpoints and the workflow list type. The branches here handle 1, 2,
     * 4, 5, 6 and 7.
     */
    private int typeId;
    private int mContractStatus;//合同当前的状态（0草稿箱、1审核中、2已审核、3驳回、4流程未开启）
    private View mEditView,mExamineView,mViewLine;
    private int isSDLL;//1申请收款流程
    private int isShowMoney;//是否显示金额（1：显示，0：不显示）
    private int isChonseDJTDFlow;//1多供应商退条流程
    private int isManager;//是否是管理人员(1是0不是)
    private int isReturn;//0未请求申请，非0（1已入账，2入账中，3申请中，4审核失败）
    /**
     * Built on the first successful workflow-list reply and then reused, so later submit taps show
     * the same list without fetching it again.
     */
    private Dialog mProcessDialog;
    private LinearLayout mProcessDiabg;
    private ListView companyList;
    private Button mChoiseProcessBtn;
    /**
     * Rows of the workflow picker; ischeck marks the single selected row, and the adapter reads
     * this list directly.
     */
    private List<GroupEdition> editionlist = new ArrayList<>();
    private GroupEditionAdapter editionAdapter;
    /**
     * processId and processOldId are both set to the detail's workFlow on each load; processId
     * changes only when the user picks a row, and submitFlow compares the two to decide which
     * range-person flag applies.
     */
    private int processId,processOldId,myWorkFlowId,isChonseFlow,isOldRangePerson,isRangePerson;//isRangePerson-1审核人需填写；0不用填写
    private int isShowButton;//1:流程审批中，不允许编辑、删除、审核、提交
    private int contractType;
    /**
     * Set when the user picks a template from the e-sign sheet and passed on to the PDF screen; it
     * stays 0 until a template is picked in this fragment.
     */
    private int templateId;
    private TextView mRevokeApproveTx;
    /** 电子签章：是否有启动电子签章的按钮(1是，其它0不是) */
    private int isShowesignbutton;
    /**
     * Read from the detail reply and only passed through to the PDF viewer, together with
     * checkEsignUrl.
     */
    private int esignBottomButton;
    private String checkEsignUrl;
    /** 电子签章权限 1开通 其它不开通 ，判断是否弹出开通提示 */
    private String AccountMsg;
    /**
     * Read with AccountMsg from the detail reply and passed to the PDF viewer unchanged.
     */
    private int AccountStatus;
    /** (0.待盖章 1.盖章ing 2.已盖章 3.失败)  */
    private int esignStatus;
    /** 是否显示“申请收款”按钮（1：显示，0：不显示） */
    private int isShowOpenBank;
    /** 是否收款（0未收款申请;1已收款,2收款申请中,3申请未通过） */
   private int returnStatus;
    /**
     * Row holding the three money figures; it is hidden for app pack type 13 or when isShowMoney
     * is 0, and nothing here makes it visible again.
     */
    private LinearLayout top_total_linear;


    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read before the request URL is built, because the URL embeds
        // projectId, id and typeId.
        View rootView = inflater.inflate(R.layout.home_design_details_fragment_contract_fragment_contractinfo_fragment,container,false);
        Bundle args = getArguments();
        if (args != null) {
            projectId = args.getInt("projectId");
            id = args.getInt("id");
            typeId = args.getInt("type");
        }
        mContext = getActivity();
        mBroadReceiver = new BroadCast();
        // Three actions reach this fragment: a detail refresh request, photos chosen for upload
        // and files chosen for upload; BroadCast handles each one.
        IntentFilter intentFilter = new IntentFilter("design_contract_details");
        intentFilter.addAction("Photo_callback");
        intentFilter.addAction("File_callback");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; the registration is
        // undone in onDestroy on the same context.
        ContextCompat.registerReceiver(mContext, mBroadReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        initView(rootView);
        // The loading dialog stays up until onSuccess or onFailure hides it for task 357.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=detailv1&projectId=" + projectId +"&id="+id+"&type="+typeId+"&version=1"+"&mRefresh="+mRefresh,357,this);
        // Set after the URL string is built, so the value sent with the first request is still 0.
        mRefresh = 1;
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the reviewer node id stored for this contract so that it does not carry over to
        // the next screen that reads the same preference.
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", 0);
        // Without this the activity would keep a receiver that calls into a destroyed fragment.
        mContext.unregisterReceiver(mBroadReceiver);
    }

    private void initView(View rootView) {
        top_total_linear = (LinearLayout)rootView.findViewById(R.id.top_total_linear);
        // Pack type 13 hides the money totals row up front; getDateList can also hide it when
        // isShowMoney is 0.
        if (ProjectDisUtils.getAppPackType() == 13) {
            top_total_linear.setVisibility(View.GONE);
        }
        mContractType = (TextView)rootView.findViewById(R.id.contract_type);
        mCreatedTime = (TextView)rootView.findViewById(R.id.created_time);
        mESignLinear = (LinearLayout)rootView.findViewById(R.id.e_sign_linear);
        mESignLinear.setOnClickListener(this);
        mESignNameTx = (TextView)rootView.findViewById(R.id.e_sign_name_tx);
        mESignSealTx = (TextView)rootView.findViewById(R.id.e_sign_seal_tx);
        mESignSealView = rootView.findViewById(R.id.e_sign_seal_view);
        mInitiatingSignatureTx = (TextView)rootView.findViewById(R.id.initiating_signature_tx);
        mInitiatingSignatureTx.setOnClickListener(this);
        mInstallmentPaymentTx = (TextView)rootView.findViewById(R.id.installment_payment_tx);
        mInstallmentPaymentHint = (TextView)rootView.findViewById(R.id.installment_payment_hint);
        mFixedCollectionTx = (TextView)rootView.findViewById(R.id.fixed_collection_tx);
        mFixedCollectionHint = (TextView)rootView.findViewById(R.id.fixed_collection_hint);
        mAggregateCollectionTx = (TextView)rootView.findViewById(R.id.aggregate_collection_tx);
        mAggregateCollectionHint = (TextView)rootView.findViewById(R.id.aggregate_collection_hint);
        mFixedCollectionLinear = (LinearLayout)rootView.findViewById(R.id.fixed_collection_linear);
        mAggregateCollectionLinear = (LinearLayout)rootView.findViewById(R.id.aggregate_collection_linear);
        procedureRela = (RelativeLayout)rootView.findViewById(R.id.procedure_rela);
        procedureNameTx = (TextView)rootView.findViewById(R.id.procedure_name_tx);
        procedureRela.setOnClickListener(this);
        chargebackRela = (RelativeLayout)rootView.findViewById(R.id.chargeback_rela);
        chargebackNameTx = (TextView)rootView.findViewById(R.id.chargeback_name_tx);
        chargebackRela.setOnClickListener(this);
        detailsLinear = (LinearLayout)rootView.findViewById(R.id.details_linear);
        pics_img_linear = (LinearLayout)rootView.findViewById(R.id.pics_img_linear);
        mRecyclerGird = (RecyclerView)rootView.findViewById(R.id.listview_contractinfo_rl);
        mMeasureAntiAuditOpinionRela = (RelativeLayout)rootView.findViewById(R.id.contract_anti_audit_opinion_rela);
        mMeasureAntiIcon = rootView.findViewById(R.id.contract_anti_icon);
        mOpinionList = (ListViewScroll)rootView.findViewById(R.id.contract_anti_list);
        mMeasureAntiAuditOpinionRela.setOnClickListener(this);
        mOpinionAdapter = new MeasureOpinionAdapter(mContext, opinionsList);
        mOpinionList.setAdapter(mOpinionAdapter);
        mScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but pulling up only ends the refresh, so in effect
        // only pull-down reloads.
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(this);

        mViewLine = rootView.findViewById(R.id.view1);
        mEditView = rootView.findViewById(R.id.measure_edit_view);
        mExamineView = rootView.findViewById(R.id.measure_examine_view);
        mDeleteLinear = (LinearLayout)rootView.findViewById(R.id.measure_delete_linear);
        mEditLinear = (LinearLayout)rootView.findViewById(R.id.measure_edit_linear);
        mExamineLinear = (LinearLayout)rootView.findViewById(R.id.measure_examine_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mEditTx = (TextView)rootView.findViewById(R.id.measure_edit_tx);
        mExamineTx = (TextView)rootView.findViewById(R.id.measure_examine_tx);
        mSubmitTx = (TextView)rootView.findViewById(R.id.measure_submit_tx);
        mSubmitTx.setOnClickListener(this);
        /** 多供应商退条 */
        mChargeBackTx = (TextView)rootView.findViewById(R.id.topayfor_chargeback_tx);
        mChargeBackTx.setOnClickListener(this);
        // Hidden until the detail reply decides, in getDateList, whether this user may start a
        // charge-back.
        mChargeBackTx.setVisibility(View.GONE);
        //撤回审批
        mRevokeApproveTx = (TextView)rootView.findViewById(R.id.revoke_approve_tx);
        mRevokeApproveTx.setOnClickListener(this);
    }

    /** 下拉刷新 */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // Reloads the detail under the same task id as onCreate, without the version and mRefresh
        // parameters.
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=detailv1&projectId=" + projectId + "&id=" + id + "&type=" + typeId, 357, this);
    }
    /** 上拉刷新 */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is nothing more to page in, so the indicator is released at once.
        mScrollView.onRefreshComplete();
    }

    /** volley返回 */
    @Override
    @SuppressWarnings("deprecation")
    public void onSuccess(String result,int taskId) {
        // Every reply, whatever its task, hides the loading dialog and ends any pull-to-refresh in
        // progress.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // 20840 is the file upload result; the raw reply body is forwarded as pathstr to attach
        // the uploaded files to this contract.
        if (taskId == 20840) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("pathstr", result);
            // Labour (4) and subcontract (5) contracts upload with type 2; every other type sends
            // typeId-1, so construction 1 sends 0, design 2 sends 1 and auxiliary design 7 sends
            // 6.
            if (this.typeId == 4 || this.typeId==5) {
                _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=uploadv1&id=" + id + "&type=" + 2+"&projectId="+projectId, 20872,map,this);
            }else {
                _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=uploadv1&id=" + id + "&type=" + (this.typeId-1)+"&projectId="+projectId, 20872,map,this);
            }
        } else if (taskId == 357) {
            getDateList(result);
        } else if (taskId == 732) {//删除
            JSONObject obj = Utils.jsonIsTrue(result);
            // A successful delete tells the contract list to refresh, then closes this screen,
            // because the contract no longer exists.
            if (obj.getIntValue("status")==200) {
                BRConstants.sendBroadcastActivity(mContext, new String[]{"design_contract"}, true);
                ToastUtils.showShortCenterToast(mContext, obj.getString("msg"));
                mContext.finish();
            } else {
                DialogBox.alert602(requireActivity(), obj.getString("msg"), result);
            }
        } else if (taskId == 20872) {//上传附件、立即提交、撤回审批
            JSONObject obj = Utils.jsonIsTrue(result);
            // Shared success path for attachment upload, direct submit and revoke: the list
            // screens are told to refresh and the detail is reloaded so the status and buttons
            // match the server.
            if (obj.getIntValue("status")==200) {
                BRConstants.sendBroadcastActivity(mContext, new String[]{"design_contract"}, true);
                ToastUtils.showShortCenterToast(mContext, obj.getString("msg"));
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=detailv1&projectId=" + projectId +"&id=" + id + "&type=" + this.typeId, 357,this);
            } else if (obj.getIntValue("status")==801) {//801 启动审核流程
                isRangePerson = obj.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", obj.getIntValue("rangePersonnodeId"));
                submitFlow(801);
                isRangePerson = 0;
            } else {
                DialogBox.alert602(requireActivity(), obj.getString("msg"), result);
            }
        }else if (taskId == 6450) {//电子签章-创建PDF
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status")==200) {
                // The reply carries the generated PDF's name, download path and HTML path, which
                // are handed to the viewer along with the cached e-sign flags.
                JSONObject jsonData = JSON.parseObject(obj.getString("data"));
                startActivity(new Intent(mContext, ESignPDFWebViewActivity.class)
                        .putExtra("title",jsonData.getString("pdfName"))
                        .putExtra("downPath",jsonData.getString("pdfPath"))
                        .putExtra("path",jsonData.getString("htmlPath"))
                        .putExtra("isShowesignbutton",isShowesignbutton)
                        .putExtra("esignBottomButton",esignBottomButton)
                        .putExtra("checkEsignUrl",checkEsignUrl)
                        .putExtra("typeId",this.typeId)
                        .putExtra("module",1)/** 合同创建 */
                        .putExtra("id",id)
                        .putExtra("AccountStatus",AccountStatus)
                        .putExtra("AccountMsg",AccountMsg)
                        .putExtra("projectId",projectId)
                        .putExtra("templateId",templateId));
                // The detail is reloaded so the e-sign row shows the new PDF; this reload shows no
                // loading dialog because the viewer is already opening.
                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=detailv1&projectId=" + projectId +"&id=" + id + "&type=" + this.typeId, 357, this);
            } else {
                DialogBox.alert602(requireActivity(), obj.getString("msg"), result);
            }
        } else if (taskId == 5682) {//选择流程
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status")==200) {
                // A good workflow list fills the picker and shows it; see setProcessData.
                setProcessData(result);
            } else {
                DialogBox.alert602(requireActivity(), obj.getString("msg"), result);
            }
        } else if (taskId == 355) {//提交流程
            JSONObject obj = Utils.jsonIsTrue(result);
            // After submitflow succeeds, the detail is reloaded so the new status and buttons
            // appear.
            if (obj.getIntValue("status")==200) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=detailv1&projectId=" + projectId +"&id="+id+"&type="+this.typeId, 357,this);
            } else {
                DialogBox.alert602(requireActivity(), obj.getString("msg"), result);
            }
        }else if (taskId == 4707) {//合同附件是否有上传权限
            JSONObject obj = Utils.jsonIsTrue(result);
            // Status 200 means the user may upload to this contract type, so the three source
            // choices are offered; any other status shows the server message and no picker.
            if (obj.getIntValue("status")==200) {
                new ActionSheetDialog(mContext)
                        .builder()
                        .setTitle("选择照片来源")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        ArrayList<String> rImages = new ArrayList<>();
                                        Intent intent = new Intent(mContext, ContinuityCameraNewActivity.class);
                                        // At most 9 images, no images preselected, and the minimum
                                        // size is passed as 100000 to the picker.
                                        int max = 9;
                                        intent.putExtra("selector_max_image_number", max);
                                        intent.putExtra("selector_min_image_size", 100000);
                                        intent.putExtra("selector_show_camera", true);
                                        intent.putStringArrayListExtra("selector_initial_selected_list", rImages);
                                        intent.putExtra("isWaterMark", 0);
                                        // Started from the hosting activity rather than the
                                        // fragment, so the activity's onActivityResult receives
                                        // this request code.
                                        mContext.startActivityForResult(intent, 732);
                                    }
                                })
                        .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        ArrayList<String> rImages = new ArrayList<>();
                                        Intent intent = new Intent(mContext, ImagesSelectorActivity.class);
                                        int max = 9;
                                        intent.putExtra("selector_max_image_number", max);
                                        intent.putExtra("selector_min_image_size", 100000);
                                        intent.putExtra("selector_show_camera", true);
                                        intent.putStringArrayListExtra("selector_initial_selected_list", rImages);
                                        // Unlike the camera choice, this one starts from the
                                        // fragment and sends no isWaterMark extra.
                                        startActivityForResult(intent, 732);
                                    }
                                }).addSheetItem("选择文件上传", ActionSheetDialog.SheetItemColor.Blue, which -> {
                    Intent file = new Intent(getActivity(), CloudFileManagerActivity.class);
                    file.putExtra("selectSize", 9);
                    // The file manager allows up to 9 files and is started from the activity with
                    // request code 1.
                    getActivity().startActivityForResult(file, 1);
                }).show();
            } else {
                DialogBox.alert602(requireActivity(), obj.getString("msg"), result);
            }
        }else if (taskId == 5411) {//弹框选择合同模板
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status")==200) {
                JSONObject jsonObject = JSON.parseObject(obj.getString("data"));
                JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
                // When rows are missing, no sheet appears; the loading dialog was already hidden
                // at the top of onSuccess.
                if (jsonArray != null) {
                    ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity())
                            .builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        // Each template object is captured by its own listener, so a tap sends the
                        // contractIndex of the item tapped.
                        JSONObject template = JSON.parseObject(jsonArray.get(i).toString());
                        if (template != null) {
                            actionSheetDialog.addSheetItem(template.getString("name"), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    setLoadingDiaLog(true);
                                    // The chosen template is kept so that later openings of the
                                    // PDF screen pass the same templateId.
                                    templateId = template.getIntValue("contractIndex");
                                    // Builds the PDF for this contract from the chosen template;
                                    // the reply arrives as task 6450.
                                    _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=createpdf&module=1&type=" + typeId + "&projectId=" + projectId + "&templateId=" + template.getIntValue("contractIndex")+"&id=" + id, 6450, ContractInfoFragment.this);
                                }
                            });
                        }
                    }
                    actionSheetDialog.show();
                }
            } else {
                DialogBox.alert602(requireActivity(), obj.getString("msg"), result);
            }
        }else if (taskId == 5717) {//（流程选择时判断）人员权限判断是否没有填写权限
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status")==200) {
                // Reply to a workflow row pick: these values replace the range-person flag and
                // node id that submitFlow uses when the picked workflow differs from the original.
                JSONObject dataObject = JSON.parseObject(obj.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", dataObject.getIntValue("rangePersonnodeId"));
                isRangePerson = dataObject.getIntValue("isRangePerson");
            } else {
                DialogBox.alert602(requireActivity(), obj.getString("msg"), result);
            }
        }
    }

    /** volley返回 */
    @Override
    public void onFailure(Object error,int taskId) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Without its detail the screen has nothing to show, so a failed detail load closes the
        // activity; other failed tasks only show the toast.
        if(taskId == 357) {
            mContext.finish();
        }
        ToastUtils.showShortToast(mContext, Config.RequestFailure);
    }

    /** 加载布局 */
    private void getDateList(String result) {
        JSONObject obj = Utils.jsonIsTrue(result);
        // A non-200 status shows the message and returns before any field or view is changed, so
        // the previous state remains.
        if (obj.getIntValue("status")!=200) {
            DialogBox.alertFins(mContext, obj.getString("msg"));
            return;
        }
        // The body is parsed a second time to reach the data string as its own object.
        JSONObject jsonObject = JSON.parseObject(result);
        JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
        // A reply with no data leaves the screen as it was.
        if (jsonData == null) return;

        /** 人员权限判断是否没有填写权限 */
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", jsonData.getIntValue("rangePersonnodeId"));
        /** 是否显示金额（1：显示，0：不显示） */
        isShowMoney = jsonData.getIntValue("isShowMoney");
        // This only hides; it does not show the row again when isShowMoney is 1, so the pack type
        // 13 hiding from initView is kept.
        if (isShowMoney == 0) {
            top_total_linear.setVisibility(View.GONE);
        }
        // Both ids are reset to the server's workflow, so a submit without a new pick uses
        // isOldRangePerson in submitFlow.
        processId = jsonData.getIntValue("workFlow");
        processOldId = jsonData.getIntValue("workFlow");
        myWorkFlowId = jsonData.getIntValue("myWorkFlowId");
        isOldRangePerson = jsonData.getIntValue("isRangePerson");
        contractType = jsonData.getIntValue("contractType");
        isReturn = jsonData.getIntValue("isReturn");
        isManager = jsonData.getIntValue("isManager");
        isChonseDJTDFlow = jsonData.getIntValue("isChonseDJTDFlow");
        isSDLL = jsonData.getIntValue("isSDLL");
        isShowOpenBank = jsonData.getIntValue("isShowOpenBank");
        returnStatus = jsonData.getIntValue("returnStatus");
        // The charge-back status row appears only when isReturn is 1; its text comes from
        // returnStatusStr.
        if(isReturn == 1) {
            chargebackRela.setVisibility(View.VISIBLE);
        }else {
            chargebackRela.setVisibility(View.GONE);
        }
        chargebackNameTx.setText(jsonData.getString("returnStatusStr"));
        // The button that starts a charge-back is shown only to managers on contracts with no
        // request yet, for example isManager 1 and isReturn 0.
        if (isManager == 1 && isReturn == 0){
            mChargeBackTx.setVisibility(View.VISIBLE);
        }else {
            mChargeBackTx.setVisibility(View.GONE);
        }
        // getActivity() returns null once the fragment is detached, and the catch keeps a late
        // reply from stopping the rest of the layout pass at this point.
        try {
            if (returnStatus == 2) {
                chargebackNameTx.setTextColor(getActivity().getResources().getColor(R.color.wuse37));
            } else {
                chargebackNameTx.setTextColor(getActivity().getResources().getColor(R.color.wuse388));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        /** 是否有启动电子签章的按钮 */
        if (jsonData.getIntValue("isShowesignbutton")==1) {
            mInitiatingSignatureTx.setVisibility(View.VISIBLE);
        }else {
            mInitiatingSignatureTx.setVisibility(View.GONE);
        }
        /** 是否显示电子签章 */
        if (jsonData.getIntValue("isShowesign")==1) {
            mESignLinear.setVisibility(View.VISIBLE);
            mESignSealView.setVisibility(View.VISIBLE);
        }else {
            mESignLinear.setVisibility(View.GONE);
            mESignSealView.setVisibility(View.GONE);
        }
        isShowesignbutton = jsonData.getIntValue("isShowesignbutton");
        esignBottomButton = jsonData.getIntValue("esignBottomButton");
        checkEsignUrl = jsonData.getString("checkEsignUrl");
        mESignNameTx.setText(jsonData.getString("pdfName"));
        // The HTML path and PDF path are kept as view tags so the e-sign row click can reopen the
        // PDF without another request.
        mESignNameTx.setTag(jsonData.getString("htmlPath"));
        mESignSealTx.setText(jsonData.getString("esignStatusStr"));
        mESignSealTx.setTag(jsonData.getString("pdfPath"));
        AccountMsg = jsonData.getString("AccountMsg");
        AccountStatus = jsonData.getIntValue("AccountStatus");
        /** 电子签章盖章状态 */
        esignStatus = jsonData.getIntValue("esignStatus");
        // Seal status values 0 to 3 each map to one of four images; any other value keeps the
        // previous background.
        if (esignStatus == 0) {
            mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status1);
        }else if (esignStatus == 1) {
            mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status2);
        }else if (esignStatus == 2) {
            mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status3);
        }else if (esignStatus == 3) {
            mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status4);
        }
        // Rows are rebuilt from scratch on each load, so a reload does not duplicate them.
        detailsLinear.removeAllViews();
        // Types other than 1, 2 and 4 to 7 match none of these branches, so the header keeps its
        // layout texts and only labels are added to the details.
        if (typeId==1) {
            mContractType.setText("施工合同");
            mCreatedTime.setText("创建日期:"+jsonData.getString("createTime"));
            mInstallmentPaymentHint.setText("合同总价");
            mFixedCollectionHint.setText("施工首付款");
            mAggregateCollectionHint.setText("已付金额");
            mInstallmentPaymentTx.setText(jsonData.getString("totalAmount"));
            mFixedCollectionTx.setText(jsonData.getString("firstPrice"));
            mAggregateCollectionTx.setText(jsonData.getString("paidPrice"));
            // Pack type 13 shows the contract number alone; otherwise design cost is paired with
            // it only when money may be shown.
            if (ProjectDisUtils.getAppPackType()==13) {
                detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,"合同编号：",jsonData.getString("clientContractCode")));
            }else {
                if (isShowMoney == 0) {
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,"合同编号：",jsonData.getString("clientContractCode")));
                }else {
                    detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                            ContractConfigView.getDetailsGroup(mContext,"合同编号：",jsonData.getString("clientContractCode")),
                            ContractConfigView.getDetailsGroup(mContext,"设计费：",jsonData.getString("designCost"))));
                }
            }
            // Pack type 13 drops the warranty period and, further down, the house area and
            // contract scope.
            if (ProjectDisUtils.getAppPackType()==13) {
                detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,"计划工期：",jsonData.getString("planDay")+"天"));
            }else {
                detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                        ContractConfigView.getDetailsGroup(mContext,"保修期限：",jsonData.getString("servicingDate")+"个月"),
                        ContractConfigView.getDetailsGroup(mContext,"计划工期：",jsonData.getString("planDay")+"天")));
            }
            detailsLinear.addView(ViewUtils.getLeftLinesView(mContext,Utils.getUISize(mContext,0.03)));
            detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                    ContractConfigView.getDetailsGroup(mContext,"计划开工：",jsonData.getString("durationStart")),
                    ContractConfigView.getDetailsGroup(mContext,"计划完工：",jsonData.getString("durationEnd"))));
            if (ProjectDisUtils.getAppPackType()==13) {
                detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,"签单日期：",jsonData.getString("billDate")));
            }else {
                detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                        ContractConfigView.getDetailsGroup(mContext,"签单日期：",jsonData.getString("billDate")),
                        ContractConfigView.getDetailsGroup(mContext,"房屋面积：",jsonData.getString("area")+"㎡")));
                detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,"承包范围：",jsonData.getString("contractScope")));
            }
            detailsLinear.addView(ViewUtils.getLeftLinesView(mContext,Utils.getUISize(mContext,0.03)));
            detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,"补充条款：",jsonData.getString("memo")));
        }else if (typeId==2) {
            mContractType.setText("设计合同");
            mCreatedTime.setText("创建日期:"+jsonData.getString("createTime"));
            mInstallmentPaymentHint.setText("总金额");
            mFixedCollectionHint.setText("首付款");
            mAggregateCollectionHint.setText("已付金额");
            mInstallmentPaymentTx.setText(jsonData.getString("totalAmount"));
            mFixedCollectionTx.setText(jsonData.getString("firstPrice"));
            mAggregateCollectionTx.setText(jsonData.getString("paidPrice"));

            detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                    ContractConfigView.getDetailsGroup(mContext,"合同编号：",jsonData.getString("clientContractCode")),
                    ContractConfigView.getDetailsGroup(mContext,"签单日期：",jsonData.getString("billDate"))));
            // The total and first-term discount row is added only outside pack type 13 and only
            // when isShowMoney is 1.
            if (ProjectDisUtils.getAppPackType()!=13 && isShowMoney == 1) {
                detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                        ContractConfigView.getDetailsGroup(mContext,"总金额：",jsonData.getString("totalAmount")),
                        ContractConfigView.getDetailsGroup(mContext,"首期折扣款：",jsonData.getString("discountPrice"))));
            }
            detailsLinear.addView(ViewUtils.getLeftLinesView(mContext,Utils.getUISize(mContext,0.03)));
            // The design unit price appears beside the receipt date only outside pack type 13 and
            // only when money may be shown.
            if (ProjectDisUtils.getAppPackType()==13) {
                detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,"收款日期：",jsonData.getString("dateOfReceipt")));
            }else {
                if (isShowMoney == 0) {
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,"收款日期：",jsonData.getString("dateOfReceipt")));
                }else {
                    detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                            ContractConfigView.getDetailsGroup(mContext,"收款日期：",jsonData.getString("dateOfReceipt")),
                            ContractConfigView.getDetailsGroup(mContext,"设计单价：",jsonData.getString("price"))));
                }
            }
            detailsLinear.addView(ViewUtils.getLeftLinesView(mContext,Utils.getUISize(mContext,0.03)));
            detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,"设计说明：",jsonData.getString("memo")));
        }else if(typeId==4 || typeId==5){//劳务合同(4)和分包合同(5)
            // Labour and subcontract contracts have no fixed collection figure, so that cell is
            // hidden and only the amount and paid figures remain.
            mFixedCollectionLinear.setVisibility(View.GONE);
            mContractType.setText(jsonData.getString("contractTypeStr"));
            mCreatedTime.setText("创建日期:"+jsonData.getString("createTime"));
            mInstallmentPaymentHint.setText("合同金额");
            mAggregateCollectionHint.setText("已付金额");
            mInstallmentPaymentTx.setText(jsonData.getString("totalAmount"));
            mAggregateCollectionTx.setText(jsonData.getString("paidPrice"));
            detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                    ContractConfigView.getDetailsGroup(mContext,"合同编号：",jsonData.getString("clientContractCode")),
                    ContractConfigView.getDetailsGroup(mContext,"合同类型：",jsonData.getString("contractTypeStr"))));
            detailsLinear.addView(ViewUtils.getLeftLinesView(mContext,Utils.getUISize(mContext,0.03)));
            detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,"合同名称：",jsonData.getString("contractName")));
            // Inside this branch the condition always holds, so the party label is always 合同方.
            String str = (typeId == 4 || typeId==5) ? "合同方" : "商家";
            detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,str+"：",jsonData.getString("supplierName")));
            detailsLinear.addView(ViewUtils.getLeftLinesView(mContext,Utils.getUISize(mContext,0.03)));
            detailsLinear.addView(ViewUtils.getLeftLinesView(mContext,Utils.getUISize(mContext,0.03)));
            detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,"合同说明：",jsonData.getString("memo")));
        }else if(typeId==6){//辅助施工合同
            // Auxiliary contracts show only the total amount; both other figure cells are hidden
            // and no memo row is added.
            mContractType.setText("辅助施工合同");
            mCreatedTime.setText("创建日期:"+jsonData.getString("createTime"));
            mInstallmentPaymentHint.setText("合同总金额");
            mInstallmentPaymentTx.setText(jsonData.getString("totalAmount"));
            mFixedCollectionLinear.setVisibility(View.GONE);
            mAggregateCollectionLinear.setVisibility(View.GONE);
            detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                    ContractConfigView.getDetailsGroup(mContext,"合同编号：",jsonData.getString("clientContractCode")),
                    ContractConfigView.getDetailsGroup(mContext,"合同名称：",jsonData.getString("name"))));
            detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                    ContractConfigView.getDetailsGroup(mContext,"合同类别：",jsonData.getString("qttypetxt")),
                    ContractConfigView.getDetailsGroup(mContext,"合同日期：",jsonData.getString("date"))));

        }else if(typeId==7){//辅助设计合同
            mContractType.setText("辅助设计合同");
            mCreatedTime.setText("创建日期:"+jsonData.getString("createTime"));
            mInstallmentPaymentHint.setText("总金额");
            mInstallmentPaymentTx.setText(jsonData.getString("totalAmount"));
            mFixedCollectionLinear.setVisibility(View.GONE);
            mAggregateCollectionLinear.setVisibility(View.GONE);
            detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                    ContractConfigView.getDetailsGroup(mContext,"合同编号：",jsonData.getString("clientContractCode")),
                    ContractConfigView.getDetailsGroup(mContext,"合同名称：",jsonData.getString("name"))));
            detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                    ContractConfigView.getDetailsGroup(mContext,"合同类别：",jsonData.getString("qttypetxt")),
                    ContractConfigView.getDetailsGroup(mContext,"合同日期：",jsonData.getString("date"))));
        }
        /** 标签 */
        JSONArray electronicLabelArr = JSON.parseArray(jsonData.getString("labels"));
        // Each label adds a divider and a title/remark row after the type-specific rows; entries
        // that fail to parse are skipped.
        if (electronicLabelArr!=null) {
            for (int i = 0; i < electronicLabelArr.size(); i++) {
                JSONObject electronicLabelObj = JSON.parseObject(electronicLabelArr.get(i).toString());
                if (electronicLabelObj!=null) {
                    detailsLinear.addView(ViewUtils.getLeftLinesView(mContext,Utils.getUISize(mContext,0.03)));
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,electronicLabelObj.getString("title")+"：",electronicLabelObj.getString("remark")));
                }
            }
        }

        /** 如果myWorkFlowId为0则隐藏查看流程图标 */
        if (jsonData.getIntValue("myWorkFlowId")==0) {
            procedureRela.setVisibility(View.GONE);
        }else {
            procedureRela.setVisibility(View.VISIBLE);
        }
        procedureNameTx.setText(jsonData.getString("nodeName"));

        // Vertical scrolling is turned off so that vertical drags reach the enclosing
        // pull-to-refresh scroll view.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(mLayoutManager);
        imageRows.clear();
        JSONArray pictureListArr = JSON.parseArray(jsonData.getString("rows"));
        if (pictureListArr!=null) {
            imageRows.clear();
            for (int i=0; i<pictureListArr.size(); i++) {
                JSONObject picMapObj = pictureListArr.getJSONObject(i);
                FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
                fileProjectDynamic.url = picMapObj.getString("path");
                fileProjectDynamic.fileName = picMapObj.getString("title");
                imageRows.add(fileProjectDynamic);
            }
        }
        // The trailing upload cell is marked with fileType 1; click() tells it apart from real
        // files by that value.
        FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
        fileProjectDynamic.fileType = 1;
        fileProjectDynamic.url = Utils.getHost();
        imageRows.add(fileProjectDynamic);
        // A new adapter is created on each load and is given this fragment as its upload and
        // preview click target.
        mGridAdapter = new ContactUpLoadImgItemAdapter(mContext, imageRows);
        mGridAdapter.setClickUpload(this);
        mRecyclerGird.setAdapter(mGridAdapter);
        // The upload cell is always appended, so imageRows holds at least one entry here and the
        // attachment section is shown.
        if (imageRows.size()==0) {
            pics_img_linear.setVisibility(View.GONE);
        }else {
            pics_img_linear.setVisibility(View.VISIBLE);
        }

        /** 反审核意见 */
        JSONArray jsonArray = JSON.parseArray(jsonData.getString("dataLogRows"));
        // The opinion list is cleared only when dataLogRows is present; if the key is absent, the
        // previous opinions stay.
        if(jsonArray!=null){
            opinionsList.clear();
            for(int j=0;j<jsonArray.size();j++){
                JSONObject JObject = jsonArray.getJSONObject(j);
                if(JObject!=null){
                    MeasureOpinion measureOpinion = new MeasureOpinion();
                    measureOpinion.name = JObject.getString("actionUserName");
                    measureOpinion.headImg = JObject.getString("actionUserAvatars");
                    measureOpinion.time = JObject.getString("actionUserTime");
                    measureOpinion.opinion = JObject.getString("description");
                    opinionsList.add(measureOpinion);
                }
            }
        }
        mOpinionAdapter.notifyDataSetChanged();

        // With no opinions, both the header and the list are hidden; otherwise the header shows
        // and the list keeps whatever expanded state the header toggle last set.
        if(opinionsList.size()>0){
            mMeasureAntiAuditOpinionRela.setVisibility(View.VISIBLE);
        }else{
            mMeasureAntiAuditOpinionRela.setVisibility(View.GONE);
            mOpinionList.setVisibility(View.GONE);
        }
        isShowButton = jsonData.getIntValue("isShowButton");
        isChonseFlow = jsonData.getIntValue("isChonseFlow");
        // Both labels lead to the same click handler; isChonseFlow decides there whether a
        // workflow picker opens first.
        if(isChonseFlow==1){
            mSubmitTx.setText("提交审批");
        }else{
            mSubmitTx.setText("立即提交");
        }
        // Revoke is hidden by default and can only reappear in the final branch, for statuses
        // other than 0 to 4.
        mRevokeApproveTx.setVisibility(View.GONE); /** 撤回审批按钮 */
        /** 正常情况下合同状态（0草稿箱、1审核中、2已审核、3驳回、4流程未开启） */
        mContractStatus = jsonData.getIntValue("status");
        // Flags are edit, delete, submit, examine, edit again and examine again. Draft (0) and not
        // started (4) give edit, delete and submit. Under review (1) and rejected (3) relabel edit
        // as reject and show examine. Approved (2) shows only examine, relabelled as reverse
        // review.
        if (mContractStatus == 0){
            mEditTx.setText("编辑");
            mEditView.setBackgroundResource(R.mipmap.icon_completion_rate_nor);
            setBottomButton(1, 1, 1, 0, 1, 0);
        }else if (mContractStatus == 1){
            mEditTx.setText("驳回");
            mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
            mExamineTx.setText("审核");
            mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
            mExamineTx.setTextColor(requireActivity().getResources().getColor(R.color.white));
            mExamineLinear.setBackgroundColor(requireActivity().getResources().getColor(R.color.wuse37));
            setBottomButton(1, 0, 0, 1, 1, 1);
        }else if (mContractStatus == 2){
            mExamineTx.setText("反审核");
            mExamineView.setBackgroundResource(R.mipmap.icon_reverse_examine_nor);
            mExamineTx.setTextColor(requireActivity().getResources().getColor(R.color.wuse48));
            mExamineLinear.setBackgroundColor(requireActivity().getResources().getColor(R.color.background_white));
            setBottomButton(0, 0, 0, 1, 0, 1);
        }else if (mContractStatus == 3){
            mEditTx.setText("驳回");
            mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
            mExamineTx.setText("审核");
            mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
            mExamineTx.setTextColor(requireActivity().getResources().getColor(R.color.white));
            mExamineLinear.setBackgroundColor(requireActivity().getResources().getColor(R.color.wuse37));
            setBottomButton(1, 0, 0, 1, 1, 1);
        }else if (mContractStatus == 4){
            mEditTx.setText("编辑");
            mEditView.setBackgroundResource(R.mipmap.icon_completion_rate_nor);
            setBottomButton(1, 1, 1, 0, 1, 0);
        }else {
            /** 撤回审批按钮 */
            if (jsonData.getIntValue("isShowRevokeBth") == 1) {
                mRevokeApproveTx.setVisibility(View.VISIBLE);
            } else {
                mRevokeApproveTx.setVisibility(View.GONE);
            }
            setBottomButton(0, 0, 0, 0, 0, 0);
        }
    }

    /**
     * The first and fifth flags both set the edit button and divider, and the fourth and sixth
     * both set the examine button; the later flag wins. In every call in this class each pair
     * carries the same value, so (1,1,1,0,1,0) shows edit, delete and submit and hides examine.
     */
    private void setBottomButton(int anInt, int i, int i1, int i2, int i3, int i4) {
        if (anInt == 1){
            mViewLine.setVisibility(View.VISIBLE);
            mEditLinear.setVisibility(View.VISIBLE);
        }else {
            mEditLinear.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
        if (i == 1) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
        if (i1 == 1) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        if (i2 == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        if (i3 == 1) {
            mViewLine.setVisibility(View.VISIBLE);
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
        if (i4 == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
    }

    /** View监听 */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contract_anti_audit_opinion_rela: /** 反审核意见 */
                // Tapping the header expands or collapses the opinion list and turns the arrow
                // icon to match.
                if (mOpinionList.getVisibility()==View.VISIBLE) {
                    mMeasureAntiIcon.setRotation(0);
                    mOpinionList.setVisibility(View.GONE);
                }else {
                    mMeasureAntiIcon.setRotation(180);
                    mOpinionList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.procedure_rela: /** 查看流程图 */
                // myWorkFlowId comes from the last detail load; this row is visible only when that
                // id is not 0.
                Intent approvalDetails = new Intent(mContext, ApprovalDetailsNewActivity.class);
                approvalDetails.putExtra("id", myWorkFlowId);
                approvalDetails.putExtra("intentType", 1);
                startActivity(approvalDetails);
                break;
            case R.id.e_sign_linear: /** 跳转PDF */
                // Reopens the PDF from the tags cached by the last detail load; templateId is the
                // last one chosen here, or 0.
                startActivity(new Intent(mContext, ESignPDFWebViewActivity.class)
                        .putExtra("title",mESignNameTx.getText().toString())
                        .putExtra("path",(String)mESignNameTx.getTag())
                        .putExtra("downPath",(String)mESignSealTx.getTag())
                        .putExtra("isShowesignbutton",isShowesignbutton)
                        .putExtra("esignBottomButton",esignBottomButton)
                        .putExtra("checkEsignUrl",checkEsignUrl)
                        .putExtra("typeId",this.typeId)
                        .putExtra("module",1)/** 合同创建 */
                        .putExtra("AccountStatus",AccountStatus)
                        .putExtra("AccountMsg",AccountMsg)
                        .putExtra("id",id)
                        .putExtra("projectId",projectId)
                        .putExtra("templateId",templateId));
                break;
            case R.id.initiating_signature_tx: /** 发起电子签章，获取合同模板 */
                setLoadingDiaLog(true);
                // Fetches the template list for this contract type; the reply (5411) shows a sheet
                // of templates to choose from.
                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=templatelist&type=" + this.typeId + "&projectId="+projectId, 5411,this);
                break;
            case R.id.measure_edit_linear: /** 编辑按钮 */
                // isShowButton 1 blocks edit, examine, delete and submit with the same toast; the
                // other buttons are not gated by it.
                if (isShowButton == 1){
                    ToastUtils.showShortCenterToast(mContext,"该合同的流程正在审批中，不允许进行此操作。");
                    return;
                }
                // Draft and not-started contracts open an edit screen picked by type: 6 and 7 open
                // the auxiliary editor, 4 and 5 the other-contract editor, and any other type the
                // main editor.
                if (mContractStatus == 0||mContractStatus == 4){
                    if (typeId == 6||typeId == 7) {//辅助施工合同和辅助设计合同
                        Intent intent = new Intent(mContext, EditAuxiliaryContractActivity.class);
                        intent.putExtra("projectId",projectId);
                        intent.putExtra("type",typeId);
                        intent.putExtra("id",id);
                        startActivity(intent);
                        return;
                    }else if (typeId == 4 || typeId == 5){/** 劳务合同(4)-分包合同(5) */
                        Intent intent = new Intent(mContext, EditOtherContractActivity.class);
                        intent.putExtra("projectId",projectId);
                        intent.putExtra("id",id);
                        intent.putExtra("type",typeId);
                        // Inside this branch typeId is 4 or 5, so the title is 劳务合同 for 4 and 分包合同
                        // for 5.
                        intent.putExtra("title",typeId==3?"其它合同":typeId==4?"劳务合同":"分包合同");
                        startActivity(intent);
                        return;
                    }
                    Intent intent = new Intent(mContext, EditContractActivity.class);
                    intent.putExtra("projectId",projectId);
                    intent.putExtra("type",typeId);
                    intent.putExtra("id",id);
                    intent.putExtra("isShowMoney",isShowMoney);
                    startActivity(intent);
                }else {
                    // For any other status the edit button is labelled as reject, so it opens the
                    // review dialog in edit mode, with actiontype 2 and 4 URLs for its two
                    // outcomes.
                    ToExamineDialog toExamineDialog = new ToExamineDialog(getContext()).builder();
                    toExamineDialog.setChannel(1); /** 合同 */
                    toExamineDialog.setToExamine(1); /** 编辑 */
                    toExamineDialog.setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id="+id+"&projectid="+projectId+"&type="+this.typeId+"&actiontype=2","/newmobilehandle/ContractManagement.ashx?action=submitv1&id="+id+"&projectid="+projectId+"&type="+this.typeId+"&actiontype=4");//cancel,commit
                    toExamineDialog.setCanceledOnTouchOutside(false);//点击对话框以外的地方不取消
                    toExamineDialog.show();
                }
                break;
            case R.id.measure_examine_linear: /** 审核按钮 */
                if (isShowButton == 1){
                    ToastUtils.showShortCenterToast(mContext,"该合同的流程正在审批中，不允许进行此操作。");
                    return;
                }
                // An approved contract gets reverse review, which has a single actiontype 3 URL
                // and is refused once the contract is sealed (esignStatus 2).
                if (mContractStatus == 2){
                    //已签章的不能反审核
                    if(esignStatus == 2){
                        ToastUtils.showShortCenterToast(mContext,"该项目合同已签署盖章，无法反审核。");
                        return;
                    }
                    ToExamineDialog toExamineDialog = new ToExamineDialog(getContext()).builder();
                    toExamineDialog.setChannel(1); /** 合同 */
                    toExamineDialog.setToExamine(3); /** 反审核 */
                    toExamineDialog.setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id="+id+"&projectid="+projectId+"&type="+this.typeId+"&actiontype=3");
                    toExamineDialog.setCanceledOnTouchOutside(false);//点击对话框以外的地方不取消
                    toExamineDialog.show();
                }else {
                    // Under review or rejected contracts get a normal review, with the same
                    // actiontype 2 and 4 URLs as the reject dialog.
                    ToExamineDialog toExamineDialog = new ToExamineDialog(getContext()).builder();
                    toExamineDialog.setChannel(1); /** 合同 */
                    toExamineDialog.setToExamine(2); /** 审核 */
                    toExamineDialog.setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id="+id+"&projectid="+projectId+"&type="+this.typeId+"&actiontype=2","/newmobilehandle/ContractManagement.ashx?action=submitv1&id="+id+"&projectid="+projectId+"&type="+this.typeId+"&actiontype=4");//cancel,commit
                    toExamineDialog.setCanceledOnTouchOutside(false);//点击对话框以外的地方不取消
                    toExamineDialog.show();
                }
                break;
            case R.id.measure_delete_linear: /** 删除模块 */
                if (isShowButton == 1){
                    ToastUtils.showShortCenterToast(mContext,"该合同的流程正在审批中，不允许进行此操作。");
                    return;
                }
                new AlertDialog(mContext).builder().setMsg("确定删除该合同？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setLoadingDiaLog(true);
                                // The delete reply arrives as task 732; success closes the screen.
                                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=deletev1&projectId=" + projectId +"&id="+id+"&type="+typeId, 732,ContractInfoFragment.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();
                break;
            case R.id.measure_submit_tx: /** 立即提交模块 */
                if (isShowButton == 1){
                    ToastUtils.showShortCenterToast(mContext,"该合同的流程正在审批中，不允许进行此操作。");
                    return;
                }
                // When a workflow may be chosen, the built dialog is reused; otherwise the list is
                // fetched with a type mapped from typeId: 1 and 6 send 5, 2 and 7 send 6, 4 sends
                // 33 and 5 sends 34.
                if (isChonseFlow == 1){//可选择流程
                    if(mProcessDialog!=null){
                        mProcessDialog.show();
                    }else {
                        if(id>0) {
                            setLoadingDiaLog(true);
                            if(typeId==1||typeId==6){
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=5", 5682, this);
                            }else if(typeId==2||typeId==7){
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=6", 5682, this);
                            }else if(typeId==4){
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=33", 5682, this);
                            }else if(typeId==5){
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=34", 5682, this);
                            }
                        }
                    }
                }else {
                    setLoadingDiaLog(true);
                    // A direct submit with actiontype 1; the 20872 reply either reloads the detail
                    // or, on 801, starts submitFlow.
                    _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submitv1&projectId=" + projectId +"&id="+id+"&type="+this.typeId+"&actiontype=1", 20872,this);
                }
                break;
            case R.id.nocontent_btn:
                startActivity(new Intent(mContext, CreatedReceivablesPlanActivity.class));
                break;
            case R.id.topayfor_chargeback_tx://多供应商退条
                // A sealed contract cannot be charged back. Construction contracts (typeId 1) send
                // type 2 and all others send 3.
                if(esignStatus == 2){
                    ToastUtils.showShortCenterToast(mContext,"该项目合同已签署盖章，无法退单。");
                    return;
                }
                Intent intent = new Intent(getActivity(), ChargeBackActivity.class);
                intent.putExtra("id", id);
                if (typeId==1){
                    intent.putExtra("type", 2);
                }else {
                    intent.putExtra("type", 3);
                }
                intent.putExtra("isChonseDJTDFlow", isChonseDJTDFlow);
                intent.putExtra("isSDLL", isSDLL);
                intent.putExtra("isShowOpenBank",isShowOpenBank);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;
            case R.id.chargeback_rela: /** 跳转退单 */
                // Opens the charge-back approval process with the same type mapping as the button
                // above, plus isShowMoney.
                Intent intent1 = new Intent(getActivity(), ChargeBackApprovalProcessActivity.class);
                if (typeId==1){
                    intent1.putExtra("type", 2);
                }else {
                    intent1.putExtra("type", 3);
                }
                intent1.putExtra("id", id);
                intent1.putExtra("isShowMoney", isShowMoney);
                startActivity(intent1);
                break;
            case R.id.determine_btn:
                // The confirm button of the workflow dialog: it submits with the selected
                // processId, then dismisses the dialog but keeps it for reuse.
                submitFlow(0);
                if (mProcessDialog != null)
                    mProcessDialog.dismiss();
                break;
            case R.id.revoke_approve_tx://撤回审批
                setLoadingDiaLog(true);
                // Revoke posts a JSON body to a separate API path; its reply shares task 20872, so
                // success reloads the detail.
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/ContractManagementRevokeFlow",20872,mapParameter(put("id",id),put("type",typeId),put("myWorkFlowId",myWorkFlowId)),this);
                break;
            default:
                break;
        }
    }

    /**
     * Picks which range-person flag to trust. With no new workflow picked and function not 801, it
     * uses isOldRangePerson from the detail; otherwise it uses isRangePerson from the 5717 or 801
     * reply. Example: the detail gives workFlow 12 and isRangePerson 1, and the user confirms
     * without picking, so reviewer selection opens. If the user instead picks 15 and 5717 returns
     * 0, a plain submitflow GET is sent.
     */
    private void submitFlow(int function) {
        boolean isSelect = false;
        if(processId==processOldId&&function!=801){
            if(isOldRangePerson==1){
                isSelect=true;
            }else{
                isSelect=false;
            }
        }else{
            if(isRangePerson==1){
                isSelect=true;
            }else{
                isSelect=false;
            }
        }
        if(isSelect){
            // When reviewers must be chosen, the same submitflow URL is handed to
            // SelectNodeReviewerManager with task 355 and this fragment as callback, so its result
            // lands in the 355 branch too.
            SelectNodeReviewerManager.getInstance()
                    .SelectNodeReviewerInit(getActivity(),getLoadingDialog(),
                            projectId, processId,myWorkFlowId,4, this)
                    .getView("/newmobilehandle/ContractManagement.ashx?action=submitflow&type="+typeId+"&id="+id+"&flowid="+processId+"&projectId="+projectId+"&contracttype="+contractType,new HashMap<>(),355);
        }else{
            setLoadingDiaLog(true);
            // No reviewer input is needed, so submitflow is sent directly; success reloads the
            // detail.
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submitflow&type="+typeId+"&id="+id+"&flowid="+processId+"&projectId="+projectId+"&contracttype="+contractType, 355, this);
        }
    }

    /**
     * Builds the workflow picker dialog around editionlist. The list height comes from
     * Utils.getUISize and the panel width is 85% of DynamicView.dynamicWidth. This fragment is
     * registered for both the confirm button and the row clicks.
     */
    private void mProcessBuilder() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout = inflater.inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) layout.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) layout.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) layout.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.5)));
        editionAdapter = new GroupEditionAdapter(getActivity(), R.layout.home_groupedition_dialog_item,
                editionlist);
        mProcessDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        mProcessDialog.setContentView(layout);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(getActivity()) * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        // The confirm button reaches onClick as determine_btn.
        mChoiseProcessBtn.setOnClickListener((View.OnClickListener) this);
        companyList.setOnItemClickListener(this);
    }

    /**
     * Rebuilds editionlist from data.row with every row unchecked; rows that fail to parse are
     * skipped.
     */
    private void setProcessData(String result) {
        editionlist.clear();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        String jsonstr = jsonObject.getString("data");
        JSONObject jsonObject1 = JSON.parseObject(jsonstr);
        String values = jsonObject1.getString("row");
        JSONArray jsonArray = JSON.parseArray(values);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject2 = JSON.parseObject(jsonArray.get(i).toString());
                GroupEdition group = new GroupEdition();
                group.ischeck = false;
                group.id = jsonObject2.getIntValue("id");
                group.isRangePerson =  jsonObject2.getIntValue("isRangePerson");
                group.company = jsonObject2.getString("name");
                editionlist.add(group);
            }
        }
        // With no workflows a toast is shown and mProcessDialog stays null, so the next submit tap
        // fetches the list again.
        if(editionlist.size()==0){
            ToastUtils.showShortCenterToast(getActivity(), "暂无相关流程");
            return;
        }
        // The dialog is built only after the list holds at least one row, then shown.
        mProcessBuilder();
        editionAdapter.notifyDataSetChanged();
        mProcessDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // The picked workflow replaces processId at once; the 5717 reply later sets isRangePerson
        // for it.
        processId = editionlist.get(position).id;
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId+"&contractType="+typeId+"&id="+id, 5717,this);

        // All rows are cleared first so that only the tapped row stays checked.
        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition group = editionlist.get(i);
            group.ischeck = false;
            editionlist.set(i, group);
        }
        GroupEdition group = editionlist.get(position);
        group.ischeck = true;
        editionlist.set(position, group);
        editionAdapter.notifyDataSetChanged();
    }
    /**
     * 附件列表点击事件
     */
    @Override
    public void click(int position) {
        // The trailing upload cell first checks upload permission, with an endpoint picked by
        // type: 1 uses checkisccupload, 4 and 5 use checkisocupload, and all others use
        // checkisdcupload; the 4707 reply opens the source sheet.
        if(imageRows.get(position).fileType == 1){
            setLoadingDiaLog(true);
            String urlStr = "";
            if(typeId==1){
                urlStr = "/newmobilehandle/checkPower.ashx?action=checkisccupload&projectId=" + projectId;
            }else if(typeId==4||typeId==5){
                urlStr = "/newmobilehandle/checkPower.ashx?action=checkisocupload&projectId=" + projectId;
            }else {
                urlStr = "/newmobilehandle/checkPower.ashx?action=checkisdcupload&projectId=" + projectId;
            }
            _Volley().volleyRequest_GET(urlStr, 4707,ContractInfoFragment.this);
        }else {
            // Preview drops the upload cell. Because that cell is always last, the tapped position
            // still indexes the same file: for rows [a, b, upload], tapping b gives position 1 and
            // imgsList[1] is b.
            List<FileProjectDynamic> imgsList = new ArrayList<>();
            for (int i = 0; i < imageRows.size(); i++) {
                if(imageRows.get(i).fileType != 1) {
                    imgsList.add(imageRows.get(i));
                }
            }
            FileLoaderUtil.getInstance(mContext).mFindFile(imgsList, position, "附件预览");
        }
    }

    /**
     * The argument keys must match the ones read in onCreate; a key that is left out reads back as
     * 0.
     */
    public static ContractInfoFragment newInstance(int projectId, int id, int type) {
        Bundle args = new Bundle();
        args.putInt("projectId", projectId);   //项目id
        args.putInt("id", id);    //合同ID
        args.putInt("type", type);   //合同类型
        ContractInfoFragment frament = new ContractInfoFragment();
        frament.setArguments(args);
        return frament;
    }

    /**
     * An inner class, so each action can use the fragment's ids and request helpers directly.
     */
    class BroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("design_contract_details")) {
                // Only an explicit isRefresh=true reloads; other senders of this action are
                // ignored.
                boolean refresh = intent.getBooleanExtra("isRefresh", false);
                if (refresh) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=detailv1&projectId=" + projectId +"&id="+id+"&type="+typeId, 357,ContractInfoFragment.this);
                }
            } else if (intent.getAction().equals("Photo_callback")) {
                // Chosen image paths are uploaded as task 20840, whose reply then attaches them to
                // the contract in onSuccess.
                final ArrayList<String> mImageList = intent.getStringArrayListExtra("selector_results");
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mImageList, 20840, ContractInfoFragment.this);
            } else if (intent.getAction().equals("File_callback")) {
                HashSet<FileInfo> sendSelectedList = (HashSet<FileInfo>) intent.getSerializableExtra("sendSelectedFiles");
                Iterator iterator = sendSelectedList.iterator();
                final ArrayList<String> mImageList = new ArrayList<>();
                while (iterator.hasNext()) {
                    Uri imageUri = Uri.parse("file://" + ((FileInfo) iterator.next()).getFilePath());
                    mImageList.add(AboutUsActivity.getPath(getActivity(), imageUri));
                }
                setLoadingContent("上传文件中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mImageList, 20840, ContractInfoFragment.this);
            }
        }
    }
    /**
     * Nothing is loaded here; the detail request is sent from onCreate and again on refresh.
     */
    @Override
    protected void executeLoad() {

    }
}
