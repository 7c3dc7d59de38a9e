/*
 * Shows one budget record fetched from a server handler and lets the user edit, delete, submit it
 * for approval or reverse an approval. onCreate wires the views and issues the detail GET. Every
 * reply arrives in onSuccess keyed by request code: 355 detail, 5682 flow list, 20872
 * submit/reject/submitflow, 732 delete. Bind refills the text, the image and document grids and
 * the bottom buttons from the returned status. For workflow approval, the selected flow's id and
 * isRangePerson flag live in fields shared by setProcessData, onItemClick and onClick, and they
 * decide whether submitflow goes through the reviewer picker or as a plain GET.
 */
package com.mobile.cloudcubic.home.design.details;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.design.details.adapter.DesignImgItemAdapter;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 预算书详情
 */
public class BudgetDetailsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private PullToRefreshScrollView mScrollView;//刷新
    /**
     * mRefresh is appended to every detail request. isStatus starts from the intent and is
     * replaced by the server's infoStatus. Any positive value blocks delete, edit and examine.
     * isRangePerson and isOldRangePerson carry the selected flow's reviewer flag.
     */
    private int mRefresh, mProjectId, mBudgetId,mBudgetStatus,isStatus,isRangePerson,isOldRangePerson;
    /**
     * isChonseFlow equal to 1 means approval goes through a chosen workflow. processOldId holds
     * the record's own workflow id from the detail reply, for comparison with processId.
     */
    private int isChonseFlow,processOldId;
    /**
     * Both lists are owned by their grid adapters. Bind refills them in place and then notifies
     * the adapters.
     */
    private ArrayList<FileProjectDynamic> setimage = new ArrayList<>();//图片区
    private ArrayList<FileProjectDynamic> setfile = new ArrayList<>();//文档区
    private TextView mBudgetType,mBudgetTime,mName,mNameinfo,mContent,mImgCount,mFileCount,procedureNameTx;
    private RecyclerView img_grid,file_grid;//图片、文档
    /**
     * Built once in onCreate from the intent id. Later changes to mBudgetId in Bind do not rebuild
     * it.
     */
    private String url;//网络请求地址
    private DesignImgItemAdapter mImgAdapter, mFileAdapter;//图片、文档
    private RelativeLayout procedureRela;
    private LinearLayout mDeleteLinear,mEditLinear,mExamineLinear;
    private TextView mExamineTx;
    private View mExamineView,mViewLine;
    /**
     * Passed to ApprovalDetailsNewActivity when the procedure row is tapped.
     */
    private int myWorkFlowId;

    /**
     * Stays null until a flow list first loads with at least one row. After that, the examine
     * button reshows it without refetching.
     */
    private Dialog mProcessDialog;
    private LinearLayout mProcessDiabg;
    private ListView companyList;
    private GroupEditionAdapter editionAdapter;
    /**
     * Backs the flow dialog. setProcessData marks the first entry as selected.
     */
    private List<GroupEdition> editionlist = new ArrayList<>();
    private Button mChoiseProcessBtn;
    /**
     * Id of the flow currently selected for submitflow. Bind resets it to the record's workflow.
     */
    private int processId;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_budgetdetails_activity);//界面布局
    }

    @Override
    protected String setTitleString() {
        return "预算详情";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Must stay paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);//订阅者注册
        // Missing extras default to 0.
        mProjectId = getIntent().getIntExtra("projectId", 0);
        mBudgetId = getIntent().getIntExtra("id", 0);
        isStatus = getIntent().getIntExtra("isStatus", 0);
        mBudgetType = (TextView) findViewById(R.id.design_type);
        mBudgetTime = (TextView) findViewById(R.id.create_date);
        mName = (TextView) findViewById(R.id.budget_name);
        mNameinfo = (TextView) findViewById(R.id.measure_info);
        mContent = (TextView) findViewById(R.id.measure_content);
        img_grid = (RecyclerView) findViewById(R.id.budget_listview_img_rl);
        file_grid = (RecyclerView) findViewById(R.id.budget_listview_file_rl);
        mImgCount = (TextView) findViewById(R.id.img_count);
        mFileCount = (TextView) findViewById(R.id.file_count);
        mViewLine = findViewById(R.id.view1);
        mExamineView = findViewById(R.id.budget_examine_view);
        mDeleteLinear = (LinearLayout) findViewById(R.id.budget_delete_linear);
        mEditLinear = (LinearLayout) findViewById(R.id.budget_edit_linear);
        mExamineLinear = (LinearLayout) findViewById(R.id.budget_examine_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mExamineTx = (TextView) findViewById(R.id.budget_examine_tx);
        procedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);
        procedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);
        procedureRela.setOnClickListener(this);
        url = "/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=detail"+"&id="+mBudgetId;//初始网络请求地址
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // refresh at once.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false); // 初始化
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete(); // 刷新完成
            }
        });
        // Vertical scrolling is disabled so the three-column grids lay out fully inside the outer
        // scroll view instead of scrolling on their own.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        img_grid.setLayoutManager(mGridLayoutManager);
        mImgAdapter = new DesignImgItemAdapter(this, setimage);
        img_grid.setAdapter(mImgAdapter);
        GridLayoutManager mGridLayoutMan = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        file_grid.setLayoutManager(mGridLayoutMan);
        mFileAdapter = new DesignImgItemAdapter(this, setfile);
        file_grid.setAdapter(mFileAdapter);

        // The first request goes out with mRefresh=0. The next line sets it to 1, so every later
        // reload sends mRefresh=1.
        getData();//获取网络
        mRefresh = 1;//刷新标识
    }

    /*
    * 网络请求
    * */
    private void getData(){
        // The loading dialog opened here is closed by onSuccess or onFailure.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url+"&mRefresh="+mRefresh, 355, this);
    }

    public void onEventMainThread(String msgId) {
        // Only the exact string "BudgetDetails" triggers a reload; other posted strings are
        // ignored.
        if(msgId.equals("BudgetDetails")){
            getData();
        }
    }

    @Override
    public void onSuccess(String response, int type) {
        setLoadingDiaLog(false);//关闭滚动条
        mScrollView.onRefreshComplete(); // 刷新完成
        if (type==355){
            JSONObject jsonObject = Utils.jsonIsTrue(response);
            // Only status 200 is bound; any other status shows the server's msg through alert602.
            if (jsonObject.getIntValue("status")==200){
                Bind(response);
            }else {
                DialogBox.alert602(this,jsonObject.getString("msg"),response);
            }
        }else if (type==20872){//审批流程
            JSONObject jsonObject = Utils.jsonIsTrue(response);
            if (jsonObject.getIntValue("status")==200){
                // After submit, reject or submitflow succeeds, the "project_budget" broadcast goes
                // out, the msg is toasted and the detail is requested again.
                BRConstants.sendBroadcastActivity(this, new String[]{"project_budget"}, true);
                ToastUtils.showShortCenterToast(this,jsonObject.getString("msg"));
                getData();//刷新界面
            }else if (jsonObject.getIntValue("status")==801){//流程页面
                isRangePerson = jsonObject.getIntValue("isRangePerson");
                isOldRangePerson = jsonObject.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this,"rangePersonnodeId",jsonObject.getIntValue("rangePersonnodeId"));
                boolean isspole=processId == processOldId ? isOldRangePerson == 1 : isRangePerson == 1;
                if (isspole){
                    // Reviewer selection goes through SelectNodeReviewerManager with type 3, the
                    // submitflow URL, an empty parameter map and code 20872.
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this,getLoadingDialog(),mProjectId,processId,3).
                            getView("/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=submitflow&projectId="+mProjectId+"&id="+mBudgetId+"&flowId="+processId,new HashMap<String,String>(),20872);
                }else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=submitflow&projectId="+mProjectId+"&id="+mBudgetId+"&flowId="+processId, 20872, this);
                }
                // Both flags return to 0 here. Only setProcessData or onItemClick set them again.
                isRangePerson = 0;
                isOldRangePerson = 0;
            }else {
                DialogBox.alert602(this,jsonObject.getString("msg"),response);
            }
        }else if (type==5682){//流程
            JSONObject jsonObject = Utils.jsonIsTrue(response);
            if (jsonObject.getIntValue("status")==200){
                // A successful flow-list reply fills the dialog list and shows the dialog.
                setProcessData(response);
            }else {
                DialogBox.alert602(this,jsonObject.getString("msg"),response);
            }
        }else if (type==732){//删除
            JSONObject jsonObject = Utils.jsonIsTrue(response);
            if (jsonObject.getIntValue("status")==200){
                // On successful deletion the broadcast is sent, then the msg is shown through
                // alertFins.
                BRConstants.sendBroadcastActivity(this, new String[]{"project_budget"}, true);
                DialogBox.alertFins(this,jsonObject.getString("msg"));
            }else {
                DialogBox.alert602(this,jsonObject.getString("msg"),response);
            }
        }
    }

    @Override
    public void onFailure(Object error, int type) {
        setLoadingDiaLog(false);//关闭滚动条
        mScrollView.onRefreshComplete(); // 刷新完成
        // Failures only clear the loading state and hand the error to Config; nothing is retried.
        Config.setRequestFailure(this, error);
    }

    /*
    * 预算单详情数据
    * */
    private void Bind(String response){
        JSONObject jsonObject = JSON.parseObject(response);
        // The record sits in "data" as a nested JSON string, so it is parsed a second time.
        JSONObject jsondata = JSON.parseObject(jsonObject.getString("data"));

        // processId and processOldId both start from workFlow. They differ only after the user
        // picks another flow in the dialog.
        processId = jsondata.getIntValue("workFlow");
        processOldId = jsondata.getIntValue("workFlow");
        myWorkFlowId =  jsondata.getIntValue("myWorkFlow");
        // The server id replaces the intent id, and later delete, edit and submit URLs use it.
        mBudgetId = jsondata.getIntValue("id");

        // This server value, not the intent extra, now gates the buttons in onClick.
        isStatus= jsondata.getIntValue("infoStatus");
        mBudgetType.setText(jsondata.getString("type"));
        mBudgetTime.setText(jsondata.getString("createTime"));
        mName.setText(jsondata.getString("receivableDeposit"));
        // Spaces pad the status text inside its coloured background.
        mNameinfo.setText(" "+jsondata.getString("statusStr")+" ");
        // The remark view is hidden when the remark is an empty string.
        if(!jsondata.getString("remark").equals("")){
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(jsondata.getString("remark"));
        }else{
            mContent.setVisibility(View.GONE);
        }
        // The counts come from the server fields, not from the sizes of the parsed lists.
        mImgCount.setText("图片"+"  "+jsondata.getIntValue("imageCount")+"张");//图片数量
        mFileCount.setText("文档"+"  "+jsondata.getIntValue("docCount")+"个");//文档数量
        JSONArray jsonImage=JSON.parseArray(jsondata.getString("imageRows"));
        // A list is cleared only when its array parses. When "imageRows" is absent, the previous
        // images stay, and the adapter is still notified.
        if(jsonImage!=null){
            setimage.clear();
            for (int i = 0; i < jsonImage.size(); i++) {
                // Each row maps id to id, path to url and type to fileType. Null rows are skipped.
                JSONObject jsonObject2 = JSON.parseObject(jsonImage.get(i).toString());
                if (jsonObject2 != null) {
                    FileProjectDynamic data = new FileProjectDynamic();
                    data.id = jsonObject2.getIntValue("id");
                    data.url = jsonObject2.getString("path");
                    data.fileType = jsonObject2.getIntValue("type");
                    setimage.add(data);
                }
            }
        }
        mImgAdapter.notifyDataSetChanged();

        JSONArray jsonfile=JSON.parseArray(jsondata.getString("docRows"));
        if(jsonfile!=null){
            setfile.clear();
            for (int i = 0; i < jsonfile.size(); i++) {
                JSONObject jsonObject2 = JSON.parseObject(jsonfile.get(i).toString());
                if (jsonObject2 != null) {
                    FileProjectDynamic data = new FileProjectDynamic();
                    data.id = jsonObject2.getIntValue("id");
                    data.url = jsonObject2.getString("path");
                    data.fileType = jsonObject2.getIntValue("type");
                    setfile.add(data);
                }
            }
        }
        mFileAdapter.notifyDataSetChanged();

        // The procedure row shows only when myWorkFlowId is non-zero.
        if (jsondata.getIntValue("myWorkFlowId")==0){
            procedureRela.setVisibility(View.GONE);
        }else {
            procedureRela.setVisibility(View.VISIBLE);
        }
        procedureNameTx.setText(jsondata.getString("nodeName"));
        isChonseFlow = jsondata.getIntValue("isChonseFlow");
        // With flow approval the examine label reads "submit for approval"; otherwise it reads
        // "review".
        if (isChonseFlow==1){
            mExamineTx.setText("提交审批");
        }else {
            mExamineTx.setText("审核");
        }

        // Status 0 (draft) shows every button. Status 1 relabels the examine row as reverse review
        // and shows only that row. Status 2 (in approval) hides all of them. Any other status
        // leaves the previous styling and buttons as they were.
        mBudgetStatus = jsondata.getIntValue("status");
        if (mBudgetStatus==0){
            mNameinfo.setBackgroundResource(R.drawable.munifamered);
            mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
            mExamineTx.setTextColor(getResources().getColor(R.color.white));
            mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
            setBottomButton(1,1,1,1);
        }else if (mBudgetStatus==1){//非草稿
            mNameinfo.setBackgroundResource(R.drawable.munifameblue);
            mExamineTx.setText("反审核");
            mExamineView.setBackgroundResource(R.mipmap.icon_reverse_examine_nor);
            mExamineTx.setTextColor(getResources().getColor(R.color.wuse48));
            mExamineLinear.setBackgroundColor(getResources().getColor(R.color.background_white));
            setBottomButton(0,0,1,1);
        }else if (mBudgetStatus==2){//审核流程中
            mNameinfo.setBackgroundResource(R.drawable.munifameorange);
            setBottomButton(0,0,0,0);
        }
    }

    /*
    * 底部按钮
    * */
    private void setBottomButton(int edit,int delete,int examine,int Rexamine){
        if (edit==1){
            mViewLine.setVisibility(View.VISIBLE);
            mEditLinear.setVisibility(View.VISIBLE);
        }else {
            mEditLinear.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
        if (delete==1){
            mDeleteLinear.setVisibility(View.VISIBLE);
        }else {
            mDeleteLinear.setVisibility(View.GONE);
        }
        if (examine==1){
            mExamineLinear.setVisibility(View.VISIBLE);
        }else {
            mExamineLinear.setVisibility(View.GONE);
        }
        if (Rexamine==1){
            mExamineLinear.setVisibility(View.VISIBLE);
        }else {
            mExamineLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The delete, edit and examine cases each return early with a toast when isStatus is
        // positive.
        switch (v.getId()){
            case R.id.budget_delete_linear:
                if (isStatus>0){
                    ToastUtils.showShortCenterToast(BudgetDetailsActivity.this,"当前项目预算书已提交审核！");
                    return;
                }
                // The confirm dialog can't be cancelled by back. Only "确定" sends delete with code
                // 732; "取消" just closes it.
                new AlertDialog(BudgetDetailsActivity.this).builder().setMsg("确定删除该项预算？")
                        .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=delete&id="+mBudgetId+"&projectid="+mProjectId, 732, BudgetDetailsActivity.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.budget_edit_linear:
                if (isStatus>0){
                    ToastUtils.showShortCenterToast(BudgetDetailsActivity.this,"当前项目预算书已提交审核！");
                    return;
                }
                // The editor receives the project id, the server-updated record id and the flow
                // mode.
                Intent intent = new Intent(BudgetDetailsActivity.this, EditBudgetActivity.class);
                intent.putExtra("projectId", mProjectId);
                intent.putExtra("id", mBudgetId);
                intent.putExtra("isChonseFlow", isChonseFlow);
                startActivity(intent);
                break;
            case R.id.budget_examine_linear:
                if (isStatus>0){
                    ToastUtils.showShortCenterToast(BudgetDetailsActivity.this,"当前项目预算书已提交审核！");
                    return;
                }
                // Status 0 means not yet submitted. Any non-zero status goes to reverse review,
                // which status 2 can't reach because its row is hidden.
                if (mBudgetStatus==0){//准备审核
                    if (isChonseFlow==1){//流程审核
                        // A dialog built earlier is reused. Otherwise the flow list (type=29) is
                        // fetched, but only when the record id is positive.
                        if (mProcessDialog != null) {
                            mProcessDialog.show();
                        } else if (mBudgetId > 0) {
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId="+mProjectId+"&type=29", 5682, this);
                        }
                    }else {//手工审核
                        setLoadingDiaLog(true);
                        // Manual review uses the same code 20872 as flow submission, so success
                        // refreshes the screen the same way.
                        _Volley().volleyRequest_GET("/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=submit&id="+mBudgetId+"&projectid="+mProjectId, 20872, this);
                    }
                }else {//反审核
                    new AlertDialog(BudgetDetailsActivity.this).builder().setMsg("请确认是否反审核？")
                            .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            // Reverse review shares code 20872, so an 801 reply or a success
                            // follows the same branches in onSuccess.
                            _Volley().volleyRequest_GET("/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=reject&id="+mBudgetId+"&projectid="+mProjectId, 20872, BudgetDetailsActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;
            case R.id.procedure_rela:
                // Opens the approval detail for myWorkFlowId with intentType 1.
                Intent _intent = new Intent(this, ApprovalDetailsNewActivity.class);
                _intent.putExtra("id", myWorkFlowId);
                _intent.putExtra("intentType", 1);
                startActivity(_intent);
                break;
            // The confirm button of the flow dialog submits processId and then always dismisses
            // the dialog.
            case R.id.determine_btn:
                // If the user kept the record's own flow, processId equals processOldId and
                // isOldRangePerson is read. Otherwise isRangePerson is read. Both are written
                // together, so both give the same answer. Example: picking a flow whose
                // isRangePerson is 1 opens the reviewer picker.
                boolean isspole=processId == processOldId ? isOldRangePerson == 1 : isRangePerson == 1;
                if (isspole){
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this,getLoadingDialog(),mProjectId,processId,3).
                            getView("/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=submitflow&projectId="+mProjectId+"&id="+mBudgetId+"&flowId="+processId,new HashMap<String,String>(),20872);
                }else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=submitflow&projectId="+mProjectId+"&id="+mBudgetId+"&flowId="+processId, 20872, this);
                }
                if (mProcessDialog!=null){
                    mProcessDialog.dismiss();
                }
                break;
        }
    }

    /*
    * 流程弹出框
    * */
    private void mProcessBuilder(){
        // Each call inflates a new view and a new Dialog and replaces mProcessDialog.
        View view = LayoutInflater.from(BudgetDetailsActivity.this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
        // The list height comes from Utils.getUISize with factor 0.5.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(BudgetDetailsActivity.this,0.5));
        companyList.setLayoutParams(params);

        editionAdapter = new GroupEditionAdapter(BudgetDetailsActivity.this, R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(BudgetDetailsActivity.this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        // Back and outside touches can't close the dialog; in this code only the confirm button
        // dismisses it.
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);
        // The dialog body is 85% of the width from DynamicView.dynamicWidth.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams( (int) (DynamicView.dynamicWidth(BudgetDetailsActivity.this)*0.85) , FrameLayout.LayoutParams.WRAP_CONTENT);
        mProcessDiabg.setLayoutParams(p);
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }
    private void setProcessData(String response){
        // Clearing first makes every fetch replace the previous flow list rather than extend it.
        editionlist.clear();
        JSONObject jsonObject = Utils.jsonIsTrue(response);
        JSONObject jsondata = JSON.parseObject(jsonObject.getString("data"));
        JSONArray jsonList=JSON.parseArray(jsondata.getString("row"));
        if(jsonList!=null){
            for (int i = 0; i < jsonList.size(); i++) {
                JSONObject jsonOb = JSON.parseObject(jsonList.get(i).toString());
                GroupEdition data = new GroupEdition();
                // The first row is preselected and seeds processId and both flags. For example,
                // rows with ids 7 and 9 give processId 7, with row 7 checked.
                if(i==0){
                    processId = jsonOb.getIntValue("id");
                    isRangePerson = jsonOb.getIntValue("isRangePerson");
                    isOldRangePerson = jsonOb.getIntValue("isRangePerson");
                    data.ischeck = true;
                }else{
                    data.ischeck = false;
                }
                data.id = jsonOb.getIntValue("id");
                data.isRangePerson = jsonOb.getIntValue("isRangePerson");
                data.company = jsonOb.getString("name");
                editionlist.add(data);
            }
        }
        // An empty list shows "no related flow" and builds no dialog, so mProcessDialog stays as
        // it was and, if still null, the next tap fetches again.
        if (editionlist.size()==0){
            ToastUtils.showShortCenterToast(BudgetDetailsActivity.this,"暂无相关流程");
        }else {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped flow becomes processId and supplies both reviewer flags for the confirm
        // button.
        processId = editionlist.get(position).id;
        isRangePerson = editionlist.get(position).isRangePerson;
        isOldRangePerson = editionlist.get(position).isRangePerson;
        // Every entry is unchecked first, so exactly one entry, the tapped one, ends up checked.
        for (int i=0;i<editionlist.size();i++){
            GroupEdition data=editionlist.get(i);
            data.ischeck=false;
            editionlist.set(i, data);
        }
        GroupEdition data=editionlist.get(position);
        data.ischeck=true;
        editionlist.set(position, data);
        editionAdapter.notifyDataSetChanged();
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops "BudgetDetails" events from reaching the destroyed screen.
        EventBus.getDefault().unregister(this);//订阅者销毁
    }
}
