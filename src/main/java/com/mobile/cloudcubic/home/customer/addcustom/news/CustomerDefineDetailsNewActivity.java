/*
 * Shows one customer record: getData fetches the detail JSON under request code 732 (or 355 after
 * switching project), setContent copies it into fields and header views, and the first successful
 * load builds the five tab fragments while later loads rebroadcast the raw result to them. Every
 * detail response is followed by a 75107 request whose reply supplies the client-type labels used
 * in menu and button texts. Status changes run as a request chain through onSuccess, 5682 then
 * 5475 or 1586, then 357, sharing processId, processOldId and the range-person flags. A broadcast
 * receiver reacts to calls, scroll, project switch and follow-up reply events. The reply popup
 * either posts text directly (5717) or uploads attachments first (20840).
 */
package com.mobile.cloudcubic.home.customer.addcustom.news;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.customer_haier.user.self_organizing.EditSelfOrganizingActivity;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.videocamera.AddProjectContactActivity;
import com.mobile.cloudcubic.home.customer.AddNewLogActivity;
import com.mobile.cloudcubic.home.customer.DisposableActivity;
import com.mobile.cloudcubic.home.customer.addcustom.CustomerDefinedEditActivity;
import com.mobile.cloudcubic.home.customer.addcustom.DesignatedPartnerActivity;
import com.mobile.cloudcubic.home.customer.addcustom.adapter.ChoiceOtherProjectUtils;
import com.mobile.cloudcubic.home.customer.addcustom.adapter.CustomerDetailsFollowUpUtils;
import com.mobile.cloudcubic.home.customer.addcustom.news.fragment.CustomerDetailsCustomInfoFragment;
import com.mobile.cloudcubic.home.customer.addcustom.news.fragment.CustomerDetailsDistributionFragment;
import com.mobile.cloudcubic.home.customer.addcustom.news.fragment.CustomerDetailsFinanceInfoFragment;
import com.mobile.cloudcubic.home.customer.addcustom.news.fragment.CustomerDetailsFollowUpFragment;
import com.mobile.cloudcubic.home.customer.addcustom.news.fragment.CustomerDetailsMoreInfoFragment;
import com.mobile.cloudcubic.home.customer.report.NewCancelReportActivity;
import com.mobile.cloudcubic.home.customer.report.NewReportActivity;
import com.mobile.cloudcubic.home.customer.report.NewReportEditActivity;
import com.mobile.cloudcubic.home.customer.report.ReportArrivalActivity;
import com.mobile.cloudcubic.home.customer.report.ReportHistoryActivity;
import com.mobile.cloudcubic.home.customer.report.ReportNumberOfStoresActivity;
import com.mobile.cloudcubic.home.customer.service.CallService;
import com.mobile.cloudcubic.home.design.details.DesignSummaryActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.material.owner.StageSelectionOwnerActivity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.activity.ComplaintCreateActivity;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;
import com.mobile.cloudcubic.widget.view.FlowLayout;
import com.mobile.cloudcubic.widget.view.InputView;

import io.rong.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every network reply comes back through onSuccess or onFailure and is told apart only by its
 * integer request code, so a new request needs a code that no existing branch uses. The activity
 * is also the click, item-click and input-send listener for its views and dialogs.
 */
public class CustomerDefineDetailsNewActivity extends BaseFragmentActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener, InputView.OnInputSendListenner {
    private AppBarLayout mAppBarLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mMoreLinear, mMaterialSelectionLinear, mTurnDisposableLinear, mTurnEffectiveLinear;
    private TextView mTurnTargetTx, mReportTx, mFollowUpTx;
    private FlowLayout flowLayout;
    /**
     * Chip data for the flow layout; setContent clears and refills it from
     * mainInfo.projectFlowRows on each load that carries that array.
     */
    private List<FlowLayoutEntity> flowLayoutEntitys = new ArrayList<>();
    /**
     * Tab labels in display order; initFragment matches these exact strings, surrounding spaces
     * included, to decide which fragment fills each page.
     */
    private List<EnhanceTab> mTopList = new ArrayList<>();
    private ViewPager mPager;
    /**
     * Stays empty until the first detail reply with status 200; onSuccess uses its size of zero to
     * tell a first load from a refresh.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * Filled by setContent from the detail reply, except customerType, which starts from the
     * "number" extra and is then replaced by commonFiled.projectType. id is the value put into
     * most request URLs; processId is the flow being submitted, processOldId the flow the record
     * had when loaded.
     */
    private int id, customerType, isFree, isStopServer, isTracking, isTransferLetter, clientId, isEditStatus, istuozhan, returnProjectType, IsShowCooperation, level, myWorkFlowId, isRangePerson, isOldRangePerson;
    /**
     * The qianzai, mubiao, youxiao, qidan, qiandanClient and dingjinClient labels are set only by
     * the 75107 reply, so menu texts built before it arrives concatenate null. maxBaoBeiDate is
     * forwarded to the report screens.
     */
    private String designername, serverName, companyCode, maxDate, minDate, levelName, number, custlistType, projectName, qianzai, mubiao, youxiao, qidan, qiandanClient, dingjinClient, maxBaoBeiDate;

    private int clerkId, serviceId;
    private String clerkName, serviceName;

    /**
     * Both come from reportDetail in setContent: isReach toggles the cancel and confirm-arrival
     * buttons, treasureId is the report passed to the report screens.
     */
    private int isReach = 0, treasureId;


    private String userId;
    private String userName;

    /**
     * Permission flags from commonFiled: for contract and letter a value of 1 blocks the menu
     * action with a toast, while for complaint a value of 0 is what adds the complaint item.
     */
    private int isShowContract, isShowLetter, isShowComplaint;

    private String mCustomerMobile;
    private boolean mPostMobile;
    /**
     * module is sent with the 5765 number lookup; phoneId is the call record id returned by 291,
     * and once above zero the next call is posted as an update (4691) instead of a new record.
     */
    private int module, phoneId;
    private int projectId, projectType;//projectType为选中的客户类型id
    private String projectErpId;//项目编号
    /**
     * processOldId is set together with processId on every load, so the two stay equal until a
     * different flow is picked from the list.
     */
    private int processId, processOldId;//流程id
    private GroupEditionAdapter editionAdapter;
    /**
     * mCustomerDataList backs the client-type chooser built in builder(); mEditionList backs the
     * flow chooser built in mProcessBuilder().
     */
    private List<GroupEdition> mCustomerDataList = new ArrayList<>();
    private List<GroupEdition> mEditionList = new ArrayList<>();
    private GroupEditionAdapter customerAdapter;
    /**
     * israngeperson is 0 when the single-flow path asks 1586, so that reply submits at once, and 1
     * when a flow was tapped in the list, so the reply only records isRangePerson and submission
     * waits for the confirm button. isChonseFlow holds the flow list's isEnable flag.
     */
    private int israngeperson, isChonseFlow;
    private int isMessage;
    /**
     * True after a follow-up details event, false after a reply event; onActivityResult uses it to
     * route results to the follow-up helper or to the input view.
     */
    private boolean isFollow;

    /**
     * Registered in onCreate and unregistered in onDestroy, so its lifetime matches the activity.
     */
    CustomerDefineDetails mCustomerBroad;

    /**
     * Rebuilt by mProcessBuilder every time a flow list arrives; the confirm case only dismisses
     * it when it exists.
     */
    private Dialog mProcessDialog;
    /**
     * Report-time row built in the 357 success branch for customer type 2; the auto-report confirm
     * handler and the date picker (case 3583402) both read its time view through reportTimeViewId.
     */
    private RelativeLayout relativeLayout;

