/*
 * Loads one workflow approval record from the server, builds a read-only detail screen from its
 * JSON, and lets the user act on it. onCreate calls _getData, whose response (request code 357)
 * goes through onSuccess into setContent, which fills the header, detailsLinear, the grouped rows,
 * flowList and attachList. Adapter callbacks record the node index, the action code and the
 * remark, then upload any picked images (20840); the upload response is passed to submitProcess as
 * the image path, which posts the chosen action (20872). Picker screens report back through
 * onActivityResult, which writes into the flowList entry at postion, and an EventBus
 * "ApprovalRefresh" string reloads the record.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalDetailsAdapter;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalGroupAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.FlowItem;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.IntentBusiness;
import com.mobile.cloudcubic.home.coordination.process.utils.MoneyUtil;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.SignViewActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 审批详情
 */
public class ApprovalDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, ApprovalDetailsAdapter.ApprovalOperation {
    /**
     * Holds the images picked for the current approval step; mUploadImg and the transfer path
     * upload its results before submitting, and onActivityResult can feed new results into it.
     */
    private ImageSelectView mSelectView;
    private CircleImageView approvalCircle;
    private TextView approvalName;
    private TextView approvalContent;
    private GridViewScroll approvalGridview;
    private ListViewScroll gencenter_list;
    private ApprovalDetailsAdapter adapter;//审批列表
    /**
     * Rebuilt from the response's imageRows on each load; the gallery click handler reads it to
     * open the tapped file.
     */
    private ArrayList<Attach> attachList = new ArrayList<>();//图片集合
    private int formId;//流程Id
    private int flowId;//流程模版Id
    private LinearLayout detailsLinear;//详情控件组
    /**
     * Starts as the "id" intent extra and is replaced in setContent by the server's id; every
     * action URL uses it as workId or myworkflowid.
     */
    private int id;//流程主表的Id
    private LinearLayout mApprovalCommentLinear;//审批评语
    /**
     * Index into flowList of the node the user last acted on; submitProcess reads that node's
     * signature, and picker results are written back to that node. reject, rejectSetup, tovoid and
     * transfer do not change it, so they use whatever index was recorded earlier, 0 if none.
     */
    private int postion;//点击的postion
    /**
     * Selects the action in submitProcess: 0 agree, 1 reject, 2 void, 3 return to a chosen node, 4
     * transfer. It must be set before the upload starts, because the upload response leads
     * straight into submitProcess.
     */
    private int mSubmitCode;
    private String remark;//备注
    private AlertDialog alert;
    /**
     * Set only when a transfer target is chosen while images are pending; submitProcess posts the
     * transfer only when both this and transferType are non-empty.
     */
    private String transferId;
    private String transferType;
    private TextView mApprovalSellingOffTx;//销假
    private LinearLayout mApprovalUrgeLinear;//催办
    private LinearLayout undoLinear;//撤销
    private View mApprovalOperationView;
    private TextView mApprovalOperationTx;//重新提交
    private LinearLayout mBottomOperationLinear;
    /**
     * Read together with backOutStatus in onClick to decide whether a leave-cancellation request
     * may start.
     */
    private int isEnbleApplyBackOut;//是否可以申请销假，0为否，1为是
    /**
     * Values checked here: -1 (with isEnbleApplyBackOut 1), 0 or 3 allow a request; 1 or 2 show
     * the button greyed in setContent.
     */
    private int backOutStatus;//销假申请状态
    private int status;//审批状态
    private ListViewScroll listViewScroll;
    private List<FlowItem> flowList = new ArrayList<>();
    private int projectId;//项目Id
    private String projectName;//项目地址
    private int projectType;
    /**
     * When 1 and an action succeeds, the screen reloads, with the next workflow if the server
     * returns one, instead of showing a closing message; it is also sent on every action URL.
     */
    private int isremind;//是否是提醒
    /**
     * Shared with mApprovakGroupAdapter, which is created over this same list; it is cleared and
     * refilled on each load, so the adapter needs only a notify.
     */
    private ArrayList<ProcessGroupType> mProcessGroupTypes = new ArrayList<>();
    private ApprovalGroupAdapter mApprovakGroupAdapter;
    /**
     * Work id sent to the detail request; taken from the numeric id when present, else from the
     * "requestId" extra, and reset from the server's id after each load.
     */
    private String requestId;//外部Id
    /**
     * Used only for the 800 ms delayed reloads after a successful action; onDestroy removes its
     * pending callbacks.
     */
    private Handler mHander = new Handler(Looper.myLooper());
    /**
     * Comma-style id string returned by the notice-user picker (request 1000) and sent as
     * "noteusers"; stays empty unless a user is picked.
     */
    private String noteusersId = "";
    /**
     * Returned by the approver picker (request 390) and sent as "noteapproverusers"; empty by
     * default.
     */
    private String nodeApproverUserId = "";
    private LinearLayout mBusinessDetailsLinear;//业务详情
    private TextView mBusinessTitleTx;//流程名称
    private TextView mBusinessContentTx;//流程详情
    private TextView mBusinessTypeTx;//流程类型，备用
    private TextView mBusinessMoneyTx;//去审批价格，备用
    private String stagename;//项目阶段
    private int isMyRecord;//是否是我的申请
    private int isRangePersonAgreen;//审批通过是否选择人员回显
    private int isRangePersonLXAgreen;//连续审批通过是否选择人员回显
    private int isRangePerson;//不同意是否选择人员回显
    /**
     * Set from the node chooser result; 0 makes submitProcess use the reviewer-selection call that
     * takes no node id.
     */
    private int nodeId;//返回退件不同意选择节点的Id
    private Button mNextApprovalBtn;//下一个审批
    private TextView approvalTx;//审批审批选项或者申请销假选项
    private int ownerRegionMaterialId;
    private int isBigcategory;//是否是大类
    private int isNewRegionType;//业务模板类型
    private int isPackageIn;
    private String typeStr;
    private int typeModelId;//模板Id
    private int workFlowNode;//任务操作或者评论使用
    /**
     * Set by agree just before uploading: 1 when the user accepts merging with the next node that
     * has the same auditor, otherwise 0; it is appended to the agree URL and picks which
     * isRangePerson flag applies.
     */
    private int isLXSP,//是否是连续审批，1是，0否
            backoutMyWorkFlow;//申请销假审批Id
    /**
     * Guards the undo confirmation so repeated taps send only one delete request; onSuccess for
     * 732 and onFailure clear it.
     */
    private boolean isUNDO;//撤销
    private String workName;//评论使用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application-wide activity list.
        SysApplication.getInstance().addActivity(this);
        // Needed for onEventMainThread to receive refresh events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        isremind = getIntent().getIntExtra("isremind", 0);
        id = getIntent().getIntExtra("id", 0);
        // An id of 0 means the caller passed a string work id instead, e.g. from a notification,
        // so that extra is used as is.
        if (id == 0) {
            requestId = getIntent().getStringExtra("requestId");
        } else requestId = "" + id;

