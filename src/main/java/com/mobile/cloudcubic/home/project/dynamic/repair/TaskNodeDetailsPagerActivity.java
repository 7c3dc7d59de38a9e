/*
 * Shows one repair work order as a row of step tabs, each backed by a fragment, with a bottom bar
 * whose buttons depend on the selected step. onCreate reads the order's ids from the intent.
 * initView wires the tab strip, pager, buttons and a broadcast receiver, then getData requests the
 * step list; its reply, under request code 357, goes through BindList, which rebuilds mTopList and
 * then the fragments and tabs from it. Fragments and other screens reach this activity only
 * through broadcasts, which can reload the steps, change one tab's button state or report put-up
 * (挂起) details. Button taps open create or edit screens, or send requests whose replies return to
 * onSuccess under codes 20872, 5717 and 732. Nearly every handler reads the current step as
 * mTopList.get(currentIndex), so they rely on the step list having been loaded.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.material.purchase.NewPurchasePagerActivity;
import com.mobile.cloudcubic.home.project.dynamic.repair.fragment.ClientReviewFragment;
import com.mobile.cloudcubic.home.project.dynamic.repair.fragment.FillInTheReceiptFragment;
import com.mobile.cloudcubic.home.project.dynamic.repair.fragment.InternalSettlementFragment;
import com.mobile.cloudcubic.home.project.dynamic.repair.fragment.MaintenanceProcessFollowUpUtils;
import com.mobile.cloudcubic.home.project.dynamic.repair.fragment.MaintenanceProcessFragment;
import com.mobile.cloudcubic.home.project.dynamic.repair.fragment.MaterialSummaryFragment;
import com.mobile.cloudcubic.home.project.dynamic.repair.fragment.ServiceProcessFragment;
import com.mobile.cloudcubic.home.project.dynamic.repair.fragment.ServiceQualityInspectionFragment;
import com.mobile.cloudcubic.home.project.dynamic.repair.fragment.ServiceQuotationOrExpenseReviewFragment;
import com.mobile.cloudcubic.home.project.dynamic.repair.fragment.SurveyFragment;
import com.mobile.cloudcubic.home.project.dynamic.repair.fragment.TaskDispatchingFragment;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;
import com.mobile.cloudcubic.widget.view.SwitchViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修工单步骤tab
 */