    /**
     * Intent extras are read before initView because initView chooses view visibility from
     * customerType; initView must also run before _mSwitchBottomButton, which touches the
     * bottom-bar views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        isMessage = getIntent().getIntExtra("isMessage", 0);
        id = getIntent().getIntExtra("id", 0);
        // A launch without a numeric id falls back to the string "projectId" extra, which getData
        // then sends in place of the id.
        if (id == 0) {
            projectErpId = getIntent().getStringExtra("projectId");
        }

        isFree = getIntent().getIntExtra("isFree", 0);
        number = getIntent().getStringExtra("number");
        custlistType = getIntent().getStringExtra("custlistType");
        // Parses the type from the "number" extra: "3" gives 3; a null or non-numeric value throws
        // NumberFormatException, shows a toast and falls back to type 1.
        try {
            customerType = Integer.valueOf(number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "客户类型有误，请联系客服");
            customerType = 1;
        }
        setOperationImage(R.mipmap.icon_all_xm);

        //注册广播
        mCustomerBroad = new CustomerDefineDetails();
        // One receiver covers all seven actions; RECEIVER_NOT_EXPORTED keeps broadcasts from other
        // apps from reaching it.
        IntentFilter intentFilter = new IntentFilter("scrollY");
        intentFilter.addAction("com.cloudcubic.mobile.call");
        intentFilter.addAction("com.cloudcubic.mobile.refresh");
        //广播切换项目
        intentFilter.addAction("com.cloudcubic.mobile.refresh.OtherProject");
        intentFilter.addAction("com.cloudcubic.mobile.refresh_choice");
        intentFilter.addAction("FollowDetailsMoreFind");
        intentFilter.addAction("CustomerFollowDetailsMoreReply");
        ContextCompat.registerReceiver(this, mCustomerBroad, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));

        initView();
        // Creates the reply popup and inputView; dispatchTouchEvent and onKeyDown dereference
        // inputView, so this has to run before any touch or key reaches the activity.
        builderInput();
        _mSwitchBottomButton();

        // On Android O and later a background start must use startForegroundService; any exception
        // from either start is only printed, so the screen still loads without the service, which
        // onDestroy stops.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, CallService.class));
            } else {
                startService(new Intent(this, CallService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getData();
    }

    /**
     * Both branches request code 732 and differ only in the projectid value: the numeric id, or
     * the string extra when id is 0. For example id 0 with projectErpId "A1" sends projectid=A1,
     * while id 42 sends projectid=42.
     */
    private void getData() {
        setLoadingDiaLog(true);
        if (id == 0) {
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=clientdetail&isMessage=" + isMessage + "&projectid=" + projectErpId + "&resingle=" + custlistType + "&projectType=" + number + "&systemfieldupdate=1"
                    , 732, this);
        } else {
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=clientdetail&isMessage=" + isMessage + "&projectid=" + id + "&resingle=" + custlistType + "&projectType=" + number + "&systemfieldupdate=1"
                    , 732, this);
        }
    }

    private void initView() {

        mSwipeRefreshLayout = findViewById(R.id.swipe_layout);
        // A pull reloads the detail and also broadcasts "project_customer_follow" with isDown 1,
        // the same pair sent after a reply is submitted.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();

                sendBroadcast(new Intent("project_customer_follow").putExtra("isDown", 1));
            }
        });
        //设置多个颜色时同步时颜色变化
        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.wuse38, R.color.colorAccent, R.color.colorCo, R.color.colorRed);

        mAppBarLayout = findViewById(R.id.app_bar_layout);
        // The offset is 0 when the app bar is fully expanded and negative as it collapses, so
        // pull-to-refresh is allowed only at full expansion; an offset of -50 disables it and a
        // pull then scrolls content instead.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i >= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });
        flowLayout = findViewById(R.id.flow_layout);
        findViewById(R.id.mobile_linear).setOnClickListener(this);
        findViewById(R.id.project_linear).setOnClickListener(this);

        // Entry buttons by the launch type: 5 shows both work and design entries, 3 or 7 only
        // design, any other type hides the whole row. setContent does not rerun this; it can only
        // reveal the design entry when isShowDesignStage is 1.
        findViewById(R.id.into_work_tx).setVisibility(View.GONE);
        if (customerType == 5) {
            findViewById(R.id.into_work_tx).setVisibility(View.VISIBLE);
            findViewById(R.id.into_design_tx).setVisibility(View.VISIBLE);
            findViewById(R.id.into_work_design_linear).setVisibility(View.VISIBLE);
        } else if (customerType == 3 || customerType == 7) {
            findViewById(R.id.into_work_tx).setVisibility(View.GONE);
            findViewById(R.id.into_design_tx).setVisibility(View.VISIBLE);
            findViewById(R.id.into_work_design_linear).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.into_work_design_linear).setVisibility(View.GONE);
        }
        findViewById(R.id.into_design_tx).setOnClickListener(this);
        findViewById(R.id.into_work_tx).setOnClickListener(this);

        findViewById(R.id.report_details).setOnClickListener(this);
        findViewById(R.id.report_count_tx).setOnClickListener(this);
        findViewById(R.id.number_of_visits_tx).setOnClickListener(this);
        findViewById(R.id.cancel_reporting_tx).setOnClickListener(this);
        findViewById(R.id.confirm_arrival_tx).setOnClickListener(this);
        findViewById(R.id.report_remark_linear).setOnClickListener(this);
        findViewById(R.id.report_situation_linear).setOnClickListener(this);

        EnhanceTabLayout enhanceTabLayout = findViewById(R.id.enhance_tab_layout);
        enhanceTabLayout.addOnTabSelectedListener(this);
        mPager = findViewById(R.id.approval_tab_viewpage);
        // The pager-change listener moves the tab indicator when pages swipe, and
        // setupWithViewPager makes tab taps move the pager, keeping the two in step.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(enhanceTabLayout.getTabLayout()));
        enhanceTabLayout.setupWithViewPager(mPager, 16);
        // The label strings, including their padding spaces, must stay identical to those compared
        // in initFragment, otherwise that tab gets no fragment and the pager has fewer pages than
        // tabs.
        mTopList.add(new EnhanceTab(" 客户跟进 "));
        mTopList.add(new EnhanceTab(" 财务信息 "));
        mTopList.add(new EnhanceTab(" 服务团队 "));
        mTopList.add(new EnhanceTab(" 更多信息 "));
        mTopList.add(new EnhanceTab("自定义信息"));
        enhanceTabLayout.addTab(mTopList);

        // Bottom-bar actions; which of them appear is decided by _mSwitchBottomButton from
        // customerType.
        mMoreLinear = findViewById(R.id.more_linear);
        mMaterialSelectionLinear = findViewById(R.id.material_selection_linear);
        mTurnDisposableLinear = findViewById(R.id.turn_disposable_linear);
        mTurnEffectiveLinear = findViewById(R.id.turn_effective_linear);
        mTurnTargetTx = findViewById(R.id.turn_target_tx);
        mReportTx = findViewById(R.id.report_tx);
        mFollowUpTx = findViewById(R.id.follow_up_tx);
        mMoreLinear.setOnClickListener(this);
        mMaterialSelectionLinear.setOnClickListener(this);
        mTurnDisposableLinear.setOnClickListener(this);
        mTurnEffectiveLinear.setOnClickListener(this);
        mTurnTargetTx.setOnClickListener(this);
        mReportTx.setOnClickListener(this);
        mFollowUpTx.setOnClickListener(this);

    }

    /**
     * Builds one fragment per tab label in order, passing projectId and, except for the follow-up
     * tab, the raw detail JSON. The offscreen limit equals the tab count (5), so every page stays
     * attached instead of being recreated when swiped away.
     */
    private void initFragment(String content) {
        for (int i = 0; i < mTopList.size(); i++) {
            if (mTopList.get(i).name.equals(" 客户跟进 ")) {
                mFragmentList.add(CustomerDetailsFollowUpFragment.newInstance(projectId));
            } else if (mTopList.get(i).name.equals(" 财务信息 ")) {
                mFragmentList.add(CustomerDetailsFinanceInfoFragment.newInstance(projectId, content));
            } else if (mTopList.get(i).name.equals(" 服务团队 ")) {
                mFragmentList.add(CustomerDetailsDistributionFragment.newInstance(projectId, content));
            } else if (mTopList.get(i).name.equals(" 更多信息 ")) {
                mFragmentList.add(CustomerDetailsMoreInfoFragment.newInstance(projectId, content));
            } else if (mTopList.get(i).name.equals("自定义信息")) {
                mFragmentList.add(CustomerDetailsCustomInfoFragment.newInstance(projectId, content));
            }
        }
        AppFragmentAdapter mAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(0);
        mPager.setOffscreenPageLimit(mTopList.size());
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // 732 is a normal load and 355 a project switch; both run setContent first, which updates
        // id and projectId before anything below reads them.
        if (requestCode == 732 || requestCode == 355) {
            mSwipeRefreshLayout.setRefreshing(false);
            setContent(result);
            // First load: fragments are created only if the reply status is 200, so a failed first
            // load leaves the list empty and the next successful load creates them.
            if (mFragmentList.size() == 0) {//第一次加载时创建Fragment
                if (jsonObject.getIntValue("status") == 200) {
                    initFragment(result);
                }
            } else {//不是第一次的话，需要刷新Fragment，通知
                // Only a project switch refreshes the follow-up tab, passing the new id that
                // setContent just stored; the other four tabs receive the whole reply on every
                // refresh.
                if (requestCode == 355) {
                    sendBroadcast(new Intent("project_customer_follow_refresh").putExtra("isDown", id));
                }
                sendBroadcast(new Intent("project_customer_finance_info").putExtra("result", result));
                sendBroadcast(new Intent("project_customer_distribution_info").putExtra("result", result));
                sendBroadcast(new Intent("project_customer_more_info").putExtra("result", result));
                sendBroadcast(new Intent("project_customer_custom_info").putExtra("result", result));
            }

            // Every detail reply triggers the client-type label request, so the labels are
            // refreshed after each load or switch.
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=clienttype"
                    , 75107, this);
        } else if (requestCode == 5765) {
            if (jsonObject.getIntValue("status") == 200) {
                mCustomerMobile = jsonObject.getString("data");
                ((TextView) findViewById(R.id.project_mobile_tx)).setText(jsonObject.getString("data"));
                if (TextUtils.isEmpty(jsonObject.getString("data"))) {
                    findViewById(R.id.project_mobile_view).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.project_mobile_view).setVisibility(View.VISIBLE);
                }
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 75107) {
            jsonObject = jsonObject.getJSONObject("data");
            qianzai = jsonObject.getString("qianzaiClient");
            mubiao = jsonObject.getString("mubiaoClient");
            youxiao = jsonObject.getString("youxiaoClient");
            qidan = jsonObject.getString("qidanClient");
            qiandanClient = jsonObject.getString("qiandanClient");
            dingjinClient = jsonObject.getString("dingjinClient");

            if (customerType == 1) {
                ((TextView) findViewById(R.id.turn_target_tx)).setText("转" + mubiao);
            }
        } else if (requestCode == 5682) {//判断流程的列表是几个响应
            if (jsonObject.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 5475) {//流程列表弹出
            if (jsonObject.getIntValue("status") == 200) {
                setProcessList(result);
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 5477) {//客户类型列表
            if (jsonObject.getIntValue("status") == 200) {
                setCustomerList(result);
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 291) {//跟进的打电话
            phoneId = jsonObject.getIntValue("id");
            handler.sendMessageDelayed(new Message(), 1500);
        } else if (requestCode == 4691) {
            handler.sendMessageDelayed(new Message(), 1500);
        } else if (requestCode == 5717) {//手动跟进提交完毕
            if (jsonObject.getIntValue("status") == 200) {
                getData();
                sendBroadcast(new Intent("project_customer_follow").putExtra("isDown", 1));
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                popupWindow.dismiss();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20840) {//附件上传完毕，提交回复
            sumbittype = true;
            uploadData(result, content);
        } else if (requestCode == 20872) {
            if (jsonObject.getIntValue("status") == 200) {
                getData();
                DialogBox.alert(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 1586) {//判断流程是否需要选择审批人员
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonObject1.getIntValue("rangePersonnodeId"));
                isRangePerson = jsonObject1.getIntValue("isRangePerson");
                if (israngeperson == 0) {
                    if (isChonseFlow == 1) {
                        boolean israngepersontype = false;//是否是人员进行创建
                        // Picks which range flag applies: with processOldId 12 and processId still
                        // 12 the value loaded with the record is used; if processId is now 15 the
                        // value from this reply is used.
                        if (processId == processOldId) {
                            israngepersontype = isOldRangePerson == 1;
                        } else {
                            israngepersontype = isRangePerson == 1;
                        }
                        if (israngepersontype) {//可以人员创建
                            setLoadingContent("提交数据中");
                            // With range-person creation the reviewer manager receives the same
                            // conversion URL and code 357, so its result also ends in the 357
                            // branch.
                            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 26).
                                    getView("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiaov2&flowId=" + processId + "&systemfieldupdate=1", new HashMap<String, Object>(), 357);
                        } else {//不能人员创建
                            setLoadingDiaLog(true);
                            setLoadingContent("提交数据中");
                            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiaov2&flowId=" + processId + "&systemfieldupdate=1"
                                    , 357, this);
                        }
                    } else {//不能设置对应流程，走的默认流程
                        // Without flow choice enabled the URL carries no flowId parameter.
                        setLoadingDiaLog(true);
                        setLoadingContent("提交数据中");
                        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiaov2&systemfieldupdate=1"
                                , 357, this);
                    }

                }
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20995) {//报备    TreasureId
            if (jsonObject.getIntValue("status") == 200) {
                setLoadingContent("数据获取中");
                getData();
                ToastUtils.showShortCenterToast(this, "报备成功");
                jsonObject = JSON.parseObject(jsonObject.getString("data"));
                startActivity(new Intent(this, ReportArrivalActivity.class).putExtra("projectId", projectId)
                        .putExtra("custTypeInt", customerType).putExtra("reportService", serverName).putExtra("reportDesign", designername).putExtra("isAutoReportShow", 1)
                        .putExtra("treasureId", jsonObject.getIntValue("treasureId")).putExtra("isReach", isReach));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 357) {//转有效转无效转意向,提交成功
            if (jsonObject.getIntValue("status") == 200) {
                EventBus.getDefault().post("ClientArchives");//客户档案
                EventBus.getDefault().post("AllCustomerList");//所有客户
                if (customerType == 2) {
                    // Type 2 ends with a closing alert when isApply is 1 or isPrepare is 0; only
                    // otherwise is the auto-report prompt built.
                    if (jsonObject.getIntValue("isApply") == 1) {
                        DialogBox.alertFins(this, jsonObject.getString("msg"));
                    } else if (jsonObject.getIntValue("isPrepare") == 0) {
                        DialogBox.alertFins(this, jsonObject.getString("msg"));
                    } else {
                        // Builds the report-time row with row id 3583402, which onClick maps to
                        // the date picker, and value view id reportTimeViewId.
                        relativeLayout = getChoiceGroup(this, 3583402, reportTimeViewId, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_time), "报备时间", "请选择时间");
                        relativeLayout.setBackgroundResource(0);

                        // HH gives 24-hour time; the current moment is the default report time
                        // until the picker changes it.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        TextView time = relativeLayout.findViewById(reportTimeViewId);
                        try {
                            time.setText(format.format(new Date()));
                        } catch (Exception e) {
                        }
                        new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder()
                                .setTitle(getResources().getString(R.string.activity_name))
                                .setCancelable(false)
                                .setMsg(jsonObject.getString("msg") + "是否继续对该客户自动报备并前往确认到店？")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        TextView time = relativeLayout.findViewById(reportTimeViewId);

                                        setLoadingDiaLog(true);
                                        setLoadingContent("正在报备中");
                                        // The request body sends user id 0, reach state 0 and an
                                        // empty copy list, with the remark built from the youxiao
                                        // label; the reply arrives under 20995.
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("projectId", projectId);
                                        jsonObject.put("treasureDate", time.getText().toString());
                                        jsonObject.put("remarks", "转" + youxiao + "自动报备");
                                        jsonObject.put("treasureuserid", 0);
                                        jsonObject.put("reachstate", 0);
                                        jsonObject.put("copyuser", "");
                                        jsonObject.put("fileList", Config.getFilePathList(""));
                                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Client/AddTreasure", 20995, mapParameter(put("With_array", jsonObject.toString())), CustomerDefineDetailsNewActivity.this);
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();
                    }
                } else if (customerType == 4) {
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                } else {
                    // Remaining types: confirm closes the screen, while the other button opens a
                    // new report for this project and then closes it too.
                    new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder()
                            .setTitle(getResources().getString(R.string.activity_name))
                            .setCancelable(false)
                            .setMsg(jsonObject.getString("msg"))
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            })
                            .setNegativeButton("报备客户", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(CustomerDefineDetailsNewActivity.this, NewReportActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("projectId", id);
                                    intent.putExtra("data", bundle);
                                    intent.putExtra("userId", userId);
                                    intent.putExtra("userName", userName);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .show();
                }
            } else if (jsonObject.getIntValue("status") == 801) {
                /*是否需要人员选择,1是0否*/
                isRangePerson = jsonObject.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));
                submitFlow(801);
                isRangePerson = 0;

            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    /**
     * Submits the conversion for processId. Unless type is 801, an unchanged flow reuses the flag
     * loaded with the record; a true flag routes through the reviewer picker, otherwise a direct
     * GET is sent. Both end under request code 357.
     */
    private void submitFlow(int type) {
        boolean israngepersontype;//是否是人员进行创建
        if (processId == processOldId && type != 801) {// 流程一样时取第一次的值
            israngepersontype = isOldRangePerson == 1;
        } else {
            israngepersontype = isRangePerson == 1;
        }
        if (israngepersontype) {//可以人员创建
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 26).
                    getView("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiaov2&flowId=" + processId + "&systemfieldupdate=1", new HashMap<String, Object>(), 357);
        } else {//不能人员创建
            setLoadingDiaLog(true);
            setLoadingContent("提交数据中");
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiaov2&flowId=" + processId + "&systemfieldupdate=1"
                    , 357, this);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
        mSwipeRefreshLayout.setRefreshing(false);
        sumbittype = true;
        if (requestCode == 291 || requestCode == 4691)
            mPostMobile = false;
    }

    /**
     * Only clears the call-post gate, 1.5 s after a call record is added or updated. onDestroy removes
     * pending messages.
     */
    private Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPostMobile = false;
        }
    };

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_addcustom_news_definedetails_new_activity);
    }

    @Override
    protected String setTitleString() {
        return "客户详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false)
                .setCanceledOnTouchOutside(true);
        if (IsShowCooperation == 1) {
            actionSheetDialog.addSheetItem("指定合作公司", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Intent intent = new Intent(CustomerDefineDetailsNewActivity.this, DesignatedPartnerActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("number", number);
                    startActivity(intent);
                }
            });
        }
        if (isEditStatus == 1) {
            actionSheetDialog.addSheetItem("编辑客户资料", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // Pack type 13 opens a different edit screen; both receive the same projectId
                    // and number extras.
                    if (ProjectDisUtils.getAppPackType() == 13) {
                        Intent intent = new Intent(CustomerDefineDetailsNewActivity.this, EditSelfOrganizingActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("number", number);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(CustomerDefineDetailsNewActivity.this, CustomerDefinedEditActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("number", number);
                        startActivity(intent);
                    }
                }
            });
        }
        if (isShowComplaint == 0) {
            actionSheetDialog.addSheetItem("在线登记投诉", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Intent intent = new Intent(CustomerDefineDetailsNewActivity.this, ComplaintCreateActivity.class);
                    intent.putExtra("isService", 1);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("projectName", projectName);
                    startActivity(intent);
                }
            });
        }

        actionSheetDialog.show();
    }

    /**
     * Fixed view id for the time text inside the report-time row, used to find it again from the
     * confirm handler and the date picker.
     */
    private int reportTimeViewId = 10651028;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.project_linear:
                // Opens the same project chooser as the OtherProject broadcast, with the current
                // projectId, number, clientId and customerType.
                new ChoiceOtherProjectUtils(this).builder().getShareDialog(projectId, number, clientId, customerType).show();
                break;
            case R.id.report_details:
            case R.id.report_count_tx://点击查看报备历程
                startActivity(new Intent(this, ReportHistoryActivity.class).putExtra("projectId", projectId));
                break;
            case R.id.number_of_visits_tx://点击查看到店信息
                startActivity(new Intent(this, ReportNumberOfStoresActivity.class).putExtra("projectId", projectId));
                break;
            // Shows the full remark text in a bottom sheet; its close view comes back here as
            // tv_under.
            case R.id.report_remark_linear:
                showExplainView("备注", ((TextView) findViewById(R.id.report_remark_tx)).getText().toString());
                break;
            case R.id.cancel_reporting_tx:
                // isIntent 0 is passed along with the current report id and customer type.
                startActivity(new Intent(this, NewCancelReportActivity.class).putExtra("custTypeInt", customerType).putExtra("treasureId", treasureId).putExtra("isIntent", 0).putExtra("projectId", projectId));
                break;
            case R.id.confirm_arrival_tx:
                Intent intetn = new Intent(this, ReportArrivalActivity.class).putExtra("projectId", projectId).putExtra("custTypeInt", customerType).putExtra("reportService", serverName).putExtra("reportDesign", designername)
                        .putExtra("treasureId", treasureId).putExtra("isReach", isReach);
                startActivity(intetn);//确认到店
                break;
            // Three outcomes: if the placeholder text set by setContent ("获取号码") is shown, the
            // real number is fetched under 5765; if no number is known nothing happens; otherwise
            // the number is dialed, masked display text ("*") taking the overload that receives
            // the shown text.
            case R.id.mobile_linear:
                if (((TextView) findViewById(R.id.project_mobile_tx)).getText().toString().contains("获取号码")) {
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_GET_JSON("/api/Client/GetClientMobile?projectId=" + projectId + "&module=" + module, 5765, this);
                    return;
                }
                if (TextUtils.isEmpty(mCustomerMobile)) {
                    return;
                }
                if (((TextView) findViewById(R.id.project_mobile_tx)).getText().toString().contains("*")) {
                    DialPhoneConstants.getInstance().setDial(((TextView) findViewById(R.id.project_mobile_tx)).getText().toString(), this, mCustomerMobile);
                } else {
                    DialPhoneConstants.getInstance().setDial(this, mCustomerMobile, this, projectId);
                }
                break;
            // Close button of the explain sheet from showExplainView.
            case R.id.tv_under:
                alertDialog.dismiss();
                break;
            // CLEAR_TOP reuses an existing instance of the target screen lower in the task instead
            // of stacking another.
            case R.id.into_work_tx:
                Intent intent = new Intent(CustomerDefineDetailsNewActivity.this, ProjectSummaryNewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;
            case R.id.into_design_tx:
                Intent intent1 = new Intent(this, DesignSummaryActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.putExtra("projectId", projectId);
                startActivity(intent1);
                break;
            // The "more" sheet is rebuilt on each tap from the current customerType and flags; the
            // tracking toggle is added for every type.
            case R.id.more_linear:
                final ActionSheetDialog actionSheetDialog;
                actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false)
                        .setCanceledOnTouchOutside(true);

                // Type 3: with istuozhan 1 two confirmed reverts (projectType 2 and 1) are
                // offered; otherwise, when returnProjectType is 1, a single revert to projectType
                // 2 is sent without confirmation and with clientType fixed at 3.
                if (customerType == 3) {
                    if (istuozhan == 1) {
                        actionSheetDialog.addSheetItem("转回" + mubiao, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsNewActivity.this).builder()
                                        .setTitle("转回提示")
                                        .setMsg("确定要将该" + youxiao + "客户转回至" + mubiao + "吗？")
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                setLoadingDiaLog(true);
                                                setLoadingContent("提交数据中");
                                                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=youxiaov2&projectid=" + id + "&projectType=2&clientType=" + customerType + "&systemfieldupdate=1"
                                                        , 357, CustomerDefineDetailsNewActivity.this);
                                            }
                                        })
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            }
                        });
                        actionSheetDialog.addSheetItem("转回" + qianzai, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsNewActivity.this).builder()
                                        .setTitle("转回提示")
                                        .setMsg("确定要将该" + SharePreferencesUtils.getBasePreferencesStr(CustomerDefineDetailsNewActivity.this, "youxiaoClient") + "客户转回至" + qianzai + "吗？")
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                setLoadingDiaLog(true);
                                                setLoadingContent("提交数据中");
                                                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=youxiaov2&projectid=" + id + "&projectType=1&clientType=" + customerType + "&systemfieldupdate=1"
                                                        , 357, CustomerDefineDetailsNewActivity.this);
                                            }
                                        })
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            }
                        });

                    } else if (returnProjectType == 1) {
                        actionSheetDialog.addSheetItem("转回" + mubiao, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setLoadingDiaLog(true);
                                setLoadingContent("提交数据中");
                                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiaov2&projectType=2&clientType=3&systemfieldupdate=1"
                                        , 357, CustomerDefineDetailsNewActivity.this);
                            }
                        });
                    }
                    // Drop action: after confirmation opens the disposal screen with the projectId
                    // and num 1, the same bundle used by the other drop entries.
                    actionSheetDialog.addSheetItem("转" + qidan, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsNewActivity.this).builder()
                                    .setTitle("提示")
                                    .setMsg("确定要将该" + youxiao + "客户转至" + qidan + "吗？")
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(CustomerDefineDetailsNewActivity.this, DisposableActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("id", projectId);
                                            bundle.putInt("num", 1);
                                            intent.putExtra("data", bundle);
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                        }
                    });
                    // Deposit entry only appears when isTransferLetter is 1; isShowLetter 1 then
                    // blocks it with a toast, otherwise the design summary opens with
                    // isContractIntent 2.
                    if (isTransferLetter == 1)
                        actionSheetDialog.addSheetItem("转" + dingjinClient, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (isShowLetter == 1) {
                                    ToastUtils.showShortCenterToast(CustomerDefineDetailsNewActivity.this, "暂无查看权限");
                                } else {
                                    Config.setCameraProjectAddress(CustomerDefineDetailsNewActivity.this, projectName);
                                    Intent intent1 = new Intent(CustomerDefineDetailsNewActivity.this, DesignSummaryActivity.class);
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent1.putExtra("projectId", projectId);
                                    intent1.putExtra("isContractIntent", 2);
                                    startActivity(intent1);
                                }
                            }
                        });

                    // Contract entry: isShowContract 1 blocks with a toast, otherwise the design
                    // summary opens with isContractIntent 1.
                    actionSheetDialog.addSheetItem("转" + qiandanClient, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (isShowContract == 1) {
                                ToastUtils.showShortCenterToast(CustomerDefineDetailsNewActivity.this, "暂无查看权限");
                            } else {
                                Config.setCameraProjectAddress(CustomerDefineDetailsNewActivity.this, projectName);
                                Intent intent1 = new Intent(CustomerDefineDetailsNewActivity.this, DesignSummaryActivity.class);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent1.putExtra("projectId", projectId);
                                intent1.putExtra("isContractIntent", 1);
                                startActivity(intent1);
                            }
                        }
                    });

                } else if (customerType == 7) {
                    actionSheetDialog.addSheetItem("转" + qidan, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsNewActivity.this).builder()
                                    .setTitle("提示")
                                    .setMsg("确定要将该" + dingjinClient + "客户转至" + qidan + "吗？")
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(CustomerDefineDetailsNewActivity.this, DisposableActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("id", projectId);
                                            bundle.putInt("num", 1);
                                            intent.putExtra("data", bundle);
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                        }
                    });
                } else if (customerType == 5) {//添加项目监控
                    actionSheetDialog.addSheetItem("添加项目监控", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent1 = new Intent(CustomerDefineDetailsNewActivity.this, AddProjectContactActivity.class);
                            intent1.putExtra("projectId", projectId);
                            startActivity(intent1);
                        }
                    });
                }
                // A separate if rather than part of the chain above, so type 2 adds its revert
                // (when returnProjectType is 1) and drop items here.
                if (customerType == 2) {
                    if (returnProjectType == 1) {
                        actionSheetDialog.addSheetItem("转回" + qianzai, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsNewActivity.this).builder()
                                        .setTitle("转回提示")
                                        .setMsg("确定要将该" + mubiao + "转回至" + qianzai + "吗？")
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                setLoadingDiaLog(true);
                                                setLoadingContent("提交数据中");
                                                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=youxiaov2&projectid=" + id + "&projectType=1&clientType=" + customerType + "&systemfieldupdate=1"
                                                        , 357, CustomerDefineDetailsNewActivity.this);
                                            }
                                        })
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            }
                        });
                    }
                    actionSheetDialog.addSheetItem("转" + qidan, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsNewActivity.this).builder()
                                    .setTitle("提示")
                                    .setMsg("确定要将该" + mubiao + "客户转至" + qidan + "吗？")
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(CustomerDefineDetailsNewActivity.this, DisposableActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("id", projectId);
                                            bundle.putInt("num", 1);
                                            intent.putExtra("data", bundle);
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                        }
                    });
                }

                //启用或停止跟单
                actionSheetDialog.addSheetItem((isTracking == 1 ? "启用" : "停止") + "跟单", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        int actionType = 0;
                        if (isTracking == 1) {
                            actionType = 0;
                        } else {
                            actionType = 1;
                        }
                        setLoadingDiaLog(true);
                        setLoadingContent("提交数据中");
                        _Volley().ok_http_netCodeRequest_GET_JSON("/api/Client/TrackingAction?projectId=" + id + "&actionType=" + actionType, 20872, CustomerDefineDetailsNewActivity.this);
                    }
                });

                // Type 5 only, same pattern: isStopServer 1 means continue service with actionType
                // 0, otherwise stop with 1.
                if (customerType == 5) {
                    //终止或继续服务
                    actionSheetDialog.addSheetItem((isStopServer == 1 ? "继续服务" : "终止服务"), ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            int actionType = 0;
                            if (isStopServer == 1) {
                                actionType = 0;
                            } else {
                                actionType = 1;
                            }
                            setLoadingDiaLog(true);
                            setLoadingContent("提交数据中");
                            _Volley().ok_http_netCodeRequest_GET_JSON("/api/Client/ServerAction?projectId=" + id + "&actionType=" + actionType, 20872, CustomerDefineDetailsNewActivity.this);
                        }
                    });
                }

                actionSheetDialog.show();
                break;
            case R.id.material_selection_linear:
                Intent intent2 = new Intent(CustomerDefineDetailsNewActivity.this, StageSelectionOwnerActivity.class);
                intent2.putExtra("projectId", projectId);
                intent2.putExtra("customerType", customerType);
                intent2.putExtra("projectName", projectName);
                startActivity(intent2);
                break;
            case R.id.turn_disposable_linear:
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsNewActivity.this).builder()
                        .setTitle("提示")
                        .setMsg("确定要将该" + qianzai + "客户转至" + qidan + "吗？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(CustomerDefineDetailsNewActivity.this, DisposableActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("id", projectId);
                                bundle.putInt("num", 1);
                                intent.putExtra("data", bundle);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
                break;
            // When both designer and service names are empty a stronger warning is shown;
            // confirming checks how many flows apply under request code 5682.
            case R.id.turn_effective_linear:
                String point = "";
                if (TextUtils.isEmpty(designername) && TextUtils.isEmpty(serverName))
                    point = "您还未设置客服或设计师，确认将造成无客服或设计跟单。您确认要进行此操作吗？";
                else
                    point = "将客户进行转" + youxiao + "，您确认要进行此操作吗？";
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder()
                        .setTitle(getResources().getString(R.string.activity_name))
                        .setMsg(point)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=14&projectid=" + projectId, 5682, CustomerDefineDetailsNewActivity.this);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
                break;
            // Type 1 converts straight to projectType 2; other types, where this button appears
            // only for type 4, first fetch the client-type list (5477) for the chooser dialog.
            case R.id.turn_target_tx:
                if (customerType == 1) {
                    new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder()
                            .setTitle(getResources().getString(R.string.activity_name))
                            .setMsg("将客户进行转" + mubiao + "，您确认要进行此操作吗？")
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    setLoadingDiaLog(true);
                                    setLoadingContent("提交数据中");
                                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiaov2&projectType=2&systemfieldupdate=1"
                                            , 357, CustomerDefineDetailsNewActivity.this);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectlist.ashx?action=convertmenu", 5477, this);
                }
                break;

            case R.id.report_situation_linear:
                // canClick comes from reportDetail; 0 makes the report-situation row ignore taps.
                if (canClick == 0) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("projectId", id);
                Intent intent3 = new Intent(this, NewReportEditActivity.class);
                intent3.putExtra("data", bundle);
                intent3.putExtra("userId", userId);
                intent3.putExtra("userName", userName);
                // The report id travels as "id" while the project id is inside the bundle.
                intent3.putExtra("id", treasureId);
                intent3.putExtra("custlistType", custlistType);//针对类型
                intent3.putExtra("number", number);


                intent3.putExtra("maxBaoBeiDate", maxBaoBeiDate);//把maxBaoBeiDate传入到下一页

                startActivity(intent3);
                break;

            case R.id.report_tx:
                Intent intent4 = new Intent(this, NewReportActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("projectId", id);
                intent4.putExtra("data", bundle1);
                intent4.putExtra("userId", userId);
                intent4.putExtra("userName", userName);
                intent4.putExtra("maxBaoBeiDate", maxBaoBeiDate);//把maxBaoBeiDate传入到下一页
                startActivity(intent4);
                break;
            // Confirm in the flow chooser: submits with the flow last tapped in the list, whose
            // range flag the 1586 reply has already stored.
            case R.id.determine_btn:
                submitFlow(0);
                if (mProcessDialog != null)
                    mProcessDialog.dismiss();
                break;
            case R.id.follow_up_tx:
                Bundle bundle3 = new Bundle();
                bundle3.putInt("num", 1);
                bundle3.putString("companyCode", companyCode);
                bundle3.putInt("id", id);
                startActivity(new Intent(CustomerDefineDetailsNewActivity.this, AddNewLogActivity.class).putExtra("data", bundle3).
                        putExtra("minDate", minDate).putExtra("maxDate", maxDate).putExtra("level", level).putExtra("levelName", levelName));
                break;
            // Report-time row from getChoiceGroup: the picked time overwrites the value view that
            // the auto-report confirm reads.
            case 3583402:

                new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String time) {
                        TextView timeText = relativeLayout
                                .findViewById(reportTimeViewId);
                        try {
                            timeText.setText(time);
                        } catch (Exception e) {
                        }
                    }
                }).show();
                break;
        }
    }

    /**
     * Receives the actions registered in onCreate: call-ended, scroll, project-switch, refresh,
     * follow-up details and reply events.
     */
    class CustomerDefineDetails extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Waits 1.5 s on handler1 before reading the call log, then gives up silently when the
            // resolver is missing or READ_CALL_LOG is not granted.
            if (intent.getAction().equals("com.cloudcubic.mobile.call")) {
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                ContentResolver resolver = getContentResolver();
                if (resolver == null)
                    return;
                try {
                    if (ActivityCompat.checkSelfPermission(CustomerDefineDetailsNewActivity.this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Only entries for mCustomerMobile, newest first, so moveToFirst lands on the
                    // most recent call with this customer.
                    Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI,
                            new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE,
                                    CallLog.Calls.DATE, CallLog.Calls.DURATION},
                            "number=?", new String[]{mCustomerMobile}, "date DESC");
                    try {
                    if (cursor.moveToFirst()) {
                        String number = cursor.getString(0); // 拨打电话号码
                        String name = cursor.getString(1); // 联系人名字
                        int type = cursor.getInt(2); // 本次通话类型，主要包括 来电、拨出、未接、被阻断
                        String typestr = "未知";
                        // Types 1, 2 and 3 are the call log's incoming, outgoing and missed
                        // constants; other types keep the default text.
                        if (type == 1) {
                            typestr = "来电";
                        } else if (type == 2) {
                            typestr = "拨出";
                        } else if (type == 3) {
                            typestr = "未接";
                        }
                        long during = cursor.getLong(4); // 本次通话持续时间，单位是秒
                        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        Date date = new Date(Long.parseLong(cursor.getString(3)));
                        String time = sfd.format(date); // 拨打时间
                        String phone = number + "," + name + "," + typestr + "," + during + "," + time + "\n";

                        // Incoming calls are not posted. Status maps missed to "1", outgoing to
                        // "2", any other non-incoming type to "0"; duration in seconds goes in the
                        // URL.
                        if (type != 1) {
                            Map<String, Object> parame = new HashMap<>();
                            //  1:未接，2：拨出
                            parame.put("status", (type == 3 ? 1 : (type == 2 ? 2 : 0)) + "");
                            parame.put("content", typestr);
                            parame.put("clientMobile", mCustomerMobile);
                            parame.put("flowUpMobile", Utils.getUsername(CustomerDefineDetailsNewActivity.this));

                            // mPostMobile allows only one post per call. It is set here and
                            // cleared by the handler 1.5 s after the 291 or 4691 response arrives
                            // (or at once when that request fails), so
                            // repeated call broadcasts in between send nothing.
                            if (!mPostMobile) {
                                mPostMobile = true;
                                if (phoneId > 0) {
                                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=updaterecordstate" +
                                            "&id=" + phoneId + "&second=" + during, 4691, parame, CustomerDefineDetailsNewActivity.this);
                                } else {
                                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=add"
                                            + "&projectId=" + projectId + "&second=" + during, 291, parame, CustomerDefineDetailsNewActivity.this);
                                }
                            }
                        }
                    }
                    } finally {
                        cursor.close();
                    }
                } catch (Exception e) {
                }
                    }
                }, 1500);
            } else if (intent.getAction().equals("scrollY")) {
                // A value of -1 expands the app bar fully through scrollToTop; any other value is
                // fed to the app bar behaviour as a nested pre-scroll of that many pixels, as if
                // the pager had scrolled.
                int y = intent.getIntExtra("value", 0);
                CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior();
                if (behavior != null) {
                    if (y == -1) {
                        scrollToTop(true, 0);
                    } else {
                        behavior.onNestedPreScroll((CoordinatorLayout) findViewById(R.id.coordinator_layout), mAppBarLayout, mPager, 0, y, new int[]{0, 0}, ViewCompat.TYPE_TOUCH);
                    }
                }
            } else if (intent.getAction().equals("com.cloudcubic.mobile.refresh.OtherProject")) {
                new ChoiceOtherProjectUtils(CustomerDefineDetailsNewActivity.this).builder().getShareDialog(projectId, number, clientId, customerType).show();
            } else if (intent.getAction().equals("com.cloudcubic.mobile.refresh")) {
                getData();
            } else if (intent.getAction().equals("com.cloudcubic.mobile.refresh_choice")) {
                // id is overwritten before the current-project check, so it changes even when no
                // reload follows; a switch reloads under 355 with resingle 0 and no projectType.
                id = intent.getIntExtra("id", 0);
                if (intent.getIntExtra("isCurrentProject", 0) == 1)  //已经是当前项目了
                    return;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=clientdetail" + "&projectid=" + id + "&resingle=0&systemfieldupdate=1"
                        , 355, CustomerDefineDetailsNewActivity.this);
            } else if (intent.getAction().equals("FollowDetailsMoreFind")) {
                // Routes later activity results to the follow-up helper, which is created once and
                // reused for every such event.
                isFollow = true;
                replyid = intent.getIntExtra("id", 0);
                if (customerDetailsFollowUpUtils == null)
                    customerDetailsFollowUpUtils = new CustomerDetailsFollowUpUtils(CustomerDefineDetailsNewActivity.this).builder();
                customerDetailsFollowUpUtils.getShareDialog(intent.getStringExtra("userName"), projectId, replyid).show();
            } else if (intent.getAction().equals("CustomerFollowDetailsMoreReply")) {
                // Reply mode: results go to the input view, which gets the current projectId, a
                // hint naming the user, and the keyboard 150 ms after the popup is shown.
                isFollow = false;
                replyid = intent.getIntExtra("id", 0);
                inputView.setShowAddFriend(false, projectId);
                inputView.getEditText().setHint("回复" + intent.getStringExtra("userName") + ":");
                popupWindow.showAtLocation(mSwipeRefreshLayout, Gravity.BOTTOM, 0, 0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showKeyboard(CustomerDefineDetailsNewActivity.this, inputView.getEditText());
                    }
                }, 150);
            }
        }
    }

    /**
     * Empty on purpose for the pager: tab and page syncing is done by the listeners set in
     * initView.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Client-type chooser dialog, rebuilt by builder() each time a 5477 reply arrives.
     */
    Dialog dialog;

    /**
     * Builds the client-type chooser: list height from Utils.getUISize(this, 0.5), dialog width
     * 85% of the width DynamicView reports, cancelable by back or outside touch.
     */
    private void builder() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_activity_extension_dialog, null);
        LinearLayout lLayout_diabg = contentView.findViewById(R.id.lLayout_diabg);
        ((TextView) contentView.findViewById(R.id.check_title_tx)).setText("选择客户类型");
        ListView feg_lv_cacheList = contentView.findViewById(R.id.company_list);
        Button determine_btn = contentView.findViewById(R.id.determine_btn);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5));
        feg_lv_cacheList.setLayoutParams(params);

        dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        lLayout_diabg.setLayoutParams(layoutParams);

        customerAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, mCustomerDataList);
        feg_lv_cacheList.setAdapter(customerAdapter);

        determine_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsNewActivity.this).builder()
                        .setTitle(getResources().getString(R.string.activity_name))
                        .setMsg("将客户进行转移，您确认要进行此操作吗？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only types 1, 2 and 3 act: 1 converts directly under 357, 2 and
                                // 3 open report screens and close the chooser, and any other
                                // selected id does nothing after confirmation.
                                if (projectType == 1) {
                                    setLoadingDiaLog(true);
                                    setLoadingContent("数据提交中");
                                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiaov2&projectType=" + projectType + "&systemfieldupdate=1"
                                            , 357, CustomerDefineDetailsNewActivity.this);
                                } else if (projectType == 2) {
                                    startActivity(new Intent(CustomerDefineDetailsNewActivity.this, NewReportTransferActivity.class).putExtra("projectType", projectType)
                                            .putExtra("projectId", projectId).putExtra("maxBaoBeiDate", maxBaoBeiDate)
                                            .putExtra("clerkId", clerkId).putExtra("clerkName", clerkName).putExtra("projectType", projectType));
                                    dialog.dismiss();
                                } else if (projectType == 3) {
                                    startActivity(new Intent(CustomerDefineDetailsNewActivity.this, NewReportToStoreActivity.class)
                                            .putExtra("projectName", projectName).putExtra("clientName", ((TextView) findViewById(R.id.customer_name)).getText().toString())
                                            .putExtra("projectType", projectType).putExtra("projectId", projectId).putExtra("maxBaoBeiDate", maxBaoBeiDate)
                                            .putExtra("designername", designername).putExtra("serverName", serverName).putExtra("youxiao", youxiao)
                                            .putExtra("clerkId", clerkId).putExtra("clerkName", clerkName).putExtra("serviceId", serviceId)
                                            .putExtra("serviceName", serviceName).putExtra("projectType", projectType));
                                    dialog.dismiss();
                                }
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            }
        });
        feg_lv_cacheList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Makes the list behave like single choice: the tapped row's id becomes
                // projectType and only that row stays checked.
                projectType = mCustomerDataList.get(position).id;
                for (int i = 0; i < mCustomerDataList.size(); i++) {
                    GroupEdition data = mCustomerDataList.get(i);
                    data.ischeck = false;
                    mCustomerDataList.set(i, data);
                }
                GroupEdition data = mCustomerDataList.get(position);
                data.ischeck = true;
                mCustomerDataList.set(position, data);
                customerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reads data.rows; the first row is preselected and its ID copied into projectType. When rows
     * is missing the list is empty and projectType keeps its old value, yet the dialog is still
     * shown.
     */
    private void setCustomerList(String result) {
        mEditionList.clear();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        jsonObject = JSON.parseObject(jsonObject.getString("data"));
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
        mCustomerDataList.clear();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                GroupEdition data = new GroupEdition();
                if (i == 0) {
                    projectType = object.getIntValue("ID");
                    data.ischeck = true;
                } else {
                    data.ischeck = false;
                }
                data.id = object.getIntValue("ID");
                data.company = object.getString("Name");
                mCustomerDataList.add(data);
            }
        }
        builder();
        customerAdapter.notifyDataSetChanged();
        dialog.show();
    }

    //流程选择dialog修改流程
    private void mProcessBuilder() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        LinearLayout lLayout_diabg = contentView.findViewById(R.id.lLayout_diabg);
        ListView feg_lv_cacheList = contentView.findViewById(R.id.company_list);
        Button determine_btn = contentView.findViewById(R.id.determine_btn);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5));
        feg_lv_cacheList.setLayoutParams(params);
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, mEditionList);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        //将布局设置给Dialog
        mProcessDialog.setContentView(contentView);
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        lLayout_diabg.setLayoutParams(layoutParams);
        feg_lv_cacheList.setAdapter(editionAdapter);
        determine_btn.setOnClickListener(this);
        feg_lv_cacheList.setOnItemClickListener(this);
    }

    /**
     * Count 0 with flow choice enabled shows the server message; more than one flow fetches the
     * list (5475); otherwise (one flow, or none with choice disabled) the default workFlowId is
     * checked under 1586 with israngeperson 0, which submits at once.
     */
    private void setProcessData(String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        object = JSON.parseObject(object.getString("data"));
        int workFlowCount = object.getIntValue("workFlowCount");
        isChonseFlow = object.getIntValue("isEnable");
        processId = object.getIntValue("workFlowId");

        if (workFlowCount == 0 && isChonseFlow == 1) {
            DialogBox.alert(this, object.getString("msgStr"));
        } else if (workFlowCount > 1) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + id + "&type=14"
                    , 5475, this);
        } else {
            israngeperson = 0;
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&type=14"
                    , 1586, this);
        }
    }


    /**
     * This reply uses the key "row", unlike "rows" in the client-type list. No flow is
     * preselected, and an empty list shows a toast instead of the dialog.
     */
    private void setProcessList(String result) {
        mEditionList.clear();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        jsonObject = JSON.parseObject(jsonObject.getString("data"));
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("row"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                GroupEdition data = new GroupEdition();
                data.ischeck = false;
                data.id = object.getIntValue("id");
                data.isRangePerson = object.getIntValue("isRangePerson");
                data.company = object.getString("name");
                mEditionList.add(data);
            }
        }
        if (mEditionList.size() == 0) {
            ToastUtils.showShortCenterToast(this, "暂无相关流程");
            return;
        }
        mProcessBuilder();
        editionAdapter.notifyDataSetChanged();
        mProcessDialog.show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        processId = mEditionList.get(position).id;
        israngeperson = 1;
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&type=14"
                , 1586, this);
        for (int i = 0; i < mEditionList.size(); i++) {
            GroupEdition data = mEditionList.get(i);
            data.ischeck = false;
            mEditionList.set(i, data);
        }
        GroupEdition data = mEditionList.get(position);
        data.ischeck = true;
        mEditionList.set(position, data);

        editionAdapter.notifyDataSetChanged();
    }

    AlertDialog alertDialog;

    /**
     * Bottom sheet showing a title and text. setContentView comes after show() because an
     * AlertDialog installs its own layout when first shown and would replace a view set before.
     */
    private void showExplainView(String title, String content) {
        View dialogExplainView = LayoutInflater.from(this).inflate(R.layout.home_customer_customer_explain, null);
        TextView remark_tx = dialogExplainView.findViewById(R.id.remark_tx);
        TextView tv_explain_content = dialogExplainView.findViewById(R.id.tv_explain_content);
        TextView tv_under = dialogExplainView.findViewById(R.id.tv_under);
        tv_under.setOnClickListener(this);
        remark_tx.setText(title);
        tv_explain_content.setText(content);
        alertDialog = new AlertDialog.Builder(this, R.style.ActionSheetDialogStyle).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        alertDialog.setContentView(dialogExplainView);
        Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    CustomerDetailsFollowUpUtils customerDetailsFollowUpUtils;

    PopupWindow popupWindow;

    /**
     * After the popup closes, waits 100 ms, then clears focus from the input and hides the
     * keyboard if the window has a decor view.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputView.getEditText().clearFocus();
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }, 100);
        }
    };
    /**
     * Bound to the looper of the thread creating the activity; carries the call-log delay and the
     * keyboard hide, and onDestroy clears it.
     */
    private Handler handler1 = new Handler(Looper.myLooper());

    private InputView inputView;

    /**
     * The popup and input view are created once and reused for every reply. projectId is still 0
     * here, which is why the reply event calls setShowAddFriend again with the loaded id. The
     * later ADJUST_RESIZE call sets the mode that takes effect.
     */
    void builderInput() {
        popupWindow = new PopupWindow(this, null, R.style.menuWindowStyle);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_dynamic_details_dialog, null);
        inputView = contentView.findViewById(R.id.input_view);
        inputView.setShowAddFriend(false, projectId);
        inputView.setSendListenner(this);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(mDismissListener);//监听pop弹出窗口关闭事件，关闭的时候隐藏软键盘
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (customerDetailsFollowUpUtils != null)
            customerDetailsFollowUpUtils.dispatchTouchEvent(ev);
        if (popupWindow != null && popupWindow.isShowing()) {//输入框显示时不分发
            return false;
        }
        inputView.TouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 16 results: the type code is remapped in order, 14 to 9 and then 12 to 14, so 14
        // ends as 9 and 12 ends as 14; the reverse order would turn 12 into 9. 256 assigns the
        // chosen user after confirmation, 257 resets without a user.
        if (requestCode == 16 && resultCode == 256) {
            final String exId = data.getStringExtra("addId");
            new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder()
                    .setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要分配该人员？").setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            int check = data.getIntExtra("checkSend", -1);
                            if (check == 14) check = 9;
                            if (check == 12) check = 14;
                            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=distribution&projectid=" + projectId + "&resingle=" + check + "&userId=" + exId, 20872, CustomerDefineDetailsNewActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        } else if (requestCode == 16 && resultCode == 257) {
            int check = data.getIntExtra("checkSend", -1);
            if (check == 14) check = 9;
            if (check == 12) check = 14;
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=distribution&projectid=" + projectId + "&resingle=" + check + "&isreset=1", 20872, this);
        } else if (isFollow) {
            if (customerDetailsFollowUpUtils != null)
                customerDetailsFollowUpUtils.setOnActivityResult(requestCode, resultCode, data);
        } else {//选择附件数据
            inputView.onActivityForResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handed entirely to the input view, whose return value decides whether the key is
        // consumed; super is not called for back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return inputView.keyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * replyid above 0 posts a reply to that entry, 0 a new entry; set by the two follow-up
     * broadcast actions. content keeps the text while attachments upload.
     */
    private int replyid;
    private String content;

    @Override
    public void inputSendListenner(String content, List<String> nameList, ArrayList<String> filePathList) {
        this.content = content;
        // A send that has attachments uploads them first, under request 20840, whose reply posts
        // the text with their paths. sumbittype stays false until that upload answers or fails.
        if (sumbittype && filePathList.size() > 0) {
            sumbittype = false;
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(filePathList, 20840, this);
        } else {
            uploadData("", content);
        }
    }

    /**
     * Posts the text and attachment path under 5717; replyId is appended to the URL only when
     * replyid is above 0.
     */
    private void uploadData(String urlPath, String content) {
        setLoadingContent("数据提交中");
        setLoadingDiaLog(true);
        Map<String, Object> parame = new HashMap<>();
        parame.put("remarks", content);
        parame.put("path", urlPath + "");
        if (replyid > 0)
            _Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?projectid=" + id + "&replyId=" + replyid,
                    5717, parame, this);
        else
            _Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?projectid=" + id,
                    5717, parame, this);
    }

    /**
     * Upload gate: true allows a new attachment upload, false while one is in flight; reset by the
     * 20840 reply and by any failure.
     */
    private boolean sumbittype = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        unregisterReceiver(mCustomerBroad);
        handler.removeCallbacksAndMessages(null);
        handler1.removeCallbacksAndMessages(null);
        stopService(new Intent(this, CallService.class));
    }

    /**
     * 滚动置顶
     */
    private void scrollToTop(boolean toTop, int y) {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior layoutBehavior = lp.getBehavior();
        if (!(layoutBehavior instanceof AppBarLayout.Behavior))
            return;
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutBehavior;
        if (toTop) {
            behavior.setTopAndBottomOffset(-y);
        } else {
            behavior.setTopAndBottomOffset(-mAppBarLayout.getHeight());
        }
    }

    /**
     * 设置“组合项”样式数据
     *
     * @param activity
     * @param id       添加id给View
     * @param label    左边标签名称
     * @param text     输入框内提示文字
     */
    private RelativeLayout getChoiceGroup(Activity activity, int id, int valueId, View RightDrable, String label, String text) {
        RelativeLayout relativeLayout = ViewUtils.getRelaLayout(activity, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        relativeLayout.setId(id);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utils.getUISize(activity, 0.25), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(ViewUtils.getHintTextView
                (activity, 100000003, activity.getResources().getColor(R.color.wuse41), 13, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, label), layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(Utils.getUISize(activity, 0.55), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.RIGHT_OF, 100000003);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(ViewUtils.getTextView
                (activity, valueId, activity.getResources().getColor(R.color.wuse41), 13, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, text), layoutParams1);

        RelativeLayout.LayoutParams linearParamsRight = new RelativeLayout.LayoutParams(ViewUtils.dip2px(activity, 18), ViewUtils.dip2px(activity, 18));
        linearParamsRight.addRule(RelativeLayout.CENTER_VERTICAL);
        linearParamsRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        if (RightDrable != null)
            relativeLayout.addView(RightDrable, linearParamsRight);
        relativeLayout.setPadding(ViewUtils.dip2px(activity, 3), ViewUtils.dip2px(activity, 15), ViewUtils.dip2px(activity, 3), ViewUtils.dip2px(activity, 15));
        relativeLayout.setOnClickListener((View.OnClickListener) activity);
        return relativeLayout;
    }

    /**
     * Status other than 200 ends in a closing alert. On success id and projectId both take
     * commonFiled.projectId, so a screen opened with the string extra uses the numeric id
     * afterwards, and processId and processOldId both start at the loaded workFlow.
     */
    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            jsonObject = jsonObject.getJSONObject("data");

            maxBaoBeiDate = jsonObject.getString("maxBaoBeiDate");
            //最外层
            JSONObject commonFiled = jsonObject.getJSONObject("commonFiled");
            id = commonFiled.getIntValue("projectId");
            projectId = commonFiled.getIntValue("projectId");

            isTransferLetter = jsonObject.getIntValue("isTransferLetter");
            isStopServer = jsonObject.getIntValue("isStopServer");
            isTracking = jsonObject.getIntValue("isTracking");
            customerType = commonFiled.getIntValue("projectType");
            clerkId = jsonObject.getIntValue("clerkId");
            serviceId = jsonObject.getIntValue("serviceId");
            clerkName = jsonObject.getString("clerkName");
            serviceName = jsonObject.getString("serviceName");

            clientId = commonFiled.getIntValue("clientId");
            projectName = commonFiled.getString("fullProjectName");
            processId = commonFiled.getIntValue("workFlow");
            processOldId = commonFiled.getIntValue("workFlow");
            myWorkFlowId = commonFiled.getIntValue("myWorkFlow");
            isOldRangePerson = commonFiled.getIntValue("isRangePerson");

            userId = commonFiled.getString("userId");
            userName = commonFiled.getString("userName");

            isShowContract = commonFiled.getIntValue("isShowContract");
            isShowLetter = commonFiled.getIntValue("isShowLetter");
            isEditStatus = commonFiled.getIntValue("isEdit");
            isShowComplaint = commonFiled.getIntValue("isShowComplaint");
            IsShowCooperation = commonFiled.getIntValue("IsShowCooperation");

            // Only reveals the design entry; a value other than 1 leaves whatever initView chose.
            if (commonFiled.getIntValue("isShowDesignStage") == 1) {
                findViewById(R.id.into_design_tx).setVisibility(View.VISIBLE);
                findViewById(R.id.into_work_design_linear).setVisibility(View.VISIBLE);
            }
            designername = commonFiled.getString("designername");
            serverName = commonFiled.getString("serverName");
            istuozhan = commonFiled.getIntValue("istuozhan");
            returnProjectType = commonFiled.getIntValue("returnProjectType");
            companyCode = commonFiled.getString("companyCode");
            level = commonFiled.getIntValue("level");
            minDate = commonFiled.getString("minDate");
            maxDate = commonFiled.getString("maxDate");
            levelName = commonFiled.getString("levelStr");

            JSONObject object = jsonObject.getJSONObject("mainInfo");
            //组成部分一,左上显示
            ((TextView) findViewById(R.id.customer_name)).setText(object.getString("clientName"));
            JSONArray array = object.getJSONArray("projectFlowRows");
            // Chips are rebuilt only when projectFlowRows is present; a reply without it leaves
            // the previous chips on screen.
            if (array != null) {
                flowLayoutEntitys.clear();
                flowLayout.removeAllViews();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object1 = array.getJSONObject(i);
                    FlowLayoutEntity entity = new FlowLayoutEntity();
                    entity.lable = object1.getString("flowNameStr");
                    entity.backColor = object1.getString("color");
                    entity.textColor = object1.getString("fontColor");
                    flowLayoutEntitys.add(entity);
                }
                flowLayout.setLables(flowLayoutEntitys);
            }
            //左下电话
            module = object.getIntValue("module");
            // A restricted number shows placeholder text that the mobile click checks to fetch the
            // real number under 5765.
            if (object.getIntValue("isHighForbadeMobile") == 1) {
                ((TextView) findViewById(R.id.project_mobile_tx)).setText("点击获取号码");
                findViewById(R.id.project_mobile_view).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.project_mobile_tx)).setText(object.getString("contactMobile"));
                if (TextUtils.isEmpty(object.getString("contactMobile")))
                    findViewById(R.id.project_mobile_view).setVisibility(View.GONE);
                else
                    findViewById(R.id.project_mobile_view).setVisibility(View.VISIBLE);
            }

            // The dial and call-log number comes from clientMobile, separate from the displayed
            // contactMobile.
            mCustomerMobile = object.getString("clientMobile");
            //设置当前项目名称
            Config.setCameraProjectAddress(this, projectName);
            //中间左上
            ((TextView) findViewById(R.id.client_code_tx)).setText(object.getString("clientCode"));
            ((TextView) findViewById(R.id.project_name_tx)).setText(object.getString("projectName"));
            ((TextView) findViewById(R.id.customer_source_tx)).setText(object.getString("source"));
            //客户中间
            ((TextView) findViewById(R.id.customer_building_number_tx)).setText(object.getString("floorCode"));
            ((TextView) findViewById(R.id.customer_room_number_tx)).setText(object.getString("roomCode"));
            ((TextView) findViewById(R.id.customer_built_up_area_tx)).setText((TextUtils.isEmpty(object.getString("area")) ? "---" : object.getString("area")) + "m²");
            ((TextView) findViewById(R.id.customer_inside_area_tx)).setText((TextUtils.isEmpty(object.getString("innerArea")) ? "---" : object.getString("innerArea")) + "m²");
            //中间项目个数
            if (object.getIntValue("clientProjectCount") > 1)
                ((TextView) findViewById(R.id.project_count_tx)).setText("(" + object.getIntValue("clientProjectCount") + "个项目)");
            //报备到店
            object = jsonObject.getJSONObject("reportInfo");
            ((TextView) findViewById(R.id.report_count_tx)).setText(object.getString("treasureCount") + "次");
            ((TextView) findViewById(R.id.number_of_visits_tx)).setText(object.getString("reachcount") + "次");
            ((TextView) findViewById(R.id.visits_time_tx)).setText(object.getString("reachDate"));
            //报备情况
            object = jsonObject.getJSONObject("reportDetail");
            canClick = object.getIntValue("canClick");
            treasureId = object.getIntValue("reportId");
            // The report-situation row is shown only for a report id above 0.
            if (treasureId > 0) {
                findViewById(R.id.report_situation_linear).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.report_situation_linear).setVisibility(View.GONE);
            }
            //客户报备内容
            isReach = object.getIntValue("isReach");
            // Cancel and confirm-arrival buttons are shown only while isReach is 0.
            if (isReach == 0) {
                findViewById(R.id.cancel_reporting_tx).setVisibility(View.VISIBLE);
                findViewById(R.id.confirm_arrival_tx).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.cancel_reporting_tx).setVisibility(View.GONE);
                findViewById(R.id.confirm_arrival_tx).setVisibility(View.GONE);
            }
            ((TextView) findViewById(R.id.estimate_time_tx)).setText(object.getString("treasureDate"));
            ((TextView) findViewById(R.id.store_arrival_mode_tx)).setText(object.getString("reachState"));
            ((TextView) findViewById(R.id.report_remark_tx)).setText(object.getString("remark"));
            // Reruns the bottom-bar choice because customerType may have changed with this reply.
            _mSwitchBottomButton();
        } else {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    private int canClick;

    /**
     * Hides all six managed actions, then shows a set per type: type 4 gets only the turn button
     * relabelled, types 3 and 7 show material selection only when isFree is 0, and any unlisted
     * type leaves all six hidden. The follow-up button is not managed here.
     */
    private void _mSwitchBottomButton() {//初始化数据修改状态
        mMoreLinear.setVisibility(View.GONE);
        mTurnDisposableLinear.setVisibility(View.GONE);
        mMaterialSelectionLinear.setVisibility(View.GONE);
        mTurnEffectiveLinear.setVisibility(View.GONE);
        mTurnTargetTx.setVisibility(View.GONE);
        mReportTx.setVisibility(View.GONE);
        switch (customerType) {
            case 1:
                mMoreLinear.setVisibility(View.VISIBLE);
                mTurnTargetTx.setVisibility(View.VISIBLE);
                mTurnDisposableLinear.setVisibility(View.VISIBLE);
                break;
            case 2:
                mReportTx.setText("报备");
                mReportTx.setVisibility(View.VISIBLE);
                mTurnEffectiveLinear.setVisibility(View.VISIBLE);
                mMoreLinear.setVisibility(View.VISIBLE);
                break;
            case 3:
                mReportTx.setText("报备");
                mReportTx.setVisibility(View.VISIBLE);
                mMoreLinear.setVisibility(View.VISIBLE);
                if (isFree == 0) {
                    mMaterialSelectionLinear.setVisibility(View.VISIBLE);
                } else {
                    mMaterialSelectionLinear.setVisibility(View.GONE);
                }
                break;
            case 4:
                mTurnTargetTx.setText("转移客户");
                mTurnTargetTx.setVisibility(View.VISIBLE);
                break;
            case 5:
                mMoreLinear.setVisibility(View.VISIBLE);
                mReportTx.setText("报备");
                mReportTx.setVisibility(View.VISIBLE);
                mMaterialSelectionLinear.setVisibility(View.VISIBLE);
                break;
            case 7:
                mReportTx.setText("报备");
                mReportTx.setVisibility(View.VISIBLE);
                mMoreLinear.setVisibility(View.VISIBLE);
                if (isFree == 0) {
                    mMaterialSelectionLinear.setVisibility(View.VISIBLE);
                } else {
                    mMaterialSelectionLinear.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hands the grant results to PermissionUtils, which reports granted codes through
     * mPermissionGrant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        /*requestCode 申请权限时传入的请求码
         * permissions 权限数组，里面是所申请的权限
         * grantResults 授权结果数组，与上面权限数组的下标对应
         */
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     * Only request code 100 reacts, with a toast asking the user to tap dial again.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 100:
                    ToastUtils.showShortCenterToast(CustomerDefineDetailsNewActivity.this, "权限获取成功，请重新点击拨号");
                    break;
            }
        }
    };
}
