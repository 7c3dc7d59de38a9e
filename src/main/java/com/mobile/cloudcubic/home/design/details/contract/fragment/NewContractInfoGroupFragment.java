/*
 * Shows one contract's detail page inside a pull-to-refresh scroll view and runs its actions:
 * edit, delete, submit, approve, e-sign, charge-back and attachment upload. onCreate starts the
 * detail request (tag 357). Its reply fills the page through getDateList and then fetches the
 * custom fields (tag 480), which setCustomerData appends to the same container. Every reply
 * returns through onSuccess or onFailure and is routed only by its integer tag. Status, flow and
 * e-sign flags cached from the last detail load decide which buttons show and what each click
 * sends. A receiver lives from onCreate to onDestroy and reloads the page or uploads picked files.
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
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.design.details.adapter.ContactUpLoadImgItemAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.ContractDefinedArrowAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.MeasureOpinionAdapter;
import com.mobile.cloudcubic.home.design.details.chargeback.ChargeBackActivity;
import com.mobile.cloudcubic.home.design.details.chargeback.ChargeBackApprovalProcessActivity;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.design.details.contract.CreatedReceivablesPlanActivity;
import com.mobile.cloudcubic.home.design.details.contract.EditAuxiliaryContractActivity;
import com.mobile.cloudcubic.home.design.details.contract.news.CreatedContractDefinedEditActivity;
import com.mobile.cloudcubic.home.design.details.contract.news.CreatedContractDefinedEditConditionGroupActivity;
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
 * 合同节点信息
 *
 */
public class NewContractInfoGroupFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener, ContactUpLoadImgItemAdapter.ClickUpload {

