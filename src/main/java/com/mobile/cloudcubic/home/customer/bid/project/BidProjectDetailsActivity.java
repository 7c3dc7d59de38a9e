/*
 * Shows one bid project. onResume requests its details, and setContent fills the header, labels,
 * deposit approval forms and action buttons. On the first successful load only, setContent also
 * builds a horizontal tab strip and a ViewPager of fragments chosen by each tab's sortId. Header
 * taps open calling, work and design summaries, follow-up logs, edit forms and approval flows. The
 * tab strip and pager stay in step through onClick (tab tag to page), onPageScrolled (indicator
 * margin) and onPageSelected (strip scroll and highlight). A distribution result from
 * onActivityResult sends a request; on success, its reply triggers a delayed broadcast that
 * onDestroy cancels.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.coordination.process.ChoiseFrontApprovalActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoiseProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.InitiateApproval;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.DocumentaryLogActivity;
import com.mobile.cloudcubic.home.customer.batch.SwitchoverCompanyActivity;
import com.mobile.cloudcubic.home.customer.bid.fragment.BidCustomerDistributionFragment;
import com.mobile.cloudcubic.home.customer.bid.fragment.BidProjectBidInfoFragment;
import com.mobile.cloudcubic.home.customer.bid.fragment.BidProjectBidOpeningInfoFragment;
import com.mobile.cloudcubic.home.customer.bid.fragment.BidProjectInfoFragment;
import com.mobile.cloudcubic.home.customer.bid.fragment.BidProjectLiaisonFragment;
import com.mobile.cloudcubic.home.design.details.DesignSummaryActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class BidProjectDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
    /**
     * projectId comes from the server's detail data, while clientId comes from the intent and is
     * the id used for the detail request, the fragments and most launched screens. isEdit gates
     * the action sheet, and btnType selects what the turn button does.
     */
    private int projectId,projectType,clientId,isEdit,btnType;
    /**
     * number holds the project stage code that is passed on to the edit screen. result keeps the
     * raw detail response so the distribution fragment can be created from it.
     */
    private String number,mCustomerMobile,msgStr,result;
    //头部
    private TextView mNameTv,mProjectTv,mClientinfoTx,mIntoWorkTx,mIntoDesignTx,mFollowTx,mTurnTx,procedureNameTx;
    private LinearLayout lineCall,mIntoWorkDesignLinear;
    private FlowLayout flowLayout;
    private RelativeLayout procedureRela;
    //tab
    private LinearLayout horizonLinear;
    private HorizontalScrollView horizonScroll;
    private RelativeLayout mTabLineIv;
    /**
     * index is the number of tabs that fit across screenWidth, so each tab and the indicator are
     * screenWidth / 5 wide. currentIndex is the selected page. mRefresh is 0 only on the first
     * detail request. isPage becomes 1 once the tabs have been built.
     */
    private int screenWidth,index = 5,currentIndex,mRefresh,isPage;
    /**
     * One entry per tab row from the server, in display order; its position matches both the tab
     * view's tag and the pager page.
     */
    private List<EntityType> entityList = new ArrayList<EntityType>();
    private ViewPager mPager;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private List<FlowLayoutEntity> flowLayoutEntitys = new ArrayList<FlowLayoutEntity>();
    /**
     * Deposit approval forms from formRows, offered as choices when btnType is 2; the list is
     * cleared on each reload so repeated loads do not pile up entries.
     */
    private ArrayList<InitiateApproval> fineList = new ArrayList<InitiateApproval>();// 保证金
    private Handler mHandler = new Handler();
    /**
     * Holds the most recent delayed broadcast so onDestroy can remove it before it runs on a
     * finished activity.
     */
    private Runnable mRefreshRunnable;
    // 滚动条移动偏移量
    private int offset = 0;
    private int scrollViewWidth = 0;
    /**
     * Every generated tab gets this same view id, so onClick routes all tab taps through one
     * switch case and tells them apart by tag.
     */
    int tabViewId = 100000003;
    /**
     * Describes one tab: id is always set to clientId, sortId picks the fragment type in
     * initFragment, and title is the tab text.
     */
    public class EntityType {
        public int id,sortId;
        public String title;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The default title from setTitleString is replaced first by a non-empty "title" extra,
        // then by the stage-specific title below, so the stage code wins when it matches.
        setOperationImage(R.mipmap.icon_design_progress_edit_nor);
        clientId = getIntent().getIntExtra("clientId",0);
        number = getIntent().getStringExtra("number");
        if(!TextUtils.isEmpty( getIntent().getStringExtra("title"))){
            setTitleContent(getIntent().getStringExtra("title"));
        }
        // number is dereferenced directly here, so the launching screen must supply the "number"
        // extra.
        if(number.equals("4")){
            setTitleContent("未中标项目详情");
        }else if(number.equals("5")){
            setTitleContent("中标项目详情");
        }else if(number.equals("3")){
            setTitleContent("投标项目详情");
        }else if(number.equals("2")){
            setTitleContent("立项项目详情");
        }else if(number.equals("1")){
            setTitleContent("立项项目详情");
            // Stage "1" shows the same title as stage "2" and is then stored as "2", so the edit
            // screen only ever receives "2" for either stage.
            number = "2";
        }

        // Only views and listeners are set up here; no data arrives until onResume sends the
        // detail request.
        initView();
    }
    private void initView(){
        mNameTv = findViewById(R.id.tv_name);
        mProjectTv = findViewById(R.id.tv_project);
        lineCall = findViewById(R.id.line_call);
        lineCall.setOnClickListener(this);
        flowLayout = findViewById(R.id.flow_layout);
        mClientinfoTx = findViewById(R.id.clientinfo_tx);
        mClientinfoTx.setOnClickListener(this);
        mIntoWorkDesignLinear = findViewById(R.id.into_work_design_linear);
        // The work and design shortcuts are always shown on this screen.
        mIntoWorkDesignLinear.setVisibility(View.VISIBLE);
        mIntoWorkTx = findViewById(R.id.into_work_tx);
        mIntoWorkTx.setOnClickListener(this);
        mIntoDesignTx = findViewById(R.id.into_design_tx);
        mIntoDesignTx.setOnClickListener(this);
        mFollowTx = findViewById(R.id.follow_tx);
        mFollowTx.setOnClickListener(this);
        mTurnTx = findViewById(R.id.turn_tx);
        mTurnTx.setOnClickListener(this);
        findViewById(R.id.register_tx).setOnClickListener(this);


        horizonLinear = findViewById(R.id.home_toptab_linear);
        horizonScroll = findViewById(R.id.home_toptab_scroll);
        mTabLineIv = findViewById(R.id.approval_tabline);
        mPager = findViewById(R.id.approval_tab_viewpage);

        procedureRela = findViewById(R.id.procedure_rela);
        procedureNameTx = findViewById(R.id.procedure_name_tx);
        procedureRela.setOnClickListener(this);
    }
    /**
     * Creates one fragment per tab in entityList order, keyed by sortId 0 to 4, so page i lines up
     * with tab i. sortId 4 (distribution) is built from the stored raw response rather than from
     * the sortId. This must run after result is set, which onSuccess does before calling
     * setContent.
     */
    private void initFragment(int size) {
        for (int i = 0; i < size; i++) {
            if(entityList.get(i).sortId == 0){
                mFragmentList.add(new BidProjectInfoFragment().newInstance(clientId,entityList.get(i).sortId));
            }else if(entityList.get(i).sortId == 1){
                mFragmentList.add(new BidProjectLiaisonFragment().newInstance(clientId,entityList.get(i).sortId));
            }
            else if(entityList.get(i).sortId == 2){
                mFragmentList.add(new BidProjectBidInfoFragment().newInstance(clientId,entityList.get(i).sortId));
            }
            else if(entityList.get(i).sortId == 3){
                mFragmentList.add(new BidProjectBidOpeningInfoFragment().newInstance(clientId,entityList.get(i).sortId));
            }
            else if(entityList.get(i).sortId == 4){
                mFragmentList.add(new BidCustomerDistributionFragment().newInstance(clientId,result));
            }
        }
        AppFragmentAdapter mAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(0);
        // An offscreen limit equal to the page count keeps every fragment alive, so swiping back
        // never recreates a tab's content.
        mPager.setOffscreenPageLimit(size);
        mPager.setOnPageChangeListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=detail&version=20260531"
                + "&projectId=" + clientId + "&mRefresh=" + mRefresh,355,this);
        mRefresh = 1;
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 355) {
            // The field is assigned before setContent so initFragment, reached from setContent on
            // the first load, sees the same response.
            this.result= result;
            setContent(result);
        }else if(requestCode == 20872){
            final JSONObject object = Utils.jsonIsTrue(result);
            if(object.getIntValue("status") == 200){
                // On success the broadcast goes out 1.5 seconds later while the message dialog is
                // shown. Only the latest runnable is tracked for removal in onDestroy.
                mRefreshRunnable = new Runnable() {
                    @Override
                    public void run() {
                        sendBroadcast(new Intent("BidProjectInfo"));
                    }
                };
                mHandler.postDelayed(mRefreshRunnable, 1500);
                DialogBox.alert(this,object.getString("msg"));
            }else{
                DialogBox.alert(this,object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_bidprojectdetails_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRefreshRunnable != null) {
            mHandler.removeCallbacks(mRefreshRunnable);
        }
    }
    @Override
    protected void onIntentClick(View view) {
        // When the server reports isEdit 0, the action sheet is not shown; the server's msgStr
        // explains why.
        if(isEdit == 0){
            DialogBox.alert(this,msgStr);
            return;
        }
        // The sheet cannot be dismissed by tapping outside, so the user must choose an item or
        // cancel.
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
        dialog.addSheetItem("编辑项目资料", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Intent intent = new Intent(BidProjectDetailsActivity.this,NewBidProjectApprovalDefinedEditActivity.class);
                // The edit screen receives clientId as its projectId together with the normalized
                // stage code.
                intent.putExtra("projectId", clientId);
                intent.putExtra("number", number);
                startActivity(intent);
            }
        });
        dialog.addSheetItem("转移公司", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Intent intent = new Intent(BidProjectDetailsActivity.this, SwitchoverCompanyActivity.class);
                intent.putExtra("requestUrl", "/mobileHandle/client/myclientList.ashx?action=batchchangebranch");
                // The company transfer uses the server-side projectId, not clientId, sent as a
                // single-id string.
                intent.putExtra("ids", projectId + "");
                intent.putExtra("title", "转移公司");
                intent.putExtra("bidSwitch", 1);
                intent.putExtra("bidType", 2);
                startActivity(intent);
            }
        });
        dialog.show();
    }
    @Override
    public void onClick(View view) {
        // Fixed header controls map to navigation targets; every generated tab falls through to
        // the final case because they all share tabViewId.
        switch (view.getId()){
            case R.id.line_call:
                // mCustomerMobile is null until the first detail response arrives.
                DialPhoneConstants.getInstance().setDial(this,mCustomerMobile);
                break;
            case R.id.into_work_tx:
                // The project name shown in the header is saved for the camera feature before
                // entering the work summary.
                Config.setCameraProjectAddress(this,mNameTv.getText().toString());
                Intent workIntent = new Intent(this,ProjectSummaryNewActivity.class);
                // CLEAR_TOP reuses an existing summary screen in the task instead of stacking
                // another one.
                workIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                workIntent.putExtra("projectId", clientId);
                startActivity(workIntent);
                break;
            case R.id.into_design_tx:
                Config.setCameraProjectAddress(this,mNameTv.getText().toString());
                Intent designIntent = new Intent(this,DesignSummaryActivity.class);
                designIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                designIntent.putExtra("projectId", clientId);
                startActivity(designIntent);
                break;
            case R.id.follow_tx:
                Intent intent = new Intent(this, DocumentaryLogActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "跟单日志");
                bundle.putInt("id", clientId);
                bundle.putInt("num", 2);
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            // The register button is only visible when btnType is 3, and it opens the edit screen
            // in stage "8".
            case R.id.register_tx://填报
                startActivity(new Intent(this,NewBidProjectApprovalDefinedEditActivity.class).putExtra("projectId",clientId).putExtra("number","8"));
                break;
            case R.id.turn_tx:
                // btnType comes from the detail response: 1 opens the edit screen in stage "6", 2
                // offers a choice of deposit form, and 3 opens stage "7". Any other value does
                // nothing when tapped.
                if(btnType==1){
                    startActivity(new Intent(this,NewBidProjectApprovalDefinedEditActivity.class).putExtra("projectId",clientId).putExtra("number","6"));
                }else if(btnType == 2){//保证金
                    ActionSheetDialog act = new ActionSheetDialog(this);
                    act.builder();
                    act.setTitle("请选择保证金");
                    act.setCancelable(true);
                    act.setCanceledOnTouchOutside(true);
                    // Each pass copies the loop position into a final local so the callback opens
                    // the form that was tapped. This local hides the tab-count field of the same
                    // name.
                    for(int i=0;i<fineList.size();i++){
                        final int index = i;
                        act.addSheetItem(fineList.get(i).name, ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        //1.判断是否多个流程 2.有多个流程去选择-> 审批 3.有单个流程判断是否存在前置审批
                                        if(fineList.get(index).workFlowInfoCount>1){
                                            Intent intent2 = new Intent(BidProjectDetailsActivity.this,ChoiseProcessActivity.class);
                                            intent2.putExtra("fromId", fineList.get(index).fromId);
                                            intent2.putExtra("id", fineList.get(index).id);
                                            intent2.putExtra("isbzj", 1);
                                            intent2.putExtra("projectId", clientId);
                                            intent2.putExtra("title", fineList.get(index).name);
                                            intent2.putExtra("type", 1);
                                            intent2.putExtra("tabIndex", 0);
                                            startActivity(intent2);
                                        }
                                        else{
                                            if(fineList.get(index).isFrontWork > 0){
                                                Intent intent2 = new Intent(BidProjectDetailsActivity.this, ChoiseFrontApprovalActivity.class);
                                                intent2.putExtra("fromId", fineList.get(index).fromId);
                                                intent2.putExtra("id", fineList.get(index).id);
                                                intent2.putExtra("isbzj", 1);
                                                intent2.putExtra("projectId", clientId);
                                                intent2.putExtra("frontId", fineList.get(index).isFrontWork);
                                                intent2.putExtra("title", fineList.get(index).name);
                                                intent2.putExtra("tabIndex", 0);
                                                startActivity(intent2);
                                            }else{
                                                Intent intent2 = new Intent(BidProjectDetailsActivity.this, BidSubmitApprovalProcessActivity.class);
                                                intent2.putExtra("fromId", fineList.get(index).id);
                                                intent2.putExtra("id", fineList.get(index).fromId);
                                                intent2.putExtra("projectId", clientId);
                                                intent2.putExtra("title", fineList.get(index).name);
                                                intent2.putExtra("tabIndex", 0);
                                                startActivity(intent2);
                                            }
                                        }
                                    }
                                });
                    }
                    act.show();
                }else if(btnType == 3){
                    startActivity(new Intent(this,NewBidProjectApprovalDefinedEditActivity.class).putExtra("projectId",clientId).putExtra("number","7"));
                }
                break;
            case R.id.procedure_rela://流程选择
                Intent intent2 = new Intent(this,ChangeApprovalProcessActivity.class);
                intent2.putExtra("type", 19);
                intent2.putExtra("projectId", clientId);
                startActivity(intent2);
                break;
            case 100000003://Tab
                // The tag set in initTabLineWidth is the tab's position, and it equals the page
                // index.
                Integer index = (Integer) view.getTag();
                mPager.setCurrentItem(index);
                break;
        }
    }
    @Override
    public void onPageScrolled(int i, float v, int i1) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        for (int j = 0; j < horizonLinear.getChildCount(); j++) {
            if(currentIndex == j && i == j){
                lp.leftMargin = (int) (v * ((screenWidth*1.0/index))
                        + currentIndex*(screenWidth/ index));
                break;
            }
            if(currentIndex == j && i==(j-1)){
                lp.leftMargin = (int) (-(1-v) * ((screenWidth*1.0/index))
                        + currentIndex*(screenWidth / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(lp);
    }
    @Override
    public void onPageSelected(int i) {
        // Width is read here rather than cached because the scroll view may not be laid out when
        // the tabs are built.
        scrollViewWidth = horizonScroll.getWidth();
        TextView textView = (TextView) horizonLinear.getChildAt(i);
        // 滚动条移动
        if (scrollViewWidth+offset < textView.getRight()) { // ->
            horizonScroll.smoothScrollBy(textView.getRight() - (scrollViewWidth+offset), 0);
            offset = offset + (textView.getRight() - (scrollViewWidth+offset));
        }
        // If the tab starts left of the visible area, the strip scrolls back to its left edge.
        // Continuing the example, a tab at left 100 scrolls by -100 and offset becomes 100.
        if (offset > textView.getLeft()) {// <-
            horizonScroll.smoothScrollBy(textView.getLeft() - offset, 0);
            offset = offset + (textView.getLeft() - offset);
        }
        // All tabs are greyed first, then only the selected one is highlighted. currentIndex is
        // updated last so onPageScrolled uses the new page.
        resetTextView();
        TextView tab = (TextView) horizonLinear.getChildAt(i);
        tab.setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex = i;
    }
    @Override
    public void onPageScrollStateChanged(int i) {

    }
    /**
     * Sizes the indicator and creates one fixed-width tab per entity, using the display width less
     * 10dp. Five tabs fill the width, and more than five make the strip scrollable. The first tab
     * starts highlighted to match page 0.
     */
    private void initTabLineWidth(int mTabCount) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels - Utils.dp2px(this, 10);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        lp.width = screenWidth / index;
        mTabLineIv.setLayoutParams(lp);
        for (int i = 0; i < mTabCount; i++) {
            TextView tab = new TextView(this);
            tab.setId(tabViewId);
            tab.setPadding(0, ViewUtils.dip2px(this, 10), 0,ViewUtils.dip2px(this, 10));
            if (i == 0) {
                tab.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                tab.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            tab.setText(entityList.get(i).title);
            tab.setTextSize(14);
            tab.setBackgroundColor(getResources().getColor(R.color.white));
            tab.setGravity(Gravity.CENTER);
            // The fixed width is what lets onPageScrolled place the indicator by multiplying the
            // tab position by the same width.
            tab.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(this, 40)));
            tab.setTag(i);
            tab.setOnClickListener(this);

            horizonLinear.addView(tab);
        }
    }
    private void resetTextView() {
        for (int j = 0; j < horizonLinear.getChildCount(); j++) {
            ((TextView) horizonLinear.getChildAt(j)).setTextColor(getResources()
                    .getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }
    /**
     * Applies one detail response. A non-200 status shows the server message and keeps the
     * previous screen state. Header text, deposit forms, workflow row, labels and buttons are
     * refreshed on every call, but tabs are built only once.
     */
    private void setContent(String result){
        JSONObject object = Utils.jsonIsTrue(result);
        if(object.getIntValue("status") != 200){
            DialogBox.alert(this,object.getString("msg"));
            return;
        }
        object = JSON.parseObject(object.getString("data"));
        projectId = object.getIntValue("projectId");
        projectType = object.getIntValue("projectType");
        isEdit = object.getIntValue("isEdit");
        msgStr = object.getString("msgStr");
        mCustomerMobile = object.getString("clientMobile");
        mNameTv.setText(object.getString("projectName"));
        mClientinfoTx.setText("客户：" + object.getString("clientname"));
        mProjectTv.setText("招标对接人：" + object.getString("tenderManager") + " " + object.getString("tenderManagerMobile"));


        //保证金
        fineList.clear();
        // Each form row becomes an approval choice. A missing formRows leaves the cleared list
        // empty, so btnType 2 would show a sheet with no items.
        JSONArray formRows = JSON.parseArray(object.getString("formRows"));
        if (formRows != null) {
            for (int i = 0; i < formRows.size(); i++) {
                JSONObject jsonObject = formRows.getJSONObject(i);
                InitiateApproval bean = new InitiateApproval();
                bean.id = jsonObject.getIntValue("id");
                bean.name = jsonObject.getString("formName");
                bean.isFrontWork = jsonObject.getIntValue("isFrontWork");
                bean.fromId = jsonObject.getString("workFlowFromId");
                bean.workFlowName = jsonObject.getString("workFlowName");
                bean.workFlowInfoCount = jsonObject.getIntValue("workFlowInfoCount");
                fineList.add(bean);
            }
        }
        //流程选择
        if(object.getIntValue("myWorkFlow") == 0){
            procedureRela.setVisibility(View.GONE);
        }else {
            procedureRela.setVisibility(View.VISIBLE);
        }
        procedureNameTx.setText(object.getString("nodeName"));

        JSONArray labelRows = object.getJSONArray("labelRows");
        // Labels are rebuilt only when labelRows is present; without it, the labels from the
        // previous load stay on screen.
        if(labelRows!=null){
            this.flowLayoutEntitys.clear();
            flowLayout.removeAllViews();
            for(int i=0;i<labelRows.size();i++){
                JSONObject labelRowsObject = labelRows.getJSONObject(i);
                FlowLayoutEntity  flowLayoutEntity = new FlowLayoutEntity();
                flowLayoutEntity.lable = labelRowsObject.getString("name");
                flowLayoutEntity.backColor = labelRowsObject.getString("bgcolor");
                flowLayoutEntity.textColor = labelRowsObject.getString("color");
                flowLayoutEntitys.add(flowLayoutEntity);
            }
            flowLayout.setLables(flowLayoutEntitys);
        }
        btnType= object.getIntValue("btnType");
        if (btnType == 3){
            findViewById(R.id.register_tx).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.register_tx).setVisibility(View.GONE);
        }
        // isbtn controls the turn button's visibility and its text, independently of btnType,
        // which controls what it does.
        if(object.getIntValue("isbtn") == 1){//头部按钮
            mTurnTx.setVisibility(View.VISIBLE);
            mTurnTx.setText(object.getString("btnStr"));
        }else{
            mTurnTx.setVisibility(View.GONE);
        }

        //Tab
        if(isPage == 0){
            isPage=1;
            JSONArray tabRows = JSON.parseArray(object.getString("tabRows"));
            if(tabRows!=null){
                for (int i=0;i<tabRows.size();i++) {
                    // Each tab row's id becomes sortId, which decides the fragment created for
                    // that position.
                    JSONObject tabObject = JSON.parseObject(tabRows.get(i).toString());
                    EntityType tabEntity = new EntityType();
                    tabEntity.id = clientId;
                    tabEntity.sortId = tabObject.getIntValue("id");
                    tabEntity.title = tabObject.getString("name");
                    entityList.add(tabEntity);
                }
            }
            // Tabs must be added before fragments so the tab views exist when the pager's listener
            // starts moving the highlight.
            initTabLineWidth(entityList.size());
            initFragment(entityList.size());
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles distribution results for request code 0x10. Result 0x100 carries a chosen person
        // (addId) and asks for confirmation before sending. Result 0x101 sends a reset with no
        // person.
        if (requestCode == 0x10 && resultCode == 0x100) {
            final String addId = data.getStringExtra("addId");
            new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                    .setMsg("您确定要分配该人员？")
                    .setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            // checkSend is remapped before sending: 14 becomes 9, 12 becomes 14,
                            // and any other value, including the -1 default, is sent unchanged.
                            // The reply returns to onSuccess under code 20872.
                            int checkSend = data.getIntExtra("checkSend",-1);
                            if(checkSend == 14){
                                checkSend=9;
                            }
                            if (checkSend != 12){
                                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=distribution&projectid=" +
                                        projectId + "&resingle=" + checkSend + "&userId=" + addId, 20872, BidProjectDetailsActivity.this);
                            } else {
                                checkSend = 14;
                                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=distribution&projectid=" +
                                        projectId + "&resingle=" + checkSend+"&userId=" + addId, 20872, BidProjectDetailsActivity.this);
                            }
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }else if(requestCode==0x10 && resultCode==0x101){
            // Same remapping as the confirmed branch, but the request carries isreset=1 instead of
            // a userId and is sent without asking for confirmation.
            int checkSend = data.getIntExtra("checkSend",-1);
            if(checkSend == 14){
                checkSend=9;
            }
            if (checkSend != 12){
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=distribution&projectid=" +
                        projectId + "&resingle=" + checkSend + "&isreset=1", 20872, BidProjectDetailsActivity.this);
            } else {
                checkSend = 14;
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=distribution&projectid=" +
                        projectId + "&resingle=" + checkSend + "&isreset=1", 20872, BidProjectDetailsActivity.this);
            }

        }
    }

    @Override
    protected String setTitleString() {
        return "客户详情";
    }

    /**
     * Called back by PermissionUtils after a grant; code 0x64 only shows a toast asking the user
     * to tap dial again, because the original dial attempt is not retried.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 0x64:
                    ToastUtils.showShortCenterToast(BidProjectDetailsActivity.this, "权限获取成功，请重新点击拨号");
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }
}