        // Views must be looked up before the adapter is attached to gencenter_list.
        initView();
        adapter = new ApprovalDetailsAdapter(this, flowList, R.layout.home_coordination_process_approval_details_item);
        adapter.setOperationListener(this);
        gencenter_list.setAdapter(adapter);
        // The list starts empty; flowList is filled when the detail response arrives.
        _getData();
    }

    private void _getData() {
        setLoadingDiaLog(true);
        // Fetches the full record; the response comes back to onSuccess with request code 357 and
        // is parsed by setContent.
        _Volley().volleyRequest_GET("/mobilehandle/workflow/workflowhandle.ashx?action=newmyworkdetailv2&version=1&workId=" + requestId, 357, this);
    }

    /**
     * Invoked through the EventBus registered in onCreate; only the "ApprovalRefresh" string
     * triggers a reload, other strings are ignored.
     */
    public void onEventMainThread(String event) {
        if (event.equals("ApprovalRefresh")) {
            _getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the "image_key_value" marker that onFailure sets when it retries an image upload.
        SharePreferencesUtils.setBasePreferencesStr(ApprovalDetailsActivity.this, "image_key_value", "");
        // Drops pending delayed reloads so _getData does not run after the screen is gone.
        mHander.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_approval_details_activity);
    }

    @Override
    protected String setTitleString() {
        // No fixed title; setContent sets it from workName once data arrives.
        return null;
    }

    private void initView() {
        approvalCircle = (CircleImageView) findViewById(R.id.approval_circle);
        approvalName = (TextView) findViewById(R.id.approval_name);
        approvalContent = (TextView) findViewById(R.id.approval_content);
        approvalGridview = (GridViewScroll) findViewById(R.id.approval_gridview);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        // gencenter_list shows the flow nodes and gets an empty view and a height fitted to its
        // children through ScrollConstants.
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        ScrollConstants.setListViewHeightBasedOnChildren(gencenter_list);
        mBottomOperationLinear = (LinearLayout) findViewById(R.id.bottom_operation_linear);
        mApprovalUrgeLinear = (LinearLayout) findViewById(R.id.approval_urge_linear);
        undoLinear = (LinearLayout) findViewById(R.id.approval_undo_linear);
        mApprovalOperationView = findViewById(R.id.approval_operation_view);
        mApprovalOperationTx = (TextView) findViewById(R.id.approval_operation_tx);
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        mApprovalUrgeLinear.setOnClickListener(this);
        undoLinear.setOnClickListener(this);
        mApprovalCommentLinear = (LinearLayout) findViewById(R.id.approval_comment_linear);
        mApprovalCommentLinear.setOnClickListener(this);
        mApprovalSellingOffTx = (TextView) findViewById(R.id.approval_selling_off_tx);
        mApprovalSellingOffTx.setOnClickListener(this);
        mNextApprovalBtn = (Button) findViewById(R.id.next_approval_btn);
        mNextApprovalBtn.setOnClickListener(this);
        mBusinessDetailsLinear = (LinearLayout) findViewById(R.id.business_details_linear);
        mBusinessDetailsLinear.setOnClickListener(this);
        mBusinessTitleTx = (TextView) findViewById(R.id.business_title_tx);
        mBusinessContentTx = (TextView) findViewById(R.id.business_content_tx);
        mBusinessTypeTx = (TextView) findViewById(R.id.business_type_tx);
        mBusinessMoneyTx = (TextView) findViewById(R.id.business_money_tx);
        approvalTx = (TextView) findViewById(R.id.approval_tx);
        // Created here so mUploadImg and submitProcess can read its results even when no image was
        // picked.
        mSelectView = new ImageSelectView(this);
    }


    /**
     * 追加控件
     *
     * @param content
     */
    private void setContent(String content) {
        // Parses the response; any status other than 200 only shows the server message and leaves
        // the screen as it was.
        JSONObject jo = Utils.jsonIsTrue(content);
        if (jo.getIntValue("status") == 200) {
            JSONObject data = JSON.parseObject(jo.getString("data"));
            // Clears the views of an earlier load and forgets the group list, so a reload rebuilds
            // the detail area and the first group row creates a new list view.
            detailsLinear.removeAllViews();
            listViewScroll = null;
            formId = data.getIntValue("formId");
            flowId = data.getIntValue("flowId");
            isRangePersonAgreen = data.getIntValue("isRangePersonAgreen");
            isRangePersonLXAgreen = data.getIntValue("isRangePersonLXAgreen");
            int isApplyBackOut = data.getIntValue("isApplyBackOut");
            backoutMyWorkFlow = data.getIntValue("backoutMyWorkFlow");
            backOutStatus = data.getIntValue("backOutStatus");
            workFlowNode = data.getIntValue("workFlowNode");
            // Kept for the comment and resubmit screens; below, the applicant's name and
            // underscore are removed, e.g. workName "A_Leave" with userName "A" becomes "Leave".
            // The title uses the unstripped value.
            workName = data.getString("workName");
            if (data.getIntValue("isShowRemind") == 1) {
                mApprovalUrgeLinear.setVisibility(View.VISIBLE);
            } else {
                mApprovalUrgeLinear.setVisibility(View.GONE);
            }
            setTitleContent(data.getString("workName"));
            approvalName.setText(data.getString("userName"));
            workName = workName.replace(data.getString("userName") + "_", "");
            approvalContent.setText(data.getString("auditName"));
            mBusinessTitleTx.setText(data.getString("typeTitle"));

            // A positive backoutMyWorkFlow marks this record as a leave-cancellation application,
            // so the opinion section gets its label instead of the default.
            if (backoutMyWorkFlow > 0) {
                approvalTx.setText("申请销假(当前)");
            } else {
                approvalTx.setText("审批意见");
            }
            // Status sets the result text color for values 0 to 3; any other value keeps the
            // previous color. Elsewhere 0 offers resubmission, 1 offers undo, and 2 hides the
            // comment entry and undo.
            status = data.getIntValue("status");
            if (status == 0) {
                approvalContent.setTextColor(getResources().getColor(R.color.wuse38));
            } else if (status == 1) {
                approvalContent.setTextColor(getResources().getColor(R.color.wuse37));
            } else if (status == 2) {
                approvalContent.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            } else if (status == 3) {
                approvalContent.setTextColor(getResources().getColor(R.color.wuse39));
            }
            // Four fixed rows, applicant, department, creation time and flow number, each followed
            // by a separator of 20.
            detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ApprovalDetailsActivity.this, "申请人", data.getString("userName")));
            detailsLinear.addView(ViewUtils.getLinesView(ApprovalDetailsActivity.this, 20));
            detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ApprovalDetailsActivity.this, "申请部门", data.getString("department")));
            detailsLinear.addView(ViewUtils.getLinesView(ApprovalDetailsActivity.this, 20));
            detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ApprovalDetailsActivity.this,"申请时间", data.getString("createTime")));
            detailsLinear.addView(ViewUtils.getLinesView(ApprovalDetailsActivity.this, 20));
            detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ApprovalDetailsActivity.this,"流程编号", data.getString("flowNo")));
            detailsLinear.addView(ViewUtils.getLinesView(ApprovalDetailsActivity.this, 20));

            // Business-link fields; if reading them throws, the later fields keep their earlier
            // values and the business panel's visibility is left unchanged. A positive typeModelId
            // shows the panel, and its click is handled in onClick.
            try {
                isNewRegionType = data.getIntValue("isNewRegionType");
                isPackageIn = data.getIntValue("isPackageIn");
                isBigcategory = data.getIntValue("isBigcategory");
                ownerRegionMaterialId = data.getIntValue("ownerRegionMaterialId");
                stagename = data.getString("stageName");
                typeStr = data.getString("typeStr");
                typeModelId = data.getIntValue("typeModelId");
                if (typeModelId > 0) {
                    mBusinessDetailsLinear.setVisibility(View.VISIBLE);
                } else {
                    mBusinessDetailsLinear.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            projectId = data.getIntValue("projectId");
            projectName = data.getString("projectAddress");
            projectType = data.getIntValue("projectType");
            // The project row is added only for a non-empty address. It uses fixed view ids 100020
            // for the row and 100021 for its text; onClick matches 100020, and findViewById finds
            // 100021 only after the row is added.
            if (!TextUtils.isEmpty(data.getString("projectAddress"))) {
                Config.setCameraProjectAddress(ApprovalDetailsActivity.this, data.getString("projectAddress"));
                detailsLinear.addView(ControlGroupUtils.getChoiceGroup(ApprovalDetailsActivity.this, 100020, 100021
                        , ViewUtils.getDrawView(ApprovalDetailsActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "  所属项目", ""));
                TextView projectAddressTx = (TextView) findViewById(100021);
                projectAddressTx.setText("  " + data.getString("projectAddress"));
                detailsLinear.addView(ViewUtils.getLinesView(ApprovalDetailsActivity.this, 20));
            }
            ImagerLoaderUtil.getInstance(getApplicationContext()).displayMyImage(data.getString("avatars"), approvalCircle, R.drawable.userhead_portrait);
            isMyRecord = data.getIntValue("isMyRecord");
            // The server id replaces the launch id so later actions and reloads use it even when
            // the screen was opened with only a string requestId.
            id = data.getIntValue("id");
            requestId = "" + id;
            // Only a status of 2 hides the comment entry.
            if (status != 2) {
                mApprovalCommentLinear.setVisibility(View.VISIBLE);
            } else {
                mApprovalCommentLinear.setVisibility(View.GONE);
            }
            // An empty status text falls back to the default leave-cancellation label.
            String backOutStatusStr = data.getString("backOuntStatuStr");
            isEnbleApplyBackOut = data.getIntValue("isEnbleApplyBackOut");
            if (TextUtils.isEmpty(backOutStatusStr)) {
                mApprovalSellingOffTx.setText("销假");
            } else mApprovalSellingOffTx.setText(backOutStatusStr);
            // When leave cancellation can be applied for, the button is shown active and the undo
            // and bottom-bar settings below are skipped, so they keep their earlier values.
            if (isApplyBackOut == 1) {
                mApprovalSellingOffTx.setVisibility(View.VISIBLE);
                try {
                    mApprovalSellingOffTx.setTextColor(getResources().getColor(R.color.wuse37));
                    mApprovalSellingOffTx.setBackgroundColor(getResources().getColor(R.color.background_white));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // Grey button cases: isApplyBackOut 0 with backOutStatus 1, or backOutStatus 2
                // whatever isApplyBackOut is; e.g. 0 and 0 hides the button.
                if ((isApplyBackOut == 0 && backOutStatus == 1) || backOutStatus == 2) {
                    mApprovalSellingOffTx.setVisibility(View.VISIBLE);
                    try {
                        mApprovalSellingOffTx.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    mApprovalSellingOffTx.setBackgroundResource(R.drawable.munifamegray_linght);
                } else {
                    mApprovalSellingOffTx.setVisibility(View.GONE);
                }
                // For the applicant's own record, status 1 shows the undo action and status 0 the
                // resubmit action; status 2 or an isHandle of 1 hides the undo entry. For others'
                // records, undo is hidden and the bottom bar hides only for status 2.
                if (isMyRecord == 1) {
                    undoLinear.setVisibility(View.VISIBLE);
                    mBottomOperationLinear.setVisibility(View.VISIBLE);//底部操作布局
                    if (status == 1) {
                        mApprovalOperationView.setVisibility(View.VISIBLE);
                        mApprovalOperationTx.setText("撤消申请");
                    }
                    if (status == 0) {
                        mApprovalOperationView.setVisibility(View.GONE);
                        mApprovalOperationTx.setText("重新提交");
                    }
                    if (status == 2 || data.getIntValue("isHandle") == 1) {
                        undoLinear.setVisibility(View.GONE);
                    }
                } else {
                    undoLinear.setVisibility(View.GONE);
                    if (status == 2) {
                        mBottomOperationLinear.setVisibility(View.GONE);//底部操作布局
                    }
                }
            }

            // Custom form rows: type 9 shows the amount with its Chinese reading, type 10 becomes
            // a grouped block, and any other type is a plain name/value row; each is followed by a
            // zero-height separator.
            JSONArray array = JSON.parseArray(data.getString("rows"));
            if (array != null) {
                // Group rows are rebuilt on every load; the group list view and adapter are
                // created again after each clear (listViewScroll null) and then notified.
                mProcessGroupTypes.clear();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject = JSON.parseObject(array.get(i).toString());
                    if (jsonObject.getIntValue("type") == 9) {
                        try {
                            // An empty value is shown as is; otherwise the Chinese amount from
                            // MoneyUtil is appended in parentheses, and if MoneyUtil throws, the
                            // raw value is shown.
                            if (TextUtils.isEmpty(jsonObject.getString("value"))) {
                                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ApprovalDetailsActivity.this, jsonObject.getString("name"), jsonObject.getString("value")));
                            } else {
                                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ApprovalDetailsActivity.this, jsonObject.getString("name"), jsonObject.getString("value") + "(" + MoneyUtil.toChinese(jsonObject.getString("value")) + ")"));
                            }
                        } catch (Exception e) {
                            detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ApprovalDetailsActivity.this, jsonObject.getString("name"), jsonObject.getString("value")));
                        }
                    } else if (jsonObject.getIntValue("type") == 10) {//该组
                        // One group per type-10 row; its groupRow entries become Process items
                        // with their chilRows as children.
                        ProcessGroupType mProcessGroupType = new ProcessGroupType();//结构对象
                        mProcessGroupType.groupName = jsonObject.getString("name");
                        mProcessGroupType.mProcess = new ArrayList<>();//控件集合对象
                        JSONArray groupRow = JSON.parseArray(jsonObject.getString("groupRow"));
                        if (groupRow != null) {//一级遍历
                            for (int j = 0; j < groupRow.size(); j++) {
                                JSONObject data2 = JSON.parseObject(groupRow.get(j).toString());//解析控件组--控件
                                com.mobile.cloudcubic.home.coordination.process.entity.Process mProcess = new com.mobile.cloudcubic.home.coordination.process.entity.Process();
                                mProcess.id = data2.getIntValue("id");
                                mProcess.name = data2.getString("name");
                                // Every grouped item is marked as a plain control, whatever its
                                // server type; only type 9 changes how its text is built.
                                mProcess.type = 0;//0普通
                                mProcess.typeStr = data2.getString("typeStr");
                                mProcess.choiseId = "";
                                if (data2.getIntValue("type") == 9) {
                                    try {
                                        if (TextUtils.isEmpty(data2.getString("value"))) {
                                            mProcess.contentStr = data2.getString("value");
                                        } else {
                                            mProcess.contentStr = data2.getString("value") + "(" + MoneyUtil.toChinese(data2.getString("value")) + ")";
                                        }
                                    } catch (Exception e) {
                                        mProcess.contentStr = data2.getString("value");
                                    }
                                } else {
                                    mProcess.contentStr = data2.getString("value");
                                }
                                // Ids are offset by the row index so items in one group differ;
                                // e.g. labelId 5 at j = 2 gives 5 + 2 + 30032 = 30039, and
                                // controlId 5 gives 7.
                                mProcess.controlId = data2.getIntValue("controlId") + j;//临时变量id,递增
                                mProcess.labelId = data2.getIntValue("labelId") + j + 30032;//临时变量id,递增

                                ArrayList<com.mobile.cloudcubic.home.coordination.process.entity.Process.Children> mChildrens = new ArrayList<>();//添加container集合对象
                                // A missing chilRows leaves an empty child list, never null.
                                JSONArray chilRows = JSON.parseArray(data2.getString("chilRows"));
                                if (chilRows != null) {
                                    for (int m = 0; m < chilRows.size(); m++) {
                                        JSONObject data3 = JSON.parseObject(chilRows.get(m).toString());//解析optionlist数组
                                        com.mobile.cloudcubic.home.coordination.process.entity.Process.Children mChildChildrens = new com.mobile.cloudcubic.home.coordination.process.entity.Process.Children();//结构对象
                                        mChildChildrens.chilId = data3.getIntValue("chilId");
                                        mChildChildrens.chilName = data3.getString("chilName");
                                        mChildrens.add(mChildChildrens);
                                    }
                                }
                                mProcess.children = mChildrens;
                                mProcessGroupType.mProcess.add(mProcess);
                            }
                        }
                        mProcessGroupTypes.add(mProcessGroupType);
                        // Only the first type-10 row creates the group list view, titled with that
                        // group's name; later groups join mProcessGroupTypes and appear in the
                        // same list.
                        if (listViewScroll == null) {
                            listViewScroll = ControlGroupUtils.getDynamicGroupDetails(this, detailsLinear, jsonObject.getString("name"));
                            mApprovakGroupAdapter = new ApprovalGroupAdapter(this, mProcessGroupTypes, 1);
                            listViewScroll.setAdapter(mApprovakGroupAdapter);
                        }
                    } else {
                        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ApprovalDetailsActivity.this, jsonObject.getString("name"), jsonObject.getString("value")));
                    }
                    detailsLinear.addView(ViewUtils.getLinesView(ApprovalDetailsActivity.this, 0));
                }
            }
            // The adapter already holds mProcessGroupTypes, so a notify is enough to show the
            // refilled groups.
            if (listViewScroll != null) {
                mApprovakGroupAdapter.notifyDataSetChanged();
            }
            // Optional price lines, shown as key/value rows with 20-wide separators.
            JSONArray priceItem = JSON.parseArray(data.getString("PriceItemRows"));
            if (priceItem != null) {
                for (int i = 0; i < priceItem.size(); i++) {
                    JSONObject jsonObject = JSON.parseObject(priceItem.get(i).toString());
                    detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ApprovalDetailsActivity.this, jsonObject.getString("PriceKey"), jsonObject.getString("PriceValue")));
                    detailsLinear.addView(ViewUtils.getLinesView(ApprovalDetailsActivity.this, 20));
                }
            }

            detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ApprovalDetailsActivity.this, "抄送人", data.getString("copyUsersName")));
            detailsLinear.addView(ViewUtils.getLinesView(ApprovalDetailsActivity.this, 20));
            detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ApprovalDetailsActivity.this, "备注", data.getString("remark")));
            detailsLinear.addView(ViewUtils.getLinesView(ApprovalDetailsActivity.this, 20));
            // flowList is cleared only when flowItemRows is present; a missing array leaves the
            // nodes of the previous load in place.
            JSONArray flowItemRows = JSON.parseArray(data.getString("flowItemRows"));
            if (flowItemRows != null) {
                flowList.clear();
                for (int i = 0; i < flowItemRows.size(); i++) {
                    JSONObject jsonObject = JSON.parseObject(flowItemRows.get(i).toString());
                    FlowItem flowItem = new FlowItem();
                    flowItem.NodeName = jsonObject.getString("NodeName");
                    flowItem.isCurrentNode = jsonObject.getIntValue("isCurrentNode");
                    flowItem.isAudit = jsonObject.getIntValue("isAudit");
                    // workFlowNode, workFlowSetup and isChonseNode come from the record level, so
                    // every node carries the same values.
                    flowItem.workFlowNode = data.getIntValue("workFlowNode");
                    // Uses the id already replaced by the server's id above.
                    flowItem.myworkflowid = this.id;
                    flowItem.workFlowSetup = data.getIntValue("workFlowSetup");
                    flowItem.isChonseNode = data.getIntValue("isChonseNode");
                    flowItem.auditUserId = jsonObject.getIntValue("auditUserId");
                    flowItem.userListType = jsonObject.getIntValue("userListType");
                    flowItem.approvalIdeaId = jsonObject.getIntValue("approvalIdeaId");
                    flowItem.myWorkFlowInfoStatus = jsonObject.getIntValue("myWorkFlowInfoStatus");
                    flowItem.userName = jsonObject.getString("userName");
                    flowItem.guide = jsonObject.getString("guide");
                    flowItem.signImg = jsonObject.getString("writestr");
                    flowItem.ApprovalIdea = jsonObject.getString("ApprovalIdea");
                    flowItem.addtime = jsonObject.getString("auditTime");
                    flowItem.waitDateStr = jsonObject.getString("waitDateStr");
                    JSONArray attachRow = JSON.parseArray(jsonObject.getString("attachRows"));
                    // A missing attachRows gives an empty path array; a null entry leaves a null
                    // slot at its index.
                    if (attachRow == null) attachRow = new JSONArray();
                    String[] attachRows = new String[attachRow.size()];
                    if (attachRow.size() > 0) {
                        for (int z = 0; z < attachRow.size(); z++) {
                            JSONObject object = JSON.parseObject(attachRow.get(z).toString());
                            if (object != null) {
                                attachRows[z] = Utils.getImageFileUrl(object.getString("path"));
                            }
                        }
                    }
                    flowItem.imagePath = attachRows;
                    // Resets the picked-image count; onActivityResult sets it again when images
                    // are picked for this node.
                    flowItem.imgSum = 0;
                    flowItem.replysList = new ArrayList<>();
                    // Each comment becomes a Replys with its file paths as FileProjectDynamic
                    // items and an empty child-reply list.
                    JSONArray commentRows = jsonObject.getJSONArray("commentRows");
                    if (commentRows != null) {
                        for (int z = 0; z < commentRows.size(); z++) {
                            JSONObject commentObject = commentRows.getJSONObject(z);
                            Replys replys = new Replys();
                            replys.id = commentObject.getIntValue("id");
                            replys.name = commentObject.getString("personName");
                            replys.time = commentObject.getString("createTime");
                            replys.content = commentObject.getString("remark");
                            JSONArray pathRow = JSON.parseArray(commentObject.getString("pathRows"));
                            replys.imageRows = new ArrayList<>();
                            if (pathRow != null) {
                                for (int l=0; l < pathRow.size(); l++) {
                                    JSONObject pathObject = JSON.parseObject(pathRow.get(l).toString());
                                    if (pathObject != null) {
                                        FileProjectDynamic documentRows = new FileProjectDynamic();
                                        documentRows.url = pathObject.getString("path");
                                        replys.imageRows.add(documentRows);
                                    }
                                }
                            }
                            replys.childReplies = new ArrayList<>();
                            flowItem.replysList.add(replys);
                        }
                    }
                    flowList.add(flowItem);
                }
            }

            // Record attachments; the second Attach value is the isPdf flag as text, e.g. "1". The
            // list is cleared only when imageRows is present.
            JSONArray attachInfoItem = JSON.parseArray(data.getString("imageRows"));
            if (attachInfoItem != null) {
                attachList.clear();
                for (int i = 0; i < attachInfoItem.size(); i++) {
                    JSONObject jsonObject = JSON.parseObject(attachInfoItem.get(i).toString());
                    attachList.add(new Attach(jsonObject.getString("path"), jsonObject.getIntValue("isPdf") + ""));
                }
            }
            // A new GalleryAdapter is set on each load over the same attachList.
            approvalGridview.setAdapter(new GalleryAdapter(ApprovalDetailsActivity.this, attachList));
            // Opens the tapped attachment through FileLoaderUtil, passing every attachment path so
            // the viewer can page across them from the tapped index.
            approvalGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ArrayList<FileProjectDynamic> mImageList = new ArrayList<>();
                    for (int i = 0; i < attachList.size(); i++) {
                        FileProjectDynamic mFileProjectDynamic = new FileProjectDynamic();
                        mFileProjectDynamic.url = attachList.get(i).getImagePath();
                        mImageList.add(mFileProjectDynamic);
                    }
                    FileLoaderUtil.getInstance(ApprovalDetailsActivity.this).mFindFile(mImageList, position, "审批详情");
                }
            });
            // Redraws the node list after flowList was rebuilt.
            adapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(ApprovalDetailsActivity.this, jo.getString("msg"));
        }
    }

    /**
     * Pairs an attachment path with its isPdf flag kept as text.
     */
    private class Attach {
        private String imagePath;
        private String houzhui;

        public String getImagePath() {
            return imagePath;
        }

        public String getHouzhui() {
            return houzhui;
        }

        /**
         * Takes the path as given; no conversion to a full URL happens here.
         */
        public Attach(String imagePath, String houzhui) {
            this.imagePath = imagePath;
            this.houzhui = houzhui;
        }
    }

    /**
     * Thumbnail grid over attachList; getItemId returns the position, so ids change with list
     * order.
     */
    private class GalleryAdapter extends BaseAdapter {
        private Activity mContext;
        private ArrayList<Attach> general;

        public GalleryAdapter(Activity mContext, ArrayList<Attach> general) {
            this.mContext = mContext;
            this.general = general;
        }

        @Override
        public int getCount() {
            return general.size();
        }

        @Override
        public Object getItem(int position) {
            return general.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Attach item = (Attach) getItem(position);
            ViewHolder mViewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.home_coordination_process_quoteimage_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.gallery_item_img = (ImageView) convertView.findViewById(R.id.gallery_item_img);
                // Thumbnails are square at 0.205 of the width from DynamicView.dynamicWidth, e.g.
                // 1080 gives 221.4, truncated to 221; this is set only when a row view is first
                // inflated.
                double size =DynamicView.dynamicWidth(mContext)*0.205;
                DynamicView.dynamicSizeLinear((int)size, (int)size, mViewHolder.gallery_item_img);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            // ImageFileIconUtils chooses what to show for the path, so non-image files still get
            // an icon.
            ImageFileIconUtils.mImageViewMainIcon(getApplicationContext(), item.getImagePath(), mViewHolder.gallery_item_img);
            return convertView;
        }

        class ViewHolder {
            ImageView gallery_item_img;
        }
    }


    /**
     * Dispatches network responses by request code: 20872 action result, 732 undo, 357 detail
     * load, 20840 and 20963 image uploads, 25381 leave-cancellation flows.
     */
    @Override
    public void onSuccess(String url, int requestCode) {
        if (requestCode == 20872) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(url);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"com.mobile.cloudcubic.refresh.all", "com.mobile.cloudcubic.refresh.pending"});
                // Broadcasts the refresh actions first so list screens update. With isremind 1 the
                // screen stays open; otherwise the message is shown through DialogBox.alertFins.
                if (isremind == 1) {
                    // A positive nextMyWorkFlow switches requestId to the next pending record;
                    // otherwise requestId is unchanged and the same record reloads, and setContent
                    // then sets id again from the response.
                    id = jsonObject.getIntValue("nextMyWorkFlow");
                    ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                    if (id > 0) {
                        requestId = "" + id;
                        // The 800 ms delay lets the toast show before the reload; onDestroy
                        // cancels it if the screen closes first.
                        mHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                _getData();
                            }
                        }, 800);
                    } else {
                        mHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                _getData();
                            }
                        }, 800);
                    }
                } else DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 732) {
            // Clears the undo guard so a failed undo can be tried again.
            isUNDO = false;
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(url);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"com.mobile.cloudcubic.refresh.issued"});
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 357) {
            // Hides the loading dialog before parsing; setContent shows its own alert on a non-200
            // status.
            setLoadingDiaLog(false);
            setContent(url);
        } else if (requestCode == 20840) {
            submitProcess(url);
        } else if (requestCode == 20963) {
            submitProcess(url);
        } else if (requestCode == 25381) {
            setLoadingDiaLog(false);
            //查询销假流程
            JSONObject jsonObject = Utils.jsonIsTrue(url);
            if (jsonObject.getIntValue("status") == 200) {
                JSONArray data = JSON.parseArray(jsonObject.getJSONObject("data").getString("row"));
                if (data != null) {
                    // An empty list only shows the no-flow alert and returns.
                    if (data.size() == 0) {
                        DialogBox.alert(this, "暂无销假流程");
                        return;
                    }
                    if (data.size() > 0) {
                        // Opens one editor screen per returned flow, each with isSelling 1 and
                        // that flow's id and form name; two flows start two screens.
                        for (int i = 0; i < data.size(); i++) {
                            JSONObject general = JSON.parseObject(data.get(i).toString());
                            Intent intent1 = new Intent(ApprovalDetailsActivity.this, ApprovalProcessEditorActivity.class);
                            intent1.putExtra("id",id);
                            intent1.putExtra("fromId",formId);
                            intent1.putExtra("flowId",flowId);
                            intent1.putExtra("title",workName);
                            intent1.putExtra("requestId", requestId);
                            intent1.putExtra("processId",general.getIntValue("id"));
                            intent1.putExtra("name", general.getString("formName"));
                            intent1.putExtra("isSelling", 1);
                            startActivity(intent1);
                        }
                    }
                }
            } else DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    /**
     * Every failure clears the undo guard and the loading dialog first.
     */
    @Override
    public void onFailure(Object error, int requestCode) {
        isUNDO = false;
        setLoadingDiaLog(false);
        // A failed first upload (20840) is retried once with code 20963 and, when images are
        // pending, marks "image_key_value"; a failed retry only reports the error.
        if (requestCode == 20840) {
            int size = mSelectView.getResults().size();
            if (size > 0) {
                setLoadingContent("上传图片中");
                SharePreferencesUtils.setBasePreferencesStr(ApprovalDetailsActivity.this, "image_key_value", "shenpi");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(), 20963, this);
        } else if (requestCode == 20963) {
            Config.setRequestFailure(ApprovalDetailsActivity.this, error);
        } else {
            Config.setRequestFailure(ApprovalDetailsActivity.this, error);
            finish();
        }
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Handles taps on the project row, business panel, leave-cancellation button, urge, undo or
     * resubmit, and comment entry.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Matches the fixed id given to the project row in setContent.
            case 100020: {//所属项目
                try {
                    Config.setCameraProjectAddress(ApprovalDetailsActivity.this, projectName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent3 = new Intent(this, CustomerDefineDetailsNewActivity.class);
                intent3.putExtra("id", projectId);
                intent3.putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_companyisfree"));
                // custType is 3 for most project types, 1 for type 2, and 2 for type 6, because
                // the later check overrides; e.g. projectType 6 sets 1 and then 2.
                if (projectType != 2 && projectType != 6) {
                    intent3.putExtra("custType", 3);
                } else {
                    intent3.putExtra("custType", 1);
                }
                if (("" + projectType).equals("6")) {
                    intent3.putExtra("custType", 2);
                }
                intent3.putExtra("number", "" + projectType);
                intent3.putExtra("custlistType", projectType);
                startActivity(intent3);
                break;
            }
            // With no typeStr and a positive typeModelId, this same screen opens for that id; with
            // a typeStr, IntentBusiness picks the target from the stored business fields.
            case R.id.business_details_linear://业务详情
                try {
                    if (TextUtils.isEmpty(typeStr)) {
                        if (typeModelId > 0) {
                            Intent intent = new Intent(this, ApprovalDetailsActivity.class);
                            intent.putExtra("id", typeModelId);
                            startActivity(intent);
                        }
                        //跳转到控件的详情上
                    } else {
                        try {
                            Config.setCameraProjectAddress(ApprovalDetailsActivity.this, projectName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        IntentBusiness._goIntent(this, typeStr, projectId, typeModelId, status, isNewRegionType, isPackageIn, stagename, isBigcategory, ownerRegionMaterialId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Allowed when isEnbleApplyBackOut is 1 and backOutStatus is -1, or when backOutStatus
            // is 0 or 3; e.g. 1 and 1 does nothing, while 0 and 1 shows the unsupported-leave
            // alert.
            case R.id.approval_selling_off_tx://销假
                boolean isCanSellingOff = false;//可以销假
                if (isEnbleApplyBackOut == 1 && backOutStatus == -1) {
                    isCanSellingOff = true;
                } else {
                    if (backOutStatus == 0 || backOutStatus == 3) {
                        isCanSellingOff = true;
                    } else if (isEnbleApplyBackOut == 0) {
                        DialogBox.alert(this, "婚假、产假、看护假不支持销假");
                    }
                }

                if (isCanSellingOff) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=workflowinfolist&formId=" + formId + "&flowid=" + flowId, 25381, this);
                }
                break;
            // Passes the auditor of the first node with isAudit 1; when no node matches, only
            // requestId is sent.
            case R.id.approval_urge_linear://催办
                Intent intent2 = new Intent(this, ApprovalUrgeNoticeActivity.class);
                intent2.putExtra("requestId", requestId);
                for (int i = 0; i < flowList.size(); i++) {
                    if (flowList.get(i).isAudit == 1) {
                        intent2.putExtra("userName", flowList.get(i).userName);
                        intent2.putExtra("auditUserId", flowList.get(i).auditUserId);
                        intent2.putExtra("userListType", flowList.get(i).userListType);
                        break;
                    }
                }
                startActivity(intent2);
                break;
            // Status 0 opens the editor to resubmit with the stored ids and title; any other
            // status asks for confirmation and sends the delete request, answered with code 732.
            case R.id.approval_undo_linear://撤销、再提交
                if (status == 0) {
                    Intent intent1 = new Intent(ApprovalDetailsActivity.this, ApprovalProcessEditorActivity.class);
                    intent1.putExtra("id",id);
                    intent1.putExtra("fromId",formId);
                    intent1.putExtra("flowId",flowId);
                    intent1.putExtra("title",workName);
                    startActivity(intent1);
                } else {
                    alert = new AlertDialog(this).builder()
                            .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("您确定要撤销该审批？")
                            .setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The flag stays set until onSuccess or onFailure clears it,
                                    // so further confirmations are ignored meanwhile.
                                    if (!isUNDO) {
                                        isUNDO = true;
                                        _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=deletev1&workId=" + id, 732, ApprovalDetailsActivity.this);
                                    }
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    alert.show();
                }
                break;
            // Opens the comment screen with workFlowNode as the comment id and the record id.
            case R.id.approval_comment_linear://评语，备注
                Intent intent = new Intent(this, RejectCommentActivity.class);
                intent.putExtra("commentId", workFlowNode);
                intent.putExtra("myworkflowid", id);
                startActivity(intent);
                break;
        }
    }

    /**
     * 记录点击的位置
     *
     * @param position
     */
    @Override
    public void toimg(int position) {
        // Records which node the image picker serves, so the picker result in onActivityResult
        // lands on that node.
        this.postion = position;
    }


    /**
     * 同意审批，下一节点仍由本人审批时提示是否合并审批
     */
    @Override
    public void agree(int position, String remark) {
        // The index and remark are stored before any dialog, because the upload and submit steps
        // read them from fields.
        this.postion = position;
        mSubmitCode = 0;
        this.remark = remark;
        try {
            // Offers merging when the next node has the same auditUserId and userListType; e.g.
            // with three nodes, index 1 compares with node 2, while index 2, the last, never
            // prompts. adapter is set in onCreate, so the upload path is the one taken, and any
            // exception falls back to isLXSP 0.
            if (flowList.size() - 1 > postion && flowList.get(postion).auditUserId == flowList.get(postion + 1).auditUserId && flowList.get(postion).userListType == flowList.get(postion + 1).userListType) {
                alert = new AlertDialog(this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("本流程下一个审批节点依旧由你审批，是否合并审批通过？")
                        .setCancelable(false)
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isLXSP = 1;
                                if (adapter != null) mUploadImg();
                                else {
                                    setLoadingContent("数据提交中");
                                    setLoadingDiaLog(true);
                                    submitProcess("");
                                }
                            }
                        })
                        .setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isLXSP = 0;
                                if (adapter != null) mUploadImg();
                                else {
                                    setLoadingContent("数据提交中");
                                    setLoadingDiaLog(true);
                                    submitProcess("");
                                }
                            }
                        });
                alert.show();
            } else {
                isLXSP = 0;
                if (adapter != null) mUploadImg();
                else {
                    setLoadingContent("数据提交中");
                    setLoadingDiaLog(true);
                    submitProcess("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isLXSP = 0;
            if (adapter != null) mUploadImg();
            else {
                setLoadingContent("数据提交中");
                setLoadingDiaLog(true);
                submitProcess("");
            }
        }
    }

    /**
     * Action code 1; after confirmation, pending images are uploaded and then the reject request
     * is posted with the stored remark.
     */
    @Override
    public void reject(String remark) {
        mSubmitCode = 1;
        this.remark = remark;
        alert = new AlertDialog(this).builder()
                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("审批将被驳回，是否确定？")
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter != null) mUploadImg();
                        else {
                            setLoadingContent("数据提交中");
                            setLoadingDiaLog(true);
                            submitProcess("");
                        }
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        alert.show();
    }

    /**
     * Action code 3; the node choice comes back as request 4096 with result 1848, and
     * onActivityResult then starts the upload and submit.
     */
    @Override
    public void rejectSetup(String remark) {
        mSubmitCode = 3;
        this.remark = remark;
        Intent intent = new Intent(ApprovalDetailsActivity.this, ChoiseNodeNameActivity.class);
        intent.putExtra("id",id);
        startActivityForResult(intent, 4096);
    }

    /**
     * Action code 2; after confirmation, pending images are uploaded and then the void request is
     * posted.
     */
    @Override
    public void tovoid(String remark) {
        mSubmitCode = 2;
        this.remark = remark;
        alert = new AlertDialog(this).builder()
                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("审批将被作废，是否确定？")
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter != null) mUploadImg();
                        else {
                            setLoadingContent("数据提交中");
                            setLoadingDiaLog(true);
                            submitProcess("");
                        }
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        alert.show();
    }

    /**
     * Action code 4; the target is picked in XZPersonnelActivity and returns as request 387 with
     * result 256.
     */
    @Override
    public void transfer(String remark) {
        mSubmitCode = 4;
        this.remark = remark;
        // With an empty remark the user is warned that the opinion cannot be edited afterwards;
        // both paths open the same picker.
        if (TextUtils.isEmpty(remark)) {
            alert = new AlertDialog(this).builder()
                    .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                    .setMsg("您还没未输入审批意见，选择转交人后将不可编辑意见，是否继续？")
                    .setCancelable(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ApprovalDetailsActivity.this, XZPersonnelActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("num", 22);
                            bundle.putInt("formid", id);
                            intent.putExtra("data", bundle);
                            startActivityForResult(intent, 387);
                        }
                    });
            alert.show();
        } else {
            Intent intent = new Intent(ApprovalDetailsActivity.this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 22);
            bundle.putInt("formid", id);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 387);
        }
    }

    //选择可见范围人员
    @Override
    public void choiseNoticeUser(int postion) {
        // The picked users come back as request 1000 with result 10001 and are stored in
        // noteusersId and on the node at postion.
        this.postion = postion;
        Intent intent = new Intent(ApprovalDetailsActivity.this, AddCopyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("num", 1);
        intent.putExtra("data", bundle);
        intent.putExtra("istitle", 1);
        startActivityForResult(intent, 1000);
    }

    //选择审批人员
    @Override
    public void choiseApproverUser(int postion) {
        // The picked approvers come back as request 390 with result 256 and are stored in
        // nodeApproverUserId and on the node at postion.
        this.postion = postion;
        Intent intent = new Intent(ApprovalDetailsActivity.this, XZPersonnelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("num", 22);
        bundle.putInt("formid", id);
        intent.putExtra("data", bundle);
        startActivityForResult(intent, 390);
    }

    /**
     * Shows or collects the signature of the node at position.
     */
    @Override
    public void clickSignImg(int position) {
        this.postion = position;
        // A node that is not current only shows its stored signature; a current node without one
        // opens the signing screen, whose result comes back as request 5478 with result 4662.
        if (flowList.get(position).isCurrentNode == 0) {
            //查看图片,跳转到相册界面
            ArrayList<PicsItems> Items = new ArrayList<>();
            PicsItems img_url = new PicsItems();
            img_url.setImg_url(flowList.get(postion).signImg);
            Items.add(img_url);
            Intent intent1 = new Intent();
            Bundle bundles1 = new Bundle();
            bundles1.putInt("position", 0);
            bundles1.putString("title", "审批签名");
            intent1.putExtra("data", bundles1);
            intent1.putExtra("img_data", Items);
            intent1.setClass(this, PhotoViewActivity.class);
            startActivity(intent1);
        } else {
            if (TextUtils.isEmpty(flowList.get(postion).signImg)) {
                Intent intent = new Intent(this, SignViewActivity.class);
                startActivityForResult(intent, 5478);
            } else {
                //查看图片,跳转到相册界面
                ArrayList<PicsItems> Items = new ArrayList<>();
                PicsItems img_url = new PicsItems();
                img_url.setImg_url(flowList.get(postion).signImg);
                Items.add(img_url);
                Intent intent1 = new Intent();
                Bundle bundles1 = new Bundle();
                bundles1.putInt("position", 0);
                bundles1.putString("title", "审批签名");
                intent1.putExtra("data", bundles1);
                intent1.putExtra("img_data", Items);
                intent1.setClass(this, PhotoViewActivity.class);
                startActivity(intent1);
            }
        }
    }

    /**
     * Clearing the signature makes submitProcess send an empty writestr for this node.
     */
    @Override
    public void deleteSignImg(int position) {
        this.postion = position;
        FlowItem flowItem = flowList.get(position);
        flowItem.signImg = "";
        flowList.set(postion, flowItem);
        adapter.notifyDataSetChanged();
    }

    /**
     * Uploads even when no image was picked; the response (20840) leads to submitProcess, and the
     * loading text changes only when images exist.
     */
    private void mUploadImg() {
        int size = mSelectView.getResults().size();
        if (size > 0) {
            setLoadingContent("上传图片中");
        }
        setLoadingDiaLog(true);
        _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
    }

    /**
     * 提交
     *
     * @param imagePath
     */
    private void submitProcess(String imagePath) {
        // Needs postion to index flowList, since the node's signature is read for every action.
        int size = mSelectView.getResults().size();
        if (size > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> maps;
        maps = new HashMap<>();
        maps.put("remark", remark);
        maps.put("noteusers", noteusersId);
        maps.put("noteapproverusers", nodeApproverUserId);
        // Sends an empty string when the node has no signature.
        maps.put("writestr", TextUtils.isEmpty(flowList.get(postion).signImg) ? "" : flowList.get(postion).signImg);
        maps.put("imagePath", imagePath);
        // For agree, isLXSP picks the flag: isRangePersonAgreen with -1 for a single step,
        // isRangePersonLXAgreen with -2 for a merged step. When the flag is 1, the loading dialog
        // is hidden, and the URL, map and code 20872 go to SelectNodeReviewerManager instead of a
        // direct post.
        if (mSubmitCode == 0) {//同意
            if (isLXSP == 0) {
                if (isRangePersonAgreen == 1) {
                    setLoadingDiaLog(false);
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, id, -1, 30)
                            .getView("/mobileHandle/workflow/workflowhandle.ashx?action=agreen&version=1&workId=" + id + "&isremind=" + isremind + "&isLXSP=" + isLXSP, maps, 20872);
                } else
                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=agreen&version=1&workId=" + id + "&isremind=" + isremind + "&isLXSP=" + isLXSP, 20872, maps, this);
            } else {
                if (isRangePersonLXAgreen == 1) {
                    setLoadingDiaLog(false);
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, id, -2, 30)
                            .getView("/mobileHandle/workflow/workflowhandle.ashx?action=agreen&version=1&workId=" + id + "&isremind=" + isremind + "&isLXSP=" + isLXSP, maps, 20872);
                } else
                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=agreen&version=1&workId=" + id + "&isremind=" + isremind + "&isLXSP=" + isLXSP, 20872, maps, this);
            }

        } else if (mSubmitCode == 1) {//反对
            // Reject posts disagreen without a node id.
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId=" + id + "&isremind=" + isremind, 20872, maps, this);
        } else if (mSubmitCode == 2) {//作废
            // Void posts the cancel action; it carries no version parameter.
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=cancel&workId=" + id + "&isremind=" + isremind, 20872, maps, this);
        } else if (mSubmitCode == 3) {//退件
            // Return to node posts disagreen with nodeid added; isRangePerson from the node
            // chooser decides whether reviewers are picked first.
            maps.put("nodeid", nodeId + "");//退件节点
            if (isRangePerson == 1) {
                setLoadingDiaLog(false);
                // nodeId 0 uses the SelectNodeReviewerManager overload without a node id.
                if (nodeId == 0) {
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, id, 29)
                            .getView("/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId=" + id + "&isremind=" + isremind, maps, 20872);
                } else {
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, id, nodeId, 29)
                            .getView("/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId=" + id + "&isremind=" + isremind, maps, 20872);
                }
            } else
                _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId=" + id + "&isremind=" + isremind, 20872, maps, this);
        } else if (mSubmitCode == 4) {//转交
            // Transfer builds its own map without noteusers or noteapproverusers and uses the
            // target stored in onActivityResult.
            Map<String, String> maps1 = new HashMap<>();
            maps1.put("remark", remark);
            maps1.put("imagePath", imagePath);
            maps1.put("writestr", TextUtils.isEmpty(flowList.get(postion).signImg) ? "" : flowList.get(postion).signImg);
            if (!TextUtils.isEmpty(transferId) && !TextUtils.isEmpty(transferType)) {
                _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=agreenandtransferflow&myworkflowid=" + id + "&userid=" + transferId + "&isremind=" + isremind + "&usertype=" + transferType, 20872, maps1, this);
            }
        }
    }


    /**
     * Applies picker, signature and node-chooser results to flowList at postion or continues a
     * pending action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 732 here is an activity request code for the image picker, separate from the network
        // request code 732 used for undo in onSuccess.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // Stores the picked paths on the node at postion and gives them to mSelectView for
                // the next upload.
                ArrayList<String> results = data.getStringArrayListExtra("selector_results");
                if (adapter != null) {
                    FlowItem flowItem = flowList.get(postion);
                    flowItem.imgSum = results.size();
                    flowItem.mResults = results;
                    flowList.set(postion, flowItem);
                    adapter.notifyDataSetChanged();
                    if (mSelectView == null) {
                        mSelectView = adapter.getImageSelectView();
                    }
                    mSelectView.setResults(results);
                }
            }
        } else if (requestCode == 1000 && resultCode == 10001) {
            noteusersId = data.getStringExtra("addId");
            FlowItem flowItem = flowList.get(postion);
            flowItem.noteNoticeStr = data.getStringExtra("addName");
            flowList.set(postion, flowItem);
            adapter.notifyDataSetChanged();
        } else if (requestCode == 390 && resultCode == 256) {
            nodeApproverUserId = data.getStringExtra("addId");
            FlowItem flowItem = flowList.get(postion);
            flowItem.noteApproverStr = data.getStringExtra("addName");
            flowList.set(postion, flowItem);
            adapter.notifyDataSetChanged();
        } else if (requestCode == 387 && resultCode == 256) {//转交人员选择 OK
            //直接提交
            if (mSelectView.getResults().size() == 0) {
                // No pending images: the transfer is posted at once with the picked user id and
                // type, without an image path.
                setLoadingDiaLog(true);
                Map<String, String> maps1 = new HashMap<>();
                maps1.put("remark", remark);
                maps1.put("writestr", TextUtils.isEmpty(flowList.get(postion).signImg) ? "" : flowList.get(postion).signImg);
                _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=agreenandtransferflow&myworkflowid=" + id + "&userid=" + data.getStringExtra("addId") + "&isremind=" + isremind + "&usertype=" + data.getStringExtra("type"), 20872, maps1, this);
            } else {
                // With pending images, the target is stored and the upload runs first; its
                // response reaches submitProcess, which posts the transfer since mSubmitCode is 4.
                transferId = data.getStringExtra("addId");
                transferType = data.getStringExtra("type");
                int size = mSelectView.getResults().size();
                if (size > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        } else if (requestCode == 4096 && resultCode == 1848) {//退件不同意返回需要提交,选择节点
            // Stores the chosen node and the reviewer flag, then uploads and submits with action
            // code 3.
            nodeId = data.getIntExtra("nodeId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            if (adapter != null) mUploadImg();
            else {
                setLoadingContent("数据提交中");
                setLoadingDiaLog(true);
                submitProcess("");
            }
        } else if (requestCode == 5478 && resultCode == 4662) {
            try {
                // With no nodes loaded there is no entry to hold the signature, so a toast is
                // shown instead.
                if (flowList.size() == 0) {
                    ToastUtils.showShortCenterToast(this, "签名失败，请尝试重新打开流程");
                    return;
                }
                FlowItem flowItem = flowList.get(postion);
                flowItem.signImg = data.getStringExtra("signImgUrl");
                flowList.set(postion, flowItem);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortCenterToast(this, "签名失败，审批列表出错，请尝试重新打开流程");
            }
        }
    }
}
