/*
 * Shows one design-phase approval record and lets the current user act on it. onCreate resolves
 * requestId, and _getData then requests the form detail. Every reply returns through onSuccess,
 * which routes by request code: 357 rebuilds the screen in setContent, 20840 passes the
 * image-upload reply to submitProcess, 20872 handles a decision result and 732 a withdrawal.
 * ApprovalDetailsAdapter reports step actions through the ApprovalOperation callbacks, which store
 * the step index in postion and the remark, then upload the picked images before posting. Child
 * screens report back through onActivityResult, which writes picked users, a signature, images or
 * a target node into flowList or straight into a request.
 */
package com.mobile.cloudcubic.home.design.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalUrgeNoticeActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoiseNodeNameActivity;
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
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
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
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its own rows and as the operation listener for the step adapter,
 * so every user action ends in this class's fields and requests.
 */
public class ProgressApprovalDetailsActivity extends BaseFragmentActivity implements OnClickListener, ApprovalDetailsAdapter.ApprovalOperation {
    private CircleImageView approvalCircle;
    private TextView approvalName,approvalContent;

    private GridViewScroll approvalGridview;
    private ListViewScroll gencenter_list;

    /**
     * typeStr and the fields below it through ownerRegionMaterialId are filled by setContent and
     * passed unchanged to IntentBusiness._goIntent when the business-details row is tapped.
     */
    private String typeStr;
    private int isNewRegionType;
    private int isPackageIn;
    private int isBigcategory;
    private int ownerRegionMaterialId;
    private int typeModelId;//大于0时显示业务详情
    private String stagename;
    /**
     * postion is the index into flowList of the step named by the latest adapter callback;
     * submitProcess and several results read it, and it stays 0 until a callback sets it.
     * mSubmitCode selects the action in submitProcess: 0 agree, 1 reject, 2 cancel, 3 reject to a
     * chosen node.
     */
    private int postion,mSubmitCode;
    /**
     * remark holds the opinion text from the last callback. noteusersId and nodeApproverUserId
     * start empty and are set only from picker results, so a submit sends "" when no user was
     * chosen. requestId is the item key sent with the formdetail request.
     */
    private String remark,noteusersId="",nodeApproverUserId="",requestId;

    private ListViewScroll listViewScroll;//步骤
    private ApprovalGroupAdapter mApprovakGroupAdapter;
    private AlertDialog alert;
    /**
     * Single picker that holds the images the approver attaches to a decision; its results feed
     * both the upload and the imgSum shown on a step.
     */
    private ImageSelectView mSelectView;
    /**
     * nodeId is set only by the ChoiseNodeNameActivity result and is sent only with code 3.
     * isremind comes from the intent and decides whether a successful decision reloads the screen
     * or only shows a message. id is overwritten by every detail load.
     */
    private int nodeId,isremind,currentState,isMyRecord,formId,flowId,projectId;
    private ApprovalDetailsAdapter adapter;
    /**
     * One FlowItem per approval step, shared with the adapter. It is cleared and refilled on each
     * load, so signatures and picked users written into it by callbacks last only until the next
     * reload.
     */
    private List<FlowItem> flowList = new ArrayList<FlowItem>();
    /**
     * Quoted attachments shown in the gallery grid, rebuilt from imageRows on each load.
     */
    private ArrayList<Attach> attachList = new ArrayList<Attach>();
    private LinearLayout mBottomOperationLinear;
    private LinearLayout mApprovalUrgeLinear,undoLinear;//审批催办  撤销
    private View mApprovalOperationView;//决策
    private TextView mApprovalOperationTx,mBusinessTitleTx,mBusinessContentTx,mBusinessTypeTx,mBusinessMoneyTx;//决策
    private LinearLayout detailsLinear,mBusinessDetailsLinear;
    private ArrayList<ProcessGroupType> mProcessGroupTypes = new ArrayList<ProcessGroupType>();

