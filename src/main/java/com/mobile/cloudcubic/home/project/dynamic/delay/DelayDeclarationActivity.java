/*
 * Shows one project delay request and drives its approval actions. onCreate picks the detail URL
 * from numeric or string intent extras and requests the delay nodes. onResume then loads the
 * detail, which Bind turns into labels, images, log entries, signature views and bottom buttons.
 * Bind ends by asking whether an approval workflow is enabled. That reply sets isChonseFlow,
 * workFlowCount and processId, and when several workflows exist a second request fills editionlist
 * and builds the workflow picker dialog. Replies to requests sent through _Volley arrive in
 * onSuccess keyed by request code, and the onClick actions reuse the ids Bind stored.
 */
package com.mobile.cloudcubic.home.project.dynamic.delay;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.design.details.adapter.MeasureOpinionAdapter;
import com.mobile.cloudcubic.home.design.details.entity.MeasureOpinion;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ProgressExpandAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 延期申请 详情
 */
public class DelayDeclarationActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Detail views filled by Bind: reason type, delay days, begin date, status tag, remark, image
     * grid, creation time, and the applicant's avatar and name.
     */
    TextView disname;
    TextView delaydaynum;
    TextView changeCostTx;
    TextView status;
    TextView contentrem;
    GridViewScroll discipline;
    TextView disciptime;
    CircleImageView changeAvhead;
    TextView changeNameTx;
    /**
     * Row that opens the approval workflow screen; Bind shows it only when myWorkFlowId is not 0.
     */
    RelativeLayout procedureRela;
    TextView procedureNameTx;

    /**
     * Bottom action buttons. setBottomButton decides which are visible, and onClick routes each
     * one by its view id.
     */
    TextView mDeleteExtensionTx;//删除按钮
    TextView confirm_reject_tx;
    TextView examine_tx;
    TextView edit_tx;
    TextView confirm_submit_tx;
    TextView confirm_noexamine_tx;

    /**
     * Pull-down reloads the detail through nodeUrl. Pull-up only ends the refresh animation,
     * because nothing is paged.
     */
    private PullToRefreshScrollView mScrollView;

    /**
     * processId is the workflow that will be submitted. Bind sets it from the detail,
     * setProcessData and setProcessList overwrite it, and a tap in the picker dialog changes it
     * again. processOldId and isOldRangePerson keep the detail's own values so the confirm button
     * can tell whether the user moved off that workflow.
     */
    private int projectId,processId,workFlowCount,isChonseFlow,processOldId,isOldRangePerson,myWorkFlowId,isRangePerson;
    /**
     * Starts from the int extra "id", then Bind replaces it with the id returned by the server.
     * Every later action URL uses this value.
     */
    private int delayId;
    /**
     * Being public and static, any code can set it to 1 to make the next onResume reload the
     * detail. onCreate sets it so that the first onResume performs the initial load.
     */
    public static int isRefresh=0;//是否刷新数据
    /**
     * Raw image paths from the detail's imageRows. They feed the grid adapter and are turned into
     * full URLs only when the photo viewer opens.
     */
    private String[] path;//图片路径
    /**
     * Detail request URL built once in onCreate and reused by getData and by pull-to-refresh.
     */
    private String nodeUrl;//刷新接口
    /**
     * Server permission flags copied by Bind. A button appears only when its flag is 1 and the
     * status-based pattern passed to setBottomButton also allows it. mDelayStatus and isStopWork
     * also decide whether the examine button audits or renews work.
     */
    private int isShowAuditBtn,isShowUnAuditBtn,isShowRejectBtn,isShowSubmitBtn,isShowDeleteBtn,isShowEditBtn,
            isStopWork,mDelayStatus;//isShowAuditBtn:审核按钮 isShowUnAuditBtn:反审核  isShowRejectBtn：驳回  isShowSubmitBtn：提交 isShowDeleteBtn：删除 isShowEditBtn：编辑按钮 isStopWork:复工按钮
    private LinearLayout mProcessDiabg;
    private ListView companyList;
    private Dialog mProcessDialog;
    /**
     * Workflow choices shown by the picker dialog. setProcessList fills it, and onItemClick keeps
     * exactly one entry checked. An empty list makes submit show a toast instead of the dialog.
     */
    private List<GroupEdition> editionlist=new ArrayList<>();
    private GroupEditionAdapter editionAdapter;
    private Button mChoiseProcessBtn;
    private ProgressExpandAdapter mAdapter;
    private MyExpandListView mExpandListview;
    private View mArrowsIcon;
    private TextView mNodeCountTx;
    private List<ProgressNodeBean> lists=new ArrayList<>();
    /**
     * Tracks whether the node list is expanded, so the arrow click knows which way to rotate and
     * whether to hide or show the list.
     */
    private boolean isShowNode=true;//默认显示节点
    private View mMeasureRejectIcon;
    private RelativeLayout mMeasureRejectRela;
    private ListViewScroll mRejectList;
    private MeasureOpinionAdapter mRejectAdapter;
    /**
     * Operation log entries from dataLogRows, shown in the collapsible section under
     * mMeasureRejectRela.
     */
    private List<MeasureOpinion> rejectList=new ArrayList<>();
    private LinearLayout mESignLinear;//电子签名按钮
    private TextView mESignNameTx;//电子签名
    private TextView mESignSealTx;//电子签章
    private TextView mInitiatingSignatureTx;//发起签名
    private View mESignSealView;//签章状态
    /**
     * Signature state from the detail. isShowesignbutton, AccountStatus and AccountMsg are
     * forwarded to the PDF screen when a signing file is generated. esignStatus picks the seal
     * icon and blocks un-audit when it is 2.
     */
    private int isShowesignbutton, AccountStatus,esignStatus;
    private String AccountMsg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOperationImage(R.mipmap.icon_design_progress_edit_nor);//编辑按钮
        // When projectId is 0, the caller is taken to have passed the ids as strings ("delayId",
        // "projectIdStr", "companyCode"), so both URLs below are built from those instead of the
        // int extras.
        projectId=getIntent().getIntExtra("projectId", 0);
        delayId=getIntent().getIntExtra("id", 0);
        // The node request sends today's date as beginDate, formatted yyyy-MM-dd.
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
        Date curDate=new Date(System.currentTimeMillis());//获取当前时间
        Map<String,Object> childMap = new HashMap<>();
        childMap.put("beginDate", formatter.format(curDate));
        if(projectId==0){
            // A missing companyCode extra becomes an empty value rather than the text "null" in
            // the URL.
            nodeUrl= "/newmobilehandle/projectdynamic.ashx?action=delaydetailv1&delayId="+getIntent().getStringExtra("delayId")+"&projectId="+getIntent().getStringExtra("projectIdStr")+"&companycode="+(getIntent().getStringExtra("companyCode")==null?"":getIntent().getStringExtra("companyCode"));
            // Request code 357 routes the node tree reply to its branch in onSuccess. This request
            // is sent once here and is not repeated on refresh.
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=delaynode&cspId=0&projectId="+getIntent().getStringExtra("projectIdStr"),357,childMap,this);
        }else{
            nodeUrl="/newmobilehandle/projectdynamic.ashx?action=delaydetailv1&delayId="+delayId+"&projectId="+projectId;
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=delaynode&cspId=0&projectId="+projectId,357,childMap,this);
        }
        // Set before the first onResume so that it performs the initial detail load.
        isRefresh=1;
        // initView must run before the reject views below and before any reply arrives, because
        // onSuccess calls mScrollView without a null check.
        initView();

        mMeasureRejectIcon=findViewById(R.id.measure_reject_icon);
        mMeasureRejectRela=(RelativeLayout)findViewById(R.id.measure_reject_rela);
        mMeasureRejectRela.setOnClickListener(this);
        mRejectList=(ListViewScroll)findViewById(R.id.measure_reject_list);
        // The adapter wraps rejectList itself, so Bind only refills that list and calls
        // notifyDataSetChanged.
        mRejectAdapter = new MeasureOpinionAdapter(this,rejectList);
        mRejectList.setAdapter(mRejectAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before loading, so returning to this screen reloads only when
        // someone has set it back to 1.
        if(isRefresh==1){
            isRefresh=0;
            getData();
        }
    }

    /**
     * 初始化view
     */
    private void initView(){
        mESignLinear=(LinearLayout)findViewById(R.id.e_sign_linear);
        mESignLinear.setOnClickListener(this);
        mESignNameTx=(TextView)findViewById(R.id.e_sign_name_tx);
        mESignSealTx=(TextView)findViewById(R.id.e_sign_seal_tx);
        mESignSealView=findViewById(R.id.e_sign_seal_view);
        mInitiatingSignatureTx=(TextView)findViewById(R.id.initiating_signature_tx);
        mInitiatingSignatureTx.setOnClickListener(this);

        mScrollView=(PullToRefreshScrollView)findViewById(R.id.pulltorefreshscrollview_area_material);
        disname=(TextView)findViewById(R.id.disname_tx);
        delaydaynum=(TextView)findViewById(R.id.delaydaynum_tx);
        changeCostTx=(TextView)findViewById(R.id.change_cost_tx);
        status=(TextView)findViewById(R.id.status_tx);
        contentrem=(TextView)findViewById(R.id.contentrem_tx);
        discipline=(GridViewScroll)findViewById(R.id.discipline_grid);
        disciptime=(TextView)findViewById(R.id.disciptime_tx);
        changeAvhead=(CircleImageView)findViewById(R.id.change_avhead);
        changeNameTx=(TextView)findViewById(R.id.change_name_tx);
        procedureRela=(RelativeLayout)findViewById(R.id.procedure_rela);
        procedureNameTx=(TextView)findViewById(R.id.procedure_name_tx);


        mDeleteExtensionTx=(TextView)findViewById(R.id.delete_extension_tx);//删除按钮
        mDeleteExtensionTx.setOnClickListener(this);
        confirm_reject_tx=(TextView)findViewById(R.id.confirm_reject_tx);//btn
        examine_tx=(TextView)findViewById(R.id.confirm_examine_tx);
        confirm_reject_tx.setOnClickListener(this);
        examine_tx.setOnClickListener(this);
        edit_tx=(TextView)findViewById(R.id.confirm_edit_tx);
        edit_tx.setOnClickListener(this);
        confirm_submit_tx=(TextView)findViewById(R.id.confirm_submit_tx);
        confirm_submit_tx.setOnClickListener(this);
        confirm_noexamine_tx=(TextView)findViewById(R.id.confirm_noexamine_tx);//btn
        confirm_noexamine_tx.setOnClickListener(this);

        // The image grid is fixed at 80% of the screen width. GalleryAdapter makes each tile a
        // quarter of the width, so three tiles fit per row if the grid layout uses that column
        // count.
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) discipline.getLayoutParams();
        layoutParams.width=(int) (DynamicView.dynamicWidth(DelayDeclarationActivity.this)*0.8);
        layoutParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
        discipline.setLayoutParams(layoutParams);
        mNodeCountTx=(TextView)findViewById(R.id.extemsion_node_count);
        mArrowsIcon=findViewById(R.id.extension_arrows_icon);
        mExpandListview=(MyExpandListView)findViewById(R.id.extension_expand_listview);
        // Both pull directions are enabled, but only pull-down does any work.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);//获取需要用到刷新功能的ScrollView进行初始话
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(nodeUrl, 355,DelayDeclarationActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        discipline.setOnItemClickListener(this);
        procedureRela.setOnClickListener(this);

        // projectId is passed here as it stands at creation time. It is 0 for callers that used
        // the string extras, and Bind's later update of the field does not reach this adapter.
        mAdapter=new ProgressExpandAdapter(this,mExpandListview,lists,projectId);
        mExpandListview.setAdapter(mAdapter);
        // Keeps the expandable list from taking focus when it fills, so the surrounding ScrollView
        // does not jump to it.
        mExpandListview.setFocusable(false);//列表不获取焦点，避免ScrollView自动滚动
        mArrowsIcon.setOnClickListener(this);


    }
    //从服务器获取数据
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(nodeUrl, 355,this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_activity_extension_delaydeclaration_activity);
    }

    @Override
    protected void onBackClick(View backImage) {
        finish();
    }
    @Override
    protected void onIntentClick(View intentImage){
        // The single sheet item brings the project summary to the front with the current projectId
        // instead of stacking a new copy.
        new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("回到项目动态", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Intent intent = new Intent(DelayDeclarationActivity.this, ProjectSummaryNewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
            }
        }).show();
    }

    @Override
    public void onSuccess(String result, int what) {
        // Every reply, whatever its code, first ends the loading dialog and the pull-to-refresh
        // animation.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(what==355){
            Bind(result);
        }else if(what==357){//延期节点
            // Rebuilds the node tree from data.rows. Each row becomes a ProgressNodeBean with its
            // chilRows as ChildNode entries, and a missing chilRows leaves an empty child list.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") == 200){
                // The list is cleared before parsing. A status of 200 with no rows therefore shows
                // a count of 0.
                lists.clear();
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                JSONArray array = JSON.parseArray(data.getString("rows"));
                if(array!=null) {
                    ProgressNodeBean bean = null;
                    ChildNode child = null;
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        bean = new ProgressNodeBean();
                        bean.id = object.getIntValue("id");
                        bean.status = object.getIntValue("status");
                        bean.name = object.getString("name");
                        bean.chilCount = object.getIntValue("chilCount");
                        bean.chilRows = new ArrayList<>();
                        JSONArray array1 = object.getJSONArray("chilRows");
                        if (array1 != null) {
                            for (int j = 0; j < array1.size(); j++) {
                                child = new ChildNode();
                                JSONObject object1 = array1.getJSONObject(j);
                                child.id = object1.getIntValue("id");
                                child.name = object1.getString("name");
                                child.status = object1.getIntValue("status");
                                child.chilCount = object1.getIntValue("chilCount");
                                bean.chilRows.add(child);
                            }
                        }
                        lists.add(bean);
                    }
                }
                mNodeCountTx.setText(lists.size()+"");
                mAdapter.notifyDataSetChanged();
            }else{
                DialogBox.alert(DelayDeclarationActivity.this,jsonObject.getString("msg"));
            }
        }else if(what==732) {//删除延期
            JSONObject jsonObject = Utils.jsonIsTrue( result);
            if(jsonObject.getIntValue("status")==200){
                // After a successful delete, other screens registered for "project_delay" are told
                // to refresh.
                BRConstants.sendBroadcastActivity(this,new String[]{"project_delay"});
                DialogBox.alertFins(DelayDeclarationActivity.this,jsonObject.getString("msg"));
            }else{
                DialogBox.alert(this,jsonObject.getString("msg"));
            }
        }else if(what==20872) {//提交审批
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status")==200){
                // Both the submit flows and the renew date picker land here. On success, listeners
                // are notified and the detail is reloaded so the status and buttons change.
                BRConstants.sendBroadcastActivity(this,new String[]{"project_delay"});
                ToastUtils.showShortCenterToast(this,jsonObject.getString("msg"));
            }else{
                DialogBox.alert(this,jsonObject.getString("msg"));
                // On failure the alert is shown and the page is not reloaded.
                return;
            }
            getData();//刷新页面
        }else if(what==5682) {//检查是否启用审批流程
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") == 200) {
                // Reply to the workflow check that Bind sends after every detail load, and that
                // submit sends again when no workflow id is known yet.
                setProcessData(result);
            }else{
                ToastUtils.showShortToast(this,jsonObject.getString("msg"));
            }
        }else if(what==5475) {//获取流程
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") == 200) {
                setProcessList(result);
            }else{
                ToastUtils.showShortToast(this,jsonObject.getString("msg"));
            }
        }else if(what==5411) {//生成签章文件
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") == 200) {
                JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("data"));
                // Opens the generated signing file. module 6 and the account and signature values
                // from Bind go along so that screen can offer signing for this delay.
                startActivity(new Intent(DelayDeclarationActivity.this,ESignPDFWebViewActivity.class).putExtra("title",jsonObject1.getString("pdfName")).putExtra("downPath",jsonObject1.getString("pdfPath")).putExtra("path",jsonObject1.getString("htmlPath")).putExtra("module", 6).putExtra("isShowesignbutton",isShowesignbutton).putExtra("AccountStatus",AccountStatus).putExtra("AccountMsg",AccountMsg).putExtra("id",delayId).putExtra("projectId",projectId));
            }else{
                ToastUtils.showShortCenterToast(this,jsonObject.getString("msg"));
            }
        }
    }
    @Override
    public void onFailure(Object error, int what) {
        // Failures reset the same UI state as successes, then the error is passed to Config for
        // display.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(DelayDeclarationActivity.this,error);
    }
    /**
     * 读取返回的结果
     * @param ab
     */
    private void Bind(String ab){
        JSONObject jsonObject = Utils.jsonIsTrue( ab);
        if(jsonObject.getIntValue("status")==200){
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            // The server ids replace the intent values. The string-extra path therefore ends up
            // with a real numeric projectId for the later action URLs.
            delayId=data.getIntValue("id");
            projectId=data.getIntValue("projectId");
            disname.setText(data.getString("reasonTypeStr"));
            changeCostTx.setText("开始日期："+data.getString("beginDate"));
            // Builds "延期N天" and then colours everything from index 2 on, which is past the
            // two-character prefix. With day 5 the text is "延期5天" (length 4), and span 2..4
            // colours "5天".
            delaydaynum.setText("延期" +data.getString("day")+"天");//设置延期天数
            SpannableStringBuilder mStringBuilder = new SpannableStringBuilder(delaydaynum.getText().toString());//将具体数字变色处理
            mStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wuse37)), 2, delaydaynum.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            delaydaynum.setText(mStringBuilder);
            // The detail's workflow is stored twice. processId may be changed later by the config
            // reply or the picker, while processOldId stays fixed for the comparison on the
            // confirm button.
            processId=data.getIntValue("workFlow");
            processOldId=data.getIntValue("workFlow");//原始的流程id
            myWorkFlowId=data.getIntValue("myWorkFlowId");//流程id
            isOldRangePerson=data.getIntValue("isRangePerson");
            if(data.getIntValue("myWorkFlowId")==0){
                procedureRela.setVisibility(View.GONE);
            }else{
                procedureRela.setVisibility(View.VISIBLE);
            }

            isShowesignbutton=data.getIntValue("isShowesignbutton");
            if(data.getIntValue("isShowesignbutton")==1){
                mInitiatingSignatureTx.setVisibility(View.VISIBLE);
            }else{
                mInitiatingSignatureTx.setVisibility(View.GONE);
            }
            if(data.getIntValue("isShowesign")==1){
                mESignLinear.setVisibility(View.VISIBLE);
                mESignSealView.setVisibility(View.VISIBLE);
            }else{
                mESignLinear.setVisibility(View.GONE);
                mESignSealView.setVisibility(View.GONE);
            }
            mESignNameTx.setText(data.getString("pdfName"));
            mESignNameTx.setTag(data.getString("htmlPath"));
            mESignSealTx.setText(data.getString("esignStatusStr"));
            mESignSealTx.setTag(data.getString("pdfPath"));
            AccountMsg=data.getString("AccountMsg");
            AccountStatus=data.getIntValue("AccountStatus");
            esignStatus=data.getIntValue("esignStatus");
            // Status values 0 to 3 each pick a seal icon. Any other value leaves the background
            // set by the previous load.
            if(esignStatus==0){
                mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status1);
            }else if(esignStatus==1){
                mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status2);
            }else if(esignStatus==2){
                mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status3);
            }else if(esignStatus==3){
                mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status4);
            }
            isStopWork=data.getIntValue("isStop");
            isShowAuditBtn = data.getIntValue("isShowAuditBtn");
            isShowUnAuditBtn = data.getIntValue("isShowUnAuditBtn");
            isShowRejectBtn = data.getIntValue("isShowRejectBtn");
            isShowSubmitBtn = data.getIntValue("isShowSubmitBtn");
            isShowDeleteBtn = data.getIntValue("isShowDeleteBtn");
            isShowEditBtn = data.getIntValue("isShowEditBtn");
            mDelayStatus=data.getIntValue("status");
            examine_tx.setText("审核");
            // Each status selects a pattern of candidate buttons. The server flags still decide
            // inside setBottomButton. A status outside 0 to 4 leaves every button as the previous
            // call set it.
            if(mDelayStatus==0) {//显示 编辑 删除 提交按钮
                setBottomButton(1,1,1,0,0,0);
            }else if(mDelayStatus==1){//显示 审核 驳回
                setBottomButton(0,0,0,1,1,0);
            }else if(mDelayStatus==2){//审核通过
                // In status 2 the examine button is relabelled and reused for renewing work.
                // onClick checks the same two values to open the date picker instead of the audit
                // dialog.
                if(isStopWork==1){//复工按钮
                    examine_tx.setText("复工");
                    setBottomButton(0,0,0,1,0,1);
                }else{
                    examine_tx.setText("审核");
                    setBottomButton(0,0,0,0,0,1);
                }

            }else if(mDelayStatus==3){//显示 审核 驳回
                setBottomButton(0,0,0,1,1,0);
            }else if(mDelayStatus==4){//显示 编辑 删除 提交按钮
                setBottomButton(1,1,1,0,0,0);
            }

            // When dataLogRows is absent, the old log entries are kept. The section's visibility
            // below still follows whatever the list holds.
            JSONArray jay = JSON.parseArray(data.getString("dataLogRows"));
            if(jay!=null){
                rejectList.clear();
                MeasureOpinion entity=null;
                for(int i =0;i < jay.size();i++){
                    JSONObject jsonObj = jay.getJSONObject(i);
                    if(jsonObj!=null){
                        entity=new MeasureOpinion();
                        entity.name=jsonObj.getString("actionUserName");
                        entity.headImg=jsonObj.getString("actionUserAvatars");
                        entity.time=jsonObj.getString("actionUserTime");
                        entity.opinion=jsonObj.getString("description");
                        rejectList.add(entity);
                    }
                }
            }
            mRejectAdapter.notifyDataSetChanged();
            // The header and the list are shown or hidden together. Afterwards the header click
            // toggles only the list.
            if(rejectList.size()>0){
                mMeasureRejectRela.setVisibility(View.VISIBLE);
                mRejectList.setVisibility(View.VISIBLE);
            }else{
                mMeasureRejectRela.setVisibility(View.GONE);
                mRejectList.setVisibility(View.GONE);
            }
            JSONArray jsonArray = JSON.parseArray(data.getString("imageRows"));
            if(jsonArray!=null){
                // The array is sized to the JSON array. An entry that does not parse as an object
                // leaves a null path at its position.
                path=new String[jsonArray.size()];
                for (int i=0;i<jsonArray.size();i++){
                    JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                    if(object!=null) {
                        path[i] = object.getString("path");//图片地址
                    }
                }
            }else{
                path=new String[0];
            }
            // A new adapter is set on each load rather than refilling an old one, because path is
            // replaced with a new array.
            discipline.setAdapter(new GalleryAdapter(DelayDeclarationActivity.this,path));
            status.setText(" "+data.getString("statusStr") + " ");
            /*设置标签背景色跟字体颜色*/
            status.setBackgroundResource(R.drawable.shape_all_finance_status);
            try {
                GradientDrawable shapes = (GradientDrawable) status.getBackground().mutate();
                // Colours may arrive with or without a leading #, so one is added when missing;
                // for example "FF6600" becomes "#FF6600". An unparsable or missing colour throws,
                // is caught, and leaves the colours set before the failure.
                if(data.getString("backGroundColor").contains("#")){
                    shapes.setColor(Color.parseColor(data.getString("backGroundColor")));
                }else{
                    shapes.setColor(Color.parseColor("#"+data.getString("backGroundColor")));
                }
                shapes.setStroke(0, 0);
                if(data.getString("fontColor").contains("#")){
                    status.setTextColor(Color.parseColor(data.getString("fontColor")));
                }else{
                    status.setTextColor(Color.parseColor("#"+data.getString("fontColor")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            contentrem.setText(data.getString("remark"));
            disciptime.setText(data.getString("createTime"));
            ImagerLoaderUtil.getInstance(this).displayMyImage(data.getString("avatars"),changeAvhead,R.drawable.userhead_portrait);
            changeNameTx.setText(data.getString("userName"));
            procedureNameTx.setText(data.getString("nodeName"));
            // The workflow check is chained after every successful detail load. Its reply sets the
            // submit label and the workflow state that onClick uses.
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=1&projectid="+projectId, 5682, this);
        }else{
            DialogBox.alertFins(DelayDeclarationActivity.this,jsonObject.getString("msg"));
        }
    }

    /**
     * 判断按钮是否显示
     * @param edit 编辑
     * @param delete 删除
     * @param submit 提交
     * @param examine 审核
     * @param reject 驳回
     * @param unaudit 反审核
     */
    private void setBottomButton(int edit,int delete,int submit,int examine,int reject,int unaudit) {
        // Each button needs three things: the status pattern passing 1, the server flag being 1,
        // and the package check from ProjectDisUtils. Because && binds tighter than ||, that check
        // passes when the pack type is not 13 and the condition is not 1, or when the pack type is
        // 13 and the condition is 2.
        if(edit==1&&isShowEditBtn==1&&(ProjectDisUtils.getAppPackType()!=13&&ProjectDisUtils.getHaierCondition()!=1||(ProjectDisUtils.getAppPackType()==13&&ProjectDisUtils.getHaierCondition()==2))){//编辑按钮
            edit_tx.setVisibility(View.VISIBLE);
        }else{
            edit_tx.setVisibility(View.GONE);
        }

        if(delete==1&&isShowDeleteBtn==1&&(ProjectDisUtils.getAppPackType()!=13&&ProjectDisUtils.getHaierCondition()!=1||(ProjectDisUtils.getAppPackType()==13&&ProjectDisUtils.getHaierCondition()==2))){//删除按钮
            mDeleteExtensionTx.setVisibility(View.VISIBLE);
        }else{
            mDeleteExtensionTx.setVisibility(View.GONE);
        }

        if(submit==1&&isShowSubmitBtn==1&&(ProjectDisUtils.getAppPackType()!=13&&ProjectDisUtils.getHaierCondition()!=1||(ProjectDisUtils.getAppPackType()==13&&ProjectDisUtils.getHaierCondition()==2))){//提交按钮
            confirm_submit_tx.setVisibility(View.VISIBLE);
        }else{
            confirm_submit_tx.setVisibility(View.GONE);
        }

        if(examine==1&&isShowAuditBtn==1&&(ProjectDisUtils.getAppPackType()!=13&&ProjectDisUtils.getHaierCondition()!=1||(ProjectDisUtils.getAppPackType()==13&&ProjectDisUtils.getHaierCondition()==2))){//审核按钮
            examine_tx.setVisibility(View.VISIBLE);
        }else{
            examine_tx.setVisibility(View.GONE);
        }

        if(reject==1&&isShowRejectBtn==1&&(ProjectDisUtils.getAppPackType()!=13&&ProjectDisUtils.getHaierCondition()!=1||(ProjectDisUtils.getAppPackType()==13&&ProjectDisUtils.getHaierCondition()==2))){//驳回按钮
            confirm_reject_tx.setVisibility(View.VISIBLE);
        }else{
            confirm_reject_tx.setVisibility(View.GONE);
        }

        if(unaudit==1&&isShowUnAuditBtn==1&&(ProjectDisUtils.getAppPackType()!=13&&ProjectDisUtils.getHaierCondition()!=1||(ProjectDisUtils.getAppPackType()==13&&ProjectDisUtils.getHaierCondition()==2))){//反审核按钮
            confirm_noexamine_tx.setVisibility(View.VISIBLE);
        }else{
            confirm_noexamine_tx.setVisibility(View.GONE);
        }
    }

    @Override
    protected String setTitleString() {
        return "延期说明";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        switch(parent.getId()){
            case R.id.company_list:
                // Takes the tapped workflow's id and range-person flag, then unchecks every entry
                // and checks only the tapped one so the dialog shows a single choice.
                processId = editionlist.get(position).id;
                isRangePerson = editionlist.get(position).isRangePerson;
                for (int i = 0; i < editionlist.size(); i++) {
                    GroupEdition vEntity = editionlist.get(i);
                    vEntity.ischeck = false;
                    editionlist.set(i, vEntity);
                }
                GroupEdition vEntityimg1 = editionlist.get(position);
                vEntityimg1.ischeck = true;
                editionlist.set(position, vEntityimg1);
                editionAdapter.notifyDataSetChanged();
                break;
            default:
                // Converts every stored path to a full image URL, so the viewer can page through
                // all images starting at the tapped position.
                ArrayList<PicsItems> imgItems = new ArrayList<>();//跳转到图片页面的集合
                for(int i=0;i<path.length;i++){//遍历数组
                    PicsItems item = new PicsItems();
                    item.setImg_url(Utils.getImageFileUrl(path[i]));
                    imgItems.add(item);
                }
                Intent intent = new Intent(DelayDeclarationActivity.this, PhotoViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position",position);
                bundle.putString("title","延期说明");
                intent.putExtra("data", bundle);
                intent.putExtra("img_data", imgItems);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.determine_btn: {//选择流程确认按钮
                boolean openProcess = false;
                // The range-person flag is taken from where the workflow came from. If the chosen
                // workflow is still the detail's own (processId == processOldId), isOldRangePerson
                // decides. Otherwise the flag of the workflow picked in the dialog or the config
                // decides. A value of 1 means reviewers are chosen through
                // SelectNodeReviewerManager before submitting.
                if(processId == processOldId ? isOldRangePerson == 1 : isRangePerson == 1){
                    openProcess = true;
                }
                if (openProcess) {
                    SelectNodeReviewerManager
                            .getInstance()
                            .SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId,
                                    myWorkFlowId, 8)
                            .getView("/newmobilehandle/projectdynamic.ashx?action=submitflow&id="+delayId+"&projectId="+projectId+"&flowId="+processId, new HashMap<String, Object>(), 20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=submitflow&id="+delayId+"&projectId="+projectId+"&flowId="+processId, 20872,this);
                }
                // The picker dialog is dismissed right after the submit starts. The dialog object
                // is kept, so a later submit can show it again.
                if(mProcessDialog!=null){
                    mProcessDialog.dismiss();
                }
                break;
            }

            case R.id.confirm_reject_tx://项目延期 驳回
                // Reject opens the review dialog in mode 1, and audit below uses mode 2. Both get
                // the audit and reject URLs for this delay.
                new ToExamineDialog(DelayDeclarationActivity.this).builder().setChannel(7).setToExamine(1)
                        .setUrl("/newmobilehandle/projectdynamic.ashx?action=audit&id=" + delayId+"&projectid="+projectId, "/newmobilehandle/projectdynamic.ashx?action=reject&id=" + delayId+"&projectid="+projectId)
                        .setCanceledOnTouchOutside(false).show();
                break;
            case R.id.confirm_examine_tx://审核
                if(mDelayStatus==2&&isStopWork==1){//复工按钮
                    final Calendar c = Calendar.getInstance();   //获取日历
                    // The picker opens on today's date. The chosen date is sent as the renew date,
                    // and the reply goes through code 20872, which reloads the page on success.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(DelayDeclarationActivity.this, R.style.DatePickerDialog,new DatePickerDialog.OnDateSetListener() {//选择复工日期
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                            setLoadingDiaLog(true);
                            // DatePicker months start at 0, hence the +1. The parts are not
                            // zero-padded, so the fifth day of March is sent as year-3-5.
                            _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=renew&delayid="+delayId+"&renewdate="+year+"-"+(monthOfYear+1)+"-"+dayOfMonth, 20872, DelayDeclarationActivity.this);
                            return;
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//阻止子控件获取焦点，避免弹出键盘
                    datePickerDialog.show();
                }else{
                    new ToExamineDialog(DelayDeclarationActivity.this).builder().setChannel(7).setToExamine(2)
                            .setUrl("/newmobilehandle/projectdynamic.ashx?action=audit&id=" + delayId+"&projectid="+projectId, "/newmobilehandle/projectdynamic.ashx?action=reject&id=" + delayId+"&projectid="+projectId)
                            .setCanceledOnTouchOutside(false).show();
                }
                break;
            case R.id.confirm_noexamine_tx://反审核
                // A delay whose seal status is 2 cannot be un-audited. The toast is shown and no
                // dialog opens.
                if(esignStatus==2){
                    ToastUtils.showShortCenterToast(this, "该项目延期已签署盖章，无法反审核。");
                    return;
                }
                new ToExamineDialog(DelayDeclarationActivity.this).builder().setChannel(7).setToExamine(3)
                        .setUrl("/newmobilehandle/projectdynamic.ashx?action=unaudit&id=" + delayId+"&projectid="+projectId)
                        .setCanceledOnTouchOutside(false).show();
                break;
            case R.id.delete_extension_tx://删除按钮
                // Deletion happens only after the user confirms. The cancel button does nothing
                // beyond closing the dialog.
                new AlertDialog(this).builder().setTitle("["+ DelayDeclarationActivity.this.getResources().getString(R.string.activity_name)+"]").setMsg("确定删除该延期？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=deletedelay&id="+delayId, 732,DelayDeclarationActivity.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.confirm_edit_tx://修改延期
                startActivity(new Intent(DelayDeclarationActivity.this,ExtensionRequestEditActivity.class).putExtra("id",delayId).putExtra("projectId",projectId));
                break;
            case R.id.confirm_submit_tx://提交按钮
                // No workflow id is known yet although workflows are enabled, so the configuration
                // is fetched again. That reply only updates state, or opens the picker data load,
                // and does not submit by itself.
                if(processId==0&&isChonseFlow==1){
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=1&projectid="+projectId, 5682, this);
                }else{
                    if(isChonseFlow==1){
                        // With more than one workflow, the user must choose in the dialog. If
                        // setProcessList never built it, mProcessDialog is null and nothing opens;
                        // an empty editionlist shows the toast first.
                        if(workFlowCount>1){
                            if(editionlist.size()==0){
                                ToastUtils.showShortCenterToast(this, "暂无相关流程");
                                return;
                            }
                            if(mProcessDialog!=null){
                                mProcessDialog.show();
                            }
                        }else{
                            // A single workflow is submitted directly. Reviewers are picked first
                            // only when isRangePerson is 1.
                            boolean openProcess = false;
                            if(isRangePerson == 1){
                                openProcess = true;
                            }
                            if (openProcess) {
                                SelectNodeReviewerManager
                                        .getInstance()
                                        .SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId,
                                                myWorkFlowId, 8)
                                        .getView("/newmobilehandle/projectdynamic.ashx?action=submitflow&id="+delayId+"&projectId="+projectId+"&flowId="+processId, new HashMap<String, Object>(), 20872);
                            } else {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=submitflow&id="+delayId+"&projectId="+projectId+"&flowId="+processId, 20872,this);
                            }
                        }
                    }else{
                        // When workflows are disabled, the plain submit action is used without a
                        // flowId.
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=submit&id="+delayId+"&projectid="+projectId, 20872, this);
                    }
                }
                break;
            case R.id.procedure_rela://显示审批流程
                startActivity(new Intent(DelayDeclarationActivity.this, ApprovalDetailsNewActivity.class).putExtra("id",myWorkFlowId).putExtra("intentType",1));
                break;
            case R.id.extension_arrows_icon://显示、隐藏节点
                RotateAnimation rotateAnimation;
                // The arrow rotates 200 ms around its centre, and fillAfter keeps the end angle.
                // The list visibility and isShowNode are flipped together so the next click
                // reverses the change.
                if(isShowNode){
                    rotateAnimation=new RotateAnimation(0f,180f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setDuration(200);
                    mArrowsIcon.startAnimation(rotateAnimation);
                    mExpandListview.setVisibility(View.GONE);
                    isShowNode=false;
                }else{
                    rotateAnimation=new RotateAnimation(180f,0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setDuration(200);
                    mArrowsIcon.startAnimation(rotateAnimation);
                    mExpandListview.setVisibility(View.VISIBLE);
                    isShowNode=true;
                }
                break;
            case R.id.measure_reject_rela:
                // The list's current visibility decides the direction, and the icon is rotated to
                // match.
                if(mRejectList.getVisibility()==View.VISIBLE){
                    mMeasureRejectIcon.setRotation(0);
                    mRejectList.setVisibility(View.GONE);
                }else{
                    mMeasureRejectIcon.setRotation(180);
                    mRejectList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.e_sign_linear:
                // The title and the two paths stored as view tags by Bind are passed to the PDF
                // screen for viewing only.
                startActivity(new Intent(DelayDeclarationActivity.this,ESignPDFWebViewActivity.class).putExtra("title",mESignNameTx.getText().toString()).putExtra("path",(String)mESignNameTx.getTag()).putExtra("downPath",(String)mESignSealTx.getTag()));
                break;
            case R.id.initiating_signature_tx:
                setLoadingDiaLog(true);
                // Asks the server to build the signing PDF for module 6. The reply, code 5411,
                // opens it.
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=createpdf&module=6&projectId="+projectId+"&id="+delayId, 5411,DelayDeclarationActivity.this);
                break;

        }
    }

    /**
     * 流程选择对话框
     */
    @SuppressWarnings("deprecation")
    private void mProcessBuilder() {
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);// 获取自定义布局
        mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        mChoiseProcessBtn =(Button)view.findViewById(R.id.determine_btn);
        // The list height is half of what Utils.getUISize returns for 0.5, and the dialog panel is
        // 85% of the screen width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5));
        companyList.setLayoutParams(params);
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        // The dialog cannot be dismissed by back or an outside tap. It closes only after the
        // confirm button starts a submit.
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);

    }

    /**
     * 读取流程配置
     */
    private void setProcessData(String result) {
        // Clears the previous workflow choices, then reads the workflow count, the enable flag and
        // the default workflow from data. The submit label changes to match the enable flag.
        editionlist.clear();
        JSONObject obj = Utils.jsonIsTrue(result);
        JSONObject  jsonObject = JSON.parseObject(obj.getString("data"));
        workFlowCount = jsonObject.getIntValue("workFlowCount");
        isChonseFlow=jsonObject.getIntValue("isEnable");
        if(isChonseFlow==1){
            confirm_submit_tx.setText("提交审批");
        }else{
            confirm_submit_tx.setText("提交");
        }
        // Overwrites the workflow id and range flag that Bind took from the detail with this
        // configuration's defaults.
        processId = jsonObject.getIntValue("workFlowId");
        isRangePerson = jsonObject.getIntValue("isRangePerson");
        // Enabled but with no workflows configured, so the server message is shown on every load
        // and nothing else is requested.
        if(workFlowCount == 0 && isChonseFlow==1){
            DialogBox.alert(this, jsonObject.getString("msgStr"));
            return;
        }else if(workFlowCount > 1){//设置了2个或以上的流程
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId="+projectId+"&type=1", 5475,this);
        }
    }

    /**
     * Fills editionlist from data.row and preselects the first entry, copying its id and range
     * flag into processId and isRangePerson. The dialog is built only when at least one workflow
     * came back.
     */
    private void setProcessList(String result) {
        editionlist.clear();
        JSONObject obj = Utils.jsonIsTrue(result);
        JSONObject jsonObject = JSON.parseObject(obj.getString("data"));
        JSONArray array = JSON.parseArray(jsonObject.getString("row"));
        if(array!=null){
            for(int i=0;i<array.size();i++){
                JSONObject jsonObj = JSON.parseObject(array.get(i).toString());
                GroupEdition entity=new GroupEdition();
                if(i == 0){
                    processId = jsonObj.getIntValue("id");
                    isRangePerson = jsonObj.getIntValue("isRangePerson");
                    entity.ischeck=true;
                }else {
                    entity.ischeck=false;
                }
                entity.id=jsonObj.getIntValue("id");
                entity.isRangePerson=jsonObj.getIntValue("isRangePerson");
                entity.company=jsonObj.getString("name");
                editionlist.add(entity);
            }
        }
        if(editionlist.size()==0){
            return;
        }
        mProcessBuilder();
        editionAdapter.notifyDataSetChanged();
    }

    /**
     * 图片路径adapter
     */
    private class GalleryAdapter extends BaseAdapter {
        private Activity mContext;
        private String[] general = null;
        public GalleryAdapter(Activity context,String[] general) {
            mContext = context;
            this.general = general;
        }
        @Override
        public int getCount() {
            return general.length;
        }
        @Override
        public Object getItem(int position) {
            return general[position];
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Only new views are inflated and sized to a quarter of the screen width. Recycled
            // views keep their holder and size and only get a new image.
            if (convertView==null){
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.home_project_quotebook_quoteimage_item, null);
                ViewHolder holder = new ViewHolder();
                holder.gallery_item_img = (ImageView) convertView.findViewById(R.id.gallery_item_img);
                DynamicView.dynamicSizeLinear((int)(DynamicView.dynamicWidth(mContext)*0.25), (int)(DynamicView.dynamicWidth(mContext)*0.25),holder.gallery_item_img);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.gallery_item_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(String.valueOf(getItem(position)), holder.gallery_item_img,R.drawable.loadin);//显示图片
            return convertView;
        }

        class ViewHolder {
            ImageView gallery_item_img;
        }
    }
}
