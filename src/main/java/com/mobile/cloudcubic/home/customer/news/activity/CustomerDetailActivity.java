/*
 * Shows one customer record and lets the user act on it. onResume and the pull-down gesture both
 * send request 732 to myclientdetail.ashx. onSuccess parses the reply into the text views, the
 * shared lists behind the finance, picture, allocation and follow-log adapters, and the four
 * bottom tabs. onClick sends each tap to another screen or to a conversion request (357), which
 * can chain into an auto-report request (20872). Separately, a broadcast receiver reacts to the
 * call broadcast: it reads the newest call-log row for the customer's number and posts an outgoing
 * call's duration as request 291. One latch and the shared handler stop that call from being
 * posted twice.
 */
package com.mobile.cloudcubic.home.customer.news.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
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
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.videocamera.AddProjectContactActivity;
import com.mobile.cloudcubic.home.customer.CustomerDistributionActivity;
import com.mobile.cloudcubic.home.customer.DocumentaryLogActivity;
import com.mobile.cloudcubic.home.customer.ProjectStateActivity;
import com.mobile.cloudcubic.home.customer.addcustom.CustomerDefinedEditActivity;
import com.mobile.cloudcubic.home.customer.news.adapter.AllocationAdapter;
import com.mobile.cloudcubic.home.customer.news.adapter.FinanceInfoAdapter;
import com.mobile.cloudcubic.home.customer.news.adapter.FollowInfoAdapter;
import com.mobile.cloudcubic.home.customer.news.adapter.PicItemDecoration;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.home.customer.news.entity.FinanceInfo;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.customer.news.entity.ProjectUser;
import com.mobile.cloudcubic.home.customer.news.entity.ReplyRows;
import com.mobile.cloudcubic.home.customer.report.NewReportActivity;
import com.mobile.cloudcubic.home.customer.report.ReportArrivalActivity;
import com.mobile.cloudcubic.home.customer.report.ReportHistoryActivity;
import com.mobile.cloudcubic.home.customer.report.ReportNumberOfStoresActivity;
import com.mobile.cloudcubic.home.customer.service.CallService;
import com.mobile.cloudcubic.home.design.details.DesignSummaryActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.material.owner.StageSelectionActivity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.FlowLayout;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:  客户详情/潜在客户/流失客户
 */
