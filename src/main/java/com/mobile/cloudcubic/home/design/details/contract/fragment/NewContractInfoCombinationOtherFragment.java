/*
 * Loads one contract record by id, project and type from the details endpoint. It renders the
 * header fields, detail rows, custom fields, attachment grid, log opinions, e-sign row and bottom
 * action buttons. Every network reply arrives in onSuccess or onFailure and is routed by its
 * integer tag, and most successful actions end by calling getData again, so the screen is rebuilt
 * from fresh data. getDateList stores flags from the reply in fields that onClick reads later.
 * Flow submission shares processId, processOldId, isRangePerson and the rangePersonnodeId
 * preference between the flow dialog, onItemClick and submitFlow.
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
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.design.details.adapter.ContactUpLoadImgItemAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.ContractDefinedArrowAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.MeasureOpinionAdapter;
import com.mobile.cloudcubic.home.design.details.chargeback.ChargeBackActivity;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.design.details.contract.news.CreatedContractDefinedEditCombinationActivity;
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
import java.util.Objects;

/**
 * @desc 合同详情
 */

public class NewContractInfoCombinationOtherFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    private View mCombination;
    private TextView mContractType;
    private TextView mCode;
    private TextView mTotalMoney;
    private TextView mTerm;
    private TextView mCreatedTime;
    /**
     * Bottom action buttons. setBottomButton shows or hides these five plus mSubmitTx according to
     * the contract status from the last details reply.
     */
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear, mNoExamineLinear, mMoreLinear;
    private TextView mSubmitTx,mChargeBackTx,mRevokeApproveTx ;
    private TextView procedureNameTx,chargebackNameTx,mInstallmentPaymentTx,mFixedCollectionTx;
    private LinearLayout pics_img_linear,procedureRela,chargebackRela;
    private LinearLayout customerLinear;
    private LinearLayout detailsLinear;

    private TextView mInitiatingSignatureTx;

    //电子签
    private RelativeLayout mESignLinear;
    private TextView mESignNameTx, mESignSealTx;
    private View mESignSealView;

    private PullToRefreshScrollView mScrollView;
    /**
     * Attachment grid data: the server files in order, then one entry with fileType 1 whose click
     * starts the upload permission check instead of a preview.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<FileProjectDynamic>();//附件
    private ContactUpLoadImgItemAdapter mGridAdapter;
    private RecyclerView mRecyclerGird;

    private LinearLayout mMeasureAntiAuditOpinionRela;
    private View mMeasureAntiIcon;
    private ListViewScroll mOpinionList;
    private MeasureOpinionAdapter mOpinionAdapter;
    /**
     * Passed to mOpinionAdapter in initView; getDateList refills this same list and then calls
     * notifyDataSetChanged instead of creating a new adapter.
     */
    private List<MeasureOpinion> opinionsList = new ArrayList<>();
    private int projectId;
    /**
     * Record id and contract type from the arguments. Both go into nearly every request URL, and
     * typeId also selects the detail rows, the flow list type, the upload type and the chargeback
     * type.
     */
    private int id, typeId;
    /**
     * Status from the details reply; each value from 0 to 4 maps to a fixed set of bottom buttons,
     * and any other value hides them all.
     */
    private int mContractStatus;
    private int mRefresh;
    /**
     * isShowButton equal to 1 blocks delete, edit, examine, more, reverse review and submit with a
     * toast. isChonseFlow equal to 1 makes submit open the flow chooser instead of submitting at
     * once.
     */
    private int isShowButton, isChonseFlow;
    private Activity mContext;
    private BroadCast mBroadReceiver;
    //选择流程
    private Dialog mProcessDialog;
    private LinearLayout mProcessDiabg;
    private ListView companyList;
    private Button mChoiseProcessBtn;
    private GroupEditionAdapter editionAdapter;
    /**
     * Flow options for the chooser dialog, rebuilt from each flow list reply; tapping a row leaves
     * exactly that one marked with ischeck.
     */
    private List<GroupEdition> editionlist = new ArrayList<>();
    /**
     * processId is the chosen flow and starts equal to processOldId, the flow from the details
     * reply. submitFlow compares the two to decide whether isOldRangePerson or isRangePerson says
     * if reviewers must be picked. myWorkFlowId is sent with revoke and reviewer selection.
     */
    private int myWorkFlowId, processId, processOldId, isRangePerson, isOldRangePerson,isReturn , isManager;
    //退单相关
    private int isSDLL ,isChonseDJTDFlow,isShowOpenBank ;
    /**
     * isShowMoney and isHidePayPlanBtn are only forwarded to the edit screen; returnStatus 2
     * colours the chargeback status text with wuse37 instead of wuse388.
     */
    private int returnStatus , isShowMoney ,isHidePayPlanBtn;
    //电子签
    private int isShowesignbutton,esignBottomButton,AccountStatus , esignStatus ;
    private String checkEsignUrl,AccountMsg;
    /**
     * Template chosen in the e-sign template sheet, kept so the PDF screen opened by the later
     * reply receives the same template.
     */
    private int templateId;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_design_details_fragment_contract_fragment_contractplan_new_other_fragment, container, false);
        // Keys match those written by newInstance.
        Bundle arguments = getArguments();
        if (null != arguments) {
            projectId = arguments.getInt("projectId");
            id = arguments.getInt("id");
        }
        // The host activity is kept for all later callbacks; it is also the context the receiver
        // is registered on, and onDestroy must unregister on that same object.
        mContext = requireActivity();
        mBroadReceiver = new BroadCast();
        typeId = arguments.getInt("type");
        // One receiver handles two actions: a refresh request and a batch of picked image paths.
        // RECEIVER_NOT_EXPORTED stops other apps from delivering them.
        IntentFilter intentFilter = new IntentFilter("design_contract_details");
        intentFilter.addAction("Photo_callback");
        ContextCompat.registerReceiver(mContext, mBroadReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Views must exist before getData, because the reply handlers write straight into them.
        initView(view);
        getData();
        return view;
    }

    //获取接口数据
    private void getData() {
        // Shows the loading dialog, then posts id, projectId and contractType to the details
        // endpoint under tag 357. onSuccess hands the reply to getDateList, and a failure on this
        // tag closes the host activity.
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ContractManagement/GetContractDetil", 357, mapParameter(put("id", id), put("projectId", projectId), put("contractType", typeId),put("version", "20260531")), this);
        mRefresh = 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the rangePersonnodeId preference that this fragment writes on its details, flow
        // and submit replies, so no node id from this contract is left behind. It then unregisters
        // the receiver registered in onCreate.
        SharePreferencesUtils.setBasePreferencesInteger(requireActivity(), "rangePersonnodeId", 0);
        mContext.unregisterReceiver(mBroadReceiver);
    }

    private void initView(View view) {
        // Only binds views and listeners here; nothing is filled in until getDateList runs.
        mContractType = view.findViewById(R.id.contract_type);
        mCode = view.findViewById(R.id.created_code);
        mTotalMoney = view.findViewById(R.id.created_money);
        mTerm = view.findViewById(R.id.created_term);
        mCreatedTime = view.findViewById(R.id.created_time);
        // Shown only when the details reply has isShowesignbutton 1; its click requests the e-sign
        // template list.
        mInitiatingSignatureTx = view.findViewById(R.id.initiating_signature_tx);
        mInitiatingSignatureTx.setOnClickListener(this);
        mCombination = view.findViewById(R.id.contract_combination_linear);
        //设置宽高
        DynamicView.dynamicSizeFram(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(requireActivity(), 0.54), mCombination);
        mScrollView = view.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled: pulling down reloads the details, and pulling up only
        // ends the refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        //设置上拉下拉监听
        mScrollView.setOnRefreshListener(this);
        //删除
        mDeleteLinear = view.findViewById(R.id.measure_delete_linear);
        //编辑
        mEditLinear = view.findViewById(R.id.measure_edit_linear);
        //审核
        mExamineLinear = view.findViewById(R.id.measure_examine_linear);
        //反审核
        mNoExamineLinear = view.findViewById(R.id.measure_no_examine_linear);
        //更多
        mMoreLinear = view.findViewById(R.id.measure_more_linear);

        //监听
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mNoExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);
        //提交
        mSubmitTx = view.findViewById(R.id.measure_submit_tx);
        mSubmitTx.setOnClickListener(this);
        //申请退款/申请退单
        mChargeBackTx = (TextView) view.findViewById(R.id.topayfor_chargeback_tx);
        mChargeBackTx.setOnClickListener(this);
        // Hidden until getDateList finds isManager 1 together with isReturn 0.
        mChargeBackTx.setVisibility(View.GONE);
        //撤销审批
        mRevokeApproveTx = (TextView) view.findViewById(R.id.revoke_approve_tx);
        // Hidden again on every details reply and shown only for statuses outside 0 to 4 when
        // isShowRevokeBth is 1.
        mRevokeApproveTx.setOnClickListener(this);
        //分期收款
        mInstallmentPaymentTx = view.findViewById(R.id.installment_payment_tx);
        //定额收款
        mFixedCollectionTx = view.findViewById(R.id.fixed_collection_tx);
        //详情
        detailsLinear = view.findViewById(R.id.details_linear);
        //自定义
        customerLinear = view.findViewById(R.id.customer_linear);
        //附件
        pics_img_linear = view.findViewById(R.id.pics_img_linear);
        // Attachment grid; its layout manager and adapter are created again on each details reply.
        mRecyclerGird = view.findViewById(R.id.listview_contractinfo_rl);
        mESignLinear = view.findViewById(R.id.e_sign_linear);
        mESignLinear.setOnClickListener(this);
        mESignNameTx = view.findViewById(R.id.e_sign_name_tx);
        mESignSealTx = view.findViewById(R.id.e_sign_seal_tx);
        mESignSealView = view.findViewById(R.id.e_sign_seal_view);
        //流程审批
        procedureRela = view.findViewById(R.id.procedure_rela);
        procedureNameTx = view.findViewById(R.id.procedure_name_tx);
        procedureRela.setOnClickListener(this);
        //退单状态
        chargebackRela = view.findViewById(R.id.chargeback_rela);
        chargebackNameTx = view.findViewById(R.id.chargeback_name_tx);
        chargebackRela.setOnClickListener(this);
        mMeasureAntiAuditOpinionRela = view.findViewById(R.id.contract_anti_audit_opinion_rela);
        mMeasureAntiIcon = view.findViewById(R.id.contract_anti_icon);
        mOpinionList = view.findViewById(R.id.contract_anti_list);
        //反审核意见
        mMeasureAntiAuditOpinionRela.setOnClickListener(this);
        //意见
        mOpinionAdapter = new MeasureOpinionAdapter(mContext, opinionsList);
        // The adapter is bound once; later detail replies only refill opinionsList.
        mOpinionList.setAdapter(mOpinionAdapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();//接口
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no paging, so pulling up just stops the spinner.
        mScrollView.onRefreshComplete();//结束刷新
    }

    //解析接口数据
    @Override
    public void onSuccess(String result, int tag) {
        // Replies that arrive after the fragment has left its activity are dropped before any view
        // or requireActivity call. Otherwise the loading dialog and the pull refresh are ended
        // first, whatever the tag.
        if (getActivity() == null) {
            return;
        }
        setLoadingDiaLog(false);//关闭提示框
        mScrollView.onRefreshComplete();//结束刷新
        // Tag 20840 is the file upload reply. The raw result is forwarded as pathstr to the
        // contract upload endpoint under tag 20872, so linking the files reuses the submit handler
        // and its reload.
        if (tag == 20840) {
            Map map = new HashMap<>();
            map.put("pathstr", result);
            int type = typeId;
            // Upload type is derived from typeId: 3 becomes 2, and any other value is reduced by
            // one, so for example 10 becomes 9.
            if (typeId == 3) {
                type = 2;
            } else {
                type -= 1;
            }
            _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=uploadv1&id=" + id + "&type=" + type + "&projectId=" + projectId, 20872, map, this);
        } else if (tag == 357) {//详情
            getDateList(result);
        } else if (tag == 732) {//删除
            // Tag 732 here is the delete reply; it is separate from request code 732, which the
            // image pickers use in onResult.
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // Asks listeners of design_contract to refresh, then closes the host activity
                // because the record no longer exists.
                BRConstants.sendBroadcastActivity(mContext, new String[]{"design_contract"}, true);
                ToastUtils.showShortCenterToast(mContext, object.getString("msg"));
                mContext.finish();
            } else {
                DialogBox.alert602(requireActivity(), object.getString("msg"), result);
            }
        } else if (tag == 20872) {//提交审批
            JSONObject object = Utils.jsonIsTrue(result);
            // As in most handlers here, status 200 means success; any other status shows the
            // server message together with the raw reply.
            if (object.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(mContext, new String[]{"design_contract"}, true);
                ToastUtils.showShortCenterToast(mContext, object.getString("msg"));
                // Submit, revoke and upload linking all end here with a full reload, so status and
                // buttons follow the server.
                getData();
            } else {
                DialogBox.alert602(requireActivity(), object.getString("msg"), result);
            }
        } else if (tag == 20995) {//申请退款 申请退单
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(mContext, new String[]{"design_contract"}, true);
                ToastUtils.showShortCenterToast(mContext, R.mipmap.icon_prompt_one_nor,object.getString("msg"));
                getData();
            } else {
                DialogBox.alert602(requireActivity(), object.getString("msg"), result);
            }
        }  else if (tag == 6450) {//电子签生成
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // The data field is itself a JSON string, so it is parsed a second time to read
                // the PDF name and paths.
                JSONObject jsonObject = JSON.parseObject(object.getString("data"));
                // Opens the PDF web view with the e-sign flags stored by getDateList and the
                // templateId picked in the template sheet, then reloads the details.
                startActivity(new Intent(mContext, ESignPDFWebViewActivity.class)
                        .putExtra("title", jsonObject.getString("pdfName"))
                        .putExtra("downPath", jsonObject.getString("pdfPath"))
                        .putExtra("path", jsonObject.getString("htmlPath"))
                        .putExtra("isShowesignbutton", isShowesignbutton)
                        .putExtra("esignBottomButton", esignBottomButton)
                        .putExtra("checkEsignUrl", checkEsignUrl)
                        .putExtra("typeId", typeId)
                        .putExtra("module", 1)
                        .putExtra("id", id)
                        .putExtra("AccountStatus", AccountStatus)
                        .putExtra("AccountMsg", AccountMsg)
                        .putExtra("projectId", projectId)
                        .putExtra("templateId", templateId));
                getData();
            } else {
                DialogBox.alert602(requireActivity(), object.getString("msg"), result);
            }
        } else if (tag == 5682) {//流程
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // Status 200 builds and shows the flow chooser from the reply.
                setProcessData(result);
            } else {
                DialogBox.alert602(requireActivity(), object.getString("msg"), result);
            }
        } else if (tag == 355) {//提交流程
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // Flow submitted; reloading updates status, buttons and the procedure row.
                getData();
            } else if (object.getIntValue("status") == 801) {
                // Status 801 sends the submit through reviewer selection. The reply's
                // isRangePerson and node id are stored, and submitFlow(801) is forced to use that
                // isRangePerson instead of isOldRangePerson. isRangePerson is then reset to 0 so a
                // later submit does not reuse it.
                isRangePerson = object.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", object.getIntValue("rangePersonnodeId"));
                submitFlow(801);
                isRangePerson = 0;
            } else {
                DialogBox.alert602(requireActivity(), object.getString("msg"), result);
            }
        } else if (tag == 5411) {  //电子签协议
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                JSONObject object2 = JSON.parseObject(object.getString("data"));
                // Templates come as data.rows; a null rows array shows no sheet and gives no
                // message.
                JSONArray rowss = JSON.parseArray(object2.getString("rows"));
                if (rowss != null) {
                    // The sheet is built with cancel and outside-touch dismissal turned off, and
                    // it gets one item for each template name.
                    ActionSheetDialog dialog = new ActionSheetDialog(requireActivity()).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                    for (int i = 0; i < rowss.size(); i++) {
                        JSONObject obj = JSON.parseObject(rowss.get(i).toString());
                        if (obj != null) {
                            dialog.addSheetItem(obj.getString("name"), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    setLoadingDiaLog(true);
                                    // templateId is stored before the request so the 6450 handler
                                    // can pass it on; contractIndex is the value sent as
                                    // templateId.
                                    templateId = obj.getIntValue("contractIndex");
                                    _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=createpdf&module=1&type=" + typeId + "&projectId=" + projectId + "&templateId=" + obj.getIntValue("contractIndex") + "&id=" + id,
                                            6450, NewContractInfoCombinationOtherFragment.this);
                                }
                            });
                        }
                    }
                    dialog.show();

                }
            } else {
                DialogBox.alert602(requireActivity(), object.getString("msg"), result);
            }
        } else if (tag == 5717) {//流程是否可选审批人
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // Tag 5717 answers whether the tapped flow needs reviewer selection. The answer is
                // kept in isRangePerson for submitFlow, and the node id goes to the shared
                // preference.
                JSONObject dataobj = JSON.parseObject(object.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(requireActivity(), "rangePersonnodeId", dataobj.getIntValue("rangePersonnodeId"));
                isRangePerson = dataobj.getIntValue("isRangePerson");
            } else {
                DialogBox.alert602(requireActivity(), object.getString("msg"), result);
            }
        } else if (tag == 4707) {//确认是否能上传
            JSONObject object = Utils.jsonIsTrue(result);
            // Status 200 means uploading is allowed, and three sources are offered, each limited
            // to 9 files. Camera and gallery return under request code 732 with selector_results;
            // the file manager returns under request code 1 with a set of FileInfo.
            if (object.getIntValue("status") == 200) {
                new ActionSheetDialog(mContext).builder().setTitle("选择照片来源").setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(mContext, ContinuityCameraNewActivity.class);
                                intent.putExtra("selector_max_image_number", 9);
                                intent.putExtra("selector_min_image_size", 100000);// 小于100Kib的图片不显示
                                intent.putExtra("selector_show_camera", true);
                                intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                                intent.putExtra("isWaterMark", 0);//是否覆盖水印  1 是 覆盖
                                startActivityForResult(intent, 732);
                            }
                        }).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(mContext, ImagesSelectorActivity.class);
                        intent.putExtra("selector_max_image_number", 9);
                        intent.putExtra("selector_min_image_size", 100000);// 小于100Kib的图片不显示
                        intent.putExtra("selector_show_camera", true);
                        intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                        startActivityForResult(intent, 732);
                    }
                }).addSheetItem("选择文件上传", ActionSheetDialog.SheetItemColor.Blue, which -> {
                    Intent mIntent = new Intent(mContext, CloudFileManagerActivity.class);
                    mIntent.putExtra("selectSize", 9);
                    startActivityForResult(mIntent, 1);
                }).show();
            } else {
                DialogBox.alert602(mContext, object.getString("msg"), result);
            }
        }
    }

    //解析网络异常
    @Override
    public void onFailure(Object result, int tag) {
        // Same detach guard and cleanup as onSuccess.
        if (getActivity() == null) {
            return;
        }
        setLoadingDiaLog(false);//关闭提示框
        mScrollView.onRefreshComplete();//结束刷新
        // Without details there is nothing to show, so a failed tag 357 request closes the host
        // activity; other failures only show a toast.
        if (tag == 357 && getActivity() != null) {
            mContext.finish();
        }
        ToastUtils.showShortToast(mContext, Config.RequestFailure);
    }

    //解析数据
    private void getDateList(String jsonString) {
        // Any status other than 200 shows the message through DialogBox.alertFins and leaves every
        // field and view unchanged.
        JSONObject statusObject = Utils.jsonIsTrue(jsonString);
        if (statusObject.getIntValue("status") != 200) {
            DialogBox.alertFins(mContext, statusObject.getString("msg"));
            return;
        }
        // data is parsed again from the raw string; if the data object is null, the method also
        // stops here.
        JSONObject object2 = JSON.parseObject(JSON.parseObject(jsonString).getString("data"));
        if (null == object2) {
            return;
        }
        // Stored for reviewer selection, overwritten by later flow and submit replies, and reset
        // in onDestroy.
        SharePreferencesUtils.setBasePreferencesInteger(requireActivity(), "rangePersonnodeId", object2.getIntValue("rangePersonnodeId"));
        isHidePayPlanBtn = object2.getIntValue("isHidePayPlanBtn");
        isShowMoney = object2.getIntValue("isShowMoney");
        // processId and processOldId start equal, so until a flow row is tapped, submitFlow reads
        // isOldRangePerson.
        processId = object2.getIntValue("workFlow");
        processOldId = object2.getIntValue("workFlow");
        myWorkFlowId = object2.getIntValue("myWorkFlowId");
        isOldRangePerson = object2.getIntValue("isRangePerson");
        isReturn = object2.getIntValue("isReturn");
        isManager = object2.getIntValue("isManager");
        isChonseDJTDFlow = object2.getIntValue("isChonseDJTDFlow");
        isSDLL = object2.getIntValue("isSDLL");
        isShowOpenBank = object2.getIntValue("isShowOpenBank");
        returnStatus = object2.getIntValue("returnStatus");
        // Chargeback is offered only when isManager is 1 and isReturn is 0. For example, isManager
        // 1 with isReturn 1 hides the button and shows the chargeback status row instead.
        if(isManager == 1 && isReturn == 0){
            mChargeBackTx.setVisibility(View.VISIBLE);
        }else {
            mChargeBackTx.setVisibility(View.GONE);
        }
        if (object2.getIntValue("isShowesignbutton") == 1) {
            mInitiatingSignatureTx.setVisibility(View.VISIBLE);
        } else {
            mInitiatingSignatureTx.setVisibility(View.GONE);
        }
        isShowesignbutton = object2.getIntValue("isShowesignbutton");
        esignBottomButton = object2.getIntValue("esignBottomButton");
        checkEsignUrl = object2.getString("checkEsignUrl");
        AccountMsg = object2.getString("AccountMsg");
        AccountStatus = object2.getIntValue("AccountStatus");
        esignStatus = object2.getIntValue("esignStatus");
        mContractType.setText(object2.getString("contractTypeStr"));
        mCode.setText(Utils.isContentHtml("<font color='#9E9E9E'>合同编号：</font>" + object2.getString("contractCode")));
        mTotalMoney.setText(Utils.isContentHtml("<font color='#9E9E9E'>合同名称：</font>" + object2.getString("contractName")));
        // typeId 3 shows qtTypeName on this line; every other type shows paymentType.
        if (typeId == 3) {
            mTerm.setText(Utils.isContentHtml("<font color='#9E9E9E'>合同类别：</font>" + object2.getString("qtTypeName")));
        } else {
            mTerm.setText(Utils.isContentHtml("<font color='#9E9E9E'>付款方式：</font>" + object2.getString("paymentType")));
        }
        mCreatedTime.setText(Utils.isContentHtml("<font color='#9E9E9E'>商家：</font>" + object2.getString("supplierName")));
        // The two amount texts are shown exactly as the server formats them.
        mInstallmentPaymentTx.setText(object2.getString("totalAmountFormat"));
        mFixedCollectionTx.setText(object2.getString("paidPriceFormat"));
        // moreContractInfo is a nested JSON string parsed on its own. The display blocks below are
        // read from it, while the flags come from object2.
        JSONObject moreObject = JSON.parseObject(object2.getString("moreContractInfo"));
        // The procedure row checks moreContractInfo's own myWorkFlowId, not the top-level one kept
        // in the field; a value of 0 hides it.
        if(moreObject.getIntValue("myWorkFlowId") == 0){
            procedureRela.setVisibility(View.GONE);
        }else {
            procedureRela.setVisibility(View.VISIBLE);
        }
        procedureNameTx.setText(moreObject.getString("nodeName"));
        if(isReturn == 1){
            chargebackRela.setVisibility(View.VISIBLE);
        }else {
            chargebackRela.setVisibility(View.GONE);
        }
        chargebackNameTx.setText(moreObject.getString("returnStatusStr"));
        // The colour lookup is wrapped so that an exception there cannot stop the rest of the
        // rendering.
        try {
            if (returnStatus == 2) {//是否被拒操作
                chargebackNameTx.setTextColor(ContextCompat.getColor(mContext, R.color.wuse37));
            } else {
                chargebackNameTx.setTextColor(ContextCompat.getColor(mContext, R.color.wuse388));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isShowesign 1 shows both the e-sign row and its seal image. The HTML and PDF paths are
        // stored as view tags on the matching texts.
        if (moreObject.getIntValue("isShowesign") == 1) {
            mESignLinear.setVisibility(View.VISIBLE);
            mESignSealView.setVisibility(View.VISIBLE);
        } else {
            mESignLinear.setVisibility(View.GONE);
            mESignSealView.setVisibility(View.GONE);
        }
        mESignNameTx.setText(moreObject.getString("pdfName"));
        mESignNameTx.setTag(moreObject.getString("htmlPath"));
        mESignSealTx.setText(moreObject.getString("esignStatusStr"));
        mESignSealTx.setTag(moreObject.getString("pdfPath"));
        // The seal image is chosen by esignStatus 0 to 3; any other value keeps the background the
        // view already had.
        if (esignStatus == 0) {
            mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status1);
        } else if (esignStatus == 1) {
            mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status2);
        } else if (esignStatus == 2) {
            mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status3);
        } else if (esignStatus == 3) {
            mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status4);
        }
        // Detail rows are removed and rebuilt on every reply, so repeated reloads do not stack
        // rows.
        detailsLinear.removeAllViews();
        // systemList is indexed by keyName so rows can be placed by key. Entries whose label
        // contains 附件 are left out, since files have their own grid below.
        Map<String, JSONObject> map = new HashMap<>();
        JSONArray systemList = JSON.parseArray(moreObject.getString("systemList"));
        if (systemList != null) {
            for (int i = 0; i < systemList.size(); i++) {
                JSONObject obj = JSON.parseObject(systemList.get(i).toString());
                if (obj != null) {
                    if (!obj.getString("label").contains("附件")) {
                        map.put(obj.getString("keyName"), obj);
                    }
                }
            }
        }
        // Each lookup goes through requireNonNull, so a missing key throws and the catch stops
        // adding rows; rows added before it stay. For example, with typeId 10 and no BuyDetail
        // entry, the date pair and creator rows appear but BuyDetail, Remark and Memo do not.
        // Types other than 3 and 10 get no rows here.
        try {
            if (typeId == 3) {
                detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                        ContractConfigView.getDetailsGroup(mContext, Objects.requireNonNull(map.get("MeasureDate")).getString("label") + "：", Objects.requireNonNull(map.get("MeasureDate")).getString("valueInfo")),
                        ContractConfigView.getDetailsGroup(mContext, Objects.requireNonNull(map.get("SetupDate")).getString("label") + "：", Objects.requireNonNull(map.get("SetupDate")).getString("valueInfo"))));
                detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                        ContractConfigView.getDetailsGroup(mContext, Objects.requireNonNull(map.get("DeliveyDate")).getString("label") + "：", Objects.requireNonNull(map.get("DeliveyDate")).getString("valueInfo")),
                        ContractConfigView.getDetailsGroup(mContext, Objects.requireNonNull(map.get("CreateTimeFormat")).getString("label") + "：", Objects.requireNonNull(map.get("CreateTimeFormat")).getString("valueInfo"))));
                // The creator name comes from the top-level data, not from systemList.
                detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "创建人：", object2.getString("createUserName")));
                detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, Objects.requireNonNull(map.get("Remark")).getString("label") + "：", Objects.requireNonNull(map.get("Remark")).getString("valueInfo")));
            } else if (typeId == 10) {
                detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                        ContractConfigView.getDetailsGroup(mContext, Objects.requireNonNull(map.get("ReachDate")).getString("label") + "：", Objects.requireNonNull(map.get("ReachDate")).getString("valueInfo")),
                        ContractConfigView.getDetailsGroup(mContext, Objects.requireNonNull(map.get("CreateTimeFormat")).getString("label") + "：", Objects.requireNonNull(map.get("CreateTimeFormat")).getString("valueInfo"))));
                detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "创建人：", object2.getString("createUserName")));
                detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, Objects.requireNonNull(map.get("BuyDetail")).getString("label") + "：", Objects.requireNonNull(map.get("BuyDetail")).getString("valueInfo")));
                detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, Objects.requireNonNull(map.get("Remark")).getString("label") + "：", Objects.requireNonNull(map.get("Remark")).getString("valueInfo")));
                detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, Objects.requireNonNull(map.get("Memo")).getString("label") + "：", Objects.requireNonNull(map.get("Memo")).getString("valueInfo")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Custom fields are rebuilt each time, and every entry becomes one title and remark row.
        customerLinear.removeAllViews();
        JSONArray customList = JSON.parseArray(moreObject.getString("customList"));
        if (customList != null) {
            for (int i = 0; i < customList.size(); i++) {
                JSONObject obj = JSON.parseObject(customList.get(i).toString());
                if (obj != null) {
                    customerLinear.addView(ContractConfigView.getDetailsGroup(mContext, obj.getString("title") + "：", obj.getString("remark")));
                    // Type 14 entries also carry conditionLableRows, which are shown underneath in
                    // a nested list. Each row keeps type 15 and is otherwise shown as type 7, with
                    // remark as its text and no icon.
                    if (obj.getIntValue("type") == 14) {
                        ArrayList<CustomAttrs> customAttrs = new ArrayList<>();
                        JSONArray rowss = JSON.parseArray(obj.getString("conditionLableRows"));
                        if (rowss != null) {
                            for (int k = 0; k < rowss.size(); k++) {
                                JSONObject rowObj = JSON.parseObject(rowss.get(k).toString());
                                if (rowObj != null) {
                                    CustomAttrs row_ = new CustomAttrs();
                                    row_.name = rowObj.getString("title");
                                    row_.type = rowObj.getIntValue("type");
                                    row_.auIcon = R.drawable.transparent;//清空图标
                                    if (rowObj.getIntValue("type") == 15) {//附件
                                        row_.type = rowObj.getIntValue("type");
                                    } else {
                                        row_.type = 7;//内容
                                    }
                                    row_.isShow = 0;//默认展开的
                                    row_.isShowArrow = 1;//显示箭头
                                    row_.inputStr = rowObj.getString("remark");
                                    row_.childList = new ArrayList<>();//清空
                                    customAttrs.add(row_);
                                }
                            }
                        }
                        // The nested list sits in a padded wrapper, with vertical and nested
                        // scrolling turned off so scrolling stays with the outer pull scroll view.
                        RelativeLayout relativeLayout = new RelativeLayout(mContext);
                        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        relativeLayout.setPaddingRelative(Utils.dip2px(mContext, 12), 0, Utils.dip2px(mContext, 12), 0);
                        RecyclerView recyclerView = new RecyclerView(mContext);
                        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        recyclerView.setPaddingRelative(0, 0, 0, Utils.dip2px(mContext, 12));
                        recyclerView.setBackgroundResource(R.drawable.shape_acceptance_border_bg_f5f5f5);
                        recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;//禁止滑动
                            }
                        });
                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setAdapter(new ContractDefinedArrowAdapter(mContext, customAttrs, recyclerView));
                        relativeLayout.addView(recyclerView);
                        customerLinear.addView(relativeLayout);
                    }
                }
            }
        }

        //展示老图片
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;//禁止滑动
            }
        };
        // The grid has 3 columns and its own vertical scrolling disabled, for the same reason as
        // the nested lists.
        mRecyclerGird.setLayoutManager(gridLayoutManager);
        // imageRows is cleared even when fileRows is missing, so a reply without files leaves only
        // the upload entry.
        imageRows.clear();
        JSONArray imageRows_ = JSON.parseArray(moreObject.getString("fileRows"));
        if (imageRows_ != null) {
            imageRows.clear();
            for (int j = 0; j < imageRows_.size(); j++) {
                JSONObject object = imageRows_.getJSONObject(j);
                FileProjectDynamic makePicture = new FileProjectDynamic();
                makePicture.url = object.getString("path");
                makePicture.fileName = object.getString("title");//图片名称
                imageRows.add(makePicture);
            }
        }
        // The upload entry is appended last on every reply, after all server files.
        FileProjectDynamic makePicture2 = new FileProjectDynamic();
        makePicture2.fileType = 1;//上传按钮
        makePicture2.url = Utils.getHost();//设置一个加号
        imageRows.add(makePicture2);
        // A new adapter is created for each reply over the shared imageRows, and the click
        // callback below is attached to it.
        mGridAdapter = new ContactUpLoadImgItemAdapter(mContext, imageRows);
        mGridAdapter.setClickUpload(new ContactUpLoadImgItemAdapter.ClickUpload() {
            @Override
            public void click(int postion) {
                // fileType 1 marks the upload entry; tapping it first asks the server under tag
                // 4707 whether uploading is allowed.
                if (imageRows.get(postion).fileType == 1) {//是否有权限
                    setLoadingDiaLog(true);
                    String url_ = "/newmobilehandle/checkPower.ashx?action=checkisdcupload&projectId=" + projectId;
                    _Volley().volleyRequest_GET(url_, 4707, NewContractInfoCombinationOtherFragment.this);
                } else {
                    // The preview gets a list without the upload entry. Because that entry is
                    // last, the tapped position still points at the same file: with two files,
                    // tapping position 1 opens the second of the two-item list.
                    List<FileProjectDynamic> imageRows = new ArrayList<>();
                    for (int i = 0; i < NewContractInfoCombinationOtherFragment.this.imageRows.size(); i++) {
                        if (NewContractInfoCombinationOtherFragment.this.imageRows.get(i).fileType != 1) {
                            imageRows.add(NewContractInfoCombinationOtherFragment.this.imageRows.get(i));
                        }
                    }
                    FileLoaderUtil.getInstance(mContext).mFindFile(imageRows, postion, "附件预览");
                }
            }
        });
        mRecyclerGird.setAdapter(mGridAdapter);
        if (imageRows.size() == 0) {
            pics_img_linear.setVisibility(View.GONE);
        } else {
            pics_img_linear.setVisibility(View.VISIBLE);
        }
        // opinionsList is cleared only when dataLogRows is present, so a reply without the array
        // keeps the earlier entries.
        JSONArray dataLogRows = JSON.parseArray(moreObject.getString("dataLogRows"));
        if (dataLogRows != null) {
            opinionsList.clear();
            for (int i = 0; i < dataLogRows.size(); i++) {
                JSONObject object = dataLogRows.getJSONObject(i);
                if (object != null) {
                    MeasureOpinion data = new MeasureOpinion();
                    data.name = object.getString("actionUserName");
                    data.headImg = object.getString("actionUserAvatars");
                    data.time = object.getString("actionUserTime");
                    data.opinion = object.getString("description");
                    opinionsList.add(data);
                }
            }
        }
        mOpinionAdapter.notifyDataSetChanged();
        // The opinion block is hidden when there are no entries.
        if (opinionsList.size() > 0) {
            mMeasureAntiAuditOpinionRela.setVisibility(View.VISIBLE);
        } else {
            mMeasureAntiAuditOpinionRela.setVisibility(View.GONE);
        }

        isShowButton = object2.getIntValue("isShowButton");
        isChonseFlow = object2.getIntValue("isChonseFlow");
        if (isChonseFlow == 1) {
            mSubmitTx.setText("提交审批");
        } else {
            mSubmitTx.setText("立即提交");
        }
        // Revoke is hidden before the status switch, so it can only appear for statuses outside 0
        // to 4.
        mRevokeApproveTx.setVisibility(View.GONE);
        mContractStatus = object2.getIntValue("status");
        //状态
        try {
            // Buttons by status, in setBottomButton order (edit, delete, submit, examine, more,
            // reverse review). Statuses 0 and 4 allow edit, delete and submit. Statuses 1 and 3
            // allow examine and more. Status 2 allows only reverse review. Other values hide all
            // six and may show revoke.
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
                if (object2.getIntValue("isShowRevokeBth") == 1) {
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

    /**
     * Each argument equal to 1 shows its view and any other value hides it; the argument order
     * differs from the order in which the fields are declared.
     */
    private void setBottomButton(int editLinear, int deleteLinear, int submitTx, int examineLinear, int moreLinear, int noExamineLinear) {
        //编辑
        if (editLinear == 1) {
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
        }
        //删除
        if (deleteLinear == 1) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
        //提交
        if (submitTx == 1) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        //审核
        if (examineLinear == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        //更多
        if (moreLinear == 1) {
            mMoreLinear.setVisibility(View.VISIBLE);
        } else {
            mMoreLinear.setVisibility(View.GONE);
        }
        //反审核
        if (noExamineLinear == 1) {
            mNoExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mNoExamineLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Most actions first check isShowButton from the last details reply; while it is 1 they
        // only show a toast, because a flow is in approval.
        switch (v.getId()) {
            case R.id.initiating_signature_tx://申请电子签
                // Requests the template list under tag 5411; the template picked there then drives
                // PDF creation under tag 6450.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=templatelist&type=" + typeId + "&projectId=" + projectId,
                        5411, NewContractInfoCombinationOtherFragment.this);
                break;
            case R.id.determine_btn: //选择流程
                // determine_btn belongs to the flow dialog built by mProcessBuilder. processId
                // starts at the record's current flow, so confirming without tapping a row still
                // submits when that flow is not 0.
                if (processId == 0) {
                    ToastUtils.showShortToast(requireActivity(), "请先选择一项审批流程");
                } else {
                    submitFlow(0);
                    // The dialog is dismissed but kept, so a later submit click reopens it with
                    // the previous row still marked.
                    if (mProcessDialog != null) {
                        mProcessDialog.dismiss();
                    }
                }
                break;
            case R.id.measure_delete_linear://删除
                // Delete asks for confirmation first; on success, the reply under tag 732 closes
                // the screen.
                if (isShowButton == 1) {
                    ToastUtils.showShortCenterToast(mContext, "该合同的流程正在审批中，不允许进行此操作。");
                } else {
                    new AlertDialog(mContext).builder().setMsg("确定删除该合同？").setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    // The delete request carries projectId, id and typeId and is
                                    // answered under tag 732.
                                    _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=deletev1&projectId=" + projectId + "&id=" + id + "&type=" + typeId, 732, NewContractInfoCombinationOtherFragment.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                break;
            case R.id.measure_edit_linear: //编辑

                if (isShowButton == 1) {//流程审核中，先处理审核流程，再执行其他操作
                    ToastUtils.showShortCenterToast(mContext, "该合同的流程正在审批中，不允许进行此操作。");
                } else {
                    // The edit screen receives the same ids plus the money and pay plan flags from
                    // the details reply.
                    Intent intent = new Intent(mContext, CreatedContractDefinedEditCombinationActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("type", typeId);
                    intent.putExtra("id", id);
                    intent.putExtra("isShowMoney", isShowMoney);
                    intent.putExtra("isHidePayPlanBtn", isHidePayPlanBtn);

                    startActivity(intent);
                }
                break;
            case R.id.measure_examine_linear: //审核
                if (isShowButton == 1) {//流程审核中，先处理审核流程，再执行其他操作
                    ToastUtils.showShortCenterToast(mContext, "该合同的流程正在审批中，不允许进行此操作。");
                } else {
                    // Examine and more open the same dialog with the same two submit URLs,
                    // actiontype 2 and 4; the only difference is setToExamine, 2 versus 1.
                    new ToExamineDialog(requireActivity()).builder().setChannel(1).setToExamine(2)
                            .setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=2",
                                    "/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=4")
                            .setCanceledOnTouchOutside(false).show();
                }
                break;
            case R.id.measure_more_linear: //更多
                if (isShowButton == 1) {//流程审核中，先处理审核流程，再执行其他操作
                    ToastUtils.showShortCenterToast(mContext, "该合同的流程正在审批中，不允许进行此操作。");
                } else {
                    new ToExamineDialog(requireActivity()).builder().setChannel(1).setToExamine(1)
                            .setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=2",
                                    "/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=4")
                            .setCanceledOnTouchOutside(false).show();
                }
                break;
            case R.id.measure_no_examine_linear: //反审核
                if (isShowButton == 1) {//流程审核中，先处理审核流程，再执行其他操作
                    ToastUtils.showShortCenterToast(mContext, "该合同的流程正在审批中，不允许进行此操作。");
                } else {
                    // Reverse review is refused once esignStatus is 2, the signed and sealed state
                    // named in the message. Otherwise the dialog gets a single URL with actiontype
                    // 3.
                    if (esignStatus == 2) {
                        ToastUtils.showShortCenterToast(mContext, "该项目合同已签署盖章，无法反审核。");
                    } else {
                        new ToExamineDialog(requireActivity()).builder().setChannel(1).setToExamine(3)
                                .setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=3")//反审核
                                .setCanceledOnTouchOutside(false).show();
                    }
                }
                break;
            case R.id.measure_submit_tx: //提交审核
                if (isShowButton == 1) {//流程审核中，先处理审核流程，再执行其他操作
                    ToastUtils.showShortCenterToast(mContext, "该合同的流程正在审批中，不允许进行此操作。");
                } else {
                    // With isChonseFlow 1, the flow dialog is reused once it exists. The first
                    // time, the flow list is fetched under tag 5682 and the dialog is built when
                    // the reply arrives.
                    if (isChonseFlow == 1) {
                        if (mProcessDialog != null) {
                            mProcessDialog.show();
                        } else {
                            // Only saved contracts with id > 0 load flows. The flow-list type is 7
                            // for contract type 3 and 39 for contract type 10. Any other type
                            // sends no request and closes the loading dialog again.
                            if (id > 0) {
                                setLoadingDiaLog(true);
                                if (typeId == 3) {
                                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=7", 5682, NewContractInfoCombinationOtherFragment.this);
                                } else if (typeId == 10) {
                                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=39", 5682, NewContractInfoCombinationOtherFragment.this);
                                } else {
                                    setLoadingDiaLog(false);
                                }
                            }
                        }
                    } else {//立即提交
                        // Without a flow choice, the record is submitted directly with actiontype
                        // 1. The reply shares tag 20872 with upload linking and revoke, all of
                        // which reload on success.
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submitv1&projectId=" + projectId + "&id=" + id + "&type=" + typeId + "&actiontype=1", 20872, NewContractInfoCombinationOtherFragment.this);
                    }
                }
                break;
            case R.id.revoke_approve_tx:

                setLoadingDiaLog(true);
                // Revoke posts id, type and myWorkFlowId as JSON, and its reply is handled like a
                // submit.
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/ContractManagementRevokeFlow", 20872, mapParameter(put("id", id), put("type", typeId), put("myWorkFlowId", myWorkFlowId)), this);
                break;

            case R.id.topayfor_chargeback_tx:
                // Chargeback is refused once esignStatus is 2, the same rule as reverse review.
                if (esignStatus == 2) {
                    ToastUtils.showShortCenterToast(mContext, "该项目合同已签署盖章，无法退单。");
                } else {
                    //退单页面
                    Intent chargeback = new Intent(requireActivity(), ChargeBackActivity.class);
                    chargeback.putExtra("id", id);
                    // Chargeback type mapping: typeId 1 sends 2, 2 sends 3, 8 or 12 send 9, and 9
                    // or 11 send 10. Any other typeId adds no type extra.
                    if (typeId == 1) {
                        chargeback.putExtra("type", 2);
                    } else if (typeId == 2) {
                        chargeback.putExtra("type", 3);
                    } else if (typeId == 8 || typeId == 12) {
                        chargeback.putExtra("type", 9);
                    } else if (typeId == 9 || typeId == 11) {
                        chargeback.putExtra("type", 10);
                    }
                    // The chargeback screen also gets the three chargeback flags and projectId
                    // from the last details reply.
                    chargeback.putExtra("isChonseDJTDFlow", isChonseDJTDFlow);
                    chargeback.putExtra("isSDLL", isSDLL);
                    chargeback.putExtra("isShowOpenBank", isShowOpenBank);
                    chargeback.putExtra("projectId", projectId);
                    startActivity(chargeback);
                }
                break;
        }
    }

    //提交流程
    private void submitFlow(int tag) {
        boolean isFlowSelection;//是否流程选择人员
        boolean isRangePerson_;
        //判断该合同是原选中的流程就去展示可以原来的选择人员 还是相反展示可选人员 接口0 选否和1 选是
        if (processId == processOldId && tag != 801) {
            // When the chosen flow is still the record's own flow and this is not the 801 retry,
            // the details reply's flag applies. For example, processId 5 equal to processOldId 5
            // with tag 0 reads isOldRangePerson; tag 801 or a different flow reads isRangePerson.
            isRangePerson_ = isOldRangePerson == 1;
        } else {
            isRangePerson_ = isRangePerson == 1;
        }
        // isFlowSelection true means reviewers must be picked before the flow is submitted.
        isFlowSelection = isRangePerson_;

        if (isFlowSelection) {
            // Reviewer selection is handed to SelectNodeReviewerManager with the submitflow URL,
            // this fragment as listener and tag 355, the same tag the direct request uses.
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(requireActivity(), getLoadingDialog(), projectId, processId, myWorkFlowId, 4, this)
                    .getView("/newmobilehandle/ContractManagement.ashx?action=submitflow&type=" + typeId + "&id=" + id + "&flowid=" + processId + "&projectId=" + projectId, new HashMap<>(), 355);
        } else {
            setLoadingDiaLog(true);
            // The direct submit shows the loading dialog itself. The reply under tag 355 reloads
            // on 200 or retries through reviewer selection on 801.
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submitflow&type=" + typeId + "&id=" + id + "&flowid=" + processId + "&projectId=" + projectId, 355, NewContractInfoCombinationOtherFragment.this);
        }
    }

    //选择流程弹出
    private void mProcessBuilder() {
        // Builds the flow chooser: the list height comes from Utils.getUISize with 0.5, and the
        // dialog width is 85 percent of DynamicView.dynamicWidth. The confirm button and row taps
        // route back to this fragment's onClick and onItemClick.
        View inflate = LayoutInflater.from(requireActivity()).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) inflate.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) inflate.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) inflate.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(requireActivity(), 0.5)));
        editionAdapter = new GroupEditionAdapter(requireActivity(), R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(requireActivity(), R.style.AlertDialogStyle);
        mProcessDialog.setContentView(inflate);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) ((DynamicView.dynamicWidth(requireActivity()) * 0.85)), FrameLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        //监听
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    //选择流程解析
    private void setProcessData(String jsonString) {
        // Cleared first so that repeated replies do not stack flows.
        editionlist.clear();//每次都要清除
        JSONObject obj = Utils.jsonIsTrue(jsonString);
        JSONObject object = JSON.parseObject(obj.getString("data"));
        // Flows are read from data.row; each becomes an unchecked GroupEdition with its id, name
        // and its own isRangePerson.
        JSONArray flowlist = JSON.parseArray(object.getString("row"));
        if (flowlist != null) {
            for (int i = 0; i < flowlist.size(); i++) {
                JSONObject object1 = JSON.parseObject(flowlist.get(i).toString());
                GroupEdition groupEdition = new GroupEdition();
                groupEdition.ischeck = false;
                groupEdition.id = object1.getIntValue("id");
                groupEdition.isRangePerson = object1.getIntValue("isRangePerson");
                groupEdition.company = object1.getString("name");
                editionlist.add(groupEdition);
            }
        }
        // With no flows, only a toast is shown and no dialog is built. Otherwise mProcessBuilder
        // creates the dialog, and later submit clicks reuse it.
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(requireActivity(), "暂无相关流程");
        } else {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    //点击流程
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parameter id shadows the record id field, hence this.id in the URL. Tapping a row
        // sets processId at once and asks under tag 5717 whether that flow needs reviewer
        // selection.
        processId = editionlist.get(position).id;
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&contractType=" + typeId + "&id=" + this.id, 5717, NewContractInfoCombinationOtherFragment.this);
        // All rows are unchecked first and then the tapped one is checked, so only one flow is
        // marked.
        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition edition = editionlist.get(i);
            edition.ischeck = false;
            editionlist.set(i, edition);
        }
        GroupEdition edition = editionlist.get(position);
        edition.ischeck = true;
        editionlist.set(position, edition);
        editionAdapter.notifyDataSetChanged();
    }

    //页面回调
    public void onResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Request code 732 is the camera or gallery and 1 is the file
        // manager. Both upload under tag 20840, which is then linked to the contract. A result
        // without data is ignored.
        if (data == null) {
            return;
        }
        if (requestCode == 732 && -1 == resultCode) {
            // Picker results arrive as selector_results paths and are uploaded as one batch under
            // tag 20840.
            ArrayList<String> mSelectPath = data.getStringArrayListExtra("selector_results");
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectPath, 20840, this);
        } else if (requestCode == 1 && -1 == resultCode) {
            // The file manager returns a HashSet of FileInfo. Each path is turned into a file URI
            // and resolved through AboutUsActivity.getPath before the batch upload.
            HashSet<FileInfo> files = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> it = files.iterator();
            ArrayList<String> pathList = new ArrayList<>();
            while (it.hasNext()) {
                Uri uri = Uri.parse("file://" + it.next().getFilePath());
                String filePath = AboutUsActivity.getPath(mContext, uri);
                pathList.add(filePath);
            }
            setLoadingContent("上传文件中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(pathList, 20840, this);
        }
    }

    /**
     * Receiver registered in onCreate. It reloads on a refresh broadcast and uploads the images
     * from a Photo_callback broadcast the same way onResult does for pickers.
     */
    class BroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh broadcast reloads only when isRefresh is true; without that extra it is
            // ignored.
            if (intent.getAction().equals("design_contract_details")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    getData();
                }
            } else if (intent.getAction().equals("Photo_callback")) {
                ArrayList<String> mSelectPath = intent.getStringArrayListExtra("selector_results");
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mSelectPath, 20840, NewContractInfoCombinationOtherFragment.this);
            }
        }
    }


    /**
     * Data loads in onCreate through getData, so this hook does nothing.
     */
    @Override
    protected void executeLoad() {

    }


    /**
     * Builds the fragment with the three int arguments that onCreate reads under the same keys.
     */
    public static NewContractInfoCombinationOtherFragment newInstance(int projectId, int id, int type) {
        Bundle args = new Bundle();
        args.putInt("projectId", projectId);
        args.putInt("id", id);
        args.putInt("type", type);
        NewContractInfoCombinationOtherFragment fragment = new NewContractInfoCombinationOtherFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