    /**
     * Host activity captured in onCreate. It is used for dialogs, toasts and finishing the screen,
     * and for registering and unregistering the receiver, so both calls go through the same
     * object.
     */
    private Activity mContext;
    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered for the three
     * actions.
     */
    private BroadCast mBroadReceiver;
    /**
     * id, projectId and typeId come from the arguments set by newInstance and go into the request
     * URLs. mContractStatus holds the last loaded "status" and selects both the bottom buttons and
     * the edit and examine click paths.
     */
    private int id, typeId, projectId, mContractStatus;
    private TextView mContractType, mCreatedTime, mESignNameTx, mESignSealTx, mInitiatingSignatureTx, mEditTx, mExamineTx, mSubmitTx, mRevokeApproveTx, mChargeBackTx;
    private PullToRefreshScrollView mScrollView;
    private View mViewLine, mEditView, mExamineView, mESignSealView;
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear, detailsLinear, pics_img_linear, mESignLinear;// 删除编辑驳回审核
    // 评论
    private RelativeLayout mMeasureAntiAuditOpinionRela;
    private View mMeasureAntiIcon;
    private ListViewScroll mOpinionList;
    private MeasureOpinionAdapter mOpinionAdapter;
    /**
     * Backing list shared with mOpinionAdapter. getDateList clears and refills it in place and
     * then notifies the adapter, so the adapter is never replaced.
     */
    private List<MeasureOpinion> opinionsList = new ArrayList<>();
    /**
     * Attachment grid data. getDateList rebuilds it on each load and always appends one extra
     * entry with fileType 1 at the end, which click treats as the upload tile rather than a file.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    /**
     * Recreated on every detail load over imageRows, with this fragment registered as its upload
     * click handler.
     */
    private ContactUpLoadImgItemAdapter mGridAdapter;
    private RecyclerView mRecyclerGird;// 图片九宫格
    //选择某个流程
    private LinearLayout mProcessDiabg, top_total_linear;
    private TextView procedureNameTx, mInstallmentPaymentTx, mInstallmentPaymentHint,
            mFixedCollectionTx, mFixedCollectionHint, mAggregateCollectionTx, mAggregateCollectionHint;
    private LinearLayout mFixedCollectionLinear, mAggregateCollectionLinear;
    private RelativeLayout procedureRela;
    /**
     * processId is the flow to submit: it is set from "workFlow" on load and overwritten by a pick
     * in the flow dialog. processOldId keeps the loaded value so submitFlow can tell whether the
     * pick changed it. isOldRangePerson belongs to the loaded flow, and isRangePerson to the
     * picked flow (from tag 5717 or a status 801 reply). isShowMoney is forwarded to the general
     * editor and to the charge-back progress screen.
     */
    private int processId, isRangePerson, processOldId, isOldRangePerson, isShowMoney;//isShowButton【1：审核中 0：非审核中】；isChonseFlow【0:没选流程 ，1：选择流程】；
    /**
     * An isShowButton of 1 blocks delete, edit, examine and submit with a toast. An isChonseFlow
     * of 1 makes submit open a flow picker instead of submitting directly. A myWorkFlowId of 0
     * hides the process row; the value is also sent with revoke and with reviewer selection.
     */
    private int isChonseFlow, isShowButton, myWorkFlowId;
    /**
     * Charge-back flags copied from the detail reply. isReturn shows the progress row, isManager
     * together with isReturn 0 shows the charge-back button, and returnStatus 2 changes the
     * progress text color. The other three flags are only forwarded to ChargeBackActivity.
     */
    private int isChonseDJTDFlow, isShowOpenBank, isSDLL, isReturn, isManager, returnStatus;
    /**
     * esignStatus picks the seal icon for values 0 to 3, and a value of 2 blocks reverse approval
     * and charge-back. The other e-sign values, together with checkEsignUrl and AccountMsg, are
     * only forwarded to the PDF view activity.
     */
    private int esignStatus, isShowesignbutton, esignBottomButton, AccountStatus;
    private String checkEsignUrl, AccountMsg;
    /**
     * Built lazily by mProcessBuilder on the first successful flow-list reply. While it is
     * non-null, the submit button reopens it instead of fetching the list again, so later submits
     * show the list from that first fetch.
     */
    private Dialog mProcessDialog;
    private ListView companyList;
    private Button mChoiseProcessBtn;
    private GroupEditionAdapter editionAdapter;
    /**
     * Flow choices shown in the picker. setProcessData refills the list and onItemClick marks only
     * the tapped entry as checked.
     */
    private List<GroupEdition> editionlist = new ArrayList<>();
    /**
     * Set when a template is chosen in the signature sheet and 0 until then. It is forwarded to
     * the PDF view both right after generation and from the e-sign row.
     */
    private int templateId;
    private RelativeLayout chargebackRela;
    private TextView chargebackNameTx;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.home_design_details_fragment_contract_fragment_contractinfo_fragment, group, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
            id = bundle.getInt("id");
        }
        mContext = requireActivity();
        mBroadReceiver = new BroadCast();
        // typeId selects the contract-specific URLs, editors, flow-list types and charge-back
        // types used throughout the class.
        typeId = bundle.getInt("type");
        // These are the only actions BroadCast.onReceive handles: a detail refresh request and the
        // photo and file picker results.
        IntentFilter filter = new IntentFilter("design_contract_details");
        filter.addAction("Photo_callback");
        filter.addAction("File_callback");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(mContext, mBroadReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        initView(mContentView);
        getData();
        return mContentView;
    }

    /**
     * Shows the loading dialog and requests the contract detail with tag 357; onSuccess parses the
     * reply and chains the custom-field request. It is called on first load, on pull-down, on
     * refresh broadcasts and after a successful attach, submit, revoke, flow submission or PDF
     * generation.
     */
    private void getData() {
        setLoadingDiaLog(true);
        String cmd = "/newmobilehandle/ContractManagementNew.ashx?action=detail&v=1&projectId=" + projectId + "&id=" + id + "&type=" + typeId;
        _Volley().volleyRequest_GET(cmd, 357, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(requireActivity(), "rangePersonnodeId", 0);
        mContext.unregisterReceiver(mBroadReceiver);
    }

    /**
     * Handles the three registered actions. A refresh reloads only when the "isRefresh" extra is
     * true. Both picker results upload the chosen paths with tag 20840, whose reply onSuccess then
     * links to this contract.
     */
    class BroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("design_contract_details")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    getData();
                }
            } else if (intent.getAction().equals("Photo_callback")) {
                // "selector_results" holds the local paths of the picked images, and they go
                // straight into the upload list.
                ArrayList<String> fileUrl = intent.getStringArrayListExtra("selector_results");
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(fileUrl, 20840, NewContractInfoGroupFragment.this);
            } else if (intent.getAction().equals("File_callback")) {
                // The file manager result is read as a Serializable, so the cast to a HashSet of
                // FileInfo is unchecked.
                @SuppressWarnings("unchecked")
                HashSet<FileInfo> fileInfoSet = (HashSet<FileInfo>) intent.getSerializableExtra("sendSelectedFiles");
                Iterator<FileInfo> iterator = fileInfoSet.iterator();
                ArrayList<String> fileUrl = new ArrayList<>();
                while (iterator.hasNext()) {
                    FileInfo fileInfo = iterator.next();
                    Uri uri = Uri.parse("file://" + fileInfo.getFilePath());
                    String path = AboutUsActivity.getPath(getActivity(), uri);
                    fileUrl.add(path);
                }
                setLoadingContent("上传文件中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(fileUrl, 20840, NewContractInfoGroupFragment.this);
            }
        }
    }

    /**
     * Binds every view and attaches this fragment as the click listener. The summary block and the
     * charge-back button start hidden until the detail reply decides their state.
     */
    private void initView(View mContentView) {
        top_total_linear = mContentView.findViewById(R.id.top_total_linear);
        top_total_linear.setVisibility(View.GONE);
        mContractType = mContentView.findViewById(R.id.contract_type);
        mCreatedTime = mContentView.findViewById(R.id.created_time);

        mESignLinear = mContentView.findViewById(R.id.e_sign_linear);
        mESignLinear.setOnClickListener(this);
        mESignNameTx = mContentView.findViewById(R.id.e_sign_name_tx);
        mESignSealTx = mContentView.findViewById(R.id.e_sign_seal_tx);
        mESignSealView = mContentView.findViewById(R.id.e_sign_seal_view);

        mInitiatingSignatureTx = mContentView.findViewById(R.id.initiating_signature_tx);
        mInitiatingSignatureTx.setOnClickListener(this);

        mInstallmentPaymentTx = mContentView.findViewById(R.id.installment_payment_tx);
        mInstallmentPaymentHint = mContentView.findViewById(R.id.installment_payment_hint);
        mFixedCollectionTx = mContentView.findViewById(R.id.fixed_collection_tx);
        mFixedCollectionHint = mContentView.findViewById(R.id.fixed_collection_hint);
        mAggregateCollectionTx = mContentView.findViewById(R.id.aggregate_collection_tx);
        mAggregateCollectionHint = mContentView.findViewById(R.id.aggregate_collection_hint);

        mFixedCollectionLinear = mContentView.findViewById(R.id.fixed_collection_linear);
        mAggregateCollectionLinear = mContentView.findViewById(R.id.aggregate_collection_linear);

        procedureRela = mContentView.findViewById(R.id.procedure_rela);
        procedureNameTx = mContentView.findViewById(R.id.procedure_name_tx);
        procedureRela.setOnClickListener(this);
        //退单进度
        chargebackRela = mContentView.findViewById(R.id.chargeback_rela);
        chargebackNameTx = mContentView.findViewById(R.id.chargeback_name_tx);
        chargebackRela.setOnClickListener(this);

        detailsLinear = mContentView.findViewById(R.id.details_linear);
        pics_img_linear = mContentView.findViewById(R.id.pics_img_linear);// 图片容器
        mRecyclerGird = mContentView.findViewById(R.id.listview_contractinfo_rl);// 图片九宫格
        // 评论
        mMeasureAntiAuditOpinionRela = mContentView.findViewById(R.id.contract_anti_audit_opinion_rela);
        mMeasureAntiIcon = mContentView.findViewById(R.id.contract_anti_icon);
        mOpinionList = mContentView.findViewById(R.id.contract_anti_list);
        mMeasureAntiAuditOpinionRela.setOnClickListener(this);
        // The adapter wraps opinionsList directly, so in-place changes to that list appear after
        // notifyDataSetChanged.
        mOpinionAdapter = new MeasureOpinionAdapter(mContext, opinionsList);
        mOpinionList.setAdapter(mOpinionAdapter);
        mScrollView = mContentView.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled: pulling down reloads the detail, and pulling up only
        // ends the refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        mViewLine = mContentView.findViewById(R.id.view1);
        mEditView = mContentView.findViewById(R.id.measure_edit_view);
        mExamineView = mContentView.findViewById(R.id.measure_examine_view);
        mDeleteLinear = mContentView.findViewById(R.id.measure_delete_linear);
        mEditLinear = mContentView.findViewById(R.id.measure_edit_linear);
        mExamineLinear = mContentView.findViewById(R.id.measure_examine_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mEditTx = mContentView.findViewById(R.id.measure_edit_tx);
        mExamineTx = mContentView.findViewById(R.id.measure_examine_tx);

        mSubmitTx = mContentView.findViewById(R.id.measure_submit_tx);
        mSubmitTx.setOnClickListener(this);

        mChargeBackTx = mContentView.findViewById(R.id.topayfor_chargeback_tx);
        mChargeBackTx.setOnClickListener(this);
        mChargeBackTx.setVisibility(View.GONE);

        mRevokeApproveTx = mContentView.findViewById(R.id.revoke_approve_tx);
        mRevokeApproveTx.setOnClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int cmdId) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (cmdId == 20840) {
            // The raw upload reply is passed unparsed as "pathstr" to attach the uploaded files to
            // this contract. This endpoint takes typeId - 1 as its type, so typeId 2 is sent as
            // type 1.
            Map<String, String> map = new HashMap<>();
            map.put("pathstr", result);
            String cmd = "/newmobilehandle/ContractManagement.ashx?action=uploadv1&id=" + id + "&type=" + (typeId - 1) + "&projectId=" + projectId;
            _Volley().volleyStringRequest_POST(cmd, 20872, map, NewContractInfoGroupFragment.this);
        } else if (cmdId == 357) {//审核界面详情
            // The detail is rendered first and the custom-field request goes out afterwards. This
            // keeps the custom rows appended after the system rows in detailsLinear.
            getDateList(result);
            setLoadingDiaLog(true);
            // Sends type, projectId, dataId and a fixed version string as JSON. setCustomerData
            // handles the reply (tag 480).
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/SystemAndCustomField", 480, mapParameter(put("type", typeId), put("projectId", projectId), put("version", "20250630"), put("dataId", id)), this);
        } else if (cmdId == 480) {
            setCustomerData(result);
        } else if (cmdId == 732) {
            // On a delete success, the "design_contract" broadcast asks the list to refresh and
            // this activity closes, since the contract is gone. On failure, the server message
            // appears in a dialog.
            JSONObject json_result = Utils.jsonIsTrue(result);
            if (json_result.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(mContext, new String[]{"design_contract"}, true);
                ToastUtils.showShortCenterToast(mContext, json_result.getString("msg"));
                mContext.finish();
            } else {
                DialogBox.alert602(requireActivity(), json_result.getString("msg"), result);
            }
        } else if (cmdId == 20872) {
            // Shared by attachment linking, direct submit and revoke. On success the list is
            // refreshed by broadcast and this page reloads, so new attachments or the new status
            // show here.
            JSONObject json_result = Utils.jsonIsTrue(result);
            if (json_result.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(mContext, new String[]{"design_contract"}, true);
                ToastUtils.showShortCenterToast(mContext, json_result.getString("msg"));
                getData();
            } else {
                DialogBox.alert602(requireActivity(), json_result.getString("msg"), result);
            }
        } else if (cmdId == 6450) {
            // On success, opens the generated PDF using the paths from the reply plus the e-sign
            // flags and templateId cached earlier. It then reloads the detail at once, so the
            // e-sign fields on this page follow the new document.
            JSONObject json_result = Utils.jsonIsTrue(result);
            if (json_result.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(json_result.getString("data"));
                startActivity(new Intent(mContext, ESignPDFWebViewActivity.class)
                        .putExtra("title", data.getString("pdfName"))
                        .putExtra("downPath", data.getString("pdfPath"))
                        .putExtra("path", data.getString("htmlPath"))
                        .putExtra("isShowesignbutton", isShowesignbutton)
                        .putExtra("esignBottomButton", esignBottomButton)
                        .putExtra("checkEsignUrl", checkEsignUrl)
                        .putExtra("typeId", typeId)
                        .putExtra("module", 1)
                        .putExtra("id", id)
                        .putExtra("AccountStatus", AccountStatus)
                        .putExtra("AccountMsg", AccountMsg)
                        .putExtra("projectId", projectId)
                        .putExtra("templateId", templateId)
                );
                getData();
            } else {
                DialogBox.alert602(requireActivity(), json_result.getString("msg"), result);
            }
        } else if (cmdId == 5682) {
            // Only a 200 reply reaches setProcessData, which expects a "data" object holding a
            // "row" array.
            JSONObject json_result = Utils.jsonIsTrue(result);
            if (json_result.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                DialogBox.alert602(requireActivity(), json_result.getString("msg"), result);
            }
        } else if (cmdId == 355) {
            // Flow submission reply. Status 200 reloads the page. Status 801 sets isRangePerson
            // and stores the node id, then calls submitFlow(801), which takes the picked-flow
            // branch and reads this isRangePerson at once. Because submitFlow reads the flag
            // synchronously, clearing it right after does not affect that call.
            JSONObject json_result = Utils.jsonIsTrue(result);
            if (json_result.getIntValue("status") == 200) {
                getData();
            } else if (json_result.getIntValue("status") == 801) {
                isRangePerson = json_result.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", json_result.getIntValue("rangePersonnodeId"));
                submitFlow(801);
                isRangePerson = 0;
            } else {
                DialogBox.alert602(requireActivity(), json_result.getString("msg"), result);
            }
        } else if (cmdId == 4707) {
            // The upload permission check passed, so a sheet offers three sources. Both photo
            // pickers start from the host activity with request code 732 and a maximum of 9
            // images, and the file picker uses request code 1. This fragment receives the picked
            // paths only through the Photo_callback and File_callback broadcasts.
            JSONObject json_result = Utils.jsonIsTrue(result);
            if (json_result.getIntValue("status") == 200) {
                new ActionSheetDialog(mContext).builder().setTitle("选择照片来源").setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Intent intent = new Intent(mContext, ContinuityCameraNewActivity.class);
                                        intent.putExtra("selector_max_image_number", 9);
                                        intent.putExtra("selector_min_image_size", 100000);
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
                                        intent.putExtra("selector_min_image_size", 100000);
                                        intent.putExtra("selector_show_camera", true);
                                        intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                                        mContext.startActivityForResult(intent, 732);
                                    }
                                }).addSheetItem("选择文件上传", ActionSheetDialog.SheetItemColor.Blue, which -> {
                            Intent intent = new Intent(getActivity(), CloudFileManagerActivity.class);
                            intent.putExtra("selectSize", 9);
                            getActivity().startActivityForResult(intent, 1);
                        }).show();
            } else {
                DialogBox.alert602(requireActivity(), json_result.getString("msg"), result);
            }
        } else if (cmdId == 5411) {
            // The template list arrives as data.rows, and each row becomes one item in a
            // non-cancelable sheet. Rows that parse to null are skipped, and an absent array shows
            // no sheet at all.
            JSONObject json_result = Utils.jsonIsTrue(result);
            if (json_result.getIntValue("status") == 200) {
                JSONArray jsonArray = JSON.parseArray(JSON.parseObject(json_result.getString("data")).getString("rows"));
                if (jsonArray != null) {
                    ActionSheetDialog sheetDialog = new ActionSheetDialog(requireActivity()).builder().setCancelable(false)
                            .setCanceledOnTouchOutside(false);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject obj = JSON.parseObject(jsonArray.get(i).toString());
                        if (obj != null) {
                            sheetDialog.addSheetItem(obj.getString("name"), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    setLoadingDiaLog(true);
                                    // templateId is stored before the request so that the 6450
                                    // handler and later e-sign row taps forward the same template.
                                    templateId = obj.getIntValue("contractIndex");
                                    String cmd = "/newmobilehandle/ContractManagement.ashx?action=createpdf&module=1&type=" + typeId + "&projectId=" + projectId + "&templateId=" + obj.getIntValue("contractIndex") + "&id=" + id;
                                    _Volley().volleyRequest_GET(cmd, 6450, NewContractInfoGroupFragment.this);
                                }
                            });
                        }
                    }
                    sheetDialog.show();
                }
            } else {
                DialogBox.alert602(requireActivity(), json_result.getString("msg"), result);
            }
        } else if (cmdId == 5717) {
            // Reply to a flow pick: stores the node id and sets isRangePerson for that flow, which
            // submitFlow reads when the dialog's confirm button is pressed.
            JSONObject json_result = Utils.jsonIsTrue(result);
            if (json_result.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(json_result.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(requireActivity(), "rangePersonnodeId", object.getIntValue("rangePersonnodeId"));
                isRangePerson = object.getIntValue("isRangePerson");
            } else {
                DialogBox.alert602(requireActivity(), json_result.getString("msg"), result);
            }
        }
    }

    @Override
    public void onFailure(Object error, int cmdId) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (cmdId == 357) {
            mContext.finish();
        }
        ToastUtils.showShortToast(mContext, Config.RequestFailure);
    }

    /**
     * Renders the detail reply and caches the flags that clicks and submitFlow read. A non-200
     * status shows the message through alertFins and returns. A missing data object returns
     * silently, leaving earlier values and views in place. Sections are filled in order: flags and
     * charge-back, e-sign, system fields, process row, attachments, opinions, then the bottom
     * buttons chosen by status.
     */
    private void getDateList(String result) {
        JSONObject json_result = Utils.jsonIsTrue(result);
        if (json_result.getIntValue("status") != 200) {
            DialogBox.alertFins(mContext, json_result.getString("msg"));
            return;
        }
        JSONObject json = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (json == null) {
            return;
        }
        // Written to shared preferences on every load. Tags 355 and 5717 overwrite it, and
        // onDestroy resets it to 0.
        SharePreferencesUtils.setBasePreferencesInteger(requireActivity(), "rangePersonnodeId", json.getIntValue("rangePersonnodeId"));
        isShowMoney = json.getIntValue("isShowMoney");
        if (isShowMoney == 0) {
            top_total_linear.setVisibility(View.GONE);
        }
        // processId and processOldId start equal, so until a flow is picked, submitFlow uses
        // isOldRangePerson from this reply.
        processId = json.getIntValue("workFlow");
        processOldId = json.getIntValue("workFlow");
        myWorkFlowId = json.getIntValue("myWorkFlowId");
        isOldRangePerson = json.getIntValue("isRangePerson");
        isReturn = json.getIntValue("isReturn");
        isManager = json.getIntValue("isManager");
        isChonseDJTDFlow = json.getIntValue("isChonseDJTDFlow");
        isSDLL = json.getIntValue("isSDLL");
        isShowOpenBank = json.getIntValue("isShowOpenBank");
        returnStatus = json.getIntValue("returnStatus");
        if (isReturn == 1) {
            chargebackRela.setVisibility(View.VISIBLE);
        } else {
            chargebackRela.setVisibility(View.GONE);
        }
        chargebackNameTx.setText(json.getString("returnStatusStr"));
        // The button needs isReturn 0 and the progress row needs isReturn 1, so the two are never
        // shown together.
        if (isManager == 1 && isReturn == 0) {
            mChargeBackTx.setVisibility(View.VISIBLE);
        } else {
            mChargeBackTx.setVisibility(View.GONE);
        }
        // Any exception from the color lookups is caught and printed so the rest of the page still
        // renders.
        try {
            if (returnStatus == 2) {
                chargebackNameTx.setTextColor(requireActivity().getResources().getColor(R.color.wuse37));
            } else {
                chargebackNameTx.setTextColor(requireActivity().getResources().getColor(R.color.wuse388));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (json.getIntValue("isShowesignbutton") == 1) {
            mInitiatingSignatureTx.setVisibility(View.VISIBLE);
        } else {
            mInitiatingSignatureTx.setVisibility(View.GONE);
        }
        // The e-sign row and its seal icon always share visibility. The signing button is toggled
        // separately from "isShowesignbutton".
        if (json.getIntValue("isShowesign") == 1) {
            mESignLinear.setVisibility(View.VISIBLE);
            mESignSealView.setVisibility(View.VISIBLE);
        } else {
            mESignLinear.setVisibility(View.GONE);
            mESignSealView.setVisibility(View.GONE);
        }
        isShowesignbutton = json.getIntValue("isShowesignbutton");
        esignBottomButton = json.getIntValue("esignBottomButton");
        checkEsignUrl = json.getString("checkEsignUrl");
        // The name and status views carry the html and pdf paths as tags. The e-sign row click
        // reads them back as strings to open the document.
        mESignNameTx.setText(json.getString("pdfName"));
        mESignNameTx.setTag(json.getString("htmlPath"));
        mESignSealTx.setText(json.getString("esignStatusStr"));
        mESignSealTx.setTag(json.getString("pdfPath"));
        AccountMsg = json.getString("AccountMsg");
        AccountStatus = json.getIntValue("AccountStatus");
        esignStatus = json.getIntValue("esignStatus");
        // Statuses 0 to 3 each have their own seal image. Any other value leaves the background
        // from the previous load.
        if (esignStatus == 0) {
            mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status1);
        } else if (esignStatus == 1) {
            mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status2);
        } else if (esignStatus == 2) {
            mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status3);
        } else if (esignStatus == 3) {
            mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status4);
        }
        // Cleared once per load here. setCustomerData then appends without clearing, so both
        // replies share this container in that order.
        detailsLinear.removeAllViews();
        mContractType.setText(json.getString("contractName"));
        mCreatedTime.setText("创建日期:" + json.getString("createTime"));
        JSONArray jsonSystem = JSON.parseArray(json.getString("systemList"));
        if (jsonSystem != null) {
            for (int i = 0; i < jsonSystem.size(); i++) {
                JSONObject systemList = JSON.parseObject(jsonSystem.get(i).toString());
                if (systemList != null) {
                    // Each system field adds a "title：value" row, followed by a divider sized by
                    // Utils.getUISize with 0.03.
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, systemList.getString("title") + "：", systemList.getString("value")));
                    detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
                }
            }
        }
        // 流程
        if (json.getIntValue("myWorkFlowId") == 0) {
            procedureRela.setVisibility(View.GONE);
        } else {
            procedureRela.setVisibility(View.VISIBLE);
        }
        procedureNameTx.setText(json.getString("nodeName"));
        // A three-column grid that refuses vertical scrolling, leaving scrolling to the outer
        // pull-to-refresh view.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(requireActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(mGridLayoutManager);
        imageRows.clear();
        // 图片
        JSONArray rows = JSON.parseArray(json.getString("rows"));
        if (rows != null) {
            imageRows.clear();
            for (int i = 0; i < rows.size(); i++) {
                JSONObject tempJson = rows.getJSONObject(i);
                FileProjectDynamic bean = new FileProjectDynamic();
                bean.url = tempJson.getString("path");
                bean.fileName = tempJson.getString("title");
                imageRows.add(bean);
            }
        }
        // The upload tile is always last, marked by fileType 1, with the host URL as its url. For
        // example, two attachments give three cells, and tapping the third runs the upload
        // permission check.
        FileProjectDynamic plus = new FileProjectDynamic();
        plus.fileType = 1;
        plus.url = Utils.getHost();
        imageRows.add(plus);
        // A new adapter is set on every load instead of notifying the old one, so the grid always
        // shows this reply's list.
        mGridAdapter = new ContactUpLoadImgItemAdapter(mContext, imageRows);
        mGridAdapter.setClickUpload(this);
        mRecyclerGird.setAdapter(mGridAdapter);

        if (imageRows.size() == 0) {
            pics_img_linear.setVisibility(View.GONE);
        } else {
            pics_img_linear.setVisibility(View.VISIBLE);
        }
        // 审批意见
        JSONArray dataLogRows = JSON.parseArray(json.getString("dataLogRows"));
        if (dataLogRows != null) {
            opinionsList.clear();
            for (int i = 0; i < dataLogRows.size(); i++) {
                JSONObject tempJson = dataLogRows.getJSONObject(i);
                if (tempJson != null) {
                    MeasureOpinion bean = new MeasureOpinion();
                    bean.name = tempJson.getString("actionUserName");
                    bean.headImg = tempJson.getString("actionUserAvatars");
                    bean.time = tempJson.getString("actionUserTime");
                    bean.opinion = tempJson.getString("description");
                    opinionsList.add(bean);
                }
            }
        }
        mOpinionAdapter.notifyDataSetChanged();
        // With no opinions, both the header and the list hide. With some, only the header is
        // forced visible, and the list keeps its current expanded or collapsed state.
        if (opinionsList.size() > 0) {
            mMeasureAntiAuditOpinionRela.setVisibility(View.VISIBLE);
        } else {
            mMeasureAntiAuditOpinionRela.setVisibility(View.GONE);
            mOpinionList.setVisibility(View.GONE);
        }
        isShowButton = json.getIntValue("isShowButton");
        isChonseFlow = json.getIntValue("isChonseFlow");
        // isChonseFlow only changes the submit label here; onClick uses it to choose between the
        // flow picker and a direct submit.
        if (isChonseFlow == 1) {
            mSubmitTx.setText("提交审批");
        } else {
            mSubmitTx.setText("立即提交");
        }
        // Revoke is hidden first and shown again only in the fallback status branch when
        // "isShowRevokeBth" is 1.
        mRevokeApproveTx.setVisibility(View.GONE);
        try {
            // The status picks the labels and the six setBottomButton flags. Statuses 0 and 4 show
            // edit, delete and submit. Statuses 1 and 3 turn the edit area into reject and show
            // approve. Status 2 shows only reverse approve. Any other status hides all six buttons
            // and may show revoke.
            mContractStatus = json.getIntValue("status");//合同状态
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
                if (json.getIntValue("isShowRevokeBth") == 1) {
                    mRevokeApproveTx.setVisibility(View.VISIBLE);
                } else {
                    mRevokeApproveTx.setVisibility(View.GONE);
                }
                setBottomButton(0, 0, 0, 0, 0, 0);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    //客户属性
    private void setCustomerData(String result) {
        JSONObject json_result = Utils.jsonIsTrue(result);
        if (json_result.getIntValue("status") != 200) {
            DialogBox.alertFins(mContext, json_result.getString("msg"));
            return;
        }
        JSONObject json = JSON.parseObject(json_result.getString("data"));
        if (json == null) {
            return;
        }
        //自定义项
        detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, 0, 10));
        JSONArray customList = JSON.parseArray(json.getString("customList"));
        if (customList != null) {
            for (int i = 0; i < customList.size(); i++) {
                JSONObject jsonCustomList = JSON.parseObject(customList.get(i).toString());
                if (jsonCustomList != null) {
                    detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, jsonCustomList.getString("title") + "：", jsonCustomList.getString("remark")));
                    if (jsonCustomList.getIntValue("type") == 14) {//14：调用条件组配置
                        ArrayList<CustomAttrs> mViewlist = new ArrayList<>();
                        // One CustomAttrs item is built per condition label. The nested list shows
                        // them through ContractDefinedArrowAdapter inside a padded RelativeLayout
                        // placed under the entry's row.
                        JSONArray conditionLableList = JSON.parseArray(jsonCustomList.getString("conditionLableList"));
                        if (conditionLableList != null) {
                            for (int i1 = 0; i1 < conditionLableList.size(); i1++) {
                                JSONObject jsonproducts = JSON.parseObject(conditionLableList.get(i1).toString());
                                if (jsonproducts != null) {
                                    CustomAttrs item = new CustomAttrs();
                                    item.name = jsonproducts.getString("title");
                                    item.type = jsonproducts.getIntValue("type");
                                    item.auIcon = R.drawable.transparent;
                                    // 非 15 类型统一按多行文本展示
                                    if (jsonproducts.getIntValue("type") != 15) {
                                        item.type = 7;
                                    }
                                    // isShow 0, isShowArrow 1 and the empty childList are passed
                                    // to the adapter unchanged, and inputStr carries the label's
                                    // remark.
                                    item.isShow = 0;
                                    item.isShowArrow = 1;
                                    item.inputStr = jsonproducts.getString("remark");
                                    item.childList = new ArrayList<>();
                                    mViewlist.add(item);
                                }
                            }
                        }
                        RelativeLayout relativeLayout = new RelativeLayout(requireActivity());
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        relativeLayout.setLayoutParams(params);
                        relativeLayout.setPaddingRelative(Utils.dip2px(requireActivity(), 12), 0, Utils.dip2px(requireActivity(), 12), 0);

                        RecyclerView recyclerView = new RecyclerView(requireActivity());
                        ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        recyclerView.setLayoutParams(params1);
                        recyclerView.setPaddingRelative(0, 0, 0, Utils.dip2px(requireActivity(), 12));
                        recyclerView.setBackgroundResource(R.drawable.shape_acceptance_border_bg_f5f5f5);
                        // A non-scrolling layout manager plus disabled nested scrolling keep every
                        // row laid out inside the outer scroll view.
                        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        });
                        recyclerView.setNestedScrollingEnabled(false);
                        ContractDefinedArrowAdapter arrowAdapter = new ContractDefinedArrowAdapter(requireActivity(), mViewlist, recyclerView);
                        recyclerView.setAdapter(arrowAdapter);
                        relativeLayout.addView(recyclerView);

                        detailsLinear.addView(relativeLayout);
                    }
                }
            }
        }
    }

    /**
     * 底部按钮显示隐藏逻辑
     */
    private void setBottomButton(int mEditLinear1, int mDelLinear2, int mSubLinear3, int mExamLinear4, int mEditLinear5, int mEditLinear6) {
        // Each flag is 1 to show and any other value to hide. The fifth flag sets the same edit
        // area and divider as the first, and the sixth sets the same examine area as the fourth.
        // Running later, they decide the final state. For example, (1, 0, 0, 1, 1, 1) shows edit
        // and examine and hides delete and submit.
        if (mEditLinear1 == 1) {
            mViewLine.setVisibility(View.VISIBLE);
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
        if (mDelLinear2 == 1) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
        if (mSubLinear3 == 1) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        if (mExamLinear4 == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        if (mEditLinear5 == 1) {
            mViewLine.setVisibility(View.VISIBLE);
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
        if (mEditLinear6 == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.measure_delete_linear) {
            if (isShowButton == 1) {
                ToastUtils.showShortCenterToast(mContext, "该合同的流程正在审批中，不允许进行此操作。");
                return;
            }
            // Delete asks for confirmation first. The confirmed request uses tag 732, whose
            // success closes this screen.
            new AlertDialog(mContext).builder().setMsg("确定删除该合同？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setLoadingDiaLog(true);
                    String cmd = "/newmobilehandle/ContractManagement.ashx?action=deletev1&projectId=" + projectId + "&id=" + id + "&type=" + typeId;
                    _Volley().volleyRequest_GET(cmd, 732, NewContractInfoGroupFragment.this);
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }).show();
        } else if (view.getId() == R.id.measure_edit_linear) {
            if (isShowButton == 1) {
                ToastUtils.showShortCenterToast(mContext, "该合同的流程正在审批中，不允许进行此操作。");
                return;
            }
            // Statuses 0 and 4 open an editor chosen by typeId: 6 or 7 opens the auxiliary editor,
            // 1, 2, 8 or 9 the condition-group editor, and any other type the general editor,
            // which also receives isShowMoney. In other statuses this button is reject and opens
            // ToExamineDialog in mode 1 with two URLs differing only in actiontype 2 and 4.
            if (mContractStatus == 0 || mContractStatus == 4) {
                if (typeId == 6 || typeId == 7) {
                    Intent intent = new Intent(mContext, EditAuxiliaryContractActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("type", typeId);
                    intent.putExtra("id", id);
                    startActivity(intent);
                } else if (typeId == 1 || typeId == 2 || typeId == 8 || typeId == 9) {
                    Intent intent = new Intent(mContext, CreatedContractDefinedEditConditionGroupActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("type", typeId);
                    intent.putExtra("id", id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, CreatedContractDefinedEditActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("type", typeId);
                    intent.putExtra("id", id);
                    intent.putExtra("isShowMoney", isShowMoney);
                    startActivity(intent);
                }
            } else {
                new ToExamineDialog(getContext()).builder().setChannel(1)
                        .setToExamine(1)// 1:编辑,2审核,3反审核
                        // 审批和提交url
                        .setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=2",
                                "/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId
                                        + "&actiontype=4").setCanceledOnTouchOutside(false).show();
            }
        } else if (view.getId() == R.id.measure_examine_linear) {
            if (isShowButton == 1) {
                ToastUtils.showShortCenterToast(mContext, "该合同的流程正在审批中，不允许进行此操作。");
                return;
            }
            // Reverse approval (status 2) is refused once esignStatus is 2; otherwise it sends a
            // single actiontype 3 URL. Every other status opens mode 2 with the same two URLs as
            // the reject dialog.
            if (mContractStatus == 2) {
                if (esignStatus == 2) {
                    ToastUtils.showShortCenterToast(mContext, "该项目合同已签署盖章，无法反审核。");
                    return;
                }
                new ToExamineDialog(getContext()).builder().setChannel(1)
                        .setToExamine(3)// 1:编辑,2审核,3反审核
                        // 审批和提交url反审核
                        .setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=3")
                        .setCanceledOnTouchOutside(false).show();
            } else {
                new ToExamineDialog(getContext()).builder().setChannel(1)
                        .setToExamine(2)// 1:编辑,2审核,3反审核
                        // 审批和提交url
                        .setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=2",
                                "/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId
                                        + "&actiontype=4").setCanceledOnTouchOutside(false).show();
            }
        } else if (view.getId() == R.id.measure_submit_tx) {
            if (isShowButton == 1) {
                ToastUtils.showShortCenterToast(mContext, "该合同的流程正在审批中，不允许进行此操作。");
                return;
            }
            // When a flow must be chosen, an existing picker is reopened; otherwise the flow list
            // is fetched (tag 5682). Without flow choice, submission goes straight out with
            // actiontype 1 and tag 20872.
            if (isChonseFlow == 1) {
                if (mProcessDialog != null) {
                    mProcessDialog.show();
                } else {
                    // For an id of 0 or less, nothing is sent and no loading dialog appears.
                    if (id > 0) {
                        setLoadingDiaLog(true);
                        // Maps typeId to the flow-list type: 1 and 6 to 5, 2 and 7 to 6, 8 to 35,
                        // 9 and 11 to 36, 10 to 39. Any other typeId sends no request and closes the loading dialog.
                        if (typeId == 1 || typeId == 6) {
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
                String cmd = "/newmobilehandle/ContractManagement.ashx?action=submitv1&projectId=" + projectId + "&id=" + id + "&type=" + typeId + "&actiontype=1";
                _Volley().volleyRequest_GET(cmd, 20872, this);
            }
        } else if (view.getId() == R.id.procedure_rela) {// 审批流程
            startActivity(new Intent(mContext, ApprovalDetailsNewActivity.class).putExtra("id", myWorkFlowId).putExtra("intentType", 1));
        } else if (view.getId() == R.id.contract_anti_audit_opinion_rela) {// 评论展开按钮
            if (mOpinionList.getVisibility() == View.VISIBLE) {
                mMeasureAntiIcon.setRotation(0);
                mOpinionList.setVisibility(View.GONE);
            } else {
                mMeasureAntiIcon.setRotation(180);
                mOpinionList.setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == R.id.e_sign_linear) {
            // Opens the current document using the paths stored as tags in getDateList and the
            // cached e-sign flags. templateId is 0 unless a template was picked in this fragment.
            startActivity(new Intent(mContext, ESignPDFWebViewActivity.class)
                    .putExtra("title", mESignNameTx.getText().toString())
                    .putExtra("path", (String) mESignNameTx.getTag())
                    .putExtra("downPath", (String) mESignSealTx.getTag())
                    .putExtra("isShowesignbutton", isShowesignbutton)
                    .putExtra("esignBottomButton", esignBottomButton)
                    .putExtra("checkEsignUrl", checkEsignUrl)
                    .putExtra("typeId", typeId)
                    .putExtra("module", 1)
                    .putExtra("AccountStatus", AccountStatus)
                    .putExtra("AccountMsg", AccountMsg)
                    .putExtra("id", id)
                    .putExtra("projectId", projectId)
                    .putExtra("templateId", templateId));
        } else if (view.getId() == R.id.initiating_signature_tx) {
            // Fetches the template list (tag 5411). Choosing a template generates the PDF, which
            // then opens.
            setLoadingDiaLog(true);
            String cmd = "/newmobilehandle/ContractManagement.ashx?action=templatelist&type=" + typeId + "&projectId=" + projectId;
            _Volley().volleyRequest_GET(cmd, 5411, this);
        } else if (view.getId() == R.id.determine_btn) {// 选择流程
            // processId is nonzero after a pick, or when the detail reply already had a workflow,
            // so the loaded flow can be submitted without picking one.
            if (processId != 0) {
                submitFlow(0);
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
            } else {
                ToastUtils.showShortToast(requireActivity(), "请先选择一项审批流程");
            }
        } else if (view.getId() == R.id.nocontent_btn) {//生成收款计划
            // The receivables plan screen always starts with a totalAmount of "0".
            Intent intent = new Intent(mContext, CreatedReceivablesPlanActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("id", id);
            intent.putExtra("type", typeId);
            intent.putExtra("totalAmount", "0");
            startActivity(intent);

        } else if (view.getId() == R.id.revoke_approve_tx) {
            // Revoke posts id, type and myWorkFlowId as JSON and reuses tag 20872. Success
            // therefore refreshes the list and reloads this page, the same as a submit.
            setLoadingDiaLog(true);
            String cmd = "/api/CommanManage/ContractManagementRevokeFlow";
            _Volley().ok_http_netCodeRequest_POST_JSON(cmd, 20872, mapParameter(
                    put("id", id),
                    put("type", typeId),
                    put("myWorkFlowId", myWorkFlowId)
            ), this);
        } else if (view.getId() == R.id.topayfor_chargeback_tx) {
            // Charge-back is refused when esignStatus is 2. typeId maps to the charge-back type as
            // 1 to 2, 2 to 3, 8 to 9 and 9 to 10; other typeIds send no type extra.
            if (esignStatus == 2) {
                ToastUtils.showShortCenterToast(mContext, "该项目合同已签署盖章，无法退单。");
                return;
            }
            Intent intent = new Intent(requireActivity(), ChargeBackActivity.class);
            intent.putExtra("id", id);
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
        } else if (view.getId() == R.id.chargeback_rela) {//退单流程
            // Uses the same typeId mapping as the charge-back button, and other types again send
            // no type extra.
            Intent intent = new Intent(requireActivity(), ChargeBackApprovalProcessActivity.class);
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
        }

    }

    /**
     * Decides whether the chosen flow needs reviewer selection before it is submitted. If
     * processId still equals the loaded flow and this is not the 801 retry, isOldRangePerson
     * decides; otherwise isRangePerson does. If it is true, the submit URL goes to
     * SelectNodeReviewerManager, which replies on tag 355; if false, the URL is sent directly with
     * tag 355. Example: picked flow 12, loaded flow 7, isRangePerson 1 opens the reviewer
     * selector.
     */
    private void submitFlow(int status) {
        boolean b = false;
        if (processId == processOldId && status != 801) {
            b = isOldRangePerson == 1;
        } else {
            b = isRangePerson == 1;
        }
        if (b) {
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(requireActivity(), getLoadingDialog(), projectId, processId, myWorkFlowId, 4, this)
                    .getView("/newmobilehandle/ContractManagement.ashx?action=submitflow&type=" + typeId + "&id=" + id + "&flowid=" + processId + "&projectId=" + projectId, new HashMap<String, String>(), 355);
        } else {
            setLoadingDiaLog(true);
            String cmd = "/newmobilehandle/ContractManagement.ashx?action=submitflow&type=" + typeId + "&id=" + id + "&flowid=" + processId + "&projectId=" + projectId;
            _Volley().volleyRequest_GET(cmd, 355, this);
        }
    }

    /**
     * Builds the flow picker dialog. The list height comes from Utils.getUISize with 0.5, and the
     * frame is 85% of DynamicView.dynamicWidth. This fragment handles both row taps and the
     * confirm button, and the adapter wraps editionlist, so refills of that list appear after
     * notifyDataSetChanged.
     */
    @SuppressLint("InflateParams")
    private void mProcessBuilder() {
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = view.findViewById(R.id.lLayout_diabg);
        companyList = view.findViewById(R.id.company_list);
        mChoiseProcessBtn = view.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(requireActivity(), 0.5)));
        editionAdapter = new GroupEditionAdapter(requireActivity(), R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(requireActivity(), R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(requireActivity()) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    /**
     * Refills editionlist from data.row with every entry unchecked. An empty result shows a toast
     * and no dialog. Otherwise the dialog is built and shown, and onClick then keeps reopening
     * this same dialog.
     */
    private void setProcessData(String result) {
        editionlist.clear();
        JSONObject json_result = Utils.jsonIsTrue(result);
        JSONObject json = JSON.parseObject(json_result.getString("data"));
        JSONArray jsonArray = JSON.parseArray(json.getString("row"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonProcess = JSON.parseObject(jsonArray.get(i).toString());
                GroupEdition bin_process = new GroupEdition();
                bin_process.ischeck = false;
                bin_process.id = jsonProcess.getIntValue("id");
                bin_process.isRangePerson = jsonProcess.getIntValue("isRangePerson");
                bin_process.company = jsonProcess.getString("name");
                editionlist.add(bin_process);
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
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        processId = editionlist.get(position).id;
        setLoadingDiaLog(true);
        String cmd = "/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&contractType=" + typeId + "&id=" + id;
        _Volley().volleyRequest_GET(cmd, 5717, this);
        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition bin_allot_list = editionlist.get(i);
            bin_allot_list.ischeck = false;
            editionlist.set(i, bin_allot_list);
        }
        GroupEdition bin_allot_list = editionlist.get(position);
        bin_allot_list.ischeck = true;
        editionlist.set(position, bin_allot_list);
        editionAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the fragment with the three arguments that onCreate reads: projectId, id and type.
     */
    public static NewContractInfoGroupFragment newInstance(int projectId, int id, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        bundle.putInt("id", id);
        bundle.putInt("type", type);
        NewContractInfoGroupFragment newInstance = new NewContractInfoGroupFragment();
        newInstance.setArguments(bundle);
        return newInstance;
    }

    @Override
    public void click(int position) {
        if (imageRows.get(position).fileType == 1) {
            setLoadingDiaLog(true);
            String cmd;
            if (typeId == 1) {
                cmd = "/newmobilehandle/checkPower.ashx?action=checkisccupload&projectId=" + projectId;
            } else {
                cmd = "/newmobilehandle/checkPower.ashx?action=checkisdcupload&projectId=" + projectId;
            }
            _Volley().volleyRequest_GET(cmd, 4707, NewContractInfoGroupFragment.this);
        } else {
            List<FileProjectDynamic> findFileIntentFiles = new ArrayList<>();
            for (int i = 0; i < imageRows.size(); i++) {
                if (imageRows.get(i).fileType != 1) {
                    findFileIntentFiles.add(imageRows.get(i));
                }
            }
            FileLoaderUtil.getInstance(mContext).mFindFile(findFileIntentFiles, position, "附件预览");
        }
    }

    @Override
    protected void executeLoad() {

    }
}