public class TaskNodeDetailsPagerActivity extends BaseFragmentActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener{
    /**
     * Tab strip for the steps; this activity is its selection listener, so choosing a tab runs
     * onTabSelected.
     */
    private EnhanceTabLayout mEnhanceTabLayout;
    /**
     * One EnhanceTab per step, in the order the server returns them; a tab's position here is its
     * position in the strip and the "index" given to its fragment. Each entry also holds that
     * step's button state, which the receiver rewrites.
     */
    private List<EnhanceTab> mTopList = new ArrayList<>();
    private SwitchViewPager mPager;
    /**
     * Pages built by initFragment in tab order; a step code with no branch there adds no page.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * Registered at the end of initView setup and unregistered in onDestroy.
     */
    private BroadReceiver broad;
    private int projectId; //工程id
    private int id;  //工单id
    private int repairDataId; //维修工单id
    private int taskId; //任务id
    /**
     * Set to 1 in onCreate when the stored company code matches either value, otherwise left at 0;
     * it is passed on to every fragment and to most started screens.
     */
    private int isPOLY; //按公司代码区分的标识
    private String billNo;  //单号
    private TextView mCompleteTx, mSubmitTx; //完成、提交按钮
    /**
     * Position of the selected tab. It starts at 0 and only onTabSelected changes it.
     */
    private int currentIndex;
    /**
     * Filled from a TaskNodeDetailsMoreInfo broadcast for the Investigation tab; 1 adds the put-up
     * item to the more-actions menu.
     */
    private int isShowPutupTimeBtn;  //是否显示挂起按钮
    /**
     * Same flag as isShowPutupTimeBtn, but for the ServiceQuotation tab.
     */
    private int isShowPutupTimeServiceBtn; //是否显示挂起按钮
    /**
     * fragmentCode and fragmentBroad are parallel arrays of 12 entries: fragmentCode[i] is a step
     * code from the server and fragmentBroad[i] is the broadcast name for that step, so they must
     * stay aligned. For example, "Investigation" is entry 4, so it maps to "Survey".
     * "GoodsSummary" is in neither array, so a lookup for that tab leaves the name empty.
     */
    private String[] fragmentCode = {"ServiceProcess","TaskAssignment","SendSupplier","SendExternalStaff","Investigation","FillReceipt","MaintenanceProcess","ServiceQuotation","CostAudit","ServiceInspection","InternalSettlement","ClientReview"};
    private String[] fragmentBroad = {"ServiceProcess","TaskDispatching","SendSupplier","SendExternalStaff","Survey","FillInTheReceipt","MaintenanceProcess","ServiceQuotation","ExpenseReview","ServiceQualityInspection","InternalSettlement","ClientReview"};
    /**
     * Menu label for the Investigation put-up item. The menu code compares it to the literal "挂起"
     * to see whether a put-up time has arrived, so this starting value must match that literal.
     */
    private String suspendStr = "挂起";
    /**
     * Same as suspendStr, but for the ServiceQuotation tab.
     */
    private String suspendServiceStr = "挂起";
    /**
     * Created on the first MaintenanceFollowDetailsMoreFind broadcast; while it is null,
     * onActivityResult and dispatchTouchEvent forward nothing to it.
     */
    private MaintenanceProcessFollowUpUtils customerDetailsFollowUpUtils; //跟进工具

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // This layout must contain every view looked up in initView and restButton.
        setContentView(R.layout.home_project_dynamic_repair_tasknode_details_pager_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing int extras default to 0; billNo is null if the caller gave none.
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        repairDataId = getIntent().getIntExtra("repairDataId", 0);
        taskId = getIntent().getIntExtra("taskId", 0);
        billNo = getIntent().getStringExtra("billNo");
        // Both comparisons ignore case, so "poly" or "new6" also set the flag.
        if (SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode").equalsIgnoreCase("POLY")
                || SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode").equalsIgnoreCase("NEW6"))
            isPOLY = 1;
        // initView ends by sending the network request, so the tabs arrive asynchronously, after
        // onCreate has returned.
        initView();
    }

    @Override
    protected void onIntentClick(View v) {}

    private void initView() {
        mEnhanceTabLayout = findViewById(R.id.enhance_tab_layout);
        // Together with the page-change listener below, this keeps tabs and pages in sync both
        // ways: a tab tap reaches onTabSelected, and a swipe selects the matching tab, which also
        // reaches onTabSelected.
        mEnhanceTabLayout.addOnTabSelectedListener(this);

        mPager = findViewById(R.id.approval_tab_viewpage);
        // TabLayoutOnPageChangeListener moves the tab selection when the pager changes page, so
        // currentIndex follows swipes as well as taps.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));
        mEnhanceTabLayout.setupWithViewPager(mPager, 16);

        findViewById(R.id.measure_more_linear).setOnClickListener(this);
        findViewById(R.id.task_edit_linear).setOnClickListener(this);
        mCompleteTx = findViewById(R.id.task_complete_tx);
        mCompleteTx.setOnClickListener(this);
        mSubmitTx = findViewById(R.id.task_submit_tx);
        mSubmitTx.setOnClickListener(this);

        // One receiver handles all four actions; it stays live from here until onDestroy.
        broad = new BroadReceiver();
        IntentFilter filter = new IntentFilter("TaskNodeDetailsPager");
        filter.addAction("TaskNodeDetailsMoreInfo");
        filter.addAction("TaskNodeDetailsButton");
        filter.addAction("MaintenanceFollowDetailsMoreFind");
        registerReceiver(broad, filter);

        // The request is sent last, so the views and the receiver exist before its reply can
        // arrive.
        getData();
    }

    private void getData() {
        // The loading dialog is closed again at the top of onSuccess or onFailure.
        setLoadingDiaLog(true);
        // The reply returns to onSuccess with code 357 and is handed to BindList.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/AfterSaleRepair/GetRepairNodeTab?id=" + repairDataId, 357, this);
    }

    /**
     * Rebuilds every page from mTopList: one fragment per recognised step code, each given a
     * Bundle of the order ids, isPOLY and its tab position "index", and then installs a new
     * adapter. BindList passes mTopList.size() as taskTabSize. The list is cleared first because
     * every reload calls this again and must replace the old pages, not add to them.
     */
    private void initFragment(int taskTabSize) {
        mFragmentList.clear();
        for (int i = 0; i < taskTabSize; i++) {
            if (mTopList.get(i).code.equals("ServiceProcess")){
                /**服务过程信息*/
                ServiceProcessFragment fragment = new ServiceProcessFragment();
                Bundle args = new Bundle();
                args.putInt("projectId", projectId);
                args.putInt("id", id);
                args.putInt("repairDataId", repairDataId);
                args.putInt("taskId", taskId);
                args.putInt("isPOLY", isPOLY);
                // "index" is the tab position; the receiver's TaskNodeDetailsButton and
                // TaskNodeDetailsMoreInfo branches read an "index" extra as a position in
                // mTopList.
                args.putInt("index", i);
                fragment.setArguments(args);
                mFragmentList.add(fragment);
            } else if (mTopList.get(i).code.equals("TaskAssignment")) {
                /**任务*/
                TaskDispatchingFragment fragment = new TaskDispatchingFragment();
                Bundle args = new Bundle();
                // The three dispatch steps share TaskDispatchingFragment, and tabCode tells it
                // which one it is; for TaskAssignment the tabCode uses the broadcast spelling
                // "TaskDispatching".
                args.putString("tabCode", "TaskDispatching");
                args.putInt("repairDataId", repairDataId);
                args.putInt("taskId", taskId);
                args.putInt("isPOLY", isPOLY);
                args.putInt("index", i);
                fragment.setArguments(args);
                mFragmentList.add(fragment);
            } else if (mTopList.get(i).code.equals("SendSupplier")) {
                /**发给供应商*/
                TaskDispatchingFragment fragment = new TaskDispatchingFragment();
                Bundle args = new Bundle();
                args.putString("tabCode", "SendSupplier");
                args.putInt("repairDataId", repairDataId);
                args.putInt("taskId", taskId);
                args.putInt("isPOLY", isPOLY);
                args.putInt("index", i);
                fragment.setArguments(args);
                mFragmentList.add(fragment);
            } else if (mTopList.get(i).code.equals("SendExternalStaff")) {
                /**发给外部人员*/
                TaskDispatchingFragment fragment = new TaskDispatchingFragment();
                Bundle args = new Bundle();
                args.putString("tabCode", "SendExternalStaff");
                args.putInt("repairDataId", repairDataId);
                args.putInt("taskId", taskId);
                args.putInt("isPOLY", isPOLY);
                args.putInt("index", i);
                fragment.setArguments(args);
                mFragmentList.add(fragment);
            } else if (mTopList.get(i).code.equals("Investigation")) {
                /**上门调查*/
                SurveyFragment fragment = new SurveyFragment();
                Bundle args = new Bundle();
                args.putInt("repairDataId", repairDataId);
                args.putInt("taskId", taskId);
                args.putInt("isPOLY", isPOLY);
                args.putInt("index", i);
                fragment.setArguments(args);
                mFragmentList.add(fragment);
            } else if (mTopList.get(i).code.equals("FillReceipt")) {
                /**填写回执*/
                FillInTheReceiptFragment fragment = new FillInTheReceiptFragment();
                Bundle args = new Bundle();
                args.putInt("repairDataId", repairDataId);
                args.putInt("taskId", taskId);
                args.putInt("isPOLY", isPOLY);
                args.putInt("index", i);
                fragment.setArguments(args);
                mFragmentList.add(fragment);
            } else if (mTopList.get(i).code.equals("MaintenanceProcess")) {
                /**维修过程*/
                MaintenanceProcessFragment fragment = new MaintenanceProcessFragment();
                Bundle args = new Bundle();
                args.putInt("repairDataId", repairDataId);
                args.putInt("projectId", projectId);
                args.putInt("taskId", taskId);
                args.putInt("isPOLY", isPOLY);
                args.putInt("index", i);
                fragment.setArguments(args);
                mFragmentList.add(fragment);
            }else if (mTopList.get(i).code.equals("ServiceQuotation") || mTopList.get(i).code.equals("CostAudit")) {
                /**服务报价*/
                /**费用审核*/
                ServiceQuotationOrExpenseReviewFragment fragment = new ServiceQuotationOrExpenseReviewFragment();
                Bundle args = new Bundle();
                args.putInt("repairDataId", repairDataId);
                args.putInt("taskId", taskId);
                args.putInt("isPOLY", isPOLY);
                args.putInt("index", i);
                // The raw server code is passed here, not its fragmentBroad name.
                args.putString("code", mTopList.get(i).code);
                fragment.setArguments(args);
                mFragmentList.add(fragment);
            } else if (mTopList.get(i).code.equals("ServiceInspection")) {
                /**服务质检*/
                ServiceQualityInspectionFragment fragment = new ServiceQualityInspectionFragment();
                Bundle args = new Bundle();
                args.putInt("repairDataId", repairDataId);
                args.putInt("taskId", taskId);
                args.putInt("isPOLY", isPOLY);
                args.putInt("index", i);
                fragment.setArguments(args);
                mFragmentList.add(fragment);
            } else if (mTopList.get(i).code.equals("InternalSettlement")) {
                /**内部结算*/
                InternalSettlementFragment fragment = new InternalSettlementFragment();
                Bundle args = new Bundle();
                args.putInt("repairDataId", repairDataId);
                args.putInt("taskId", taskId);
                args.putInt("isPOLY", isPOLY);
                args.putInt("index", i);
                fragment.setArguments(args);
                mFragmentList.add(fragment);
            } else if (mTopList.get(i).code.equals("ClientReview")) {
                /**客户评价*/
                ClientReviewFragment fragment = new ClientReviewFragment();
                Bundle args = new Bundle();
                args.putInt("repairDataId", repairDataId);
                args.putInt("taskId", taskId);
                args.putInt("isPOLY", isPOLY);
                args.putInt("index", i);
                fragment.setArguments(args);
                mFragmentList.add(fragment);
            } else if (mTopList.get(i).code.equals("GoodsSummary")) {
                /**材料汇总*/
                MaterialSummaryFragment fragment = new MaterialSummaryFragment();
                Bundle args = new Bundle();
                args.putInt("projectId", projectId);
                args.putInt("repairDataId", repairDataId);
                args.putInt("taskId", taskId);
                args.putInt("isPOLY", isPOLY);
                args.putInt("index", i);
                fragment.setArguments(args);
                mFragmentList.add(fragment);
            }
        }

        //实例化PageAdapter
        AppFragmentAdapter mPagerAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        //绑定adapter
        if (mPager != null){
            try {
                mPager.setAdapter(mPagerAdapter);
                // Every reload shows the first page again.
                mPager.setCurrentItem(0);  //默认显示第一页
                // A limit equal to the number of tabs keeps every page alive while another one is
                // shown, so fragments are not torn down and rebuilt on each swipe.
                mPager.setOffscreenPageLimit(mTopList.size());
            } catch (Exception e) {
                // Any exception while installing the adapter closes the screen after the toast,
                // instead of showing a pager with broken pages.
                ToastUtils.showShortCenterToast(this, "任务节点明细程序异常，请重新打开");
                this.finish();
            }
        } else {
            ToastUtils.showShortCenterToast(this, "任务节点明细程序异常，请重试");
            this.finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Removing the saved fragment state stops FragmentActivity from restoring old
            // fragments when the activity is re-created; the pages are rebuilt instead from a
            // fresh getData reply.
            outState.remove("android:support:fragments");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initView; without it the receiver would outlive the
        // activity.
        unregisterReceiver(broad);

        mPager = null;
        if (mFragmentList != null)
            mFragmentList.clear();
        // System.gc only asks for a collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "任务节点明细";
    }

    /**
     * Sends each reply to its handler by request code: 357 is the step list, 20872 a step action,
     * 5717 closing the task or setting a put-up time, and 732 deleting the task. Every path first
     * closes the loading dialog.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 357) {
            BindList(result);
        } else if (requestCode == 20872) {
            JSONObject obj = Utils.jsonIsTrue(result);
            // Status 200 means the action succeeded; any other status only shows the server's msg.
            if (obj.getIntValue("status") == 200) {
                /**任务节点操作结果回传*/
                String broadcast = "";
                // Looks up the current tab's broadcast name. For example, with currentIndex on a
                // "CostAudit" tab, the match is entry 8, so broadcast becomes "ExpenseReview".
                for (int i = 0; i < fragmentCode.length; i++) {
                    if (mTopList.get(currentIndex).code.equals(fragmentCode[i])) {
                        broadcast = fragmentBroad[i];
                        break;
                    }
                }
                // The step's name is sent with "project_repair", so the current step's page is
                // told as well as the repair list.
                BRConstants.sendBroadcastActivity(this, new String[]{"project_repair", broadcast}, true); //更新维修工单列表
                // Success here shows a toast, while the 5717 branch shows a dialog.
                ToastUtils.showShortCenterToast(this, obj.getString("msg"));
            } else {
                DialogBox.alert(this, obj.getString("msg"));
            }
        } else if (requestCode == 5717) {
            /**关闭任务*/
            /**设置/取消 挂起时间*/
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                String broadcast = "";
                for (int i = 0; i < fragmentCode.length; i++) {
                    if (mTopList.get(currentIndex).code.equals(fragmentCode[i])) {
                        broadcast = fragmentBroad[i];
                        break;
                    }
                }
                BRConstants.sendBroadcastActivity(this, new String[]{"project_repair", broadcast}, true); //更新维修工单列表
                DialogBox.alert(this, obj.getString("msg"));
            } else {
                DialogBox.alert(this, obj.getString("msg"));
            }
        } else if (requestCode == 732) {
            /**删除任务*/
            JSONObject jOatJobJobreport = Utils.jsonIsTrue(result);
            if (jOatJobJobreport.getIntValue("status") == 200){
                // Deleting the task sends only "project_repair", since no single step needs to be
                // refreshed.
                BRConstants.sendBroadcastActivity(this, new String[]{"project_repair"}, true);
                DialogBox.alertFins(this, jOatJobJobreport.getString("msg"));
            } else {
                DialogBox.alert(this, jOatJobJobreport.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object failure, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, failure);
        // Only a failed step-list request closes the screen, because without tabs there is nothing
        // to show; failed action requests leave it open.
        if (requestCode == 357)
            finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before BindList has run the list is empty, so the first onResume sends nothing.
        if (mTopList.size() > 0) {
            String broadcast = "";
            for (int i = 0; i < fragmentCode.length; i++) {
                if (mTopList.get(currentIndex).code.equals(fragmentCode[i])) {
                    broadcast = fragmentBroad[i];
                    break;
                }
            }
            // Only the step name is sent, without "project_repair", so returning from a create or
            // edit screen signals just the visible step's page.
            BRConstants.sendBroadcastActivity(this, new String[]{broadcast}, true);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Also reached on a swipe, because the page-change listener selects the matching tab.
        currentIndex = tab.getPosition();
        String broadcast = "";
        for (int i = 0; i < fragmentCode.length; i++) {
            if (mTopList.get(currentIndex).code.equals(fragmentCode[i])) {
                broadcast = fragmentBroad[i];
                break;
            }
        }
        BRConstants.sendBroadcastActivity(this, new String[]{broadcast}, true);
        // Redraws the bottom bar from the button state stored on the newly selected tab.
        restButton();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    /***********************************************************接收广播*************************************************/
    private class BroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TaskNodeDetailsPager")) {
                // A full reload: a new request rebuilds mTopList, the fragments and the tabs.
                getData();
            } else if (intent.getAction().equals("TaskNodeDetailsButton")) {
                // A missing "index" extra defaults to 0, the first tab.
                int index = intent.getIntExtra("index", 0);
                EnhanceTab tab = mTopList.get(index);
                // The EnhanceTab object in the list is changed in place; the set call below stores
                // that same object back. restButton reads isShowBtn as 0 (no buttons), 1 (submit),
                // 2 (submit and complete, more and purchase hidden) or 3 (submit only, more and
                // purchase hidden).
                tab.isShowBtn = intent.getIntExtra("isShowBtn", 0);   //初始没有按钮-0  1-提交按钮 2-完成按钮
                tab.isShowEditBtn = intent.getIntExtra("isShowEditBtn", 0); //初始没有按钮 0-不显示任务，审核，编辑 1-显示
                tab.nextTaskNodeCode = intent.getStringExtra("nextTaskNodeCode");
                tab.nextTaskNodeName = intent.getStringExtra("nextTaskNodeName");
                mTopList.set(intent.getIntExtra("index", 0), tab);
                // restButton draws the tab at currentIndex, not the one at index, so an update for
                // another tab only shows once that tab is selected.
                restButton();
            } else if (intent.getAction().equals("TaskNodeDetailsMoreInfo")) {
                int index = intent.getIntExtra("index", 0);
                // Only the Investigation and ServiceQuotation tabs take put-up details; for any
                // other code the broadcast changes nothing.
                if (mTopList.get(index).code.equals("Investigation")) {
                    /**设置是否显示挂起按钮*/
                    isShowPutupTimeBtn = intent.getIntExtra("isShowPutupTimeBtn", 0);   // 是否需要显示挂起按钮   0:不显示按钮 1:显示
                    // An empty or missing putupTime leaves the label as it was; nothing in this
                    // class sets it back to "挂起".
                    if (!TextUtils.isEmpty(intent.getStringExtra("putupTime"))) {
                        suspendStr = "已挂起：" + intent.getStringExtra("putupTime");
                    }
                } else if (mTopList.get(index).code.equals("ServiceQuotation")) {
                    isShowPutupTimeServiceBtn = intent.getIntExtra("isShowPutupTimeBtn", 0);   // 是否需要显示挂起按钮   0:不显示按钮 1:显示
                    if (!TextUtils.isEmpty(intent.getStringExtra("putupTime"))) {
                        suspendServiceStr = "已挂起：" + intent.getStringExtra("putupTime");
                    }
                }
            } else if (intent.getAction().equals("MaintenanceFollowDetailsMoreFind")) {
                if (customerDetailsFollowUpUtils == null) {
                    // The built helper is kept, so later activity results and touch events go to
                    // the same instance.
                    customerDetailsFollowUpUtils = new MaintenanceProcessFollowUpUtils(TaskNodeDetailsPagerActivity.this).builder();
                }
                // The dialog gets the broadcast's userName and record id (id defaults to 0), along
                // with this order's repairDataId and projectId.
                customerDetailsFollowUpUtils.getShareDialog(
                        intent.getStringExtra("userName"),
                        repairDataId,
                        projectId,
                        intent.getIntExtra("id", 0)).show();
            }
        }
    }

    /**
     * Turns the step-list reply into tabs. On status 200, each element of the "data" array is
     * parsed as its own object and null elements are skipped. If "data" does not parse to an
     * array, the old mTopList is kept, yet the fragments and tabs are still rebuilt from it. Any
     * other status shows msg through alertFins.
     */
    private void BindList(String result) {
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            JSONArray listdata = JSON.parseArray(json.getString("data"));
            if (listdata != null) {
                // Old tabs are removed before the list is cleared, so the strip and mTopList are
                // refilled together.
                mEnhanceTabLayout.removeTab();
                mTopList.clear();
                for (int i = 0; i < listdata.size(); i++) {
                    JSONObject item = JSON.parseObject(listdata.get(i).toString());
                    if (item != null) {
                        EnhanceTab tab = new EnhanceTab();
                        tab.id = item.getIntValue("taskNodeId");
                        tab.code = item.getString("code");
                        tab.name = item.getString("name");
                        // Buttons start hidden, with an empty submit label, until a
                        // TaskNodeDetailsButton broadcast arrives for this tab; isShowEditBtn and
                        // nextTaskNodeCode are not set here.
                        tab.isShowBtn = 0;
                        tab.nextTaskNodeName = "";  //下一个任务节点名称
                        mTopList.add(tab);
                    }
                }
            }
            // Pages are built first and the tabs after, both from the same mTopList.
            initFragment(mTopList.size());
            mEnhanceTabLayout.addTab(mTopList);
        } else {
            DialogBox.alertFins(this, json.getString("msg"));
        }
    }

    /**
     * Handles the four bottom-bar views: the more-actions menu, the purchase link, complete repair
     * and submit. The submit action is chosen by the current tab's code and its nextTaskNodeCode.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.measure_more_linear: //更多操作
                ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                // The step edit item appears only when the current tab's isShowEditBtn is 1; it
                // opens an edit screen for five step codes and does nothing for any other code.
                if (mTopList.get(currentIndex).isShowEditBtn == 1) {
                    dialog.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            /**编辑任务*/
                            if (mTopList.get(currentIndex).code.equals("Investigation")) {
                                startActivity(new Intent(TaskNodeDetailsPagerActivity.this, CreateDoorSurveyEditActivity.class)
                                        .putExtra("projectId", projectId)
                                        .putExtra("isPOLY", isPOLY)
                                        .putExtra("title", mTopList.get(currentIndex).name)
                                        .putExtra("taskId", taskId)
                                        .putExtra("repairDataId", repairDataId));
                            } else if (mTopList.get(currentIndex).code.equals("FillReceipt")) {
                                startActivity(new Intent(TaskNodeDetailsPagerActivity.this, CreateFillInTheReceiptEditActivity.class)
                                        .putExtra("projectId", projectId)
                                        .putExtra("isPOLY", isPOLY)
                                        .putExtra("title", mTopList.get(currentIndex).name)
                                        .putExtra("taskId", taskId)
                                        .putExtra("repairDataId", repairDataId));
                            } else if (mTopList.get(currentIndex).code.equals("ServiceQuotation")) {
                                startActivity(new Intent(TaskNodeDetailsPagerActivity.this, CreateServiceQuotationEditActivity.class)
                                        .putExtra("projectId", projectId)
                                        .putExtra("isPOLY", isPOLY)
                                        .putExtra("title", mTopList.get(currentIndex).name)
                                        .putExtra("taskId", taskId)
                                        .putExtra("repairDataId", repairDataId));
                            } else if (mTopList.get(currentIndex).code.equals("ServiceInspection")) {
                                startActivity(new Intent(TaskNodeDetailsPagerActivity.this, CreateServiceQualityInspectionEditActivity.class)
                                        .putExtra("projectId", projectId)
                                        .putExtra("isPOLY", isPOLY)
                                        .putExtra("title", mTopList.get(currentIndex).name)
                                        .putExtra("taskId", taskId)
                                        .putExtra("repairDataId", repairDataId));
                            } else if (mTopList.get(currentIndex).code.equals("InternalSettlement")) {
                                startActivity(new Intent(TaskNodeDetailsPagerActivity.this, CreateInternalSettlementEditActivity.class)
                                        .putExtra("projectId", projectId)
                                        .putExtra("isPOLY", isPOLY)
                                        .putExtra("title", mTopList.get(currentIndex).name)
                                        .putExtra("taskId", taskId)
                                        .putExtra("repairDataId", repairDataId));
                            }
                        }
                    });
                }
                // Editing the repair order itself, cancelling and deleting are offered on every
                // tab.
                dialog.addSheetItem("编辑维修单", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(TaskNodeDetailsPagerActivity.this, AddRepairOrderEditActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("isPOLY", isPOLY);
                        intent.putExtra("id", id);
                        intent.putExtra("billNo", billNo);
                        startActivity(intent);
                    }
                });
                dialog.addSheetItem("取消任务", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        setLoadingDiaLog(true);
                        // CloseTask shares request code 5717 with the put-up requests, so its
                        // reply shows a dialog and refreshes the current step.
                        _Volley().ok_http_netCodeRequest_GET_JSON("/api/AfterSaleRepair/CloseTask?id=" + repairDataId, 5717, TaskNodeDetailsPagerActivity.this);
                    }
                });
                dialog.addSheetItem("删除任务", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        setLoadingDiaLog(true);
                        // The reply goes to the 732 branch of onSuccess.
                        _Volley().ok_http_netCodeRequest_GET_JSON("/api/AfterSaleRepair/DeleteTask?id=" + repairDataId, 732, TaskNodeDetailsPagerActivity.this);
                    }
                });
                //已挂起或者是显示挂起按钮的时候
                if ((isShowPutupTimeBtn == 1 || !suspendStr.equals("挂起"))
                        && mTopList.get(currentIndex).code.equals("Investigation")) {
                    dialog.addSheetItem(suspendStr, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Once the step is put up, the item only shows the time: a tap sends
                            // nothing.
                            if (suspendStr.contains("已挂起"))
                                return;
                            setLoadingDiaLog(true);
                            // Posts the order id, the task id and the current tab's code as
                            // nodeCode; the reply comes back under 5717.
                            _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/SetPutupTime", 5717,
                                    mapParameter(put("id", repairDataId),
                                            put("taskId", taskId),
                                            put("nodeCode", mTopList.get(currentIndex).code)), TaskNodeDetailsPagerActivity.this);
                        }
                    });
                }
                // Same rule as the Investigation item, using the ServiceQuotation flag and label.
                if ((isShowPutupTimeServiceBtn == 1 || !suspendServiceStr.equals("挂起"))
                        && mTopList.get(currentIndex).code.equals("ServiceQuotation")) {
                    dialog.addSheetItem(suspendServiceStr, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (suspendServiceStr.contains("已挂起"))
                                return;
                            setLoadingDiaLog(true);
                            _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/SetPutupTime", 5717,
                                    mapParameter(put("id", repairDataId),
                                            put("taskId", taskId),
                                            put("nodeCode", mTopList.get(currentIndex).code)), TaskNodeDetailsPagerActivity.this);
                        }
                    });
                }
                dialog.show();
                break;
            case R.id.task_complete_tx:  //完成维修
                // Asks for confirmation before sending MaintenanceProcess1; the negative button
                // only closes the dialog.
                new AlertDialog(TaskNodeDetailsPagerActivity.this)
                        .builder()
                        .setTitle("提示")
                        .setMsg("您现在要对该任务完成维修吗？")
                        .setCancelable(false)
                        .setNegativeButton("取消", ContextCompat.getColor(TaskNodeDetailsPagerActivity.this, R.color.purpose_important_color_212121), new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                            }
                        })
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                setLoadingDiaLog(true);
                                // The reply goes to the 20872 branch, which refreshes the current
                                // step on success.
                                _Volley().ok_http_netCodeRequest_GET_JSON("/api/AfterSaleRepair/MaintenanceProcess1?id=" + repairDataId, 20872, TaskNodeDetailsPagerActivity.this);
                            }
                        }).show();
                break;
            case R.id.task_edit_linear: //新增采购
                // Opens the purchase screen with the order's ids, whatever tab is selected.
                Intent intent = new Intent(this, NewPurchasePagerActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("repairDataId", repairDataId);
                intent.putExtra("isPOLY", isPOLY);
                startActivity(intent);
                break;
            case R.id.task_submit_tx: //提交
                // GoodsSummary is matched on the tab's own code; every other case is chosen from
                // nextTaskNodeCode, which only a TaskNodeDetailsButton broadcast sets.
                if (mTopList.get(currentIndex).code.equals("GoodsSummary")) {
                    // Only projectId is passed here, unlike the purchase link at task_edit_linear.
                    startActivity(new Intent(TaskNodeDetailsPagerActivity.this, NewPurchasePagerActivity.class).putExtra("projectId", projectId)); //新增材料
                } else if (mTopList.get(currentIndex).nextTaskNodeCode.equals("TaskAssignment")) {
                    // The three dispatch targets open the same screen with selectType 0, 1 or 2.
                    // The title is the submit button's text, which restButton set from
                    // nextTaskNodeName.
                    startActivity(new Intent(this, CreateTaskDispatchingActivity.class)
                            .putExtra("isPOLY", isPOLY)
                            .putExtra("title", mSubmitTx.getText().toString())
                            .putExtra("projectId", projectId)
                            .putExtra("selectType", 0)
                            .putExtra("repairDataId", repairDataId));
                } else if (mTopList.get(currentIndex).nextTaskNodeCode.equals("SendSupplier")) {
                    startActivity(new Intent(this, CreateTaskDispatchingActivity.class)
                            .putExtra("isPOLY", isPOLY)
                            .putExtra("title", mSubmitTx.getText().toString())
                            .putExtra("projectId", projectId)
                            .putExtra("selectType", 1)
                            .putExtra("repairDataId", repairDataId));
                } else if (mTopList.get(currentIndex).nextTaskNodeCode.equals("SendExternalStaff")) {
                    // Only the external-staff case also passes taskId.
                    startActivity(new Intent(this, CreateTaskDispatchingActivity.class)
                            .putExtra("isPOLY", isPOLY)
                            .putExtra("title", mSubmitTx.getText().toString())
                            .putExtra("projectId", projectId)
                            .putExtra("selectType", 2)
                            .putExtra("repairDataId", repairDataId)
                            .putExtra("taskId", taskId));
                } else if (mTopList.get(currentIndex).nextTaskNodeCode.equals("StartService")) {
                    // Starting service asks for confirmation first; the request replies under
                    // 20872.
                    new AlertDialog(this).builder().setTitle("提示").setMsg("您现在要对该任务开始服务吗？").setCancelable(false)
                            .setNegativeButton("取消", ContextCompat.getColor(TaskNodeDetailsPagerActivity.this, R.color.purpose_important_color_212121), new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                }
                            })
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    setLoadingDiaLog(true);
                                    _Volley().ok_http_netCodeRequest_GET_JSON("/api/AfterSaleRepair/StartService?id=" + repairDataId, 20872, TaskNodeDetailsPagerActivity.this);
                                }
                            }).show();
                } else if (mTopList.get(currentIndex).nextTaskNodeCode.equals("BookingCustomers")) {
                    startActivity(new Intent(this, CreateAppointmentCustomerActivity.class)
                            .putExtra("projectId", projectId)
                            .putExtra("isPOLY", isPOLY)
                            .putExtra("title", mSubmitTx.getText().toString())
                            .putExtra("repairDataId", repairDataId));
                } else if (mTopList.get(currentIndex).nextTaskNodeCode.equals("Investigation")) {
                    startActivity(new Intent(this, CreateDoorSurveyActivity.class)
                            .putExtra("projectId", projectId)
                            .putExtra("isPOLY", isPOLY)
                            .putExtra("title", mSubmitTx.getText().toString())
                            .putExtra("repairDataId", repairDataId));
                } else if (mTopList.get(currentIndex).nextTaskNodeCode.equals("FillReceipt")) {
                    startActivity(new Intent(this, CreateFillInTheReceiptActivity.class)
                            .putExtra("projectId", projectId)
                            .putExtra("isPOLY", isPOLY)
                            .putExtra("title", mSubmitTx.getText().toString())
                            .putExtra("taskId", taskId)
                            .putExtra("repairDataId", repairDataId));
                } else if (mTopList.get(currentIndex).nextTaskNodeCode.equals("StartMaintain")
                        || mTopList.get(currentIndex).nextTaskNodeCode.equals("FinishMaintain")) {
                    // Starting and ending repair share one dialog; only its message and the
                    // endpoint differ.
                    String msg = "";
                    if (mTopList.get(currentIndex).nextTaskNodeCode.equals("StartMaintain"))
                        msg = "您现在要对该任务开始维修吗？";
                    else if (mTopList.get(currentIndex).nextTaskNodeCode.equals("FinishMaintain"))
                        msg = "您现在要对该任务结束维修吗？";

                    new AlertDialog(this).builder().setTitle("提示").setMsg(msg).setCancelable(false)
                            .setNegativeButton("取消", ContextCompat.getColor(TaskNodeDetailsPagerActivity.this, R.color.purpose_important_color_212121), new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                }
                            })
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    setLoadingDiaLog(true);
                                    // The code is read again when 确定 is tapped, so the endpoint
                                    // follows the tab's state at that moment.
                                    if (mTopList.get(currentIndex).nextTaskNodeCode.equals("StartMaintain")) {
                                        _Volley().ok_http_netCodeRequest_GET_JSON("/api/AfterSaleRepair/StartMaintain?id=" + repairDataId, 20872, TaskNodeDetailsPagerActivity.this);
                                    } else {
                                        _Volley().ok_http_netCodeRequest_GET_JSON("/api/AfterSaleRepair/FinishMaintain?id=" + repairDataId, 20872, TaskNodeDetailsPagerActivity.this);
                                    }
                                }
                            }).show();
                } else if (mTopList.get(currentIndex).nextTaskNodeCode.equals("MaintenanceProcess")) {
                    startActivity(new Intent(this, CreateMaintenanceProcessActivity.class)
                            .putExtra("projectId", projectId)
                            .putExtra("isPOLY", isPOLY)
                            .putExtra("title", mSubmitTx.getText().toString())
                            .putExtra("repairDataId", repairDataId));
                } else if (mTopList.get(currentIndex).nextTaskNodeCode.equals("ServiceQuotation")) {
                    startActivity(new Intent(this, CreateServiceQuotationActivity.class)
                            .putExtra("projectId", projectId)
                            .putExtra("isPOLY", isPOLY)
                            .putExtra("title", mSubmitTx.getText().toString())
                            .putExtra("title", mSubmitTx.getText().toString())
                            .putExtra("taskId", taskId)
                            .putExtra("repairDataId", repairDataId));
                } else if (mTopList.get(currentIndex).nextTaskNodeCode.equals("CostAudit")) {
                    startActivity(new Intent(this, CreateExpenseReviewActivity.class)
                            .putExtra("projectId", projectId)
                            .putExtra("isPOLY", isPOLY)
                            .putExtra("title", mSubmitTx.getText().toString())
                            .putExtra("taskId", taskId)
                            .putExtra("repairDataId", repairDataId));
                } else if (mTopList.get(currentIndex).nextTaskNodeCode.equals("ServiceInspection")) {
                    startActivity(new Intent(this, CreateServiceQualityInspectionActivity.class)
                            .putExtra("projectId", projectId)
                            .putExtra("isPOLY", isPOLY)
                            .putExtra("title", mSubmitTx.getText().toString())
                            .putExtra("repairDataId", repairDataId));
                } else if (mTopList.get(currentIndex).nextTaskNodeCode.equals("InternalSettlement")) {
                    startActivity(new Intent(this, CreateInternalSettlementActivity.class)
                            .putExtra("projectId", projectId)
                            .putExtra("isPOLY", isPOLY)
                            .putExtra("title", mSubmitTx.getText().toString())
                            .putExtra("taskId", taskId)
                            .putExtra("repairDataId", repairDataId));
                } else if (mTopList.get(currentIndex).nextTaskNodeCode.equals("ClientReview")) {
                    startActivity(new Intent(this, CreateClientReviewActivity.class)
                            .putExtra("projectId", projectId)
                            .putExtra("isPOLY", isPOLY)
                            .putExtra("title", mSubmitTx.getText().toString())
                            .putExtra("repairDataId", repairDataId));
                } else if (mTopList.get(currentIndex).nextTaskNodeCode.equals("FinishTask")) {
                    // FinishTask is sent straight away, with no confirmation dialog.
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_GET_JSON("/api/AfterSaleRepair/FinishTask?id=" + repairDataId, 20872, TaskNodeDetailsPagerActivity.this);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only after the follow-up helper exists, that is after the first
        // follow-up broadcast.
        if (customerDetailsFollowUpUtils != null)
            customerDetailsFollowUpUtils.setOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches go to the helper first; its result is ignored, so every event still goes through
        // the normal dispatch.
        if (customerDetailsFollowUpUtils != null)
            customerDetailsFollowUpUtils.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);

    }

    /**初始化底部按钮*/
    private void restButton() {
        // Redraws the bottom bar for the tab at currentIndex. More and purchase are made visible
        // first, so only states 2 and 3 hide them; state 1 shows submit only, and any other value
        // hides both text buttons.
        findViewById(R.id.measure_more_linear).setVisibility(View.VISIBLE);
        findViewById(R.id.task_edit_linear).setVisibility(View.VISIBLE);
        if (mTopList.get(currentIndex).isShowBtn == 1) {  //提交按钮
            mCompleteTx.setVisibility(View.GONE);
            mSubmitTx.setVisibility(View.VISIBLE);
        } else if (mTopList.get(currentIndex).isShowBtn == 2) { //提交和完成维修按钮
            mCompleteTx.setVisibility(View.VISIBLE);
            mSubmitTx.setVisibility(View.VISIBLE);
            findViewById(R.id.measure_more_linear).setVisibility(View.GONE);
            findViewById(R.id.task_edit_linear).setVisibility(View.GONE);
        } else if (mTopList.get(currentIndex).isShowBtn == 3) { //只有提交按钮
            mCompleteTx.setVisibility(View.GONE);
            mSubmitTx.setVisibility(View.VISIBLE);
            findViewById(R.id.measure_more_linear).setVisibility(View.GONE);
            findViewById(R.id.task_edit_linear).setVisibility(View.GONE);
        } else {
            mCompleteTx.setVisibility(View.GONE);
            mSubmitTx.setVisibility(View.GONE);
        }
        // The submit label is the next step's name; it stays empty, as BindList sets it, until a
        // button broadcast arrives for this tab.
        mSubmitTx.setText(mTopList.get(currentIndex).nextTaskNodeName);
    }
}