    /**
     * Bound to the looper of the thread that creates the activity; used only for the delayed
     * reloads after a decision, and emptied in onDestroy.
     */
    private Handler mHander=new Handler(Looper.myLooper());
    /**
     * status comes from the detail data: setContent colours 0 draft, 1 in progress, 2 approved and
     * 3 not passed, and values below 2 allow editing.
     */
    private int id,status;
    /**
     * True while a withdrawal request is in flight, so repeated taps on the confirm button send
     * only one request; the 732 reply and any failure reset it.
     */
    private boolean isUNDO;
    /**
     * Set by onActivityResult so that the onResume which follows a returned result skips one
     * reload.
     */
    private boolean isFromResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the screen with the application-wide activity list.
        SysApplication.getInstance().addActivity(this);
        isremind=getIntent().getIntExtra("isremind", 0);
        currentState=getIntent().getIntExtra("currentState",0);
        id=getIntent().getIntExtra("id",0);
        // A nonzero int id wins, e.g. id 57 gives requestId "57"; only id 0 falls back to the
        // string extra, which is null when that extra is absent.
        if (id==0){
            requestId=getIntent().getStringExtra("requestId");
        }else {
            requestId=""+id;
        }
        initView();
        // The adapter is created here, before any load, so setContent and the operation callbacks
        // always find it set.
        adapter = new ApprovalDetailsAdapter(this, flowList, R.layout.home_coordination_process_approval_details_item);
        adapter.setOperationListener(this);
        gencenter_list.setAdapter(adapter);
        // Kept hidden in this screen, although it is still filled and refreshed on each load.
        gencenter_list.setVisibility(View.GONE);
        _getData();
    }

    /**
     * Shows the loading dialog and sends the formdetail GET for requestId with isFormFile=1; the
     * reply returns to onSuccess as code 357 and setContent rebuilds the whole screen from it, so
     * each call replaces everything drawn before.
     */
    private void _getData() {
        setLoadingDiaLog(true);
        StringBuffer sBuffer=new StringBuffer();
        sBuffer.append("/mobileHandle/designphase/designSchemeHandle.ashx?action=formdetail");
        sBuffer.append("&isFormFile=1");
        sBuffer.append("&itemid="+requestId);
        _Volley().volleyRequest_GET(sBuffer.toString(), 357, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs right after onCreate, so the details are fetched twice on first open. They
        // are also fetched again when the user comes back from a child screen that returns no result.
        if (isFromResult) {
            isFromResult = false;
        } else {
            _getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the preference key that mUploadImg sets when images were picked, then drops any
        // pending delayed reload so none runs after the screen is gone.
        SharePreferencesUtils.setBasePreferencesStr(this,"image_key_value","");
        mHander.removeCallbacksAndMessages(null);
    }

    private void initView() {
        approvalCircle = (CircleImageView) findViewById(R.id.approval_circle);
        approvalName = (TextView) findViewById(R.id.approval_name);
        approvalContent = (TextView) findViewById(R.id.approval_content);
        approvalGridview = (GridViewScroll) findViewById(R.id.approval_gridview);
        gencenter_list=(ListViewScroll) findViewById(R.id.gencenter_list);
        // Sizes the list to its children so it can sit inside the outer scrolling layout.
        ScrollConstants.setListViewHeightBasedOnChildren(gencenter_list);
        mBottomOperationLinear=(LinearLayout)findViewById(R.id.bottom_operation_linear);
        mApprovalUrgeLinear=(LinearLayout)findViewById(R.id.approval_urge_linear);
        undoLinear=(LinearLayout)findViewById(R.id.approval_undo_linear);
        mApprovalOperationView=findViewById(R.id.approval_operation_view);
        mApprovalOperationTx=(TextView)findViewById(R.id.approval_operation_tx);
        detailsLinear=(LinearLayout)findViewById(R.id.details_linear);
        mApprovalUrgeLinear.setOnClickListener(this);
        undoLinear.setOnClickListener(this);

        mBusinessDetailsLinear=(LinearLayout) findViewById(R.id.business_details_linear);
        mBusinessDetailsLinear.setOnClickListener(this);
        mBusinessTitleTx=(TextView) findViewById(R.id.business_title_tx);
        mBusinessContentTx=(TextView) findViewById(R.id.business_content_tx);
        mBusinessTypeTx=(TextView) findViewById(R.id.business_type_tx);
        mBusinessMoneyTx=(TextView) findViewById(R.id.business_money_tx);

        // One picker shared by all steps, with a 9-column grid; tapping its camera tile opens the
        // image selector capped at 9 images.
        mSelectView = new ImageSelectView(this);
        mSelectView.clearStyle(R.color.white);
        mSelectView.clearMargin();
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                imageBrower(9);
            }
        });
        // Built once and reused by toimg. The OK button writes the current pick count into the
        // step at postion (e.g. 3 picked images give imgSum 3) and redraws the list.
        alert=new AlertDialog(this).builder();
        alert.setProgress(mSelectView)
                .setCancelable(false).setPositiveButton("确定", new
                OnClickListener() {
            @Override
            public void onClick(View v) {
                FlowItem flowItem= flowList.get(postion);
                flowItem.imgSum=mSelectView.getResults().size();
                flowList.set(postion, flowItem);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Routes every request reply by its code; each branch hides the loading dialog, except 20840,
     * which goes straight into the follow-up post.
     */
    @Override
    public void onSuccess(String t, int requestCode) {
        if (requestCode==20872){//审批
            setLoadingDiaLog(false);
            JSONObject jsonBean = Utils.jsonIsTrue(t);
            if (jsonBean.getIntValue("status")==200){
                // After a successful decision, asks the "all" and "pending" lists elsewhere in the
                // app to refresh.
                BRConstants.sendBroadcastActivity(this,new String[]{"com.mobile.cloudcubic.refresh.all", "com.mobile.cloudcubic.refresh.pending"});
                // With isremind 1 the screen stays open to show the next pending item; otherwise
                // the server message is shown through DialogBox.alertFins.
                if (isremind==1){
                    id = jsonBean.getIntValue("nextMyWorkFlow");
                    ToastUtils.showShortCenterToast(ProgressApprovalDetailsActivity.this,jsonBean.getString("msg"));
                    // E.g. nextMyWorkFlow 88 sets requestId to "88", and that item loads after 800
                    // ms. A value of 0 or less leaves requestId unchanged, so the same item
                    // reloads to show its new state.
                    if (id>0){//如果有下一条就更新数据
                        requestId=""+id;
                        mHander.postDelayed(new Runnable() {
                            public void run() {
                                _getData();
                            }
                        }, 800);

                    }else {//如果下一条没有了，就本条更新
                        mHander.postDelayed(new Runnable() {
                            public void run() {
                                _getData();
                            }
                        }, 800);
                    }
                }else {
                    DialogBox.alertFins(ProgressApprovalDetailsActivity.this,jsonBean.getString("msg"));
                }
            }else {
                DialogBox.alert(ProgressApprovalDetailsActivity.this,jsonBean.getString("msg"));
            }

        }else if (requestCode==732){//撤销
            // Cleared first so that a further withdrawal can be tried whatever the outcome.
            isUNDO = false;
            setLoadingDiaLog(false);
            JSONObject jsonBean = Utils.jsonIsTrue(t);
            if (jsonBean.getIntValue("status")==200){
                // A successful withdrawal refreshes the issued list and shows the server message
                // through alertFins.
                BRConstants.sendBroadcastActivity(this,new String[]{"com.mobile.cloudcubic.refresh.issued"});
                DialogBox.alertFins(ProgressApprovalDetailsActivity.this,jsonBean.getString("msg"));
            }else {
                DialogBox.alert(ProgressApprovalDetailsActivity.this,jsonBean.getString("msg"));
            }
        }else if(requestCode==357){
            setLoadingDiaLog(false);
            setContent(t);
        }else if(requestCode==20840){//上传图片返回地址
            // The raw upload reply body is passed on as the imagePath parameter of the decision
            // post.
            submitProcess(t);
        }
    }

    @Override
    public void onFailure(Object t, int requestCode) {
        isUNDO = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, t);
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_progress_approval_details_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        // No fixed title; setContent sets it from workName once the data arrives.
        return null;
    }

    @Override
    protected void onIntentClick(View view) {
        if (status<2){
            Intent intent = new Intent(this, ProgressApprovalProcessNewEditorActivity.class);
            intent.putExtra("id", requestId);
            intent.putExtra("fromId", formId);
            intent.putExtra("flowId", flowId);
            intent.putExtra("title",workName);
            intent.putExtra("currentState",currentState);
            startActivity(intent);
        }
    }

    /**
     * Filled by setContent; holds the work name after the "userName_" prefix is stripped.
     */
    private String workName;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.approval_undo_linear://撤销
                // A draft is opened for editing rather than withdrawn, with the same form and flow
                // ids that setContent loaded.
                if (status==0){//草稿做编辑
                    Intent intent = new Intent(this, ProgressApprovalProcessNewEditorActivity.class);
                    intent.putExtra("id", this.id);
                    intent.putExtra("fromId", formId);
                    intent.putExtra("flowId",flowId);
                    intent.putExtra("currentState",currentState);
                    intent.putExtra("title",workName);
                    startActivity(intent);
                }else {
                    // Any other status asks for confirmation before sending deletev1 for the
                    // record id; the reply comes back as code 732.
                    new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要撤销该审批？").setCancelable(false)
                            .setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    if (!isUNDO) {
                                        isUNDO = true;
                                        _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=deletev1&workId=" + id, 732,
                                                ProgressApprovalDetailsActivity.this);
                                    }
                                }
                            }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                        }
                    }).show();

                }
                break;
            case R.id.approval_urge_linear://催办
                Intent intent = new Intent(this, ApprovalUrgeNoticeActivity.class);
                intent.putExtra("requestId", requestId);
                // Sends the urge screen the user of the first step with isAudit 1; when no step
                // matches, the intent goes without those extras.
                for (int i = 0; i < flowList.size(); i++) {
                    if (flowList.get(i).isAudit==1){
                        intent.putExtra("userName", flowList.get(i).userName);
                        intent.putExtra("auditUserId", flowList.get(i).auditUserId);
                        intent.putExtra("userListType", flowList.get(i).userListType);
                        break;
                    }
                }
                startActivity(intent);
                break;
            case R.id.business_details_linear://业务详情
                // Any exception from _goIntent is printed, and the tap then does nothing.
                try {
                    IntentBusiness._goIntent(this,typeStr,projectId,typeModelId,status,
                            isNewRegionType,isPackageIn,stagename,isBigcategory,ownerRegionMaterialId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 100020 is the id setContent gives the project row; tapping it opens the project
            // summary for projectId.
            case 100020://点击项目
                Intent intents=new Intent(this, ProjectSummaryNewActivity.class);//项目汇总
                intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intents.putExtra("projectId", projectId);
                startActivity(intents);
                break;
            default:
                break;
        }
    }

    /**
     * Parses the detail reply and redraws the fixed header rows, the dynamic form rows, the copy
     * and remark rows, the step list and the quoted-image grid, in that order. Header flags and
     * ids (formId, flowId, id, status, projectId) are stored on fields for later clicks and posts.
     */
    private void setContent(String json){
        JSONObject jsonBean = Utils.jsonIsTrue(json);
        // On a non-200 status only the message is shown, and the previous content stays on screen.
        if (jsonBean.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonBean.getString("msg"));
            return;
        }
        // 设置各种业务数据
        JSONObject jsonData = JSON.parseObject(jsonBean.getString("data"));
        // Removes earlier rows so a reload does not append duplicates.
        detailsLinear.removeAllViews();
        formId =jsonData.getIntValue("formId");
        flowId =jsonData.getIntValue("flowId");
        workName=jsonData.getString("workName");
        // The urge button shows only when the server sets isShowRemind to 1.
        if(jsonData.getIntValue("isShowRemind")==1){
            mApprovalUrgeLinear.setVisibility(View.VISIBLE);
        }else {
            mApprovalUrgeLinear.setVisibility(View.GONE);
        }
        setTitleContent(jsonData.getString("workName"));
        approvalName.setText(jsonData.getString("userName"));
        // The title above keeps the full name; this strips the applicant prefix for the editor,
        // e.g. workName "A_Leave" with userName "A" becomes "Leave".
        workName=workName.replace(jsonData.getString("userName")+"_","");
        approvalContent.setText(jsonData.getString("auditName"));
        mBusinessTitleTx.setText(jsonData.getString("typeTitle"));
        status = jsonData.getIntValue("status");
        // Colours the status text by state; values other than 0 to 3 keep the previous colour.
        if (status == 0){//草稿
            approvalContent.setTextColor(getResources().getColor(R.color.wuse38));
        }else  if (status == 1){//审批中
            approvalContent.setTextColor(getResources().getColor(R.color.wuse37));
        }else  if (status == 2){//已审批
            approvalContent.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }else  if (status == 3){//未通过
            approvalContent.setTextColor(getResources().getColor(R.color.wuse39));
        }

        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this,"申请人",jsonData.getString("userName")));
        detailsLinear.addView(ViewUtils.getLinesView(this,20));
        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this,"申请部门",jsonData.getString("department")));
        detailsLinear.addView(ViewUtils.getLinesView(this,20));
        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this,"申请时间",jsonData.getString("createTime")));
        detailsLinear.addView(ViewUtils.getLinesView(this,20));
        // Any exception here skips the remaining assignments, and fields already assigned keep
        // their new values; the business row is shown only for typeModelId above 0.
        try {
            isNewRegionType=jsonData.getIntValue("isNewRegionType");
            isPackageIn=jsonData.getIntValue("isPackageIn");
            isBigcategory=jsonData.getIntValue("isBigcategory");
            ownerRegionMaterialId=jsonData.getIntValue("ownerRegionMaterialId");
            stagename=jsonData.getString("stageName");
            typeStr=jsonData.getString("typeStr");
            typeModelId=jsonData.getIntValue("typeModelId");
            if (typeModelId>0){
                mBusinessDetailsLinear.setVisibility(View.VISIBLE);
            }else {
                mBusinessDetailsLinear.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        projectId = jsonData.getIntValue("projectId");
        // The project row is added only when the address is non-empty, and the address is also
        // saved through Config.setCameraProjectAddress.
        if (!TextUtils.isEmpty(jsonData.getString("projectAddress"))){
            Config.setCameraProjectAddress(this,jsonData.getString("projectAddress"));
            detailsLinear.addView(ControlGroupUtils.getChoiceGroup(this,100020,100021, ViewUtils.getDrawView(this,100564654,20,20,R.drawable.icon_appoval_choose),"  所属项目",""));
            // Looked up only after the row is added, so the view with id 100021 is in the layout
            // when found.
            TextView mTextView=(TextView)findViewById(100021);
            mTextView.setText("  "+jsonData.getString("projectAddress"));
            detailsLinear.addView(ViewUtils.getLinesView(this,20));
        }
        ImagerLoaderUtil.getInstance(getApplicationContext()).displayMyImage(jsonData.getString("avatars"), approvalCircle, R.drawable.userhead_portrait);
        isMyRecord = jsonData.getIntValue("isMyRecord");
        // The server's record id replaces the launch id; withdrawal, editing and all decision
        // posts use this value.
        id = jsonData.getIntValue("id");
        status = jsonData.getIntValue("status");
        // Records that are not finished (status below 2) get the edit action.
        if (status<2){//没结束=编辑
            setOperationContent("编辑");
        }
        // Each row is drawn by its type: 9 is an amount, 17 is an attachment list, 10 is a group
        // with nested groupRow entries, and any other type is a plain name and value.
        JSONArray field = JSON.parseArray(jsonData.getString("rows"));//字段描述
        JSONObject field_item;
        if (field != null) {
            JSONArray field_row_item;
            mProcessGroupTypes.clear();
            for (int k = 0; k < field.size(); k++) {
                field_item = JSON.parseObject(field.get(k).toString());
                // An empty amount is shown as it is; otherwise the MoneyUtil.toChinese form is
                // appended in parentheses, and any exception from the conversion falls back to the
                // raw value.
                if (field_item.getIntValue("type") == 9) {
                    try {
                        if (TextUtils.isEmpty(field_item.getString("value")))
                            detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, field_item.getString( "name"), field_item.getString("value")));
                        else {
                            detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, field_item.getString( "name"), field_item.getString("value") + "(" + MoneyUtil.toChinese(field_item.getString("value")) + ")"));
                        }

                    } catch (Exception e) {
                        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, field_item.getString( "name"), field_item.getString("value")));
                    }
                } else if(field_item.getIntValue("type") ==17){//附件
                    detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, field_item.getString( "name") + "：", ""));
                    detailsLinear.addView(ViewUtils.getLinesView(this,8));
                    if(!TextUtils.isEmpty(field_item.getString("value"))){
                        // The value is a comma-separated list: "a.jpg,b.jpg" gives two paths and a
                        // 2-column grid, while "," splits to an empty array and draws nothing.
                        String[] strpath=field_item.getString( "value").split(",");
                        if (strpath.length>0) {
                            ImageSelectView imageSelectView = new ImageSelectView(this);
                            imageSelectView.setClientUrlStyle();
                            imageSelectView.clearMargin();
                            imageSelectView.clearWithinMargin();
                            imageSelectView.setGridNum(strpath.length);
                            imageSelectView.clearStyle(R.color.transparent);
                            ArrayList<String> filePathList = new ArrayList<String>();
                            Collections.addAll(filePathList, strpath);
                            imageSelectView.setResults(filePathList);
                            detailsLinear.addView(imageSelectView);

                        }
                    }
                } else if(field_item.getIntValue("type") ==10){
                    detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, field_item.getString( "name") + "：", field_item.getString("value")));
                    // Each child row of the group is preceded by a zero-height separator and drawn
                    // with the same type rules as the top level; child labels get a "：" suffix.
                    field_row_item = JSON.parseArray(field_item.getString("groupRow"));
                    JSONObject object;
                    if (field_row_item != null) {
                        for (int i = 0; i < field_row_item.size(); i++) {
                            detailsLinear.addView(ViewUtils.getLinesView(this,0));
                            object = JSON.parseObject(field_row_item.get(i).toString());
                            if (object.getIntValue("type") == 9) {
                                try {
                                    if (TextUtils.isEmpty(object.getString("value")))
                                        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, object.getString("name") + "：", object.getString("value")));
                                    else
                                        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this,object.getString("name") + "：", object.getString("value") + "(" + MoneyUtil.toChinese(object.getString("value")) + ")"));

                                } catch (Exception e) {
                                    detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, object.getString("name") + "：", object.getString("value")));
                                }
                            }else if(object.getIntValue("type") ==17){//附件
                                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, object.getString( "name") + "：", ""));
                                detailsLinear.addView(ViewUtils.getLinesView(this,0));
                                if(!TextUtils.isEmpty(object.getString("value"))){
                                    String[] strpath=object.getString( "value").split(",");
                                    if (strpath.length>0) {
                                        ImageSelectView imageSelectView = new ImageSelectView(this);
                                        imageSelectView.setClientUrlStyle();
                                        imageSelectView.clearMargin();
                                        imageSelectView.clearWithinMargin();
                                        imageSelectView.setGridNum(strpath.length);
                                        imageSelectView.clearStyle(R.color.transparent);
                                        ArrayList<String> filePathList = new ArrayList<String>();
                                        Collections.addAll(filePathList, strpath);
                                        imageSelectView.setResults(filePathList);
                                        detailsLinear.addView(imageSelectView);
                                    }
                                }
                            } else {
                                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, object.getString( "name") + "：", object.getString("value")));
                            }
                        }
                    }
                } else {
                    detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, field_item.getString( "name"), field_item.getString("value")));
                }
                // Every top-level row, whatever its type, is followed by a separator.
                detailsLinear.addView(ViewUtils.getLinesView(this,0));
            }
        }

        if(listViewScroll!=null){mApprovakGroupAdapter.notifyDataSetChanged();}
        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, "抄送人", jsonData.getString("copyUsersName")));// 抄送人
        detailsLinear.addView(ViewUtils.getLinesView(this,20));
        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, "备注", jsonData.getString("remark")));// 备注
        detailsLinear.addView(ViewUtils.getLinesView(this,20));

        // Builds one FlowItem per step. workFlowSetup and isChonseNode are read from the top-level
        // data, so every step gets the same values.
        JSONArray otherData = JSON.parseArray(jsonData.getString("flowItemRows"));//审批流程
        if (otherData != null) {
            flowList.clear();
            JSONObject obj;
            FlowItem flow;
            for (int i = 0; i < otherData.size(); i++) {
                obj = JSON.parseObject(otherData.get(i).toString());
                flow = new FlowItem();
                flow.NodeName = obj.getString("NodeName");
                flow.isCurrentNode=obj.getIntValue("isCurrentNode");
                flow.isAudit=obj.getIntValue("isAudit");
                flow.workFlowSetup=jsonData.getIntValue("workFlowSetup");
                flow.isChonseNode=jsonData.getIntValue("isChonseNode");
                flow.auditUserId=obj.getIntValue("auditUserId");
                flow.userListType=obj.getIntValue("userListType");
                flow.approvalIdeaId=obj.getIntValue("approvalIdeaId");
                flow.myWorkFlowInfoStatus=obj.getIntValue("myWorkFlowInfoStatus");
                flow.userName=obj.getString("userName");
                flow.guide=obj.getString("guide");
                flow.signImg=obj.getString("writestr");//签名
                flow.ApprovalIdea=obj.getString("ApprovalIdea");
                flow.addtime=obj.getString("auditTime");
                flow.waitDateStr=obj.getString("waitDateStr");

                JSONArray attachRows = JSON.parseArray(obj.getString("attachRows"));//步骤图片
                // A step with no attachRows makes JSON.parseArray return null, and that step
                // gets no images. Entries that parse to null leave null slots in the array.
                String[] strPath = new String[attachRows == null ? 0 : attachRows.size()];
                if (attachRows != null && attachRows.size()>0) {
                    JSONObject attachRowItem;
                    for (int k = 0; k < attachRows.size(); k++) {
                        attachRowItem = JSON.parseObject(attachRows.get(k).toString());
                        if (attachRowItem != null) {
                            strPath[k]= Utils.getImageFileUrl(attachRowItem.getString("path"));
                        }
                    }
                }
                flow.imagePath=strPath;
                // Reset on each load so a pick count from before the reload does not carry over.
                flow.imgSum=0;
                //评论
                flow.replysList = new ArrayList<Replys>();
                // Each comment takes its image paths from pathRows; null entries are skipped and
                // childReplies always starts empty.
                JSONArray commentRows = obj.getJSONArray("commentRows");
                if (commentRows != null) {
                    for (int z = 0; z < commentRows.size(); z++) {
                        JSONObject comme = commentRows.getJSONObject(z);
                        Replys replys = new Replys();
                        replys.id = comme.getIntValue("id"); //评论id
                        replys.name = comme.getString("personName");//评论人
                        replys.time = comme.getString("createTime");//评论时间
                        replys.content = comme.getString("remark");//评论内容
                        JSONArray pathRows = JSON.parseArray(comme.getString("pathRows"));
                        replys.imageRows = new ArrayList<FileProjectDynamic>();
                        if (pathRows != null) {
                            for (int l = 0; l < pathRows.size(); l++) {
                                JSONObject pathRowsStr = JSON.parseObject(pathRows.get(l).toString());
                                if (pathRowsStr != null) {
                                    FileProjectDynamic bean = new FileProjectDynamic();
                                    bean.url = pathRowsStr.getString("path");
                                    replys.imageRows.add(bean);
                                }
                            }
                        }
                        replys.childReplies = new ArrayList<>();
                        flow.replysList.add(replys);
                    }
                }
                flowList.add(flow);
            }
        }
        // attachList is cleared only when imageRows parses; if it is absent, the previous
        // attachments stay in the grid.
        JSONArray quoteImageList_list = JSON.parseArray(jsonData.getString("imageRows"));//引用图片
        if (quoteImageList_list != null) {
            JSONObject quoteImageItem;
            attachList.clear();
            for (int k = 0; k < quoteImageList_list.size(); k++) {
                quoteImageItem = JSON.parseObject(quoteImageList_list.get(k).toString());
                // isPdf is stored as a string, e.g. 1 becomes "1".
                attachList.add(new Attach(quoteImageItem.getString("path"),""+quoteImageItem.getIntValue("isPdf")));
            }
        }

        // A new adapter is set on each load; a tap hands the URLs of all attachments and the
        // tapped index to FileLoaderUtil.
        approvalGridview.setAdapter(new GalleryAdapter(this, attachList));//引用图片
        approvalGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<FileProjectDynamic> datas = new ArrayList<FileProjectDynamic>();
                for (int i = 0; i < attachList.size(); i++) {
                    FileProjectDynamic fileBean = new FileProjectDynamic();
                    fileBean.url = attachList.get(i).getImagePath();
                    datas.add(fileBean);
                }
                FileLoaderUtil.getInstance(ProgressApprovalDetailsActivity.this).mFindFile(datas,position,"审批详情");
            }
        });
        // Redraws the step list from the refilled flowList.
        adapter.notifyDataSetChanged();
    }

    /**
     * Remembers which step asked for images and opens the shared picker dialog; its OK button
     * writes the count back to that step.
     */
    @Override
    public void toimg(int postion) {
        this.postion=postion;
        alert.show();
    }

    /**
     * Sets code 0 and keeps the remark. The adapter exists from onCreate, so the upload runs first
     * and submitProcess follows from the 20840 reply.
     */
    @Override
    public void agree(int postion, String remark) {
        mSubmitCode=0;
        this.remark=remark;
        if(adapter!=null)
        {
            mUploadImg();
        }else {
            setLoadingContent("数据提交中");
            setLoadingDiaLog(true);
            submitProcess("");
        }
    }

    @Override
    public void reject(String remark) {
        mSubmitCode=1;
        this.remark=remark;
        if(adapter!=null)
        {
            mUploadImg();
        }else {
            setLoadingContent("数据提交中");
            setLoadingDiaLog(true);
            submitProcess("");
        }
    }

    @Override
    public void rejectSetup(String remark) {
        mSubmitCode=3;
        this.remark=remark;
        Intent intent=new Intent(this, ChoiseNodeNameActivity.class);
        intent.putExtra("id",id);
        startActivityForResult(intent,0x1000);
    }

    @Override
    public void tovoid(String remark) {
        mSubmitCode=2;
        this.remark=remark;
        if(adapter!=null)
        {
            mUploadImg();
        }else {
            setLoadingContent("数据提交中");
            setLoadingDiaLog(true);
            submitProcess("");
        }
    }

    @Override
    public void transfer(String remark) {
        this.remark=remark;
        if(TextUtils.isEmpty(remark)){
            new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您还没未输入审批意见，选择转交人后将不可编辑意见，是否继续？").setCancelable(false)
                    .setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                        }
                    }).setPositiveButton("确定", new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(ProgressApprovalDetailsActivity.this, XZPersonnelActivity.class);
                    Bundle transmitBundle = new Bundle();
                    transmitBundle.putInt("num", 22);
                    transmitBundle.putInt("formid", id);
                    intent.putExtra("data", transmitBundle);
                    startActivityForResult(intent, 0x0183);
                }
            }).show();
        }else {
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle transmitBundle = new Bundle();
            transmitBundle.putInt("num", 22);
            transmitBundle.putInt("formid", id);
            intent.putExtra("data", transmitBundle);
            startActivityForResult(intent, 0x0183);
        }
    }

    @Override
    public void choiseNoticeUser(int postion) {
        this.postion=postion;
        Intent intent = new Intent(this, AddCopyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("num", 1);
        intent.putExtra("data", bundle);
        intent.putExtra("istitle", 1);//抄送人单独文字
        startActivityForResult(intent,1000);
    }

    @Override
    public void choiseApproverUser(int postion) {
        this.postion=postion;
        Intent intent = new Intent(this, XZPersonnelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("num", 22);
        bundle.putInt("formid",id);
        intent.putExtra("data", bundle);
        startActivityForResult(intent,0x0186);
    }

    @Override
    public void clickSignImg(int postion) {
        this.postion=postion;
        if (flowList.get(postion).isCurrentNode==0){
            ArrayList<PicsItems> imgDatas = new ArrayList<PicsItems>();
            PicsItems items = new PicsItems();
            items.setImg_url(flowList.get(this.postion).signImg);
            imgDatas.add(items);
            Intent intent = new Intent();
            Bundle transmitBundle = new Bundle();
            transmitBundle.putInt("position", 0);
            transmitBundle.putString("title","审批签名");
            intent.putExtra("data", transmitBundle);
            intent.putExtra("img_data", imgDatas);
            intent.setClass(this, PhotoViewActivity.class);
            startActivity(intent);
        }else{
            if (TextUtils.isEmpty(flowList.get(this.postion).signImg)){
                startActivityForResult(new Intent(this,SignViewActivity.class),0X1566);
            }else {
                ArrayList<PicsItems> imgDatas = new ArrayList<PicsItems>();
                PicsItems items = new PicsItems();
                items.setImg_url(flowList.get(this.postion).signImg);
                imgDatas.add(items);
                Intent intent = new Intent();
                Bundle transmitBundle = new Bundle();
                transmitBundle.putInt("position", 0);
                transmitBundle.putString("title","审批签名");
                intent.putExtra("data", transmitBundle);
                intent.putExtra("img_data", imgDatas);
                intent.setClass(this, PhotoViewActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void deleteSignImg(int postion) {
        this.postion=postion;
        FlowItem flowItem= flowList.get(postion);
        flowItem.signImg="";
        flowList.set(this.postion, flowItem);
        adapter.notifyDataSetChanged();
    }

    /**
     * Uploads the picked images even when none are picked, so every decision goes through the
     * 20840 reply. The preference key is set only when there are images, and onDestroy clears it.
     */
    private void mUploadImg() {
        if (mSelectView.getResults().size()>0){
            SharePreferencesUtils.setBasePreferencesStr(this,"image_key_value","shenpi");
            setLoadingContent("上传图片中");
        }
        setLoadingDiaLog(true);
        _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
    }

    /**
     * Builds the post from the stored remark, picked users, the signature of the step at postion
     * and the uploaded image paths, so flowList must hold an entry at postion. Codes 1 and 3 both
     * post disagreen, and code 3 adds nodeid; every reply returns as code 20872.
     */
    private void submitProcess(String imagePath) {
        if (mSelectView.getResults().size()>0){
            setLoadingContent("数据提交中");
        }
        Map<String, String> nodeParams = new HashMap<>();
        nodeParams.put("remark", remark);
        nodeParams.put("noteusers", noteusersId);
        nodeParams.put("noteapproverusers", nodeApproverUserId);
        nodeParams.put("writestr",TextUtils.isEmpty(flowList.get(postion).signImg)?"":flowList.get(postion).signImg);//签名传给后台
        nodeParams.put("imagePath", imagePath);
        if (mSubmitCode == 0) {//审批
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=agreen&version=1&workId="+ id+"&isremind="+isremind, 20872, nodeParams, this);
        } else if (mSubmitCode == 1) {//拒绝
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId="+ id+"&isremind="+isremind, 20872, nodeParams, this);
        } else if (mSubmitCode == 2) {//作废
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=cancel&workId="+ id+"&isremind="+isremind, 20872, nodeParams, this);
        } else if (mSubmitCode == 3) {//打回指定节点
            nodeParams.put("nodeid", nodeId + "");
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId="+ id+"&isremind="+isremind, 20872, nodeParams, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isFromResult = true;
        // 732 equals 0x02DC, the code imageBrower uses, so this branch receives the image
        // selector's list.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {

                ArrayList<String> resultList = data.getStringArrayListExtra("selector_results");
                if(adapter!=null)
                {
                    mSelectView.setResults(resultList);
                }
            }
        }else if(requestCode==1000&&resultCode==0x2711)//抄送人
        {
            noteusersId = data.getStringExtra("addId");
            FlowItem flowItem= flowList.get(postion);
            flowItem.noteNoticeStr=data.getStringExtra("addName");
            flowList.set(postion, flowItem);
            adapter.notifyDataSetChanged();

        }else if(requestCode==0x0186&&resultCode==0x0100)//指定节点 审批人
        {
            nodeApproverUserId = data.getStringExtra("addId");
            FlowItem flowItem= flowList.get(postion);
            flowItem.noteApproverStr=data.getStringExtra("addName");
            flowList.set(postion, flowItem);
            adapter.notifyDataSetChanged();
        }
        else if (requestCode == 0x0183 && resultCode == 0x0100) {//指定转交人
            setLoadingDiaLog(true);
            Map<String, String> nodeParams = new HashMap<>();
            nodeParams.put("remark", remark);
            nodeParams.put("writestr",!TextUtils.isEmpty(flowList.get(postion).signImg)?flowList.get(postion).signImg:"");
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=agreenandtransferflow&myworkflowid="
                    + id + "&userid=" + data.getStringExtra("addId")+"&isremind="+isremind+"&usertype="+data.getStringExtra("type"), 20872, nodeParams,
                    this);
        }else if(requestCode==0x1000&&resultCode==0x0738)//指定审批节点
        {
            nodeId = data.getIntExtra("nodeId", 0);
            if(adapter!=null)
            {
                mUploadImg();
            }else {
                setLoadingContent("数据提交中");
                setLoadingDiaLog(true);
                submitProcess("");
            }
        }else if(requestCode==0X1566&&resultCode==0X1236){
            try {
                if (flowList.size()==0){
                    ToastUtils.showShortCenterToast(ProgressApprovalDetailsActivity.this,"签名失败，请尝试重新打开流程");
                    return;
                }
                FlowItem flowItem= flowList.get(postion);
                flowItem.signImg=data.getStringExtra("signImgUrl");
                flowList.set(postion, flowItem);
                adapter.notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
                ToastUtils.showShortCenterToast(ProgressApprovalDetailsActivity.this,"签名失败，审批列表出错，请尝试重新打开流程");
            }

        }
    }

    /**
     * Opens the multi-image selector with the given cap, a minimum file size of 100000, the camera
     * tile shown and the current selection preselected; the result returns under 0x02DC (732).
     */
    private void imageBrower(int MAX_IMAGE_SIZE) {
        Intent intent = new Intent(ProgressApprovalDetailsActivity.this, ImagesSelectorActivity.class);
        intent.putExtra("selector_max_image_number", MAX_IMAGE_SIZE);
        intent.putExtra("selector_min_image_size", 100000);
        intent.putExtra("selector_show_camera", true);
        intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
        startActivityForResult(intent, 0x02DC);
    }


    /**
     * Grid adapter for the quoted attachments; each cell is a square whose side is 0.205 of the
     * screen width, and its icon comes from ImageFileIconUtils according to the path.
     */
    private class GalleryAdapter extends BaseAdapter {
        private Activity mContext;
        private ArrayList<Attach> general = null;

        public GalleryAdapter(Activity c, ArrayList<Attach> osbList) {
            mContext = c;
            general=osbList;
        }

        @Override
        public int getCount() {
            return general.size();
        }

        @Override
        public Object getItem(int groupPosition) {
            return general.get(groupPosition);
        }

        @Override
        public long getItemId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getView(int groupPosition, View convertView, ViewGroup parent) {
            Attach item = (Attach) getItem(groupPosition);
            // New cells are inflated and sized only once; recycled cells reuse the holder and only
            // get a new icon.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_coordination_process_quoteimage_item, null);
                ViewHolder holder = new ViewHolder();
                holder.gallery_item_img = (ImageView) convertView.findViewById(R.id.gallery_item_img);
                DynamicView.dynamicSizeLinear((int)(DynamicView.dynamicWidth(mContext)*0.205),(int)(DynamicView.dynamicWidth(mContext)*0.205), holder.gallery_item_img);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            ImageFileIconUtils.mImageViewMainIcon(ProgressApprovalDetailsActivity.this.getApplicationContext(),item.getImagePath(),holder.gallery_item_img);
            return convertView;
        }

        class ViewHolder {
            ImageView gallery_item_img;
        }
    }

    /**
     * Holds one quoted attachment: its path and the isPdf flag as a string in houzhui.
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
        public Attach(String path,String halu){
            this.imagePath=path;
            this.houzhui=halu;
        }
    }

}