public class CustomerDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used only to log the raw response body at the top of onSuccess.
     */
    private final String TAG = "CustomerDetailActivity";

    /**
     * Pull-to-refresh wrapper around the whole page. Pull-down re-sends request 732; pull-up has
     * nothing to load and only ends the gesture.
     */
    private PullToRefreshScrollView mScrollView;
    // 客户姓名
    private TextView nameTv;
    private TextView nameTwoTv;
    private TextView phoneNumberTv;
    private TextView phoneNumberTwoTv;
    private LinearLayout lineCall;
    /**
     * Shows "客户跟踪 N", where N is the number of logs kept in followBenasList, not the number the
     * server sent. For example, seven logs from the server still show "客户跟踪 3".
     */
    private TextView mCustomerLogCountTx;
    /**
     * Tapping it dials the second contact number held in mCustomerMobileTwo.
     */
    private View mPhoneCallTwoTv;
    // 项目信息
    private TextView projectNameTv;
    private TextView addressTv;
    // 项目地址
    private TextView mProjectAddress;
    private TextView houseNumberTv;
    private TextView roomNumberTv;
    private TextView areaTv;
    private TextView customerSourceTv;
    /**
     * Filled with the server's totalContractAmount after a single leading space.
     */
    private TextView mProjectTotalmoneyTx;
    private TextView customerTypeTv;
    private TextView projectStatusTv;
    //查看更多
    private TextView checkMoreTv;
    /**
     * Reads "暂无合同" when the server's contractCount is 0, and "合同列表" otherwise.
     */
    private TextView contractTv;


    //客户描述
    private TextView remarkTv;
    /**
     * Opens the bottom explain dialog, which shows the full client description held in
     * remarkString.
     */
    private TextView moreTv;

    //状态
    private LinearLayout lineTopayfor;
    private LinearLayout lineContract;
    private LinearLayout lineAllocation;
    private LinearLayout mFinanceLinear;
    private LinearLayout mRemindingPeopleLinear;
    private LinearLayout mRemarkLinear;
    private LinearLayout mToTheStoreLinear;

    /**
     * Filled with the server's reachcount followed by "次"; tapping its row opens the store-visit
     * count screen.
     */
    private TextView mToTheStoreCountTx;
    /**
     * Visible only while the report's isReach is 0; tapping it opens ReportArrivalActivity with
     * the current report data.
     */
    private TextView mReportHistoryTx;
    //客户分配列表
    private RecyclerView recyvAllocation;
    /**
     * Built over projectUsers, so each load clears and refills that same list and then calls
     * notifyDataSetChanged.
     */
    private AllocationAdapter allocationAdapter;

    //到店报备信息
    private TextView mReportTimeTx;
    private TextView mActualTimeTx;
    private TextView mReachTimeTx;
    private TextView mWayToStoreTx;
    private TextView mRemindingPeopleTx;
    private TextView mRemarkTx;

    /**
     * Backing list of allocationAdapter. onSuccess rebuilds it in place from projectUsersRows; it
     * is never replaced, so the adapter keeps its reference.
     */
    private ArrayList<ProjectUser> projectUsers;

    private TextView mIntoWorkTx;
    private TextView mIntoDesignTx;

    //标签
    private FlowLayout flowLayout;
    //自定义弹窗
    private TextView contentTv;


    //图片
    private RecyclerView recyPicture;
    /**
     * Built over urlLists, which holds one image path string per imagesrows entry.
     */
    private PictureAdapter pictureAdapter;

    /**
     * Shown only when the customer type passed in at launch is SIGN; onSuccess does not change it.
     */
    private LinearLayout mIntoWorkDesignLinear;
    private LinearLayout mChoiseClerkLinear;


    /**
     * Title view inside the explain dialog. Only the reminding-people tap overwrites it, after the
     * dialog has been inflated.
     */
    private TextView mReportRemarkTx;
    private LinearLayout mReportDetailsInfoLinear;
    private LinearLayout mReportDetailsLinear;
    /**
     * Bottom tab buttons. onSuccess sets their text and visibility from customerType; onClick
     * handles selectTv1, selectTv3 and selectTv4.
     */
    private TextView selectTv1, selectTv2, selectTv3, selectTv4;
    //项目附件
    private List<String> urlLists;
    //跟单日志
    private ListViewScroll lvFollowInfo;
    /**
     * Backing list of followAdapter. It holds at most three logs, and each log holds at most three
     * replies.
     */
    private List<FollowBenas> followBenasList;
    private FollowInfoAdapter followAdapter;
    //资金列表
    private ListViewScroll mFinanceList;
    private FinanceInfoAdapter mAdapter;
    /**
     * Finance rows for mAdapter. Index 0 is always a header row built locally, so server entries
     * start at index 1.
     */
    private ArrayList<FinanceInfo> mFinance = new ArrayList<>();

    // 客户类型
    private final int POTENTIAL = 1, AIM = 2, VALID = 3, SIGN = 5, REPORT = 6, ABANDON = 4, DEPOSIT = 7;
    /**
     * id comes from the launch intent and is the projectid sent in detail and conversion URLs.
     * custType == 2 hides the store-report sections in initView.
     */
    private int id, custType;
    /**
     * number is sent as resingle and is also parsed into the first customerType. custlistType is
     * sent as projectType in the detail URL and may be null if the extra is absent.
     */
    private String number, custlistType;
    private String propertyname;
    private String designername;
    private String serverName;
    /**
     * Project id returned by the server in rows.projectId. Navigation to other screens and the
     * call-log upload use this rather than id.
     */
    private int projectId;
    /**
     * The report's reportId. A value above 0 shows the store-visit and report-details sections; it
     * is also passed on to ReportArrivalActivity.
     */
    private int treasureId;
    private int isReach;
    private int sourceId;//客户来源
    /**
     * Type column of the last call-log row read by the receiver, compared with the CallLog.Calls
     * type constants.
     */
    private int type;
    /**
     * The server's isEdit flag. At 1 the title bar shows "编辑" and onIntentClick opens the editor;
     * any other value blanks that action and makes the tap do nothing.
     */
    private int isEditStatus;
    private String sourceName;
    /**
     * Starts as the parsed number extra so that initView can choose which rows to show. Each
     * successful load overwrites it with the server's projectType, which then drives the tab
     * switch and the onClick routing.
     */
    private int customerType;
    /**
     * Starts as an empty string so the explain dialog shows blank text if opened before the first
     * load finishes.
     */
    private String remarkString = "";
    /**
     * Launch extra read only in the VALID tab case: 0 shows "业主选材" on tab 4, and any other value
     * hides tab 4.
     */
    private int isFree;

    /**
     * Time row built when an AIM conversion reply arrives. Both the confirm button and the date
     * picker find its time text through timeViewId.
     */
    private RelativeLayout relativeLayout;
    /**
     * View id given to the time text inside relativeLayout, so later lookups can find it with
     * findViewById.
     */
    int timeViewId = 10651028;
    /**
     * 1 means the user may not open the contract (a toast is shown); any other value opens
     * DesignSummaryActivity in contract mode.
     */
    private int isShowContract;
    /**
     * 1 means the user may not open the letter; any other value opens DesignSummaryActivity in
     * letter mode.
     */
    private int isShowLetter;
    /**
     * This and the five assign flags below it come from the detail reply. If all six are 0, the
     * allocation tap stops with an alert; otherwise all six are passed to
     * CustomerDistributionActivity.
     */
    private int assignClerk;
    private int assignDesign;
    private int assignService;
    private int assignMaterialclerk;
    private int assignJL;
    private int assignYSY;
    /**
     * Raw numbers from clientMobile and secondclientMobile. The visible contactMobile text may
     * contain '*', so dialing always uses these fields. The call-log query also matches on
     * mCustomerMobile.
     */
    private String mCustomerMobile;
    private String mCustomerMobileTwo;
    private boolean mPostMobile;

    @Override

    protected void onCreateView(Bundle savedInstanceState) {
        /** 设置布局文件  **/
        setContentView(R.layout.home_customer_customer_detail);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        /** 接收从上个页面传过来的intent值 **/
        id = getIntent().getIntExtra("id", 0);
        isFree = getIntent().getIntExtra("isFree", 0);
        custType = getIntent().getIntExtra("custType", 0);
        number = getIntent().getStringExtra("number");
        //流失客户、潜在客户的type
        custlistType = getIntent().getStringExtra("custlistType");
        // The number extra must be an integer string: Integer.valueOf throws NumberFormatException
        // on null or on non-numeric text.
        customerType = Integer.valueOf(number);
        urlLists = new ArrayList<>();
        followBenasList = new ArrayList<>();
        initView();
        // Registers mReceiver for the app's call and data broadcasts; onDestroy unregisters it.
        reFilter();

        //开启电话监听
        Intent intent = new Intent(this, CallService.class);
        // Starts the call-monitoring service; onDestroy stops it with a matching intent.
        startService(intent);


    }


    @Override
    protected void onResume() {
        // Reloads on every return to the screen, so changes made in child screens such as the
        // editor or the distribution screen show up. Request code 732 routes the reply to the main
        // parsing branch of onSuccess.
        super.onResume();
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&resingle=" + number + "&projectType=" + custlistType, 732, this);

    }

    //初始化控件
    private void initView() {
        mScrollView = ((PullToRefreshScrollView) findViewById(R.id.pullScrollview));
        // Mode.BOTH enables both gestures; the listener below decides what each one does.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&resingle=" + number + "&projectType=" + custlistType, 732, CustomerDetailActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Without this call the pull-up indicator would stay shown, since no request is
                // sent that would complete it in onSuccess or onFailure.
                mScrollView.onRefreshComplete();
            }
        });
        mFinanceLinear = (LinearLayout) findViewById(R.id.finance_linear);
        // Kept hidden until a load returns at least one finance entry.
        mFinanceLinear.setVisibility(View.GONE);
        mIntoWorkDesignLinear = (LinearLayout) findViewById(R.id.into_work_design_linear);
        mReportDetailsInfoLinear = (LinearLayout) findViewById(R.id.report_detailsinfo_linear);
        mReportDetailsLinear = (LinearLayout) findViewById(R.id.report_details_linear);
        // Opens ReportHistoryActivity for projectId.
        mReportDetailsLinear.setOnClickListener(this);
        //提醒人
        mRemindingPeopleLinear = (LinearLayout) findViewById(R.id.reminding_people_linear);
        //备注
        mRemarkLinear = (LinearLayout) findViewById(R.id.remark_linear);
        //到店次数
        mToTheStoreLinear = (LinearLayout) findViewById(R.id.tothestore_linear);
        mToTheStoreLinear.setOnClickListener(this);
        mToTheStoreCountTx = (TextView) findViewById(R.id.tothestore_count);
        mReportHistoryTx = (TextView) findViewById(R.id.reporthistory_tx);
        mReportHistoryTx.setOnClickListener(this);

        mReportTimeTx = (TextView) findViewById(R.id.report_time_tx);
        mActualTimeTx = (TextView) findViewById(R.id.actual_time_tx);
        mReachTimeTx = (TextView) findViewById(R.id.reach_time_tx);
        mWayToStoreTx = (TextView) findViewById(R.id.way_to_store_tx);
        mRemindingPeopleTx = (TextView) findViewById(R.id.reminding_people_tx);
        mRemarkTx = (TextView) findViewById(R.id.remark_tx);


        mRemindingPeopleLinear.setOnClickListener(this);
        mRemarkLinear.setOnClickListener(this);

        nameTv = (TextView) findViewById(R.id.tv_name);
        mIntoWorkTx = (TextView) findViewById(R.id.into_work_tx);
        mIntoWorkTx.setOnClickListener(this);
        mIntoDesignTx = (TextView) findViewById(R.id.into_design_tx);
        mIntoDesignTx.setOnClickListener(this);
        phoneNumberTv = (TextView) findViewById(R.id.tv_number);
        nameTwoTv = (TextView) findViewById(R.id.tv_name_two);
        phoneNumberTwoTv = (TextView) findViewById(R.id.tv_number_two);
        mPhoneCallTwoTv = findViewById(R.id.tv_phonecall_two);
        projectNameTv = (TextView) findViewById(R.id.tv_project);
        addressTv = (TextView) findViewById(R.id.tv_address);
        mProjectAddress = (TextView) findViewById(R.id.project_address);
        mPhoneCallTwoTv.setOnClickListener(this);

        houseNumberTv = (TextView) findViewById(R.id.tv_house_number);
        roomNumberTv = (TextView) findViewById(R.id.tv_room_number);
        areaTv = (TextView) findViewById(R.id.tv_area);
        customerSourceTv = (TextView) findViewById(R.id.tv_customer_source);
        mProjectTotalmoneyTx = (TextView) findViewById(R.id.project_totalmoney_tx);
        customerTypeTv = (TextView) findViewById(R.id.tv_customer_type);
        projectStatusTv = (TextView) findViewById(R.id.tv_project_staus);
        contractTv = (TextView) findViewById(R.id.tv_contract);
        remarkTv = (TextView) findViewById(R.id.tv_remark);
        checkMoreTv = (TextView) findViewById(R.id.tv_check_more);
        checkMoreTv.setVisibility(View.GONE);
        moreTv = (TextView) findViewById(R.id.tv_more);
        mCustomerLogCountTx = (TextView) findViewById(R.id.customer_log_count_tx);
        lineCall = (LinearLayout) findViewById(R.id.line_call);
        mTwoLinear = (LinearLayout) findViewById(R.id.tv_two_linear);
        mStateLinear = (LinearLayout) findViewById(R.id.projectstate_linear);
        lineContract = (LinearLayout) findViewById(R.id.line_contract);
        lineTopayfor = (LinearLayout) findViewById(R.id.line_topayfor);
        mChoiseClerkLinear = (LinearLayout) findViewById(R.id.choise_clerk_linear);

        //添加标签
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        // Created here and reused. onSuccess clears it before filling it with new labels.
        flowLayoutEntitys = new ArrayList<>();
        //签单时显示合同
        if (customerType == POTENTIAL || customerType == REPORT || customerType == ABANDON) {
            lineContract.setVisibility(View.INVISIBLE);
        }

        // Only SIGN customers get the buttons for the construction and design summaries.
        if (customerType == SIGN) {
            mIntoWorkTx.setVisibility(View.VISIBLE);
            mIntoWorkDesignLinear.setVisibility(View.VISIBLE);
        } else {
            mIntoWorkTx.setVisibility(View.GONE);
            mIntoWorkDesignLinear.setVisibility(View.GONE);
        }
        //公司潜在客户不显示到店报备相关信息
        if (custType == 2) {
            mToTheStoreLinear.setVisibility(View.GONE);
            mReportDetailsInfoLinear.setVisibility(View.GONE);
        }

        // Uses the launch-time customerType; this choice is not re-run after the server returns
        // projectType.
        if (customerType == VALID) {
            lineTopayfor.setVisibility(View.VISIBLE);
        }

        //是否显示合同/函
        if (customerType == VALID || customerType == DEPOSIT) {
            lineContract.setVisibility(View.VISIBLE);
        } else {
            lineContract.setVisibility(View.INVISIBLE);
        }

        lineAllocation = (LinearLayout) findViewById(R.id.line_allocation);
        //这些类型的详情里不显示客户分配
        if (customerType == POTENTIAL || customerType == ABANDON || customerType == REPORT) {
            lineAllocation.setVisibility(View.GONE);
        }

        //财务信息列表
        mFinanceList = (ListViewScroll) findViewById(R.id.finance_list);
        mAdapter = new FinanceInfoAdapter(this, mFinance);
        mFinanceList.setAdapter(mAdapter);
        //客户跟踪
        lvFollowInfo = (ListViewScroll) findViewById(R.id.lv_follow_info);
        //图片
        recyPicture = (RecyclerView) findViewById(R.id.recyv_picture);
        // The pictures are laid out in a three-column grid; PicItemDecoration is given 0.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyPicture.setLayoutManager(layoutManager);
        recyPicture.addItemDecoration(new PicItemDecoration(0));

        //客户分配
        recyvAllocation = (RecyclerView) findViewById(R.id.recyv_allocation);
        // Allocated staff are shown in two columns.
        GridLayoutManager layoutManagerTwo = new GridLayoutManager(this, 2);
        recyvAllocation.setLayoutManager(layoutManagerTwo);

        // Each adapter below holds the list object created earlier, so refreshing means changing
        // that list in place and then notifying the adapter.
        followAdapter = new FollowInfoAdapter(this, followBenasList);
        projectUsers = new ArrayList<>();
        pictureAdapter = new PictureAdapter(this, urlLists, true);
        allocationAdapter = new AllocationAdapter(this, projectUsers);
        recyPicture.setAdapter(pictureAdapter);
        lvFollowInfo.setAdapter(followAdapter);
        recyvAllocation.setAdapter(allocationAdapter);

        //选项卡按钮
        selectTv1 = (TextView) findViewById(R.id.tv_selection1);
        selectTv2 = (TextView) findViewById(R.id.tv_selection2);
        selectTv3 = (TextView) findViewById(R.id.tv_selection3);
        selectTv4 = (TextView) findViewById(R.id.tv_selection4);

        selectTv1.setOnClickListener(this);
        selectTv3.setOnClickListener(this);
        selectTv4.setOnClickListener(this);


        //点击事件
        moreTv.setOnClickListener(this);
        lineCall.setOnClickListener(this);
        checkMoreTv.setOnClickListener(this);
        mStateLinear.setOnClickListener(this);
        lineTopayfor.setOnClickListener(this);
        lineContract.setOnClickListener(this);
        mChoiseClerkLinear.setOnClickListener(this);

    }


    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private List<FlowLayoutEntity> flowLayoutEntitys;
    private LinearLayout mTwoLinear, mStateLinear;

    /**
     * Inflates a new bottom-sheet view on every call and replaces the contentTv and
     * mReportRemarkTx fields. Callers can therefore overwrite the text right after calling it. The
     * dialog is stored in alertDialog so the tv_under tap can dismiss it.
     */
    private void showExplainView() {
        View view = LayoutInflater.from(CustomerDetailActivity.this).inflate(R.layout.home_customer_customer_explain, null);
        mReportRemarkTx = (TextView) view.findViewById(R.id.remark_tx);
        contentTv = (TextView) view.findViewById(R.id.tv_explain_content);
        TextView underTv = (TextView) view.findViewById(R.id.tv_under);

        underTv.setOnClickListener(this);
        // Defaults to the client description; the reminding-people and remark taps replace this
        // text afterwards.
        contentTv.setText(remarkString);
        builder = new AlertDialog.Builder(CustomerDetailActivity.this, R.style.ActionSheetDialogStyle);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        // setContentView comes after show() because AlertDialog installs its own content the first
        // time it is shown, which would replace a view set before that.
        alertDialog.show();
        alertDialog.setContentView(view);
        //获得dialog的window窗口
        Window window = alertDialog.getWindow();
        //放置dialog的位置
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);//设置dialog显示的位置
    }

    /**
     * @param hintStr 提示内容
     * @return
     */
    private RelativeLayout getChoiceGroup(Activity activity, int relaId, int editId, View view, String hintStr, String editStr) {

        RelativeLayout topRelativeLayout = ViewUtils.getRelaLayout(activity, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        topRelativeLayout.setId(relaId);

        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(Utils.getUISize(activity, 0.25d), LinearLayout.LayoutParams.WRAP_CONTENT);
        hintParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The hint gets the fixed id 100000003 so that the RIGHT_OF rule on the value text can
        // refer to it.
        TextView hintTv = ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.wuse41), 13, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, hintStr);
        topRelativeLayout.addView(hintTv, hintParams);

        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(Utils.getUISize(activity, 0.55d), LinearLayout.LayoutParams.WRAP_CONTENT);
        editParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        editParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The value text takes editId, and later code finds it by that id to read or write its
        // text.
        topRelativeLayout.addView(ViewUtils.getTextView(activity, editId, activity.getResources().getColor(R.color.wuse41), 13, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, editStr), editParams);

        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(activity, 18), ViewUtils.dip2px(activity, 18));
        viewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // -1 is RelativeLayout.TRUE, which turns the parent-right alignment on.
        viewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        if (view != null) {
            topRelativeLayout.addView(view, viewParams);

        }
        // 3 dp padding left and right and 15 dp top and bottom give the row its height, since both
        // children only wrap their content.
        topRelativeLayout.setPadding(ViewUtils.dip2px(activity, 3), ViewUtils.dip2px(activity, 15), ViewUtils.dip2px(activity, 3), ViewUtils.dip2px(activity, 15));
        topRelativeLayout.setOnClickListener((View.OnClickListener) activity);
        return topRelativeLayout;
    }

    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Log.e(TAG, "onSuccess: " + result);
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            if (id == 732) {
                JSONObject rowsObj = object.getJSONObject("data");
                // Decides whether the title-bar action reads "编辑" and whether onIntentClick opens
                // the editor.
                isEditStatus = rowsObj.getIntValue("isEdit");
                if (isEditStatus == 1) {
                    setOperationContent("编辑");
                } else {
                    setOperationContent("");
                }
                // The report fields are shown with fixed Chinese labels in front of the server
                // strings.
                JSONObject reportObj = rowsObj.getJSONObject("report");
                // 报备时间
                mReportTimeTx.setText("创建时间：" + reportObj.getString("createTime"));
                //预计见面时间
                mActualTimeTx.setText("预计见面时间：" + reportObj.getString("treasureDate"));
                //到店时间
                mReachTimeTx.setText("到店时间：" + reportObj.getString("reachDate"));
                //到店方式
                mWayToStoreTx.setText("到店方式：" + reportObj.getString("reachState"));
                //提醒人
                mRemindingPeopleTx.setText("提醒人：" + reportObj.getString("userName"));
                //备注
                mRemarkTx.setText("备注：" + reportObj.getString("remark"));
                treasureId = reportObj.getIntValue("reportId");
                // This only shows the sections; a load with reportId 0 leaves them as they were.
                if (treasureId > 0) {
                    mToTheStoreLinear.setVisibility(View.VISIBLE);
                    mReportDetailsInfoLinear.setVisibility(View.VISIBLE);
                }
                isReach = reportObj.getIntValue("isReach");
                // The report-tracking link is offered only while the report has not been marked as
                // reached.
                if (isReach == 0) {
                    mReportHistoryTx.setVisibility(View.VISIBLE);
                } else {
                    mReportHistoryTx.setVisibility(View.GONE);
                }
                // rows holds the customer, project, permission and list data used by the rest of
                // this branch.
                JSONObject jsonObject = rowsObj.getJSONObject("rows");
                isShowContract = jsonObject.getIntValue("isShowContract");
                isShowLetter = jsonObject.getIntValue("isShowLetter");
                assignClerk = jsonObject.getIntValue("assignClerk");
                assignDesign = jsonObject.getIntValue("assignDesign");
                assignService = jsonObject.getIntValue("assignService");
                assignMaterialclerk = jsonObject.getIntValue("assignMaterialclerk");
                assignJL = jsonObject.getIntValue("assignJL");
                assignYSY = jsonObject.getIntValue("assignYSY");
                //姓名
                nameTv.setText(jsonObject.getString("clientname"));
                nameTwoTv.setText(jsonObject.getString("secondclientname"));
                projectId = jsonObject.getIntValue("projectId");
                //电话
                phoneNumberTv.setText(jsonObject.getString("contactMobile"));
                phoneNumberTwoTv.setText(jsonObject.getString("secondcontactMobile"));
                mCustomerMobile = jsonObject.getString("clientMobile");
                mCustomerMobileTwo = jsonObject.getString("secondclientMobile");
                // An empty or whitespace-only second mobile hides the whole second-contact row.
                if (TextUtils.isEmpty(mCustomerMobileTwo.trim())) {
                    mTwoLinear.setVisibility(View.GONE);
                } else {
                    mTwoLinear.setVisibility(View.VISIBLE);
                }

                //权限验证接口
                SharePreferencesUtils.setBasePreferencesStr(this, "permission_params_ex_companyname", jsonObject.getString("companyName"));


                designername = jsonObject.getString("designername");
                serverName = jsonObject.getString("serverName");
                //楼盘
                propertyname = jsonObject.getString("propertyName");
                String floorCode = jsonObject.getString("floorCode");
                String roomCode = jsonObject.getString("roomCode");
                // The stored address joins the three parts with no separator, while the label
                // below uses dashes. For example, property "A", floor "3" and room "201" store
                // "A3201" but display "项目：A-3-201".
                Config.setCameraProjectAddress(this, propertyname + floorCode + roomCode);
                projectNameTv.setText("项目：" + propertyname + "-" + floorCode + "-" + roomCode);
                addressTv.setText("楼盘地址：" + propertyname);
                houseNumberTv.setText("栋号：" + floorCode);
                roomNumberTv.setText("房号：" + roomCode);
                areaTv.setText("建筑面积：" + jsonObject.getString("area") + "m²");
                customerSourceTv.setText("客户来源：" + jsonObject.getString("source"));
                //客户来源名称
                sourceName = jsonObject.getString("source");
                sourceId = jsonObject.getIntValue("sourceId");
                customerTypeTv.setText("客户类型：" + jsonObject.getString("projectTypeStr"));
                //合同：
                if (jsonObject.getIntValue("contractCount") == 0) {
                    contractTv.setText("暂无合同");
                } else {
                    contractTv.setText("合同列表");
                }
                //项目地址：
                mProjectAddress.setText("项目地址：" + jsonObject.getString("projectaddress"));
                projectStatusTv.setText(jsonObject.getString("CurrentProjectStatus"));
                mToTheStoreCountTx.setText(rowsObj.getString("reachcount") + "次");
                //备注
                remarkString = jsonObject.getString("clientDescription");
                remarkTv.setText(remarkString);
                // From here on customerType is the server's type, which the tab switch below and
                // every later onClick branch use.
                customerType = jsonObject.getIntValue("projectType");

                mProjectTotalmoneyTx.setText(" " + jsonObject.getString("totalContractAmount"));

                //财务信息
                mFinance.clear();
                FinanceInfo finance = new FinanceInfo();
                finance.name = "付款名称";
                finance.receivable = "应收金额";
                finance.paid = "已付金额";
                finance.unpaid = "未付金额";
                mFinance.add(finance);
                JSONArray finJsonAry = jsonObject.getJSONArray("financelist");
                // A missing financelist is skipped, and null items inside it are skipped one by
                // one.
                if (finJsonAry != null) {
                    for (int i = 0; i < finJsonAry.size(); i++) {
                        JSONObject finObj = finJsonAry.getJSONObject(i);
                        if (finObj != null) {
                            FinanceInfo financeInfo = new FinanceInfo();
                            financeInfo.id = finObj.getIntValue("id");
                            financeInfo.name = finObj.getString("name");
                            financeInfo.receivable = finObj.getString("receivable");
                            financeInfo.paid = finObj.getString("paid");
                            financeInfo.unpaid = finObj.getString("unpaid");
                            mFinance.add(financeInfo);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                if (mFinance.size() == 1) {
                    mFinanceLinear.setVisibility(View.GONE);
                } else {
                    mFinanceLinear.setVisibility(View.VISIBLE);
                }


                //图片
                JSONArray jsonArray = jsonObject.getJSONArray("imagesrows");
                // Cleared before refilling so that a reload replaces the images instead of adding
                // to them.
                urlLists.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    urlLists.add(jsonObject1.getString("path"));
                }
                pictureAdapter.notifyDataSetChanged();
                //添加标签
                JSONArray flowRows = jsonObject.getJSONArray("projectFlowRows");
                // If projectFlowRows is absent, the list and the views are left alone and the
                // previous labels stay on screen.
                if (flowRows != null) {
                    flowLayoutEntitys.clear();
                    flowLayout.removeAllViews();
                    for (int i = 0; i < flowRows.size(); i++) {
                        JSONObject flowObj = flowRows.getJSONObject(i);
                        FlowLayoutEntity enty = new FlowLayoutEntity();
                        enty.lable = flowObj.getString("flowNameStr");
                        enty.backColor = flowObj.getString("color");
                        enty.textColor = flowObj.getString("fontColor");
                        flowLayoutEntitys.add(enty);
                    }
                    flowLayout.setLables(flowLayoutEntitys);
                }

                //人员分配
                JSONArray userJsonAry = jsonObject.getJSONArray("projectUsersRows");
                projectUsers.clear();
                for (int i = 0; i < userJsonAry.size(); i++) {
                    JSONObject userObj = userJsonAry.getJSONObject(i);
                    ProjectUser projectUser = new ProjectUser();
                    projectUser.projectJobStr = userObj.getString("projectJobStr");
                    projectUser.avatar = userObj.getString("avatar");
                    projectUser.username = userObj.getString("username");
                    projectUser.xing = userObj.getString("xing");
                    projectUser.color = userObj.getString("color");
                    projectUsers.add(projectUser);
                }
                allocationAdapter.notifyDataSetChanged();

                // Passes the same list to the FlowLayout again, once projectUsersRows has been
                // parsed.
                flowLayout.setLables(flowLayoutEntitys);

                //跟踪日志
                JSONArray trackingLogJsonAry = jsonObject.getJSONArray("trackingLogRows");
                // Rebuilt on each load. A log is kept only while fewer than three are stored, and
                // later logs only reveal checkMoreTv. Example: five logs give three kept entries
                // and a visible "查看更多".
                followBenasList.clear();

                for (int i = 0; i < trackingLogJsonAry.size(); i++) {
                    JSONObject trackingLogObj = trackingLogJsonAry.getJSONObject(i);
                    FollowBenas followBenas = new FollowBenas();
                    followBenas.id = trackingLogObj.getIntValue("id");
                    // Copied into each reply entity below as its id, tying every reply to its
                    // parent log.
                    int trackingLogId = trackingLogObj.getIntValue("id");
                    //头像地址
                    followBenas.headUrl = trackingLogObj.getString("avatars");
                    //姓名
                    followBenas.name = trackingLogObj.getString("userName");
                    //日期
                    followBenas.date = trackingLogObj.getString("createTime");
                    //跟进内容
                    followBenas.content = trackingLogObj.getString("remark");
                    //下次跟进
                    followBenas.nextFollow = trackingLogObj.getString("trackingTime");
                    //评论数量
                    followBenas.replyCount = trackingLogObj.getIntValue("replyCount");
                    // Every log carries projectId so its adapter row can work without reaching
                    // back into this activity.
                    followBenas.projectId = projectId;
                    // 解析评论图片
                    JSONArray logImageArr = trackingLogObj.getJSONArray("trackingLogImageRows");
                    for (int j = 0; j < logImageArr.size(); j++) {
                        JSONObject logImageObj = logImageArr.getJSONObject(j);
                        followBenas.commentPics.add(logImageObj.getString("path"));
                    }

                    JSONArray replyRows = trackingLogObj.getJSONArray("replyRows");

                    // The count grows only when a log is added at the end of this branch, so the
                    // fourth and later logs land in the else branch.
                    if (followBenasList.size() < 3) {
                        for (int k = 0; k < replyRows.size(); k++) {

                            JSONObject replyRowObj = replyRows.getJSONObject(k);
                            //回复信息
                            ReplyRows userEntity = new ReplyRows();
                            userEntity.userName = replyRowObj.getString("userName");
                            userEntity.replyUserName = replyRowObj.getString("replyUserName");
                            userEntity.remark = replyRowObj.getString("remark");
                            userEntity.id = trackingLogId;
                            userEntity.projectid = projectId;

                            //解析赋值 图片
                            JSONArray replyImagesJsonArr = replyRowObj.getJSONArray("replyImageRows");
                            for (int m = 0; m < replyImagesJsonArr.size(); m++) {
                                JSONObject replyPicObj = replyImagesJsonArr.getJSONObject(m);
                                userEntity.picList.add(replyPicObj.getString("path"));
                            }
                            // 只取前三条回复信息
                            if (followBenas.commentContents.size() >= 3) {
                                break;
                            }
                            followBenas.commentContents.add(userEntity);
                        }
                        followBenasList.add(followBenas);
                    } else {
                        checkMoreTv.setVisibility(View.VISIBLE);
                    }
                }
                // Written after the loop, so it shows the final number of kept logs, at most 3.
                mCustomerLogCountTx.setText("客户跟踪 " + followBenasList.size());
                followAdapter.notifyDataSetChanged();

                //判断潜在/意向/有效/已签/流失/已报备/放弃
                switch (customerType) {
                    case POTENTIAL:
                        selectTv1.setText("客户跟踪");
                        selectTv2.setVisibility(View.GONE);
                        selectTv3.setVisibility(View.GONE);
                        selectTv4.setText("转目标客户");
                        break;
                    case AIM:
                        selectTv1.setText("客户跟踪");
                        selectTv2.setVisibility(View.VISIBLE);
                        selectTv3.setText("报备客户");
                        selectTv4.setText("转有效客户");
                        break;
                    case VALID:
                        selectTv1.setText("客户跟踪");
                        selectTv2.setVisibility(View.VISIBLE);
                        selectTv3.setText("报备客户");
                        //非免费
                        if (isFree == 0) {
                            selectTv4.setText("业主选材");
                        } else {
                            selectTv4.setVisibility(View.GONE);
                        }
                        break;
                    case SIGN:
                        selectTv1.setText("客户跟踪");
                        selectTv2.setVisibility(View.VISIBLE);
                        selectTv3.setText("添加项目监控");
                        selectTv4.setText("业主选材");
                        break;
                    case REPORT:
                        selectTv1.setVisibility(View.GONE);
                        selectTv2.setVisibility(View.GONE);
                        selectTv3.setVisibility(View.GONE);
                        selectTv4.setText("客户跟踪");

                        break;
                    case ABANDON:
                        selectTv1.setText("客户跟踪");
                        selectTv2.setVisibility(View.GONE);
                        selectTv3.setVisibility(View.GONE);
                        selectTv4.setText("转潜在客户");
                        break;
                    case DEPOSIT:
                        selectTv1.setText("客户跟踪");
                        selectTv2.setVisibility(View.VISIBLE);
                        selectTv3.setText("报备客户");
                        selectTv4.setText("业主选材");
                        break;
                    default:
                        break;
                }


            } else if (id == 357) {// 转客户
                // Parsed again as a plain JSONObject to read isApply and msg from the same body.
                JSONObject ob = JSON.parseObject(result);
                //EventBus通知刷新
                EventBus.getDefault().post("ClientArchives");
                if (customerType == AIM) {
                    // isApply == 1 ends with the server message only; any other value offers the
                    // auto-report flow below.
                    if (ob.getIntValue("isApply") == 1) {
                        DialogBox.alertFins(CustomerDetailActivity.this, ob.getString("msg"));
                    } else {
                        // 3583402 becomes the row's id and is matched by a case in onClick, which
                        // opens the date picker. The time text gets timeViewId so both the picker
                        // and the confirm button can find it.
                        relativeLayout = getChoiceGroup(this, 3583402, timeViewId, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_time), "报备时间", "请选择时间");
                        relativeLayout.setBackgroundResource(0);
                        // Pre-fills the current time in 24-hour yyyy-MM-dd HH:mm:ss form. It is
                        // sent unless a date picker chooses another time.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        TextView time = (TextView) relativeLayout.findViewById(timeViewId);
                        try {
                            time.setText(dateFormat.format(new Date()));
                        } catch (Exception ex) {

                        }
                        new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDetailActivity.this).builder()
                                .setTitle(getResources().getString(R.string.activity_name))
                                .setCancelable(false)
                                .setMsg(ob.getString("msg") + "是否继续对该客户自动报备并前往确认到店？")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        TextView time = (TextView) relativeLayout.findViewById(timeViewId);
                                        setLoadingDiaLog(true);
                                        setLoadingContent("正在报备中");
                                        try {
                                            // Request 20872 sends the fixed remark and the chosen
                                            // time, both URL-encoded. UTF-8 is a charset every
                                            // Java platform must support, so the catch is not
                                            // reached in practice.
                                            _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=add&projectid=" + projectId + "&remarks=" + URLEncoder.encode("转有效自动报备", "UTF-8") + "&treasureDate=" + URLEncoder.encode(time.getText().toString(), "UTF-8"), 20872, CustomerDetailActivity.this);
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }

                } else if (customerType == ABANDON) {
                    DialogBox.alertFins(CustomerDetailActivity.this, ob.getString("msg"));
                } else {
                    // For other types, confirm closes the screen, while the negative button goes
                    // on to file a report for this customer.
                    new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDetailActivity.this).builder()
                            .setTitle(getResources().getString(R.string.activity_name))
                            .setCancelable(false)
                            .setMsg(ob.getString("msg"))
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            })
                            .setNegativeButton("报备客户", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(CustomerDetailActivity.this, NewReportActivity.class);
                                    Bundle bundle = new Bundle();
                                    // Qualified because the onSuccess parameter named id (the
                                    // request code) would otherwise hide the field; this passes
                                    // the customer id from the launch intent.
                                    bundle.putInt("projectId", CustomerDetailActivity.this.id);
                                    intent.putExtra("data", bundle);
                                    startActivity(intent);
                                    finish();
                                }
                            }).show();
                }
            } else if (id == 20872) {
                // On 200 it opens the arrival screen for the new treasureId with VALID as the type
                // and closes this screen; otherwise it toasts the server message.
                JSONObject obj = Utils.jsonIsTrue(result);
                if (obj.getIntValue("status") == 200) {
                    Intent intent = new Intent(this, ReportArrivalActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("treasureId", obj.getIntValue("treasureId"));
                    //客户类型
                    intent.putExtra("custTypeInt", VALID);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.showShortCenterToast(this, obj.getString("msg"));
                }
            } else if (id == 291) {
                // The latch is released 1500 ms after a successful upload, through the handler.
                // This keeps any repeated call broadcasts inside that window from posting again.
                handler.sendMessageDelayed(new Message(), 1500);
            }
        } else {
            if (id == 291) {
                mPostMobile = false;
            }
            setLoadingContent("数据加载中");
            DialogBox.alert(this, object.getString("msg"));
        }

    }

    /**
     * Created with the no-argument constructor during activity construction on the main thread, so
     * both its messages and the receiver's delayed Runnables run on the main thread. Any message
     * it handles clears mPostMobile.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPostMobile = false;
        }
    };

    @Override
    public void onFailure(Object error, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (id == 291) {
            mPostMobile = false;
        }
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }


    /**
     * 顶部布局监听
     */
    @Override
    protected void onBackClick(View iv) {
        finish();
    }

    @Override
    protected void onIntentClick(View iv) {
        if (isEditStatus == 1) {
            Intent intent = new Intent(this, CustomerDefinedEditActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("number", number);
            startActivity(intent);
        }
    }

    //点击监听
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            //拨打电话
            case R.id.line_call:
                //如果是已隐藏的号码
                if (phoneNumberTv.getText().toString().contains("*")) {
                    DialPhoneConstants.getInstance().setDial(phoneNumberTv.getText().toString(), this, mCustomerMobile);
                } else {
                    //已打开的号码
                    DialPhoneConstants.getInstance().setDial(this, mCustomerMobile);
                }

                break;
            case R.id.tv_phonecall_two:
                // Same masked/unmasked choice as the first number, using the second contact's text
                // and mCustomerMobileTwo.
                if (phoneNumberTwoTv.getText().toString().contains("*")) {
                    DialPhoneConstants.getInstance().setDial(phoneNumberTwoTv.getText().toString(), this, mCustomerMobileTwo);
                } else {
                    //已打开的号码
                    DialPhoneConstants.getInstance().setDial(this, mCustomerMobileTwo);
                }


                break;


            case R.id.into_work_tx://进入施工概述
                Config.setCameraProjectAddress(this, projectNameTv.getText().toString());
                intent = new Intent(this, ProjectSummaryNewActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP makes Android clear the activities above an existing
                // instance of the target in this task instead of stacking a new one on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;

            case R.id.into_design_tx://进入设计概述
                Config.setCameraProjectAddress(this, projectNameTv.getText().toString());
                intent = new Intent(this, DesignSummaryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;

            case R.id.line_contract://查看合同/函
                if (isShowContract == 1) {
                    ToastUtils.showShortCenterToast(this, "暂无查看权限");
                } else {
                    // Removes the "项目：" label so only "property-floor-room" is stored; for example
                    // "项目：A-3-201" becomes "A-3-201".
                    Config.setCameraProjectAddress(this, projectNameTv.getText().toString().replace("项目：", ""));
                    intent = new Intent(this, DesignSummaryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("projectId", projectId);
                    // isContractIntent 1 opens the summary in contract mode; the letter case below
                    // sends 2.
                    intent.putExtra("isContractIntent", 1);
                    startActivity(intent);
                }
                break;
            case R.id.line_topayfor://查看函
                if (isShowLetter == 1) {
                    ToastUtils.showShortCenterToast(this, "暂无查看权限");
                } else {
                    Config.setCameraProjectAddress(this, projectNameTv.getText().toString().replace("项目：", ""));
                    intent = new Intent(this, DesignSummaryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("isContractIntent", 2);
                    startActivity(intent);
                }

                break;
            case R.id.projectstate_linear:
                intent = new Intent(this, ProjectStateActivity.class);
                // ProjectStateActivity gets the project id inside a Bundle stored under the extra
                // "data", not as a top-level extra.
                Bundle bundle = new Bundle();
                bundle.putInt("id", projectId);
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            case R.id.report_details_linear: //历史信息
                intent = new Intent(this, ReportHistoryActivity.class);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;

            case R.id.choise_clerk_linear:////选择文员规划
                // If all six permission flags from the last load are 0, the user has no allocation
                // rights and the screen is not opened.
                if (assignClerk == 0 && assignDesign == 0 && assignService == 0 && assignMaterialclerk == 0 && assignJL == 0 && assignYSY == 0) {
                    DialogBox.alert(this, "暂无分配权限");
                    return;
                }
                intent = new Intent(this, CustomerDistributionActivity.class);
                intent.putExtra("assignClerk", assignClerk);
                intent.putExtra("assignDesign", assignDesign);
                intent.putExtra("assignService", assignService);
                intent.putExtra("assignMaterialclerk", assignMaterialclerk);
                intent.putExtra("assignJL", assignJL);
                intent.putExtra("assignYSY", assignYSY);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;

            case R.id.tothestore_linear://到店次数
                intent = new Intent(this, ReportNumberOfStoresActivity.class);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;
            case R.id.tv_check_more://跟单日志，查看更多
                intent = new Intent(this, DocumentaryLogActivity.class);
                // Reuses the bundle variable declared in the projectstate_linear case, since all
                // cases share one switch scope.
                bundle = new Bundle();
                bundle.putString("title", "跟单日志");

                bundle.putInt("id", projectId);
                // num 2 is sent in the same way by every route to DocumentaryLogActivity in this
                // file.
                bundle.putInt("num", 2);
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            case R.id.tv_more://查看更多
                showExplainView();
                break;
            case R.id.reporthistory_tx://报备跟踪
                intent = new Intent(this, ReportArrivalActivity.class);
                intent.putExtra("projectId", projectId);
                //客户类型
                intent.putExtra("custTypeInt", customerType);
                intent.putExtra("reportService", serverName);
                intent.putExtra("reportDesign", designername);
                intent.putExtra("treasureId", treasureId);
                intent.putExtra("isReach", isReach);
                startActivity(intent);
                break;
            case R.id.tv_selection1:// 客户跟踪
                // Every type except REPORT opens the follow log from tab 1; REPORT shows the log
                // on tab 4 instead.
                if (customerType == POTENTIAL || customerType == AIM
                        || customerType == VALID || customerType == ABANDON
                        || customerType == SIGN || customerType == DEPOSIT) {
                    intent = new Intent(this, DocumentaryLogActivity.class);
                    bundle = new Bundle();
                    bundle.putString("title", "跟单日志");
                    bundle.putInt("id", projectId);
                    bundle.putInt("num", 2);
                    intent.putExtra("data", bundle);
                    startActivity(intent);
                }
                break;
            case R.id.tv_selection4:
                // All three conversions send request code 357 and differ only in the projectType
                // parameter: 1 sends 2, 4 sends 1, and 2 sends none. VALID, SIGN and DEPOSIT open
                // material selection instead.
                switch (customerType) {
                    case 1://潜转目标客户
                        setLoadingDiaLog(true);
                        setLoadingContent("提交数据中");
                        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiao&projectType=2", 357, CustomerDetailActivity.this);
                        break;
                    case 2://目标转有效客户
                        //判断设计师或客服是否为空
                        if (TextUtils.isEmpty(designername) && TextUtils.isEmpty(serverName)) {
                            new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDetailActivity.this).builder()
                                    .setTitle(getResources().getString(R.string.activity_name))
                                    .setMsg("您还未设置客服或设计师，确认将造成无客服或设计跟单。您确认要进行此操作吗？")
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            setLoadingDiaLog(true);
                                            setLoadingContent("提交数据中");
                                            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiao", 357, CustomerDetailActivity.this);
                                        }
                                    })
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        } else {
                            setLoadingDiaLog(true);
                            setLoadingContent("提交数据中");
                            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiao", 357, CustomerDetailActivity.this);
                        }

                        break;
                    case 4://流失转潜在
                        setLoadingDiaLog(true);
                        setLoadingContent("提交数据中");
                        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiao&projectType=1", 357, CustomerDetailActivity.this);
                        break;
                    case SIGN: case DEPOSIT://业主选材
                    case VALID://有效，业主选材
                        intent = new Intent(this, StageSelectionActivity.class);
                        intent.putExtra("projectId", projectId);
                        startActivity(intent);
                        break;
                    case REPORT://跟单日志
                        intent = new Intent(this, DocumentaryLogActivity.class);
                        bundle = new Bundle();
                        bundle.putString("title", "跟单日志");
                        bundle.putInt("id", projectId);
                        bundle.putInt("num", 2);
                        intent.putExtra("data", bundle);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.reminding_people_linear://提醒人
                // The dialog has to be shown first, because showExplainView inflates new views and
                // fills them with remarkString; the two lines below then replace the title and the
                // content.
                showExplainView();
                mReportRemarkTx.setText("提醒人");

                contentTv.setText(mRemindingPeopleTx.getText().toString());
                break;
            case R.id.remark_linear://备注
                showExplainView();
                // Only the content is replaced, so the dialog keeps the title from its layout.
                contentTv.setText(mRemarkTx.getText().toString());
                break;

            case R.id.tv_under:// 取消按钮
                // alertDialog is set by showExplainView. This id sits only in that dialog's
                // layout, so the tap can only come from an open dialog.
                alertDialog.dismiss();
                break;
            case R.id.tv_selection3:
                // The reporting types pass the intent id in a Bundle. SIGN instead opens a
                // one-item sheet that adds a project camera for projectId.
                if (customerType == AIM || customerType == VALID || customerType == DEPOSIT) {//报备点击事件
                    intent = new Intent(this, NewReportActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("projectId", id);
                    intent.putExtra("data", bundle);
                    startActivity(intent);
                } else if (customerType == SIGN) {
                    ActionSheetDialog dialog = new ActionSheetDialog(this);
                    dialog.builder();
                    dialog.setTitle("请选择添加设备的方式");
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.addSheetItem("2CU架构摄像头", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent(CustomerDetailActivity.this, AddProjectContactActivity.class);
                            intent.putExtra("projectId", projectId);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }
                break;
            case 3583402:
                //时间选择器
                DateTimeDialog d = new DateTimeDialog(this);
                d.setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String time) {
                        TextView time2 = (TextView) relativeLayout.findViewById(timeViewId);
                        try {
                            time2.setText(time);
                        } catch (Exception ex) {

                        }

                    }
                });
                d.show();
            default:
                break;
        }
    }

    //通话记录
    private String strNumber;
    private String strName = "";
    private String str = null;
    private Date date;
    private String time = "";



    /**
     * Listens for the app's call and data broadcasts. It runs once from onCreate and is paired
     * with unregisterReceiver in onDestroy.
     */
    private void reFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cloudcubic.mobile.data");
        filter.addAction("com.cloudcubic.mobile.call");
        registerReceiver(mReceiver, filter);
    }

    /**
     * Only the call action does any work: it schedules a call-log read on the shared handler.
     * onDestroy removes that pending read along with the latch message.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.cloudcubic.mobile.call")) {
                // The call log is read 1.5 s later, without blocking the main thread, so that the
                // finished call has been written to it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                ContentResolver resolver = getContentResolver();
                if (resolver == null) {
                    return;
                }
                //低于2的包类型需要通话记录权限
                if (ProjectDisUtils.getAppPackType() < 2
                        && ActivityCompat.checkSelfPermission(CustomerDetailActivity.this, android.Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                // Matches the customer's raw number exactly and sorts by DATE descending, so
                // moveToFirst lands on the most recent call with this customer.
                Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION}, CallLog.Calls.NUMBER + "=?", new String[]{mCustomerMobile}, CallLog.Calls.DATE + " DESC");
                try {
                    if (cursor.moveToFirst()) // 游标移至最新一条记录
                    {
                        strNumber = cursor.getString(0);
                        strName = cursor.getString(1);
                        // Stored in the type field; str gets the matching Chinese label for
                        // incoming, outgoing or missed calls.
                        type = cursor.getInt(2);
                        if (type == CallLog.Calls.INCOMING_TYPE) {
                            str = "来电";
                        } else if (type == CallLog.Calls.OUTGOING_TYPE) {
                            str = "拨出";
                        } else if (type == CallLog.Calls.MISSED_TYPE) {
                            str = "未接";
                        }

                        // Column 4 is DURATION, in seconds; column 3, read below, is DATE in epoch
                        // milliseconds.
                        long second = cursor.getLong(4);

                        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        date = new Date(Long.parseLong(cursor.getString(3)));
                        time = sfd.format(date);

                        String record = strNumber + "," + strName + "," + str + "," + second + "," + time + "\n";

                        // Only outgoing calls that lasted at least one second are uploaded. For
                        // example, a 45-second outgoing call posts second=45 with the client's
                        // number and the logged-in user's name.
                        if (type == CallLog.Calls.OUTGOING_TYPE && second > 0) {
                            Map<String, Object> postParams = new HashMap<>();
                            postParams.put("clientMobile", mCustomerMobile);
                            postParams.put("flowUpMobile", Utils.getUsername(CustomerDetailActivity.this));
                            // mPostMobile acts as a one-shot latch so that repeated call
                            // broadcasts cannot post the same call twice. It is cleared 1.5
                            // seconds after request 291 succeeds, through the handler. If the
                            // request fails, the flag is cleared at once.
                            if (!mPostMobile) {
                                mPostMobile = true;
                                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=add&projectId=" + projectId + "&second=" + second, 291, postParams, CustomerDetailActivity.this);
                            }

                        }
                    }
                } catch (Exception e1) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                    }
                }, 1500);
            } else if (action.equals("com.cloudcubic.mobile.data")) {

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        handler.removeCallbacksAndMessages(null);
        // 停止电话监听
        Intent intent = new Intent(this, CallService.class);
        stopService(intent);

    }

    @Override
    protected String setTitleString() {
        return "客户详情";
    }
}
