/*
 * Shows one design-schedule item and moves it through its stages (begin, finish, submit for
 * approval, accept). The screen is rebuilt from one detail reply: header texts, a dynamic
 * form-detail block, an image grid with an upload tile, acceptance and follow-up records, custom
 * content, and a node tree. Every network reply arrives in onSuccess keyed by request code. The
 * detail reply (355) goes to ContractBind. The action reply (357) requests the detail again. The
 * fields currentState, processId, processOldId, isRangePerson and isOldRangePerson are shared by
 * ContractBind, onClick, submitFlow, onActivityResult and onItemClick. Together they decide
 * whether submitting goes through the reviewer picker or a direct GET. EventBus registration in
 * onCreate is paired with unregistration in onDestroy.
 */
package com.mobile.cloudcubic.home.design.details;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalGroupAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.MoneyUtil;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.adapter.DesignProgressExpandAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.ProgressCustomContentAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.ProgressFollowUpAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.ProgressImgItemAdapter;
import com.mobile.cloudcubic.home.design.details.entity.DesignCustomContent;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsItem;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsReplyItem;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDetails;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click, pull-to-refresh and list-item listener, and it is also passed as
 * the callback of every network request. All UI and reply handling therefore runs through the
 * methods of this one object.
 */
public class ProgressDetailsActivity extends BaseObjectActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    /**
     * id comes from the "cspId" extra and identifies the item in every request URL. currentState
     * (0 to 5) is the stage set by ContractBind, and onClick and onSuccess branch on it.
     * isRangePerson holds the flag for the most recently chosen flow or server reply.
     */
    private int id, projectId, status, noShowDelete, isDwg, formId, currentState, isRangePerson, isCreate;
    private ImageView mProgressLogo;
    private TextView mFollowTx,mDesignTx,mNodeCountTx,createTime, beginTime, mChoseProcedureNameTx, mDelayInfo, mFindFormTx, delayNumber,mPlanStartTime, mPlanFinishTime, mProgressName, mProgressStrat, mProgressStop, mProgressEstimate, mProgressCountDown, mProgressExplanin, mProcedureNameTx, findExtension;
    private LinearLayout detailsLinear,planStart_time_linear,planFinish_time_linear,mFollowLinear,mDesignLinear,mDelayapplyLinear,mCompleteLinear, engineeringLinear, mProcessDiabg, mCustomContentLinear,mNodeCountLinear,diabg,mFindFormLinear;
    private View mDesignView,mFollowView;
    private Button determineBtn, mChoiseProcessBtn;
    private Dialog mDealy, mProcessDialog;
    private GroupEditionAdapter editionAdapter;
    private String url, projectName;
    /**
     * processOldId keeps the workFlow value from the last bind. submitFlow and onClick compare it
     * with processId to tell whether the user picked a different flow. isOldRangePerson is the
     * matching flag for that bound flow.
     */
    private int designFormWork, designFormStatus, flowId, choiseFlow = 0, isOldRangePerson, processOldId;
    private String formName, workName;
    private List<GroupEdition> editionlist = new ArrayList<>();
    private ListView companyList;
    private ListViewScroll listViewScroll;
    private ListViewScroll gencenter_list,mDesignCommunicationList;
    private RecyclerView mRecyclerGird;
    private ProgressImgItemAdapter mGridAdapter;
    /**
     * Holds the server image rows, plus a trailing upload tile in states 0 to 2 (fileType 1). The
     * complete_linear branch treats a size of 1 as "only the tile, no images".
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    private ProgressFollowUpAdapter adapter;//跟进
    /**
     * Holds at most two groups per bind: the acceptance group is added first, then the follow-up
     * group. Each group is added only when its count is non-zero.
     */
    private ArrayList<FollowUpDetails> mFollowList =new ArrayList<>();
    private ProgressCustomContentAdapter mCustomAdapter;//自定义内容
    private ArrayList<DesignCustomContent> mCustomerFileList =new ArrayList<>();
    private DesignProgressExpandAdapter mAdapter;
    private MyExpandListView mListView;
    /**
     * The expand-list adapter keeps this same list instance. ContractBind must clear and refill it
     * in place rather than reassign it, or the adapter would keep showing the old data.
     */
    private List<ProgressNodeBean> lists = new ArrayList<ProgressNodeBean>();
    private PullToRefreshScrollView mScrollView;
    private View mParentIcon;
    private RelativeLayout procedureRela;
    /**
     * mRefresh is 0 only for the first detail request in onCreate and 1 afterwards. It is appended
     * only to that first request, never to the stored url.
     */
    private int mRefresh,processId,myWorkFlowId;
    private ArrayList<ProcessGroupType> mProcessGroupTypes=new ArrayList<>();
    private ApprovalGroupAdapter mApprovakGroupAdapter;
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_progressdetails_activity);
    }
    @Override
    protected String setTitleString() {
        return "设计进度详情";
    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Adds this activity to the application's activity registry held by SysApplication.
        SysApplication.getInstance().addActivity(this);
        // Subscribes to the event bus so onEventMainThread can reload the detail. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        projectId = intent.getIntExtra("projectId", 0);
        // A missing extra gives 0, and the detail URL built below then carries id=0.
        id = intent.getIntExtra("cspId", 0);
        planStart_time_linear=(LinearLayout)findViewById(R.id.planStart_time_linear);
        planFinish_time_linear=(LinearLayout)findViewById(R.id.planFinish_time_linear);
        // When the pack type is 13, both plan-date rows are hidden. ContractBind still writes
        // their texts, so only their visibility changes.
        if(ProjectDisUtils.getAppPackType()==13){
            planStart_time_linear.setVisibility(View.GONE);
            planFinish_time_linear.setVisibility(View.GONE);
        }
        mProgressLogo = (ImageView) findViewById(R.id.progress_logo);
        mProgressName = (TextView) findViewById(R.id.progress_name);
        mProgressStrat = (TextView) findViewById(R.id.progress_start_time);
        mProgressStop = (TextView) findViewById(R.id.progress_stop_time);
        mProgressEstimate = (TextView) findViewById(R.id.estimate_time);
        mPlanStartTime = (TextView) findViewById(R.id.planStart_time);
        mPlanFinishTime = (TextView) findViewById(R.id.planFinish_time);
        mProgressCountDown = (TextView) findViewById(R.id.countdown_time);
        mProgressExplanin = (TextView) findViewById(R.id.explain_tx);
        mProcedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);
        mChoseProcedureNameTx = (TextView) findViewById(R.id.chose_procedure_name_tx);
        findExtension = (TextView) findViewById(R.id.find_extension);
        findExtension.setOnClickListener(this);
        procedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);
        procedureRela.setOnClickListener(this);
        mFindFormLinear=(LinearLayout)findViewById(R.id.find_form_linear);
        mFindFormLinear.setOnClickListener(this);
        mFindFormTx = (TextView) findViewById(R.id.find_form_tx);
        mFindFormTx.setOnClickListener(this);
        mNodeCountLinear=(LinearLayout)findViewById(R.id.node_count_linear);
        mNodeCountLinear.setOnClickListener(this);
        mNodeCountTx=(TextView)findViewById(R.id.node_count_tx);
        mParentIcon = findViewById(R.id.id_parent_icon);//节点数右侧按钮
        mDesignLinear=(LinearLayout)findViewById(R.id.design_linear);
        mFollowLinear=(LinearLayout)findViewById(R.id.follow_linear);
        mDelayapplyLinear=(LinearLayout)findViewById(R.id.delayapply_linear);
        mCompleteLinear=(LinearLayout)findViewById(R.id.complete_linear);
        mDesignView=findViewById(R.id.design_view);
        mFollowView=findViewById(R.id.follow_view);
        mDesignTx=(TextView)findViewById(R.id.design_tx);
        mFollowTx=(TextView)findViewById(R.id.follow_tx);
        detailsLinear=(LinearLayout)findViewById(R.id.details_linear);
        engineeringLinear=(LinearLayout)findViewById(R.id.engineering_linear);
        mCustomContentLinear=(LinearLayout)findViewById(R.id.custom_content_linear);
        mDesignCommunicationList=(ListViewScroll)findViewById(R.id.design_communication_list);//自定义内容
        // The custom-content adapter receives id at construction. id must therefore be read from
        // the intent before this line, and the adapter keeps that value for the life of the
        // activity.
        mCustomAdapter=new ProgressCustomContentAdapter(ProgressDetailsActivity.this,mCustomerFileList,id);
        mDesignCommunicationList.setAdapter(mCustomAdapter);
        mDesignLinear.setOnClickListener(this);
        mFollowLinear.setOnClickListener(this);
        mDelayapplyLinear.setOnClickListener(this);
        mCompleteLinear.setOnClickListener(this);
        engineeringLinear.setOnClickListener(this);
        mScrollView=(PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled. A pull down reloads the detail, while a pull up only
        // ends the refresh animation.
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(this);
        gencenter_list=(ListViewScroll)findViewById(R.id.gencenter_list);//跟进数据
        adapter=new ProgressFollowUpAdapter(this,mFollowList,id);
        gencenter_list.setAdapter(adapter);
        mRecyclerGird = (RecyclerView) findViewById(R.id.listview_progress_rl);//设计
        // Three columns, with vertical scrolling turned off. The grid then lays out all its rows
        // and the surrounding pull-to-refresh scroll view does the scrolling.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(gridLayoutManager);
        mGridAdapter = new ProgressImgItemAdapter(this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);
        mListView = (MyExpandListView) findViewById(R.id.expand_listView);//节点
        // The node adapter receives projectId once here. The node list itself is filled later by
        // ContractBind.
        mAdapter = new DesignProgressExpandAdapter(this, mListView, lists,projectId);
        mListView.setAdapter(mAdapter);
        // The loading dialog stays up until onSuccess or onFailure hides it.
        setLoadingDiaLog(true);
        // The base detail URL is stored so that pull-down refresh, the event bus and successful
        // actions can re-request the same detail with request code 355.
        url="/mobileHandle/designphase/designSchemeHandle.ashx?action=detailv1&isFormFile=1&id="+id+"&projectid="+projectId;
        // Example: with id 12 and projectId 5, the first request ends in
        // "&id=12&projectid=5&mRefresh=0". mRefresh is set to 1 only after the request is queued.
        _Volley().volleyRequest_GET(url + "&mRefresh=" + mRefresh, 355, this);
        mRefresh = 1;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate. The 5667 reply stores the
        // returned Count in preferences, and a failed status there is ignored without an alert.
        _Volley().volleyRequest_GET("/mobileHandle/overallview/overallview.ashx?action=count&projectid=" + projectId, 5667, this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(String action) {
        // Only the exact string "ProgressDetails" triggers a reload with the loading dialog. Any
        // other string posted on the bus is ignored.
        if (action.equals("ProgressDetails")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET(url, 355, this);
        }
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Builds a three-item action sheet: back to the design summary, edit, delete. It cannot be
        // dismissed by the cancel flag or by touching outside.
        ActionSheetDialog dialog=new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
        dialog.addSheetItem("回到设计动态", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Intent intent = new Intent(ProgressDetailsActivity.this, DesignSummaryActivity.class);
                // REORDER_TO_FRONT brings an existing summary activity in the task forward instead
                // of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
            }
        }).addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Intent intent = new Intent(ProgressDetailsActivity.this, EditDesignProgressActivity.class);
                // CLEAR_TOP removes activities above an existing edit screen in the task before
                // showing it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("projectId", projectId);
                intent.putExtra("cspId", id);
                startActivity(intent);
            }
        }).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // The delete request (code 732) is sent only from the positive button. The
                // negative button does nothing but close the dialog.
                new AlertDialog(ProgressDetailsActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("请确认是否删除？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=delete&id="+id,732, ProgressDetailsActivity.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        });
        dialog.show();
    }
    @Override
    protected void onIntentClick1(View view) {
        Intent intent = new Intent();
        // projectId is sent as a String here, unlike the int extras used elsewhere. projectName is
        // null until the first detail bind has run.
        intent.putExtra("projectId", "" + projectId);
        intent.putExtra("projectName", projectName);
        intent.setAction("RongCloud.GroupIm");
        // The group chat is opened by sending a broadcast with this action rather than by starting
        // an activity directly.
        sendBroadcast(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The follow-up list has no paging, so a pull up only stops the refresh indicator.
        mScrollView.onRefreshComplete();//这里展示的是一个跟进列表没有分页
    }
    @Override
    public void onSuccess(String s, int requestCode) {
        // Every reply first hides the loading dialog and ends any pull refresh, whatever its code,
        // and only then dispatches.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The upload (code 20840) returns the stored path as the body s. That path is posted as
        // "path" to additemattach, and the reply comes back as 20872.
        if (requestCode == 20840) { // 上传图片
            Map<String, String> param = new HashMap<>();
            param.put("path", s);
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=additemattach&id="+id, 20872, param, this);
        } else if (requestCode == 355) {//详情
            JSONObject object = Utils.jsonIsTrue(s);
            // A non-200 detail reply shows the server message through alert602. No field is
            // changed and the previous display remains.
            if (object.getIntValue("status") == 200) {
                ContractBind(s);
            } else {
                DialogBox.alert602(this, object.getString("msg"), s);
            }
        }else if (requestCode == 732) {//删除
            JSONObject object = Utils.jsonIsTrue(s);
            if (object.getIntValue("status") == 200) {
                // After a successful delete, a broadcast naming ProgressFragmentReceiver is sent,
                // then the server message is shown through alertFins.
                BRConstants.sendBroadcastActivity(this, new String[]{"ProgressFragmentReceiver"}, true);
                DialogBox.alertFins(this, object.getString("msg"));
            } else {
                DialogBox.alert602(this, object.getString("msg"), s);
            }
        } else if (requestCode == 357) {//开始、完成、审批
            JSONObject object = Utils.jsonIsTrue(s);
            if (object.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"ProgressFragmentReceiver"}, true);
                // currentState still holds the stage from before the action, because the detail is
                // reloaded only afterwards. Example: tapping begin while currentState is 0 shows
                // the "开始设计" toast, and the reload then sets the new stage.
                if(currentState==0){
                    ToastUtils.showShortCenterToast(this,R.mipmap.icon_prompt_one_nor,"开始设计");
                }else if(currentState==1){
                    ToastUtils.showShortCenterToast(this,R.mipmap.icon_prompt_one_nor,"完成设计成功");
                }else if(currentState==2){
                    ToastUtils.showShortCenterToast(this,R.mipmap.icon_prompt_one_nor,"提交审批成功");
                }
                // This reload does not show the loading dialog; only the pull-refresh and detail
                // handlers clear state when its reply arrives.
                _Volley().volleyRequest_GET(url, 355, this);//发送刷新指令
            } else if (object.getIntValue("status") == 801) {
                isRangePerson = object.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(ProgressDetailsActivity.this, "rangePersonnodeId", object.getIntValue("rangePersonnodeId"));
                submitFlow(801);
                // isRangePerson is cleared right after submitFlow has read it. A later submit with
                // a changed flow then depends on a new value from onItemClick or onActivityResult.
                isRangePerson =0;
            }else {
                DialogBox.alert602(this, object.getString("msg"), s);
            }
        }else if (requestCode == 20872) {//文件提交
            JSONObject object = Utils.jsonIsTrue(s);
            if (object.getIntValue("status") == 200) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(url, 355, this);//发送刷新指令
                ToastUtils.showShortCenterToast(this,object.getString("msg"));
            } else {
                DialogBox.alert602(this, object.getString("msg"), s);
            }
        }else if(requestCode==4950){
            JSONObject object = Utils.jsonIsTrue(s);
            if (object.getIntValue("status") == 200) {
                JSONObject objData = JSON.parseObject(object.getString("data"));
                isRangePerson=objData.getIntValue("isRangePerson");
                if(isRangePerson==1){
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(ProgressDetailsActivity.this,getLoadingDialog(),projectId,processId,objData.getIntValue("myWorkFlowId"),1)
                            .getView("/mobileHandle/designphase/designSchemeHandle.ashx?action=submitflow" + "&itemid=" + id + "&projectid=" + projectId + "&flowid=" + processId, new HashMap<String, String>(), 357);
                }else{
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=submitflow" + "&itemid=" + id + "&projectid=" + projectId + "&flowid=" + processId, 357, this);
                }
                if(mProcessDialog!=null){
                    mProcessDialog.dismiss();
                }
            } else {
                DialogBox.alert602(this, object.getString("msg"), s);
            }
        }else if(requestCode==4707){
            JSONObject object = Utils.jsonIsTrue(s);
            if (object.getIntValue("status") == 200) {
                Delaybuilder();
                JSONObject obj = JSON.parseObject(object.getString("data"));
                // delayDateType "0" shows the value as days, any other value as hours. Example:
                // day 3 with type "0" gives "延期3天"; with type "1" it gives "延期3小时".
                if (obj.getString("delayDateType").equals("0")) {
                    delayNumber.setText("延期" + obj.getIntValue("day") + "天");
                } else {
                    delayNumber.setText("延期" + obj.getIntValue("day") + "小时");
                }
                // Statuses 0 to 4 each pick a background drawable. Status 1 picks one of two,
                // depending on whether statusStr reads "已提交". Any other status keeps the layout's
                // default background.
                int sta = obj.getIntValue("status");
                mDelayInfo.setText(" "+obj.getString("statusStr")+" ");
                if(sta==0){
                    mDelayInfo.setBackgroundResource(R.drawable.munifamegray_linght);
                }else if(sta==1){
                    if(obj.getString("statusStr").equals("已提交")){
                        mDelayInfo.setBackgroundResource(R.drawable.munifameyellow);
                    }else{
                        mDelayInfo.setBackgroundResource(R.drawable.munifamered);
                    }
                }else if(sta==2){
                    mDelayInfo.setBackgroundResource(R.drawable.munifameblue);
                }else if(sta==3){
                    mDelayInfo.setBackgroundResource(R.drawable.munifamegreen);
                }else if(sta==4){
                    mDelayInfo.setBackgroundResource(R.drawable.munifameorange);
                }
                createTime.setText("计划：" + obj.getString("plansToStart") + "~" + obj.getString("plannedCompletion"));
                beginTime.setText("实际：" + obj.getString("actualStart") + "~" + obj.getString("practicalCompletion"));
                // The dialog stays in mDealy, so later taps on find_extension show it again
                // without a new request.
                mDealy.show();
            } else {
                DialogBox.alert602(this, object.getString("msg"), s);
            }
        }else if(requestCode==5682){
            JSONObject object = Utils.jsonIsTrue(s);
            if (object.getIntValue("status") == 200) {
                setProcessData(s);
            } else {
                DialogBox.alert602(this, object.getString("msg"), s);
            }
        }else if (requestCode==5667){
            JSONObject object = Utils.jsonIsTrue(s);
            if (object.getIntValue("status") == 200) {
                SharePreferencesUtils.setBasePreferencesInteger(this, "permission_params_panoramamakecount", object.getJSONObject("data").getIntValue("Count"));
            }
        }else if (requestCode==5717){//更新israngperson参数
            JSONObject object = Utils.jsonIsTrue(s);
            if (object.getIntValue("status") == 200) {
                JSONObject objData = JSON.parseObject(object.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", objData.getIntValue("rangePersonnodeId"));
                isRangePerson = objData.getIntValue("isRangePerson");
            } else {
                DialogBox.alert602(this, object.getString("msg"), s);
            }
        }
    }

    @Override
    public void onFailure(Object requestCode, int errorNo) {
        // Failures also hide the loading dialog and stop the pull refresh, then pass the request
        // code to Config for reporting.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, requestCode);
    }
    //详情绑定 判断权限控制显示
    public void ContractBind(String s) {
        // The response is parsed again even though onSuccess already checked its status. The else
        // branch at the end shows the message through alertFins instead of alert602.
        JSONObject object = JSON.parseObject(s);
        if (object.getIntValue("status") == 200) {
            JSONObject objData = JSON.parseObject(object.getString("data"));
            noShowDelete=objData.getIntValue("noShowDelete");//noShowDelete 图片是否可以删除
            choiseFlow = objData.getIntValue("isWorkFlow");//是否选择工作流
            isDwg = objData.getIntValue("isDwg");//判断是否可以上传文件
            status = objData.getIntValue("status");//任务状态
            // currentState drives the visible buttons, the upload tile and the meaning of the
            // design button in onClick.
            currentState = objData.getIntValue("currentState");//0.开始设计 1.完成设计 2.提交审批 3.审批完成 4.验收设计 5.完成设计
            formId = objData.getIntValue("designForm");//表单ID
            flowId = objData.getIntValue("flowId");//表单所属流程
            designFormWork = objData.getIntValue("designFormWork");//设计表单 0.不存在 1.存在
            designFormStatus = objData.getIntValue("designFormStatus"); //0.填写中 1.审批中 2.已通过 -1:不通过
            formName = objData.getString("formName");//表单模板
            workName = objData.getString("workName");//设计进度名称
            projectName = objData.getString("projectName");
            mProgressName.setText(objData.getString("name"));
            mProgressStrat.setText(objData.getString("beginDate"));
            mProgressStop.setText(objData.getString("endDate"));
            mProgressEstimate.setText(objData.getString("predictDate") + objData.getString("timeTypeStr"));
            mPlanStartTime.setText(objData.getString("planStartDate"));
            mPlanFinishTime.setText(objData.getString("planFinishDate"));
            mProgressCountDown.setText(objData.getString("countdown"));
            //进度说明
            if (objData.getString("remark").equals("")) {
                mProgressExplanin.setVisibility(View.GONE);
            } else {
                mProgressExplanin.setVisibility(View.VISIBLE);
                mProgressExplanin.setText(Utils.isContentHtml("<font color='#9e9e9e'>说明：</font>" + objData.getString("remark")));
            }
            //存入preferences
            SharePreferencesUtils.setBasePreferencesStr(ProgressDetailsActivity.this, "permission_params_nodename", objData.getString("name"));
            // processId and processOldId are both reset to the bound workFlow. After each bind,
            // the "flow unchanged" branch of submitFlow applies until the user picks another flow.
            processId=objData.getIntValue("workFlow");
            processOldId=objData.getIntValue("workFlow");
            myWorkFlowId=objData.getIntValue("myWorkFlowId");
            isOldRangePerson=objData.getIntValue("isRangePerson");
            setOperationImage1(R.mipmap.icon_project_communication_nor);
            setOperationImage(R.mipmap.icon_design_progress_edit_nor);
            // The form row is hidden by default and shown only when formId > 0. A negative
            // currentState also leaves it hidden.
            mFindFormLinear.setVisibility(View.GONE);
            // The currentState == 0 and currentState > 0 branches apply the same settings.
            // Together they cover every non-negative stage when a form is configured.
            if(currentState==0&&formId>0){//开始设计
                mFindFormLinear.setVisibility(View.VISIBLE);
                findViewById(R.id.find_form_view).setVisibility(View.VISIBLE);
                if(designFormWork==0){//不存在表单
                    mFindFormTx.setText("去填写");
                    detailsLinear.setVisibility(View.GONE);
                }else{//设计表单存在
                    // designFormStatus values 0, 1 and -1 are all below 2, so a rejected form also
                    // shows "去编辑". Status 2 (approved) hides the action text instead.
                    if(designFormStatus<2){//填写中
                        mFindFormTx.setText("去编辑");
                        detailsLinear.setVisibility(View.VISIBLE);
                    }else{
                        mFindFormTx.setVisibility(View.GONE);
                    }
                }
            }else if(currentState>0&&formId>0){//完成设计
                mFindFormLinear.setVisibility(View.VISIBLE);
                findViewById(R.id.find_form_view).setVisibility(View.VISIBLE);
                if(designFormWork==0){//不存在表单
                    mFindFormTx.setText("去填写");
                    detailsLinear.setVisibility(View.GONE);
                }else{//设计表单存在
                    if(designFormStatus<2){//填写中
                        mFindFormTx.setText("去编辑");
                        detailsLinear.setVisibility(View.VISIBLE);
                    }else{
                        mFindFormTx.setVisibility(View.GONE);
                    }
                }
            }
            //表单详情
            detailsLinear.removeAllViews();
            // Each item is rendered by type. Type 9 is a number with its Chinese amount appended.
            // Type 17 is a comma-separated image list. Type 10 is a group with nested rows. Any
            // other type is a plain name/value row. A missing array adds nothing.
            JSONArray jarry = JSON.parseArray(objData.getString("designFormData"));
            if (jarry != null) {
                for (int i = 0; i < jarry.size(); i++) {
                    JSONObject itemobj = JSON.parseObject(jarry.get(i).toString());
                    if (itemobj.getIntValue("type") == 9) {// 数字
                        // Example: value "1200" is shown as "1200(" + MoneyUtil.toChinese("1200")
                        // + ")". If that conversion throws, the catch adds the raw value instead.
                        try {
                            if (TextUtils.isEmpty(itemobj.getString("value"))) {
                                detailsLinear.addView(ControlGroupUtils.getDetailsGroupSize(this, itemobj.getString("name"), itemobj.getString("value"), 14, 12));
                            } else {
                                detailsLinear.addView(ControlGroupUtils.getDetailsGroupSize(this, itemobj.getString("name"), itemobj.getString("value") + "(" + MoneyUtil.toChinese(itemobj.getString("value")) + ")", 14, 12));
                            }
                        } catch (Exception e) {
                            detailsLinear.addView(ControlGroupUtils.getDetailsGroupSize(this, itemobj.getString("name"), itemobj.getString("value"), 14, 12));
                        }
                    } else if (itemobj.getIntValue("type") == 17) {//图片
                        detailsLinear.addView(ControlGroupUtils.getDetailsGroupSize(this, itemobj.getString("name") + "：", "", 14, 12));
                        detailsLinear.addView(ViewUtils.getLinesView(this, 8));
                        if (!TextUtils.isEmpty(itemobj.getString("value"))) {
                            // Example: "a.jpg,b.jpg" gives two entries and a grid of two columns.
                            // A value of only "," splits to zero entries, which the length check
                            // skips.
                            String[] strings = itemobj.getString("value").split(",");
                            if (strings.length > 0) {
                                ImageSelectView imageSelectView = new ImageSelectView(this);
                                imageSelectView.setClientUrlStyle();
                                imageSelectView.clearMargin();
                                imageSelectView.clearWithinMargin();
                                imageSelectView.setGridNum(strings.length);
                                imageSelectView.clearStyle(R.color.transparent);
                                ArrayList<String> reslutArry = new ArrayList<>();
                                Collections.addAll(reslutArry, strings);
                                imageSelectView.setResults(reslutArry);
                                detailsLinear.addView(imageSelectView);
                            }
                        }
                    } else if (itemobj.getIntValue("type") == 10) {//分组
                        // The group header shows its own value. Each nested row is preceded by a
                        // thin separator and follows the same number, image and plain rules as
                        // top-level items, with a "：" suffix on the name.
                        detailsLinear.addView(ControlGroupUtils.getDetailsGroupSize(this, itemobj.getString("name") + "：", itemobj.getString("value"), 14, 12));
                        JSONArray listArry = JSON.parseArray(itemobj.getString("groupRow"));
                        if (listArry != null) {
                            for (int j = 0; j < listArry.size(); j++) {
                                detailsLinear.addView(ViewUtils.getLinesView(this, 0));
                                JSONObject lobj = JSON.parseObject(listArry.get(j).toString());
                                if (lobj.getIntValue("type") == 9) {// 数字
                                    try {
                                        if (TextUtils.isEmpty(lobj.getString("value"))) {
                                            detailsLinear.addView(ControlGroupUtils.getDetailsGroupSize(this, lobj.getString("name") + "：", lobj.getString("value"), 14, 12));
                                        } else {
                                            detailsLinear.addView(ControlGroupUtils.getDetailsGroupSize(this, lobj.getString("name") + "：", lobj.getString("value") + "(" + MoneyUtil.toChinese(lobj.getString("value")) + ")", 14, 12));
                                        }
                                    } catch (Exception e) {
                                        detailsLinear.addView(ControlGroupUtils.getDetailsGroupSize(this, lobj.getString("name") + "：", lobj.getString("value"), 14, 12));
                                    }
                                } else if (lobj.getIntValue("type") == 17) {//图片
                                    detailsLinear.addView(ControlGroupUtils.getDetailsGroupSize(this, lobj.getString("name") + "：", "", 14, 12));
                                    detailsLinear.addView(ViewUtils.getLinesView(this, 0));
                                    if (!TextUtils.isEmpty(lobj.getString("value"))) {
                                        String[] strings = lobj.getString("value").split(",");
                                        if (strings.length > 0) {
                                            ImageSelectView imageSelectView = new ImageSelectView(this);
                                            imageSelectView.setClientUrlStyle();
                                            imageSelectView.clearMargin();
                                            imageSelectView.clearWithinMargin();
                                            imageSelectView.setGridNum(strings.length);
                                            imageSelectView.clearStyle(R.color.transparent);
                                            ArrayList<String> reslutArry = new ArrayList<>();
                                            Collections.addAll(reslutArry, strings);
                                            imageSelectView.setResults(reslutArry);
                                            detailsLinear.addView(imageSelectView);
                                        }
                                    }
                                } else {
                                    detailsLinear.addView(ControlGroupUtils.getDetailsGroupSize(this, lobj.getString("name")+ "：", lobj.getString("value"), 14, 12));
                                }
                            }
                        }
                    } else {
                        detailsLinear.addView(ControlGroupUtils.getDetailsGroupSize(this, itemobj.getString("name"), itemobj.getString("value"), 14, 12));
                    }
                    // A separator is added after every top-level item, including groups.
                    detailsLinear.addView(ViewUtils.getLinesView(this, 0));
                }
            }
            // The copy-recipient and remark rows depend on the action text set above. They appear
            // when that text reads "去编辑", which the branches above set when a form exists with a
            // status below 2.
            if(mFindFormTx.getText().toString().equals("去编辑")){
                detailsLinear.addView(ControlGroupUtils.getDetailsGroupSize(this, "抄送人", objData.getString("copyUsersName"), 14, 12));
                detailsLinear.addView(ViewUtils.getLinesView(this, 1));
                detailsLinear.addView(ControlGroupUtils.getDetailsGroupSize(this, "备注", objData.getString("designFormRemark"), 14, 12));
                detailsLinear.addView(ViewUtils.getLinesView(this, 1));
            }
            //任务状态显示
            if(status==1){
                mProgressCountDown.setTextColor(getResources().getColor(R.color.wuse38));
            }else{
                mProgressCountDown.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
            }
            // Status 0 and 1 have their own icons. Any other value, including 2 or higher, shows
            // the completed icon.
            if(status==0){//未启动
                mProgressLogo.setBackgroundResource(R.mipmap.icon_not_started_nor);
            }else if(status==1){//进行中
                mProgressLogo.setBackgroundResource(R.mipmap.icon_schedule_she_d);
            }else{
                mProgressLogo.setBackgroundResource(R.mipmap.icon_completed_dis);

            }
            //创建按钮
            isCreate = objData.getIntValue("isCreate");//isCreate：可以创建工程节点 0.不可以 1.可以
            // The create-child entry is available only at stage 0, and only when the server sets
            // isCreate to 1.
            if (currentState==0&&isCreate==1) {//是否能创建目录
                engineeringLinear.setVisibility(View.VISIBLE);
            } else {
                engineeringLinear.setVisibility(View.GONE);
            }
            // With a workflow already attached, the row shows the node name and "查看审批". A tap on
            // it opens the approval details through myWorkFlowId in onClick.
            if(objData.getIntValue("myWorkFlowId")>0){//已选择工作流，显示点击，跳转流程详情
                procedureRela.setVisibility(View.VISIBLE);
                mProcedureNameTx.setText(objData.getString("nodeName"));
                mProcedureNameTx.setTextColor(ContextCompat.getColor(this, R.color.wuse37));
                mChoseProcedureNameTx.setText("查看审批");
            }else{
                procedureRela.setVisibility(View.GONE);
            }
            //控制底部按钮
            if(currentState==0){//开始设计
                mDesignView.setBackgroundResource(R.mipmap.icon_design_progress_start);
                mDesignTx.setText("开始设计");
                mDesignLinear.setVisibility(View.VISIBLE);
                mDelayapplyLinear.setVisibility(View.GONE);
                mCompleteLinear.setVisibility(View.GONE);
            }else if(currentState==1){//完成设计
                mDesignLinear.setVisibility(View.GONE);
                // The delay-apply button appears only while isDelay is 0, meaning no delay request
                // exists yet.
                if(objData.getIntValue("isDelay")==0){//0.不存在延期申请 1.存在延期申请
                    mDelayapplyLinear.setVisibility(View.VISIBLE);
                }else{
                    mDelayapplyLinear.setVisibility(View.GONE);
                }
                mCompleteLinear.setVisibility(View.VISIBLE);
            }else if(currentState==2){//提交审批
                mDesignView.setBackgroundResource(R.mipmap.icon_acceptance_view_approval);
                mDesignTx.setText("提交审批");
                mDesignLinear.setVisibility(View.VISIBLE);
                mDelayapplyLinear.setVisibility(View.GONE);
                mCompleteLinear.setVisibility(View.GONE);
                // At stage 2 with no attached workflow, the row becomes a flow selector. A tap on
                // it goes to CheckProcessActivity for result 296.
                if(objData.getIntValue("myWorkFlowId")<=0){//没有选择流程
                    procedureRela.setVisibility(View.VISIBLE);
                    mProcedureNameTx.setText("审批流程");
                    mProcedureNameTx.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));
                    mChoseProcedureNameTx.setHint("选择审批流程");
                    mChoseProcedureNameTx.setText(objData.getString("workFlowName"));
                }
            }else if(currentState==3){//审批完成
                mDesignLinear.setVisibility(View.GONE);
                mDelayapplyLinear.setVisibility(View.GONE);
                mCompleteLinear.setVisibility(View.GONE);
            }else if(currentState==4){//验收设计
                mDesignView.setBackgroundResource(R.mipmap.icon_design_progress_acceptance_design);
                mDesignTx.setText("验收设计");
                mDesignLinear.setVisibility(View.VISIBLE);
                mDelayapplyLinear.setVisibility(View.GONE);
                mCompleteLinear.setVisibility(View.GONE);
            }else if(currentState==5){//设计完成
                mDesignLinear.setVisibility(View.GONE);
                mDelayapplyLinear.setVisibility(View.GONE);
                mCompleteLinear.setVisibility(View.GONE);
            }
            //存在延期申请时显示
            if (objData.getIntValue("isExistsDelay") > 0) {
                findExtension.setVisibility(View.VISIBLE);
            } else {
                findExtension.setVisibility(View.GONE);
            }
            //设计
            JSONArray array = JSON.parseArray(objData.getString("rows"));
            // Cleared on every refresh, so a missing array leaves only the upload tile below.
            imageRows.clear();
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    FileProjectDynamic dynamic = new FileProjectDynamic();
                    dynamic.id=jsonObject.getIntValue("id");
                    // isPanorama is 1 whenever isVR is a non-empty string. The raw isVR text is
                    // also kept in panoramaStr.
                    dynamic.isPanorama = !TextUtils.isEmpty(jsonObject.getString("isVR"))?1:0;
                    dynamic.panoramaStr=jsonObject.getString("isVR");
                    dynamic.shareTitle=jsonObject.getString("title");
                    dynamic.fileName=jsonObject.getString("title");
                    dynamic.url = jsonObject.getString("path");
                    imageRows.add(dynamic);
                }
            }
            // At stages 0 to 2 an upload tile is appended after the server images, so it is always
            // the last element. It is marked with fileType 1, carries isDwg so the adapter can
            // allow file uploads, and uses the host URL.
            if (currentState ==0||currentState ==1||currentState ==2) {//添加上传按钮
                FileProjectDynamic dynamic = new FileProjectDynamic();
                dynamic.fileType = 1;//主要判断是否是上传按钮
                dynamic.isDwg = isDwg;
                dynamic.url=Utils.getHost();
                imageRows.add(dynamic);
            }
            // The ids and the delete flag are passed on every bind, so the grid adapter follows
            // the latest server values.
            mGridAdapter.setCspId(id, projectId);
            mGridAdapter.setShowDelete(noShowDelete);
            mGridAdapter.notifyDataSetChanged();
            //跟进
            mFollowList.clear();
            ListAcceptanceBind(s);//验收记录
            ListFollowBind(s);
            adapter.notifyDataSetChanged();
            //自定义内容
            mCustomerFileList.clear();
            ListCustomerBind(s);
            mCustomAdapter.notifyDataSetChanged();
            if(mCustomerFileList.size()==0){
                mCustomContentLinear.setVisibility(View.GONE);
            }else{
                mCustomContentLinear.setVisibility(View.VISIBLE);
            }
            //节点列表
            lists.clear();
            JSONArray designSchemeItem = JSON.parseArray(objData.getString("newRows"));
            if (designSchemeItem == null) {
                return;
            }
            for (int i = 0; i < designSchemeItem.size(); i++) {
                JSONObject designItemObject = designSchemeItem.getJSONObject(i);
                ProgressNodeBean bean=new ProgressNodeBean();
                bean.id=designItemObject.getIntValue("id");
                bean.name=designItemObject.getString("name");
                bean.time=designItemObject.getString("time");
                bean.status=designItemObject.getIntValue("status");
                bean.chilCount=designItemObject.getIntValue("chilNodeCount");
                // Example: an exceptionColor of "#FF0000" is stored as "FF0000". A missing value
                // makes replace throw on null, and the catch stores the fallback instead.
                bean.statusStr=designItemObject.getString("exception");
                bean.backColor="00000000";
                try {
                    bean.fontColor=designItemObject.getString("exceptionColor").replace("#","");
                } catch (Exception e) {
                    bean.fontColor="1F79FF";
                }
                // A missing chilNoeRow leaves chilRows unset on the bean, rather than an empty
                // list.
                JSONArray designItemChilRows = designItemObject.getJSONArray("chilNoeRow");
                if(designItemChilRows!=null) {
                    bean.chilRows=new ArrayList<>();
                    for (int j = 0; j < designItemChilRows.size(); j++) {
                        ChildNode node=new ChildNode();
                        JSONObject designItemChilRowsObject = designItemChilRows.getJSONObject(j);
                        node.id=designItemChilRowsObject.getIntValue("id");
                        node.name=designItemChilRowsObject.getString("name");
                        node.status=designItemChilRowsObject.getIntValue("status");
                        node.chilCount=designItemChilRowsObject.getIntValue("chilCount");
                        // Child nodes take their status text and colour from the parent object,
                        // not from their own row.
                        node.statusStr=designItemObject.getString("exception");
                        node.backColor="00000000";
                        try {
                            node.fontColor=designItemObject.getString("exceptionColor").replace("#","");
                        } catch (Exception e) {
                            node.fontColor="1F79FF";
                        }
                        bean.chilRows.add(node);
                    }

                }
                lists.add(bean);
            }
            mAdapter.notifyDataSetChanged();//展开
            // The count shows only top-level nodes; children are not included.
            mNodeCountTx.setText(lists.size()+"");//节点数量

        }else{
            DialogBox.alertFins(ProgressDetailsActivity.this,object.getString("msg"));
        }
    }
    //自定义内容
    private void ListCustomerBind(String s){
        JSONObject objData = JSON.parseObject(s);
        objData = JSON.parseObject(objData.getString("data"));
        JSONArray array = JSON.parseArray(objData.getString("customerFileRow"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject jsonObject = JSON.parseObject(array.get(i).toString());
                if (jsonObject != null) {
                    DesignCustomContent customContent=new DesignCustomContent();
                    customContent.id=jsonObject.getIntValue("id");
                    customContent.title=jsonObject.getString("title");
                    customContent.state=jsonObject.getIntValue("state");
                    customContent.count=jsonObject.getIntValue("count");
                    JSONArray mMarkRows=JSON.parseArray(jsonObject.getString("markRows"));
                    customContent.markRows=new ArrayList<>();
                    if(mMarkRows!=null){
                        for (int j = 0; j < mMarkRows.size(); j++) {
                            JSONObject jobject = JSON.parseObject(mMarkRows.get(j).toString());
                            if (jobject != null) {
                                FollowUpDeatilsItem upDeatilsItem=new FollowUpDeatilsItem();
                                upDeatilsItem.id=jobject.getIntValue("id");
                                upDeatilsItem.avatar=jobject.getString("Avatars");
                                upDeatilsItem.userName=jobject.getString("userName");
                                upDeatilsItem.state=0;
                                upDeatilsItem.stateStr="";
                                upDeatilsItem.createTime=jobject.getString("createTime");
                                upDeatilsItem.remark=jobject.getString("remark");
                                upDeatilsItem.replyCount=0;
                                JSONArray itemAttach=JSON.parseArray(jobject.getString("attachRows"));
                                upDeatilsItem.imageRows=new ArrayList<>();
                                if(itemAttach!=null){
                                    for (int k = 0; k < itemAttach.size(); k++) {
                                        JSONObject jobjectAttach= JSON.parseObject(itemAttach.get(k).toString());
                                        if (jobjectAttach != null) {
                                            FileProjectDynamic fileProject=new FileProjectDynamic();
                                            fileProject.url=jobjectAttach.getString("path");
                                            fileProject.fileName=jobjectAttach.getString("title");
                                            upDeatilsItem.imageRows.add(fileProject);
                                        }
                                    }
                                }
                                customContent.markRows.add(upDeatilsItem);
                            }
                        }
                    }
                    mCustomerFileList.add(customContent);
                }
            }
        }
    }
    //跟进
    private void ListFollowBind(String s){
        JSONObject objData = JSON.parseObject(s);
        objData = JSON.parseObject(objData.getString("data"));
        if(objData.getIntValue("markTotalCount")==0){//0条不显示
            return;
        }
        FollowUpDetails fdatils=new FollowUpDetails();
        fdatils.typeStr="跟进";
        fdatils.count=objData.getIntValue("markTotalCount");
        fdatils.chilRows=new ArrayList<>();
        JSONArray array = JSON.parseArray(objData.getString("markRows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                // The break triggers at index 3, so indices 0, 1 and 2 are kept.
                if(i>2){ //只显示3条，其余隐藏
                    break;
                }
                JSONObject jsonObject = JSON.parseObject(array.get(i).toString());
                if (jsonObject != null) {
                    FollowUpDeatilsItem upDeatilsItem=new FollowUpDeatilsItem();
                    upDeatilsItem.id=jsonObject.getIntValue("id");
                    upDeatilsItem.avatar=jsonObject.getString("avatars");
                    upDeatilsItem.userName=jsonObject.getString("userName");
                    upDeatilsItem.state=jsonObject.getIntValue("status");
                    upDeatilsItem.stateStr=jsonObject.getString("statusStr");
                    upDeatilsItem.createTime=jsonObject.getString("createTime");
                    upDeatilsItem.remark=jsonObject.getString("mark");
                    upDeatilsItem.replyCount=jsonObject.getIntValue("replyCount");
                    JSONArray itemAttach=JSON.parseArray(jsonObject.getString("imageRows"));
                    upDeatilsItem.imageRows=new ArrayList<>();
                    if(itemAttach!=null){
                        for (int j = 0; j < itemAttach.size(); j++) {
                            JSONObject jobject = JSON.parseObject(itemAttach.get(j).toString());
                            if (jobject != null) {
                                FileProjectDynamic fileProject=new FileProjectDynamic();
                                fileProject.id=jobject.getIntValue("id");
                                fileProject.isPanorama = !TextUtils.isEmpty(jobject.getString("isVR"))?1:0;
                                fileProject.panoramaStr=jobject.getString("isVR");
                                fileProject.shareTitle=jobject.getString("title");
                                fileProject.url = jobject.getString("path");
                                fileProject.fileName = jobject.getString("title");
                                upDeatilsItem.imageRows.add(fileProject);
                            }
                        }
                    }
                    JSONArray itemChildRows=JSON.parseArray(jsonObject.getString("chilMarkRows"));
                    upDeatilsItem.replyRows=new ArrayList<>();
                    if(itemChildRows!=null){
                        for (int j = 0; j < itemChildRows.size(); j++) {
                            JSONObject jobject = JSON.parseObject(itemChildRows.get(j).toString());
                            if (jobject != null) {
                                FollowUpDeatilsReplyItem reply=new FollowUpDeatilsReplyItem();
                                reply.replyId=jobject.getIntValue("id");
                                reply.userName=jobject.getString("userName");
                                reply.replyUserName=jobject.getString("replyUserName");
                                reply.remark =jobject.getString("mark");
                                reply.imageRows=new ArrayList<>();
                                JSONArray replyItemAttach=JSON.parseArray(jobject.getString("imageRows"));
                                if(replyItemAttach!=null){
                                    for (int k = 0; k < replyItemAttach.size(); k++) {
                                        JSONObject jobject1= JSON.parseObject(replyItemAttach.get(k).toString());
                                        if (jobject1 != null) {
                                            FileProjectDynamic fileProject=new FileProjectDynamic();
                                            fileProject.isPanorama = !TextUtils.isEmpty(jobject1.getString("isVR"))?1:0;
                                            fileProject.panoramaStr=jobject1.getString("isVR");
                                            fileProject.shareTitle=jobject1.getString("title");
                                            fileProject.url = jobject1.getString("path");
                                            fileProject.fileName = jobject1.getString("title");
                                            reply.imageRows.add(fileProject);
                                        }
                                    }
                                }
                                upDeatilsItem.replyRows.add(reply);
                                // Only replies actually added count toward the limit; null entries
                                // are skipped without counting. The break triggers as soon as two
                                // replies are added.
                                if(upDeatilsItem.replyRows.size()==2){//只显示2条
                                    break;
                                }
                            }
                        }
                    }
                    fdatils.chilRows.add(upDeatilsItem);
                }
            }
        }
        mFollowList.add(fdatils);
    }
    //验收记录
    private void ListAcceptanceBind(String s){
        JSONObject objData = JSON.parseObject(s);
        objData = JSON.parseObject(objData.getString("data"));
        if(objData.getIntValue("acceptanceCount")==0){//0条不显示
            return;
        }
        FollowUpDetails fdatils=new FollowUpDetails();
        fdatils.type=2;
        fdatils.typeStr="验收";
        fdatils.count=objData.getIntValue("acceptanceCount");
        fdatils.chilRows=new ArrayList<>();
        JSONArray array = JSON.parseArray(objData.getString("acceptanceRows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject jsonObject = JSON.parseObject(array.get(i).toString());
                if (jsonObject != null) {
                    FollowUpDeatilsItem upDeatilsItem=new FollowUpDeatilsItem();
                    upDeatilsItem.id=jsonObject.getIntValue("id");
                    upDeatilsItem.avatar=jsonObject.getString("avatars");
                    upDeatilsItem.userName=jsonObject.getString("userName");
                    upDeatilsItem.state=jsonObject.getIntValue("status");
                    upDeatilsItem.stateStr=jsonObject.getString("statusStr");
                    upDeatilsItem.createTime=jsonObject.getString("createTime");
                    upDeatilsItem.remark=jsonObject.getString("mark");
                    upDeatilsItem.replyCount=jsonObject.getIntValue("replyCount");
                    JSONArray itemAttach=JSON.parseArray(jsonObject.getString("imageRows"));
                    upDeatilsItem.imageRows=new ArrayList<>();
                    if(itemAttach!=null){
                        for (int j = 0; j < itemAttach.size(); j++) {
                            JSONObject jobject = JSON.parseObject(itemAttach.get(j).toString());
                            if (jobject != null) {
                                FileProjectDynamic fileProject=new FileProjectDynamic();
                                fileProject.url = jobject.getString("path");
                                fileProject.fileName = jobject.getString("title");
                                upDeatilsItem.imageRows.add(fileProject);
                            }
                        }
                    }
                    JSONArray itemChildRows=JSON.parseArray(jsonObject.getString("chilMarkRows"));
                    upDeatilsItem.replyRows=new ArrayList<>();
                    if(itemChildRows!=null){
                        for (int j = 0; j < itemChildRows.size(); j++) {
                            JSONObject jobject = JSON.parseObject(itemChildRows.get(j).toString());
                            if (jobject != null) {
                                FollowUpDeatilsReplyItem reply=new FollowUpDeatilsReplyItem();
                                reply.replyId=jobject.getIntValue("id");
                                reply.userName=jobject.getString("userName");
                                reply.replyUserName=jobject.getString("replyUserName");
                                reply.remark =jobject.getString("mark");
                                reply.imageRows=new ArrayList<>();
                                JSONArray replyItemAttach=JSON.parseArray(jobject.getString("imageRows"));
                                if(replyItemAttach!=null){
                                    for (int k = 0; k < replyItemAttach.size(); k++) {
                                        JSONObject jobject1= JSON.parseObject(replyItemAttach.get(k).toString());
                                        if (jobject1 != null) {
                                            FileProjectDynamic fileProject=new FileProjectDynamic();
                                            fileProject.url = jobject1.getString("path");
                                            fileProject.fileName = jobject1.getString("title");
                                            reply.imageRows.add(fileProject);
                                        }
                                    }
                                }
                                upDeatilsItem.replyRows.add(reply);
                                if(upDeatilsItem.replyRows.size()==2){//只显示2条
                                    break;
                                }
                            }
                        }
                    }
                    fdatils.chilRows.add(upDeatilsItem);
                }
            }
        }
        mFollowList.add(fdatils);
    }
    @Override
    public void onClick(View view) {
        // This method handles the bottom buttons, the form links, the node toggle, the flow row
        // and the dialog button in the process selection dialog.
        switch (view.getId()) {
            case R.id.design_linear: //开始设计、完成设计、提交审批、验收设计
                // The design button's action follows the bound stage: 0 sends begindesign, 2
                // submits for approval, and 4 opens the acceptance screen. Stages 1, 3 and 5 do
                // nothing here, and ContractBind hides the button in those stages.
                if (currentState==0) {//0.开始设计
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=begindesign&id=" + id, 357, ProgressDetailsActivity.this);
                }else if(currentState==2){//2.提交审批
                     // A processId of 0 means neither the bound workflow nor a user choice gave a
                     // flow, so nothing is sent.
                     if(processId==0){
                         ToastUtils.showShortCenterToast(ProgressDetailsActivity.this, "请先选择流程");
                         return;
                     }
                    // This is the same decision as submitFlow(0). Example: the flow is unchanged
                    // and isOldRangePerson is 1, so the picker is used. If the user picked another
                    // flow and the 5717 reply gave isRangePerson 0, submitflow is sent directly.
                    boolean isSelect = false;
                    if(processId==processOldId){ //选择流程没有变
                        if(isOldRangePerson==1){ //选择流程是指定人员
                            isSelect=true;
                        }
                    }else{//选择流程改变了
                        if(isRangePerson==1){
                            isSelect=true;
                        }
                    }
                    if(isSelect){ //指定人员
                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(ProgressDetailsActivity.this,getLoadingDialog(),projectId,processId,myWorkFlowId,1)
                                .getView("/mobileHandle/designphase/designSchemeHandle.ashx?action=submitflow" + "&itemid=" + id + "&projectid=" + projectId + "&flowid=" + processId, new HashMap<String, String>(), 357);
                    }else{
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=submitflow" + "&itemid=" + id + "&projectid=" + projectId + "&flowid=" + processId, 357, this);
                    }
                }else if(currentState==4){//4.验收设计
                    Intent intent = new Intent(ProgressDetailsActivity.this, ProgressAcceptanceDesignActivity.class);// 验收设计
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
                break;
            case R.id.follow_linear://跟进
                Intent intentTz = new Intent(this, ProgressAddFollowUpActivity.class);
                intentTz.putExtra("typeId", 1);
                intentTz.putExtra("projectId", projectId);
                intentTz.putExtra("id", id);
                startActivity(intentTz);
                break;
            case R.id.delayapply_linear ://延期申请
                Intent intentYq = new Intent(this, ProgressExtensionRequestActivity.class);
                intentYq.putExtra("cspId", id);
                intentYq.putExtra("projectId", projectId);
                startActivity(intentYq);
                break;
            case R.id.complete_linear://完成设计
                // A size of 1 at stage 1 means the grid holds only the upload tile, so no design
                // image exists yet.
                if(imageRows.size()==1){//没有上传图片
                    ToastUtils.showShortCenterToast(this, "请先上传设计方案图片，才能完成设计");
                    return;
                }
                setLoadingDiaLog(true);
                // The URLs are joined with commas. Example: a.jpg and b.jpg give "a.jpg,b.jpg";
                // the upload tile is skipped.
                String imgPath = "";
                for (int i = 0; i < imageRows.size(); i++) {
                    if (imageRows.get(i).fileType == 1) {
                        continue;
                    }
                    if (imgPath.equals("")) {
                        imgPath = imageRows.get(i).url;
                    } else {
                        imgPath += "," + imageRows.get(i).url;
                    }
                }
                Map<String,String> params=new HashMap<>();
                params.put("path",imgPath);
                // The joined paths go as the "path" form field. The reply is handled as code 357,
                // like begin and submit.
                _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=enddesign&id=" + id, 357, params,this);
                break;
            case R.id.node_count_linear://节点数量
                // Toggles the node list. The arrow rotates 180 to 0 or 0 to 180 over 200 ms, and
                // fillAfter keeps the final angle. The preference records 1 for shown and 0 for
                // hidden.
                if (mListView.getVisibility() == View.VISIBLE) {
                    SharePreferencesUtils.setBasePreferencesInteger(this, "permission_params_isShowsingleplanornodedetails", 0);
                    RotateAnimation an = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    an.setFillAfter(true);
                    an.setDuration(200);
                    mParentIcon.startAnimation(an);
                    mListView.setVisibility(View.GONE);
                } else {
                    SharePreferencesUtils.setBasePreferencesInteger(this, "permission_params_isShowsingleplanornodedetails", 1);
                    RotateAnimation an = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    an.setFillAfter(true);
                    an.setDuration(200);
                    mParentIcon.startAnimation(an);
                    mListView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.engineering_linear: //创建工程
                Intent intent = new Intent(this, CreatedDesignProgressActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("projectId", projectId);
                intent.putExtra("parentId", id);
                // choiseFlow is the isWorkFlow value from the last bind. The create screen
                // receives it along with this item's id as parent.
                intent.putExtra("choiseFlow", choiseFlow);
                startActivity(intent);
                break;
            case R.id.find_extension://找延期
                // The dialog and its data come from the first 4707 reply. Later taps reuse it
                // without asking the server again. The id > 0 guard skips the request when no item
                // id was supplied.
                if (mDealy != null) {
                    mDealy.show();
                } else {
                    if (id > 0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeDelayHandle.ashx?action=status&designschemeitem=" + id + "&projectid=" + projectId, 4707, this);
                    }
                }
                break;
            case R.id.find_form_tx://找表单-编辑
                // With no saved form (designFormWork 0), this opens the new-form screen with the
                // template formId. With a form whose status is below 2, it opens the editor with
                // the item id. Any other status does nothing here, and its text is hidden anyway.
                if(currentState==0){//0.开始设计
                    if(formId>0){
                        if (designFormWork==0) {//没有表单
                            Intent intent2 = new Intent(this, ProgressApprovalProcessNewActivity.class);
                            intent2.putExtra("id",""+formId);
                            intent2.putExtra("itemId",id);
                            intent2.putExtra("title",formName+"");
                            intent2.putExtra("currentState",currentState);
                            startActivity(intent2);
                        } else {
                            if(designFormStatus<2){//编辑中、审批中
                                Intent intent1 = new Intent(this, ProgressApprovalProcessNewEditorActivity.class);
                                intent1.putExtra("id", ""+id);
                                intent1.putExtra("fromId", formId);
                                intent1.putExtra("flowId",flowId);
                                intent1.putExtra("title",workName);
                                intent1.putExtra("currentState",currentState);
                                startActivity(intent1);
                            }
                        }
                    }
                }else if(currentState>0){//1.完成设计 2.提交审批 3.审批完成 4.验收设计 5.完成设计
                    if(formId>0&&formId>0){
                        if (designFormWork==0) {//没有表单
                            Intent intent2 = new Intent(this, ProgressApprovalProcessNewActivity.class);
                            intent2.putExtra("id",""+formId);
                            intent2.putExtra("itemId",id);
                            intent2.putExtra("title",formName+"");
                            intent2.putExtra("currentState",currentState);
                            startActivity(intent2);
                        } else {
                            if(designFormStatus<2){//编辑中、审批中
                                Intent intent1 = new Intent(this, ProgressApprovalProcessNewEditorActivity.class);
                                intent1.putExtra("id", ""+id);
                                intent1.putExtra("fromId", formId);
                                intent1.putExtra("flowId",flowId);
                                intent1.putExtra("title",workName);
                                intent1.putExtra("currentState",currentState);
                                startActivity(intent1);
                            }
                        }
                    }
                }
                break;
            case R.id.find_form_linear://找表单-查看
                // Unlike find_form_tx, an existing form always opens the details screen, whatever
                // its designFormStatus.
                if(currentState==0){//0.开始设计
                    if(formId>0){
                        if (designFormWork==0) {//没有表单
                            Intent intent2 = new Intent(this, ProgressApprovalProcessNewActivity.class);
                            intent2.putExtra("id",""+formId);
                            intent2.putExtra("itemId",id);
                            intent2.putExtra("title",formName+"");
                            intent2.putExtra("currentState",currentState);
                            startActivity(intent2);
                        } else {//跳转设计表单详情（老的）
                             Intent intent1 = new Intent(this, ProgressApprovalDetailsActivity.class);
                             intent1.putExtra("id", id);
                             intent1.putExtra("currentState",currentState);
                             startActivity(intent1);
                        }
                    }
                }else if(currentState>0){//1.完成设计 2.提交审批 3.审批完成 4.验收设计 5.完成设计
                    if(formId>0&&formId>0){
                        if (designFormWork==0) {//没有表单
                            Intent intent2 = new Intent(this, ProgressApprovalProcessNewActivity.class);
                            intent2.putExtra("id",""+formId);
                            intent2.putExtra("itemId",id);
                            intent2.putExtra("title",formName+"");
                            intent2.putExtra("currentState",currentState);
                            startActivity(intent2);
                        } else {
                            Intent intent1 = new Intent(this, ProgressApprovalDetailsActivity.class);
                            intent1.putExtra("id", id);
                            intent1.putExtra("currentState",currentState);
                            startActivity(intent1);
                        }
                    }
                }
                break;
            case R.id.procedure_rela:
                // With an attached workflow, this opens its approval details. Otherwise it opens
                // flow selection; onActivityResult handles result code 293 for request 296.
                if(myWorkFlowId>0){
                    startActivity(new Intent(this, ApprovalDetailsNewActivity.class).putExtra("id",myWorkFlowId).putExtra("intentType",1));
                }else{
                    Intent intent4 = new Intent(this, CheckProcessActivity.class);
                    intent4.putExtra("projectId", projectId);
                    intent4.putExtra("type", 3);
                    startActivityForResult(intent4, 296);
                }
                break;
            case R.id.determine_btn:
                // This is the confirm button of the flow-selection dialog. It submits with
                // requestCode 0, so the normal changed or unchanged flow rule applies, and then
                // closes the dialog.
                submitFlow(0);
                if (mProcessDialog!=null){
                    mProcessDialog.dismiss();
                }
                break;
        }
    }
    //提交审批
    private void submitFlow(int requestCode){
        // Chooses between the reviewer picker and a direct submitflow GET. If the flow is
        // unchanged and requestCode is not 801, isOldRangePerson decides; otherwise isRangePerson
        // decides. Example: processId 7 equals processOldId 7, and requestCode 801 with
        // isRangePerson 1 still uses the picker.
        boolean isSelect = false;
        if(processId==processOldId&&requestCode!=801){ //选择流程没有变 && 不是后台拦截
            if(isOldRangePerson==1){ //选择流程是指定人员
                isSelect=true;
            }
        }else{//选择流程改变了
            if(isRangePerson==1){
                isSelect=true;
            }
        }
        if(isSelect){ //指定人员
            // The picker receives the same submitflow URL and request code 357 that the direct GET
            // uses, together with the current myWorkFlowId.
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(ProgressDetailsActivity.this,getLoadingDialog(),projectId,processId,myWorkFlowId,1)
                    .getView("/mobileHandle/designphase/designSchemeHandle.ashx?action=submitflow" + "&itemid=" + id + "&projectid=" + projectId + "&flowid=" + processId, new HashMap<String, String>(), 357);
        }else{
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=submitflow" + "&itemid=" + id + "&projectid=" + projectId + "&flowid=" + processId, 357, this);
        }
    }
    /**
     * 延期提示框(全局变量：延期天数，延期申请状态，创建日期、计划开始结束日期)
     */
    private void Delaybuilder() {
        // Inflates a new dialog view on each call and rebinds the text fields that the 4707
        // handler fills. It must therefore run before those setText calls. The dialog closes only
        // through its own button, since both cancel paths are off.
        LayoutInflater inflater = LayoutInflater.from(ProgressDetailsActivity.this);
        View ShowDialog = inflater.inflate(R.layout.home_design_details_progress_details_delay_dialog, null);
        diabg = (LinearLayout) ShowDialog.findViewById(R.id.lLayout_diabg);
        delayNumber=(TextView)ShowDialog.findViewById(R.id.delay_number_tx);
        mDelayInfo=(TextView)ShowDialog.findViewById(R.id.delay_info);
        createTime=(TextView)ShowDialog.findViewById(R.id.create_time_tx);
        beginTime=(TextView)ShowDialog.findViewById(R.id.begin_time_tx);
        determineBtn = (Button) ShowDialog.findViewById(R.id.find_delay_btn);
        //加载自定义样式dialog
        mDealy = new Dialog(ProgressDetailsActivity.this, R.style.AlertDialogStyle);
        mDealy.setContentView(ShowDialog);
        mDealy.setCancelable(false);
        mDealy.setCanceledOnTouchOutside(false);
        // Example: a dynamic width of 1080 px gives a dialog body 918 px wide.
        diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        determineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mDealy.dismiss();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Image picker result. 20840 answers with the uploaded path.
        if (requestCode == 732) {// 上传图片
            if (resultCode == RESULT_OK) {
                ArrayList<String> images = intent.getStringArrayListExtra("selector_results");
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(images, 20840, this);
            }
        } else if (requestCode == 1) {// 上传文件
            if (resultCode == RESULT_OK) {
                HashSet<FileInfo> selected = (HashSet<FileInfo>) intent
                        .getSerializableExtra("sendSelectedFiles");
                Iterator<FileInfo> selIt = selected.iterator();
                ArrayList<String> files = new ArrayList<>();
                while (selIt.hasNext()) {
                    String path = AboutUsActivity.getPath(ProgressDetailsActivity.this, Uri.parse("file://" + selIt.next().getFilePath()));
                    files.add(path);
                }
                setLoadingContent("上传文件中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(files, 20840, this);
            }
        }else if(requestCode == 296&&resultCode==293){
            processId = intent.getIntExtra("processId", 0);
            isRangePerson=intent.getIntExtra("isRangePerson",0);
            mChoseProcedureNameTx.setText(intent.getStringExtra("name"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the rangePersonnodeId preference, which the 801 and 5717 replies write, before
        // unregistering from the event bus.
        SharePreferencesUtils.setBasePreferencesInteger(ProgressDetailsActivity.this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
    }
    //------------------------提交审批-----------------------------------
    //提交审批弹框
    private void mProcessBuilder() {
        LayoutInflater inflater = LayoutInflater.from(ProgressDetailsActivity.this);
        View ShowDialog = inflater.inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) ShowDialog.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) ShowDialog.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) ShowDialog.findViewById(R.id.determine_btn);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(ProgressDetailsActivity.this, 0.5));
        companyList.setLayoutParams(params);
        editionAdapter = new GroupEditionAdapter(ProgressDetailsActivity.this, R.layout.home_groupedition_dialog_item, editionlist);
        //加载自定义样式dialog
        mProcessDialog = new Dialog(ProgressDetailsActivity.this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(ShowDialog);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(false);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    //处理审批工作列表
    private void setProcessData(String result) {
        // Rebuilds editionlist from data.row with every entry unchecked. An empty list shows a
        // toast and no dialog; otherwise a fresh dialog is built and shown.
        editionlist.clear();
        JSONObject obj = Utils.jsonIsTrue(result);
        JSONArray jsonArray = JSONArray.parseArray(JSONObject.parseObject(obj.getString("data")).getString("row"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jobject = JSONObject.parseObject(jsonArray.get(i)
                        .toString());
                GroupEdition mFlency = new GroupEdition();
                mFlency.ischeck = false;
                mFlency.id = jobject.getIntValue("id");
                mFlency.isRangePerson=jobject.getIntValue("isRangePerson");
                mFlency.company = jobject.getString("name");
                editionlist.add(mFlency);
            }
        }
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(ProgressDetailsActivity.this,"暂无相关流程");
        } else {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // processId changes at once, but isRangePerson is updated only when the 5717 reply
        // arrives. Confirming before that reply makes submitFlow read the previous flag.
        processId = editionlist.get(i).id;
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&type=3", 5717, this);
        // Clears every check and then marks only the tapped row, so exactly one flow appears
        // selected after each tap.
        for (int j = 0; j < editionlist.size(); j++) {
            GroupEdition gBean = editionlist.get(j);
            gBean.ischeck = false;
            editionlist.set(j, gBean);
        }
        GroupEdition tempBean = editionlist.get(i);
        tempBean.ischeck = true;
        editionlist.set(i, tempBean);
        editionAdapter.notifyDataSetChanged();
    }

}
