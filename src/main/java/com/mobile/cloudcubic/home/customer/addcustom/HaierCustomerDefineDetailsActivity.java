package com.mobile.cloudcubic.home.customer.addcustom;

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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.customer_haier.user.self_organizing.EditSelfOrganizingActivity;
import com.mobile.cloudcubic.customer_haier.user.self_organizing.EditSelfOrganizingProjectActivity;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.videocamera.AddProjectContactActivity;
import com.mobile.cloudcubic.home.customer.CustomerDistributionActivity;
import com.mobile.cloudcubic.home.customer.DocumentaryLogActivity;
import com.mobile.cloudcubic.home.customer.ProjectStateActivity;
import com.mobile.cloudcubic.home.customer.adapter.ProjectCheckAdapter;
import com.mobile.cloudcubic.home.customer.entity.ProjectListEntity;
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
import com.mobile.cloudcubic.home.material.owner.StageSelectionOwnerActivity;
import com.mobile.cloudcubic.home.project.dynamic.activity.ProjectSummaryActivity;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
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
 * 客户详情
 */
public class HaierCustomerDefineDetailsActivity extends BaseActivity implements View.OnClickListener, ProjectCheckAdapter.onClickItem, AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private TextView nameTv, nameTwoTv, phoneNumberTv, phoneNumberTwoTv;
    private TextView projectNameTv, addressTv, houseNumberTv, roomNumberTv, areaTv, customerSourceTv;
    private TextView customerTypeTv, projectStatusTv, contractTv, remarkTv, mActualTimeTx,
            mReachTimeTx, createdPersonTx, mReportTimeTx, mWayToStoreTx, mRemindingPeopleTx,
            mRemarkTx, mIntoWorkTx, mIntoDesignTx;
    private TextView checkMoreTv, moreTv;
    private TextView selectTv1, selectTv2, selectTv3, selectTv4;
    private LinearLayout lineCall, lineAllocation, lineContract, lineTopayfor, mChoiseClerkLinear;
    private View mPhoneCallTwoTv;

    private LinearLayout mIntoWorkDesignLinear, mReportDetailsInfoLinear, mReportDetailsLinear, mTwoLinear, mStateLinear;
    private LinearLayout mRemindingPeopleLinear, mRemarkLinear;
    private ListViewScroll lvFollowInfo;
    private PictureAdapter pictureAdapter;
    private FollowInfoAdapter followAdapter;
    private RecyclerView recyPicture;
    private List<String> urlLists;
    private String custlistType;
    private List<FollowBenas> followBenasList;
    private FlowLayout flowLayout;
    private List<FlowLayoutEntity> flowLayoutEntitys;
    private ArrayList<ProjectUser> projectUsers;
    private RecyclerView recyvAllocation;
    private AllocationAdapter allocationAdapter;
    private String projectErpId;
    private int treasureId;//报备id
    private int isReach;//是否到过店
    private int isShowContract, isShowLetter, assignClerk, assignFZClerk,
            assignDesign, assignFZDesign, assignService, assignMaterialclerk, assignJL,
            assignYWJL, assignSJJL, assignKFJL, assignGCJL, assignYSY, assignFZService, assignGcsupervision;
    private String sourceName, designername, serverName, propertyname, remarkString = "";
    private int sourceId, custType, isFree;

    private Dialog dialog;
    private LinearLayout diabg;
    private ListView customerList;
    private Button determineBtn;
    private List<GroupEdition> customerdatalist = new ArrayList<GroupEdition>();
    private GroupEditionAdapter customerAdapter;
    private JSONArray clientJson;
    private JSONArray projectJson;
    private JSONArray projectCustomList;
    private JSONArray clientCustomList;
    private int isEditStatus;

    private RelativeLayout relativeLayout;
    private String qianzai;
    private String mubiao;
    private TextView contentTv;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;

    private String callType = null;

    private String strNumber;
    private String strName = "";
    private int type;
    private Date date;
    private String time = "";
    private String mCustomerMobile;
    private String mCustomerMobileTwo;
    private ArrayList<FinanceInfo> mFinance = new ArrayList<FinanceInfo>();
    private ListViewScroll mFinanceList;//收款List
    private FinanceInfoAdapter mAdapter;
    private String youxiao;
    private String qidan;
    private TextView mUserNumberTx;
    private final String TAG = "CustomerDetailActivity";
    private final int POTENTIAL = 1;//潜在
    private final int AIM = 2;  //目标
    private final int VALID = 3;//有效
    private final int SIGN = 5;//两签
    private final int REPORT = 6;//报备
    private final int ABANDON = 4;//弃单
    private final int DEPOSIT = 7;//定金
    private LinearLayout mFinanceLinear;
    private int isShowComplaint;
    private int customerType;
    private TextView mToTheStoreCountTx, mClientinfoTx, mReportHistoryTx, mCustomerLogCountTx;
    private LinearLayout mToTheStoreLinear;
    private LinearLayout mProjectinfoLinear;
    private int workFlowCount, isChonseFlow, processId;
    private String number;
    private TextView mProjectTotalmoneyTx, mProjectAddress;

    private int projectType;
    private boolean mPostMobile;//是否正在发送拨号记录
    private int phoneId;//电话Id

    private int id;//项目id
    private int projectId;
    private int clientId;//客户ID
    /**
     * This only clears mPostMobile, 1500 ms after request 291 or 4691 returns. Until then a second call
     * broadcast can't post another call record.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPostMobile = false;
        }
    };
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // Request code 100 is the one this code checks for the call-log permission. The user
            // has to tap dial again after the grant, because the first tap returned early.
            if (requestCode == 100) {
                ToastUtils.showShortCenterToast(HaierCustomerDefineDetailsActivity.this, "权限获取成功，请重新点击拨号");
            }
        }
    };
    private List<GroupEdition> editionlist = new ArrayList<GroupEdition>();
    private LinearLayout mProcessDiabg;
    private Dialog mProcessDialog;
    private ListView companyList;
    private Button mChoiseProcessBtn;
    private GroupEditionAdapter editionAdapter;
    private LinearLayout mProjectCheckLinear;
    private TextView mProjectCheckTx;
    private View mProjectCheckView;
    private ProjectCheckAdapter mGridAdapter;
    private RecyclerView mRecyclerGird;
    private boolean isProjectCheckTo = true;
    private ArrayList<ProjectListEntity> projectList = new ArrayList<>();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_addcustom_definedetails_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // When no numeric id is passed, the string "projectId" extra is used in the detail URL
        // instead. id is overwritten by the server's projectId once the detail arrives.
        id = getIntent().getIntExtra("id", 0);
        if (id == 0) {
            projectErpId = getIntent().getStringExtra("projectId");
        }
        isFree = getIntent().getIntExtra("isFree", 0);
        custType = getIntent().getIntExtra("custType", 0);
        number = getIntent().getStringExtra("number");
        custlistType = getIntent().getStringExtra("custlistType");
        setOperationImage(R.mipmap.icon_design_progress_edit_nor);
        try {
            // number holds the user type as a string. When it is null or not numeric, the type
            // falls back to 1 (potential) and a toast is shown.
            customerType = Integer.valueOf(number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "用户类型有误，请联系客服");
            customerType = 1;
        }
        urlLists = new ArrayList<String>();
        followBenasList = new ArrayList<FollowBenas>();
        initView();
        mProjectCheckLinear = findViewById(R.id.project_check_linear);
        mProjectCheckLinear.setOnClickListener(this);
        mProjectCheckTx = findViewById(R.id.project_check_tx);
        mProjectCheckView = findViewById(R.id.project_check_view);
        mRecyclerGird = findViewById(R.id.listview_progress_rl);
        mRecyclerGird.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mGridAdapter = new ProjectCheckAdapter(this, projectList);
        mGridAdapter.setOnClickItem(this);
        mRecyclerGird.setAdapter(mGridAdapter);
        // The receiver is registered here and unregistered in onDestroy. Those two calls must stay
        // paired, or the receiver leaks or unregister throws.
        reFilter();
        startService(new Intent(this, CallService.class));
    }


    @Override
    public void click(int position) {

        //点击跳转
        if(projectList.get(position).type==0){
            id=projectList.get(position).id;
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + projectList.get(position).id + "&resingle=" + number + "&projectType=" + custlistType + "&isnew=1&v=1.1", 732, this);

        }else{
            if (ProjectDisUtils.getAppPackType() == 13) {
                Intent intent = new Intent(this, EditSelfOrganizingProjectActivity.class);
                // This branch passes projectId. The non-13 branch below passes id. Both hold the
                // same value after a detail load.
                intent.putExtra("projectId", projectId);
                intent.putExtra("number", number);
                intent.putExtra("clientId", clientId);
                startActivity(intent);
                return;
            }
            Intent intent = new Intent(this, CustomerDefinedEditProjectActivity.class);
            intent.putExtra("projectId", id);
            intent.putExtra("number", number);
            intent.putExtra("clientId", clientId);
            startActivity(intent);
        }

    }

    /**
     * The detail reloads on every resume, so edits made in child screens show up when the user
     * returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setLoadingDiaLog(true);
        String requestUrl = "/mobileHandle/client/myclientdetail.ashx?projectid=";
        // Pack type 13 uses a different detail endpoint. The query string that follows is the same
        // for both.
        if (ProjectDisUtils.getAppPackType() == 13) {
            requestUrl = "/haier/add_client.ashx?action=detail&projectid=";
        }
        if (id == 0) {
            _Volley().volleyRequest_GET(requestUrl + projectErpId + "&resingle=" + number + "&projectType=" + custlistType + "&isnew=1&v=1.1", 732, this);
        } else {
            _Volley().volleyRequest_GET(requestUrl + id + "&resingle=" + number + "&projectType=" + custlistType + "&isnew=1&v=1.1", 732, this);
        }
    }

    private void initView() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                String requestUrl = "/mobileHandle/client/myclientdetail.ashx?projectid=";
                if (ProjectDisUtils.getAppPackType() == 13) {
                    requestUrl = "/haier/add_client.ashx?action=detail&projectid=";
                }
                if (id == 0) {
                    _Volley().volleyRequest_GET(requestUrl + projectErpId + "&resingle=" + number + "&projectType=" + custlistType + "&isnew=1&v=1.1", 732, HaierCustomerDefineDetailsActivity.this);
                } else {
                    _Volley().volleyRequest_GET(requestUrl + id + "&resingle=" + number + "&projectType=" + custlistType + "&isnew=1&v=1.1", 732, HaierCustomerDefineDetailsActivity.this);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up has nothing to load. It only ends the refresh so the spinner stops.
                mScrollView.onRefreshComplete();
            }
        });
        mClientinfoTx = (TextView) findViewById(R.id.clientinfo_tx);
        mClientinfoTx.setOnClickListener(this);
        mClientinfoTx.setText("更多用户详情");
        mProjectinfoLinear = (LinearLayout) findViewById(R.id.projectinfo_linear);
        mProjectinfoLinear.setOnClickListener(this);
        mFinanceLinear = (LinearLayout) findViewById(R.id.finance_linear);
        mFinanceLinear.setVisibility(View.GONE);
        mIntoWorkDesignLinear = (LinearLayout) findViewById(R.id.into_work_design_linear);
        mReportDetailsInfoLinear = (LinearLayout) findViewById(R.id.report_detailsinfo_linear);
        mReportDetailsLinear = (LinearLayout) findViewById(R.id.report_details_linear);
        mReportDetailsLinear.setOnClickListener(this);

        mRemindingPeopleLinear = (LinearLayout) findViewById(R.id.reminding_people_linear);
        mRemarkLinear = (LinearLayout) findViewById(R.id.remark_linear);
        mToTheStoreLinear = (LinearLayout) findViewById(R.id.tothestore_linear);
        mToTheStoreLinear.setOnClickListener(this);
        mToTheStoreCountTx = (TextView) findViewById(R.id.tothestore_count);
        mReportHistoryTx = (TextView) findViewById(R.id.reporthistory_tx);
        mReportHistoryTx.setOnClickListener(this);
        createdPersonTx = (TextView) findViewById(R.id.created_person_tx);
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
        if (ProjectDisUtils.getAppPackType() == 13) {
            mIntoDesignTx.setText("查看设计");
        }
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

        mTwoLinear = findViewById(R.id.tv_two_linear);
        mStateLinear = (LinearLayout) findViewById(R.id.projectstate_linear);
        lineContract = (LinearLayout) findViewById(R.id.line_contract);
        lineTopayfor = (LinearLayout) findViewById(R.id.line_topayfor);
        //分配人员
        mChoiseClerkLinear = findViewById(R.id.choise_clerk_linear);
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        flowLayoutEntitys = new ArrayList<FlowLayoutEntity>();
        // These visibility rules use the type passed in the intent. A detail load later replaces
        // customerType, but it doesn't run these rules again.
        if (customerType == 1 || customerType == 6 || customerType == 4) {
            lineContract.setVisibility(View.INVISIBLE);
        }
        if (customerType == 5) {
            mIntoWorkTx.setVisibility(View.VISIBLE);
            mIntoWorkDesignLinear.setVisibility(View.VISIBLE);
        } else {
            mIntoWorkTx.setVisibility(View.GONE);
            mIntoWorkDesignLinear.setVisibility(View.GONE);
        }
        if (custType == 2) {
            mToTheStoreLinear.setVisibility(View.GONE);
            mReportDetailsInfoLinear.setVisibility(View.GONE);
        }
        if (customerType == 3) {
            lineTopayfor.setVisibility(View.VISIBLE);
        }
        // This overrides the earlier INVISIBLE rule above. Only types 3 and 7 end up showing the
        // contract row.
        if (customerType == 3 || customerType == 7) {
            lineContract.setVisibility(View.VISIBLE);
        } else {
            lineContract.setVisibility(View.INVISIBLE);
        }
        lineAllocation = (LinearLayout) findViewById(R.id.line_allocation);
        if (customerType == 1 || customerType == 4 || customerType == 6) {
            lineAllocation.setVisibility(View.GONE);
        }
        mFinanceList = (ListViewScroll) findViewById(R.id.finance_list);
        mAdapter = new FinanceInfoAdapter(this, mFinance);
        mFinanceList.setAdapter(mAdapter);

        lvFollowInfo = (ListViewScroll) findViewById(R.id.lv_follow_info);
        recyPicture = (RecyclerView) findViewById(R.id.recyv_picture);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyPicture.setLayoutManager(gridLayoutManager);
        recyPicture.addItemDecoration(new PicItemDecoration(0));
        //分配人员
        recyvAllocation = (RecyclerView) findViewById(R.id.recyv_allocation);
        GridLayoutManager allocationLayoutManager = new GridLayoutManager(this, 2);
        recyvAllocation.setLayoutManager(allocationLayoutManager);

        followAdapter = new FollowInfoAdapter(this, followBenasList);
        projectUsers = new ArrayList<ProjectUser>();

        pictureAdapter = new PictureAdapter(this, urlLists, true);
        //分配人员
        allocationAdapter = new AllocationAdapter(this, projectUsers);


        recyPicture.setAdapter(pictureAdapter);
        lvFollowInfo.setAdapter(followAdapter);
        // 分配人员
        recyvAllocation.setAdapter(allocationAdapter);
        selectTv1 = (TextView) findViewById(R.id.tv_selection1);
        selectTv2 = (TextView) findViewById(R.id.tv_selection2);
        selectTv3 = (TextView) findViewById(R.id.tv_selection3);
        selectTv4 = (TextView) findViewById(R.id.tv_selection4);

        selectTv1.setOnClickListener(this);
        selectTv3.setOnClickListener(this);
        selectTv4.setOnClickListener(this);
        moreTv.setOnClickListener(this);
        lineCall.setOnClickListener(this);
        checkMoreTv.setOnClickListener(this);
        mStateLinear.setOnClickListener(this);
        lineTopayfor.setOnClickListener(this);
        lineContract.setOnClickListener(this);
        mChoiseClerkLinear.setOnClickListener(this);
    }

    private void showExplainView() {
        View explainView = LayoutInflater.from(this).inflate(R.layout.home_customer_customer_explain, null);
        mUserNumberTx = (TextView) explainView.findViewById(R.id.remark_tx);
        contentTv = (TextView) explainView.findViewById(R.id.tv_explain_content);
        TextView tvUnder = (TextView) explainView.findViewById(R.id.tv_under);
        tvUnder.setOnClickListener(this);
        contentTv.setText(remarkString);
        builder = new AlertDialog.Builder(this, R.style.ActionSheetDialogStyle);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        alertDialog.setContentView(explainView);
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);

    }

    /**
     * This is a fixed view id used to find the time TextView inside the choice row built by
     * getChoiceGroup.
     */
    private int timeViewId = 10651028;

    /**
     * Builds a row with a hint at 25% of the UI size, content at 55%, and an optional 18dp icon on
     * the right. The hint always uses id 100000003, which the content is placed RIGHT_OF. The
     * row's click goes to mContext, so mContext must implement View.OnClickListener.
     */
    private RelativeLayout getChoiceGroup(Activity mContext, int relaId, int TextId, View draw, String hintName, String hintContent) {
        RelativeLayout relaLayout = ViewUtils.getRelaLayout(mContext, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        relaLayout.setId(relaId);
        RelativeLayout.LayoutParams rlHintParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlHintParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView hink = ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.wuse41), 13, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, hintName);
        relaLayout.addView(hink, rlHintParams);
        RelativeLayout.LayoutParams rlContentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.55), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlContentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        rlContentParams.addRule(RelativeLayout.CENTER_VERTICAL);

        relaLayout.addView(ViewUtils.getTextView(mContext, TextId, mContext.getResources().getColor(R.color.wuse41), 13, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, hintContent), rlContentParams);
        RelativeLayout.LayoutParams rlDrawParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
        rlDrawParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rlDrawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        if (draw != null) {
            relaLayout.addView(draw, rlDrawParams);
        }
        relaLayout.setPadding(
                ViewUtils.dip2px(mContext, 3), ViewUtils.dip2px(mContext, 15),
                ViewUtils.dip2px(mContext, 3), ViewUtils.dip2px(mContext, 15));
        // The cast throws ClassCastException when the activity doesn't implement OnClickListener.
        relaLayout.setOnClickListener((View.OnClickListener) mContext);
        return relaLayout;
    }

    @Override
    public void onSuccess(String result, int what) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Log.e(TAG, "onSuccess: " + result);
        JSONObject obj = Utils.jsonIsTrue(result);
        // A non-200 status for any request ends at the alert at the bottom. None of the branches
        // run then.
        if (obj.getIntValue("status") == 200) {
            // Result of a type change (youxiaov2). The follow-up depends on the type held before
            // the change.
            if (what == 357) {
                JSONObject jsonObj = JSON.parseObject(result);
                EventBus.getDefault().post("ClientArchives");
                if (customerType == AIM) {
                    // isApply == 1 means the change went to approval. Otherwise an AIM user is
                    // offered automatic reporting, with the current time as the default time.
                    if (jsonObj.getIntValue("isApply") == 1) {
                        DialogBox.alertFins(this, jsonObj.getString("msg"));
                    } else {
                        relativeLayout = getChoiceGroup(this, 3583402, timeViewId, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_time), "报备时间", "请选择时间");
                        relativeLayout.setBackgroundResource(0);
                        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        final TextView view = (TextView) relativeLayout.findViewById(timeViewId);
                        try {
                            view.setText(format.format(new Date()));
                        } catch (Exception e) {
                        }
                        new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder().setTitle(getResources().getString(R.string.activity_name)).setCancelable(false).setMsg(jsonObj.getString("msg") + "是否继续对该用户自动报备并前往确认到店？").setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TextView view = (TextView) relativeLayout.findViewById(timeViewId);
                                setLoadingDiaLog(true);
                                setLoadingContent("正在报备中");
                                try {
                                    // The remark and the time are URL-encoded because both can
                                    // hold non-ASCII text or spaces.
                                    _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=add&projectid=" + projectId + "&remarks=" + URLEncoder.encode("转" + youxiao + "自动报备", "UTF-8") +
                                            "&treasureDate=" + URLEncoder.encode(view.getText().toString(), "UTF-8"), 20872, HaierCustomerDefineDetailsActivity.this);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    }
                } else {
                    if (customerType == ABANDON) {
                        DialogBox.alertFins(this, jsonObj.getString("msg"));
                    } else {
                        new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder().setTitle(getResources().getString(R.string.activity_name)).setCancelable(false).setMsg(jsonObj.getString("msg")).setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HaierCustomerDefineDetailsActivity.this.finish();
                            }
                        }).setNegativeButton("报备用户", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(HaierCustomerDefineDetailsActivity.this, NewReportActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("projectId", id);
                                intent.putExtra("data", bundle);
                                startActivity(intent);
                                HaierCustomerDefineDetailsActivity.this.finish();
                            }
                        }).show();
                    }
                }
            } else if (what == 20872) {
                // When reporting succeeds, the screen goes straight to arrival confirmation as
                // type 3 and closes this screen.
                JSONObject newObj = Utils.jsonIsTrue(result);
                if (newObj.getIntValue("status") == 200) {//报备成功，自动跳转到确认到店
                    Intent intent = new Intent(HaierCustomerDefineDetailsActivity.this, ReportArrivalActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("treasureId", newObj.getIntValue("treasureId"));
                    intent.putExtra("custTypeInt", 3);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.showShortCenterToast(this, newObj.getString("msg"));
                }
            } else if (what == 732) {
                JSONObject dataObj = obj.getJSONObject("data");
                clientJson = JSON.parseArray(dataObj.getString("clientSystemSort"));
                clientCustomList = JSON.parseArray(dataObj.getString("clientCustomRows"));
                projectJson = JSON.parseArray(dataObj.getString("projectSystemSort"));
                projectCustomList = JSON.parseArray(dataObj.getString("projectCustomRows"));
                isEditStatus = dataObj.getIntValue("isEdit");
                // The key has a trailing space, so it only matches a server field that has exactly
                // that name.
                isShowComplaint = dataObj.getIntValue("isShowComplaint ");

                JSONArray projectArrays=dataObj.getJSONArray("projectList");
                if (null!=projectArrays) {
                    projectList.clear();
                    for (int i = 0; i < projectArrays.size(); i++) {
                        JSONObject cmObj =  projectArrays.getJSONObject(i);

                        if (cmObj==null){
                            continue;
                        }
                        ProjectListEntity entity=new ProjectListEntity();
                        entity.id=cmObj.getIntValue("id");
                        entity.isCurrentProject=cmObj.getIntValue("isCurrentProject");
                        entity.name=cmObj.getString("projectName");
                        projectList.add(entity);
                    }
                }

                // The "add project" entry is always appended last, even when projectList is
                // missing. The project list therefore never has zero entries.
                ProjectListEntity entity=new ProjectListEntity();
                entity.type=1;
                entity.name="新增项目";
                projectList.add(entity);
                mGridAdapter.notifyDataSetChanged();

                JSONObject reportObj = dataObj.getJSONObject("report");
                // getJSONObject returns null when "report" is absent, which would throw here. The
                // same applies to "rows" below.
                if (TextUtils.isEmpty(reportObj.getString("createUserName"))) {
                    createdPersonTx.setVisibility(View.GONE);
                } else {
                    createdPersonTx.setVisibility(View.VISIBLE);
                    createdPersonTx.setText("报备人：" + reportObj.getString("createUserName"));
                }
                mReportTimeTx.setText("创建时间：" + reportObj.getString("createTime"));
                mActualTimeTx.setText("预计见面时间：" + reportObj.getString("treasureDate"));
                mReachTimeTx.setText("到店时间：" + reportObj.getString("reachDate"));
                mWayToStoreTx.setText("到店方式：" + reportObj.getString("reachState"));
                mRemindingPeopleTx.setText("提醒人：" + reportObj.getString("userName"));
                mRemarkTx.setText("备注：" + reportObj.getString("remark"));
                treasureId = reportObj.getIntValue("reportId");
                // The to-store and report sections only show once a report exists. A non-positive
                // id leaves them as they were set in initView.
                if (treasureId > 0) {
                    mToTheStoreLinear.setVisibility(View.VISIBLE);
                    mReportDetailsInfoLinear.setVisibility(View.VISIBLE);
                }
                isReach = reportObj.getIntValue("isReach");
                if (isReach == 0) {
                    mReportHistoryTx.setVisibility(View.VISIBLE);
                } else {
                    mReportHistoryTx.setVisibility(View.GONE);
                }

                JSONObject rowsObj = dataObj.getJSONObject("rows");
                isShowContract = rowsObj.getIntValue("isShowContract");
                isShowLetter = rowsObj.getIntValue("isShowLetter");
                assignClerk = rowsObj.getIntValue("assignClerk");
                assignFZClerk = rowsObj.getIntValue("assignFZClerk");
                assignDesign = rowsObj.getIntValue("assignDesign");
                assignFZDesign = rowsObj.getIntValue("assignFZDesign");
                assignService = rowsObj.getIntValue("assignService");
                assignMaterialclerk = rowsObj.getIntValue("assignMaterialClerk");
                assignJL = rowsObj.getIntValue("assignJL");
                assignYSY = rowsObj.getIntValue("assignYSY");
                assignFZService = rowsObj.getIntValue("assignFZService");
                nameTv.setText(rowsObj.getString("clientname"));
                nameTwoTv.setText(rowsObj.getString("secondclientname"));
                id = rowsObj.getIntValue("projectId");
                projectId = rowsObj.getIntValue("projectId");
                clientId = rowsObj.getIntValue("clientId");
                phoneNumberTv.setText(rowsObj.getString("contactMobile"));
                phoneNumberTwoTv.setText(rowsObj.getString("secondcontactMobile"));
                mCustomerMobile = rowsObj.getString("clientMobile");
                mCustomerMobileTwo = rowsObj.getString("secondclientMobile");
                // This throws when secondclientMobile is absent, because getString returns null
                // and trim is called on it.
                if (TextUtils.isEmpty(mCustomerMobileTwo.trim())) {
                    mTwoLinear.setVisibility(View.GONE);
                } else {
                    mTwoLinear.setVisibility(View.VISIBLE);
                }
                SharePreferencesUtils.setBasePreferencesStr(HaierCustomerDefineDetailsActivity.this,"permission_params_ex_companyname",rowsObj.getString("companyName"));
                designername = rowsObj.getString("designername");
                serverName = rowsObj.getString("serverName");
                propertyname = rowsObj.getString("propertyName");
                String strFloor = rowsObj.getString("floorCode");
                String strRoomNum = rowsObj.getString("roomCode");
                Config.setCameraProjectAddress(HaierCustomerDefineDetailsActivity.this,propertyname+strFloor+strRoomNum);
                projectNameTv.setText("项目：" + propertyname + "-" + strFloor + "-" + strRoomNum);
                mProjectCheckTx.setText( propertyname+"-" + strFloor +   "-" + strRoomNum);
                addressTv.setText("楼盘地址：" + propertyname);
                houseNumberTv.setText("栋号：" + strFloor);
                roomNumberTv.setText("房号：" + strRoomNum);
                areaTv.setText("建筑面积：" + rowsObj.getString("area") + "m²");
                areaTv.setVisibility(View.GONE);
                customerSourceTv.setText("用户来源：" + rowsObj.getString("source"));
                sourceName = rowsObj.getString("source");
                sourceId = rowsObj.getIntValue("sourceId");
                customerTypeTv.setText("用户类型：" + rowsObj.getString("projectTypeStr"));
                if (rowsObj.getIntValue("contractCount") == 0) {
                    contractTv.setText("暂无合同");
                } else {
                    contractTv.setText("合同列表");
                }
                mProjectAddress.setText("项目地址：" + rowsObj.getString("projectaddress"));
                projectStatusTv.setText(rowsObj.getString("CurrentProjectStatus"));
                mToTheStoreCountTx.setText(dataObj.getString("reachcount") + "次");
                remarkString = rowsObj.getString("clientDescription");
                remarkTv.setText(remarkString);
                // From here on, customerType comes from the server and no longer from the intent.
                // The button labels below and the click handlers use this value.
                customerType = rowsObj.getIntValue("projectType");
                mProjectTotalmoneyTx.setText(" " + rowsObj.getString("totalContractAmount"));
                mFinance.clear();
                // Row 0 is a header row held in the same list. That is why a size of 1 means there
                // are no finance items.
                FinanceInfo finance = new FinanceInfo();
                finance.name = "收款名称";
                finance.contractname = "合同名称";
                finance.receivable = "应收金额";
                finance.paid = "已收金额";
                finance.unpaid = "未收金额";
                mFinance.add(finance);
                JSONArray clientArr = rowsObj.getJSONArray("financelist");
                if (clientArr != null && clientArr.size() > 0) {
                    for (int i = 0; i < clientArr.size(); i++) {
                        JSONObject cmObj = clientArr.getJSONObject(i);
                        if (cmObj != null) {
                            FinanceInfo financeInfo = new FinanceInfo();
                            financeInfo.id = cmObj.getIntValue("id");
                            financeInfo.contractname = cmObj.getString("contractname");
                            financeInfo.name = cmObj.getString("name");
                            financeInfo.receivable = cmObj.getString("receivable");
                            financeInfo.paid = cmObj.getString("paid");
                            financeInfo.unpaid = cmObj.getString("unpaid");
                            mFinance.add(financeInfo);
                        }
                    }

                }
                mAdapter.notifyDataSetChanged();
                if (mFinance.size() == 1) {
                    mFinanceLinear.setVisibility(View.GONE);
                } else {
                    // Pack type 13 never shows the finance section.
                    if (ProjectDisUtils.getAppPackType() != 13) {
                        mFinanceLinear.setVisibility(View.VISIBLE);
                    }

                }
                JSONArray imageArray = rowsObj.getJSONArray("imagesrows");
                urlLists.clear();
                // Unlike financelist, imagesrows is not null-checked. A missing array would throw.
                for (int i = 0; i < imageArray.size(); i++) {
                    JSONObject imageObj = imageArray.getJSONObject(i);
                    urlLists.add(imageObj.getString("path"));
                }
                pictureAdapter.notifyDataSetChanged();
                //项目监控标签
                JSONArray projectFlowArray = rowsObj.getJSONArray("projectFlowRows");
                if (null != projectFlowArray) {
                    flowLayoutEntitys.clear();
                    flowLayout.removeAllViews();
                    for (int i = 0; i < projectFlowArray.size(); i++) {
                        JSONObject projectFlow = projectFlowArray.getJSONObject(i);
                        FlowLayoutEntity flowLayoutEntity = new FlowLayoutEntity();
                        flowLayoutEntity.lable = projectFlow.getString("flowNameStr");
                        flowLayoutEntity.backColor = projectFlow.getString("color");
                        flowLayoutEntity.textColor = projectFlow.getString("fontColor");
                        flowLayoutEntitys.add(flowLayoutEntity);
                    }
                    flowLayout.setLables(flowLayoutEntitys);
                }
                //分配人员
                JSONArray projectUserArray = rowsObj.getJSONArray("projectUsersRows");
                projectUsers.clear();
                for (int i = 0; i < projectUserArray.size(); i++) {
                    JSONObject projectFlow = projectUserArray.getJSONObject(i);
                    ProjectUser projectUser = new ProjectUser();
                    projectUser.projectJobStr = projectFlow.getString("projectJobStr");
                    projectUser.avatar = projectFlow.getString("avatar");
                    projectUser.username = projectFlow.getString("username");
                    projectUser.xing = projectFlow.getString("xing");
                    projectUser.color = projectFlow.getString("color");
                    projectUsers.add(projectUser);
                }
                allocationAdapter.notifyDataSetChanged();

                // This repeats the earlier setLables call with the same list. It has an effect
                // only when projectFlowRows was absent, because the list then keeps its earlier
                // entries.
                flowLayout.setLables(flowLayoutEntitys);

                JSONArray followArray = rowsObj.getJSONArray("trackingLogRows");
                followBenasList.clear();
                for (int i = 0; i < followArray.size(); i++) {
                    JSONObject followObj = followArray.getJSONObject(i);
                    FollowBenas followBenas = new FollowBenas();
                    followBenas.id = followObj.getIntValue("id");
                    int trackingId = followObj.getIntValue("id");
                    followBenas.headUrl = followObj.getString("avatars");
                    followBenas.name = followObj.getString("userName");
                    followBenas.date = followObj.getString("createTime");
                    followBenas.content = followObj.getString("remark");
                    followBenas.nextFollow = followObj.getString("trackingTime");
                    followBenas.replyCount = followObj.getIntValue("replyCount");
                    followBenas.projectId = projectId;
                    JSONArray commentPicsArray = followObj.getJSONArray("trackingLogImageRows");
                    for (int j = 0; j < commentPicsArray.size(); j++) {
                        JSONObject picsObj = commentPicsArray.getJSONObject(j);
                        followBenas.commentPics.add(picsObj.getString("path"));
                    }
                    JSONArray replyArray = followObj.getJSONArray("replyRows");

                    // At most 3 logs are kept, each with at most 3 replies. A 4th log only reveals
                    // the "see more" button, so the count shown is capped at 3.
                    if (followBenasList.size() < 3) {
                        for (int j = 0; j < replyArray.size(); j++) {

                            JSONObject replyObj = replyArray.getJSONObject(j);
                            ReplyRows replyRows = new ReplyRows();
                            replyRows.userName = replyObj.getString("userName");
                            replyRows.replyUserName = replyObj.getString("replyUserName");
                            replyRows.remark = replyObj.getString("remark");
                            replyRows.id = trackingId;
                            replyRows.projectid = projectId;
                            JSONArray replyImageArray = replyObj.getJSONArray("replyImageRows");
                            for (int k = 0; k < replyImageArray.size(); k++) {
                                JSONObject replyImageObj = replyImageArray.getJSONObject(k);
                                replyRows.picList.add(replyImageObj.getString("path"));
                            }
                            // The reply is built before the size check. When the limit is already
                            // reached, it is thrown away.
                            if (followBenas.commentContents.size() >= 3) {
                                break;
                            } else {
                                followBenas.commentContents.add(replyRows);
                            }
                        }
                        followBenasList.add(followBenas);
                    } else {
                        checkMoreTv.setVisibility(View.VISIBLE);
                    }
                }
                mCustomerLogCountTx.setText("用户跟踪 " + followBenasList.size());
                followAdapter.notifyDataSetChanged();
                switch (customerType) {
                    case AIM://2
                        selectTv1.setText("用户跟踪");
                        selectTv2.setVisibility(View.VISIBLE);
                        selectTv3.setText("报备用户");
                        selectTv4.setText("转有效用户");
                        break;
                    case VALID: //3
                        selectTv1.setText("用户跟踪");
                        selectTv2.setVisibility(View.VISIBLE);
                        selectTv3.setText("报备用户");
                        if (isFree == 0) {
                            selectTv4.setText("业主选材");
                        } else {
                            selectTv4.setVisibility(View.GONE);
                        }
                        if (rowsObj.getIntValue("isOwnerGone") == 0) {
                            selectTv4.setVisibility(View.GONE);
                        }

                        break;
                    case SIGN:
                        selectTv1.setText("用户跟踪");
                        selectTv2.setVisibility(View.VISIBLE);
                        selectTv3.setText("添加项目监控");
                        selectTv4.setText("业主选材");
                        if (rowsObj.getIntValue("isOwnerGone") == 0) {
                            selectTv4.setVisibility(View.GONE);
                        }
                        break;
                    case REPORT: //6
                        selectTv1.setVisibility(View.GONE);
                        selectTv2.setVisibility(View.GONE);
                        selectTv3.setVisibility(View.GONE);
                        selectTv4.setText("用户跟踪");
                        break;
                    case ABANDON: //4
                        selectTv1.setText("用户跟踪");
                        selectTv2.setVisibility(View.GONE);
                        selectTv3.setVisibility(View.GONE);
                        selectTv4.setText("转移用户");
                        break;
                    case POTENTIAL: //1
                        selectTv1.setText("用户跟踪");
                        selectTv2.setVisibility(View.GONE);
                        selectTv3.setVisibility(View.GONE);
                        selectTv4.setText("转目标用户");
                        break;
                    case DEPOSIT:
                        selectTv1.setText("用户跟踪");
                        selectTv2.setVisibility(View.VISIBLE);
                        selectTv3.setText("报备用户");
                        selectTv4.setText("业主选材");
                        if (rowsObj.getIntValue("isOwnerGone") == 0) {
                            selectTv4.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
                // Request 75107 fetches the configurable type names. It then relabels selectTv4
                // for POTENTIAL and AIM, replacing the labels set in the switch above.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=clienttype", 75107, HaierCustomerDefineDetailsActivity.this);
            } else if (what == 75107) {
                JSONObject dataObj = obj.getJSONObject("data");
                qianzai = dataObj.getString("qianzaiClient");
                mubiao = dataObj.getString("mubiaoClient");
                youxiao = dataObj.getString("youxiaoClient");
                qidan = dataObj.getString("qidanClient");

                switch (customerType) {
                    case POTENTIAL:
                        selectTv1.setText("用户跟踪");
                        selectTv2.setVisibility(View.GONE);
                        selectTv3.setVisibility(View.GONE);
                        selectTv4.setText("申请转" + mubiao);
                        break;
                    case AIM:
                        selectTv1.setText("用户跟踪");
                        selectTv2.setVisibility(View.VISIBLE);
                        selectTv3.setText("报备用户");
                        selectTv4.setText("申请转" + youxiao);
                        break;
                    default:
                        break;
                }

            } else if (what == 291) {
                phoneId = obj.getIntValue("id");
                // Keeps phoneId so the next call record updates this entry (request 4691) instead
                // of adding a new one.
                handler.sendMessageDelayed(new Message(), 1500);
            } else if (what == 4691) {
                handler.sendMessageDelayed(new Message(), 1500);
            } else if (what == 5682) {
                JSONObject stateObj = Utils.jsonIsTrue(result);
                if (stateObj.getIntValue("status") == 200) {
                    setProcessData(result);
                } else {
                    ToastUtils.showShortToast(this, stateObj.getString("msg"));
                }
            } else if (what == 5475) {
                JSONObject processObj = Utils.jsonIsTrue(result);
                if (processObj.getIntValue("status") == 200) {
                    setProcessList(result);
                } else {
                    ToastUtils.showShortToast(this, processObj.getString("msg"));
                }
            } else if (what == 5477) {
                JSONObject customerObj = Utils.jsonIsTrue(result);
                if (customerObj.getIntValue("status") == 200) {
                    setCustomerList(result);
                } else {
                    ToastUtils.showShortToast(this, customerObj.getString("msg"));
                }
            } else if (what == 5481) {
                JSONObject powerObj = Utils.jsonIsTrue(result);
                if (powerObj.getIntValue("status") == 200) {
                    JSONObject dataObj = powerObj.getJSONObject("data");
                    assignClerk = dataObj.getIntValue("assignClerk");
                    // Each FZ flag is copied from its main flag, so the two values are always the
                    // same here. The check below ignores the FZ flags and assignJL.
                    assignFZClerk = dataObj.getIntValue("assignClerk");
                    assignDesign = dataObj.getIntValue("assignDesign");
                    assignFZDesign = dataObj.getIntValue("assignDesign");
                    assignService = dataObj.getIntValue("assignService");
                    assignFZService = dataObj.getIntValue("assignService");
                    assignMaterialclerk = dataObj.getIntValue("assignMaterialClerk");
                    assignJL = dataObj.getIntValue("assignJL");
                    assignYWJL = dataObj.getIntValue("assignYWJL");
                    assignSJJL = dataObj.getIntValue("assignSJJL");
                    assignKFJL = dataObj.getIntValue("assignKFJL");
                    assignGCJL = dataObj.getIntValue("assignGCJL");
                    assignYSY = dataObj.getIntValue("assignYSY");
                    assignGcsupervision = dataObj.getIntValue("assignGcsupervision");
                    if (assignClerk == 0 && assignDesign == 0 && assignService == 0 && assignMaterialclerk == 0
                            && assignYWJL == 0 && assignSJJL == 0 && assignKFJL == 0 && assignGCJL == 0
                            && assignYSY == 0 && assignGcsupervision == 0) {
                        DialogBox.alert(this, "暂无分配权限");
                        return;
                    }
                    Intent intent = new Intent(this, CustomerDistributionActivity.class);
                    intent.putExtra("assignClerk", assignClerk);
                    intent.putExtra("assignFZClerk", assignFZClerk);
                    intent.putExtra("assignDesign", assignDesign);
                    intent.putExtra("assignFZDesign", assignFZDesign);
                    intent.putExtra("assignFZService", assignFZService);
                    intent.putExtra("assignService", assignService);
                    intent.putExtra("assignMaterialclerk", assignMaterialclerk);
                    intent.putExtra("assignYWJL", assignYWJL);
                    intent.putExtra("assignSJJL", assignSJJL);
                    intent.putExtra("assignKFJL", assignKFJL);
                    intent.putExtra("assignGCJL", assignGCJL);
                    intent.putExtra("assignYSY", assignYSY);
                    intent.putExtra("assignGcsupervision", assignGcsupervision);
                    intent.putExtra("projectId", projectId);
                    startActivity(intent);
                } else {
                    ToastUtils.showShortToast(this, powerObj.getString("msg"));
                }
            }
        } else {
            if (what == 291 || what == 4691)
                mPostMobile = false;
            setLoadingContent("数据加载中");
            DialogBox.alert(this, obj.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int what) {
        if (what == 291 || what == 4691)
            mPostMobile = false;
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    /**
     * Click返回
     **/
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * 编辑
     **/
    @Override
    protected void onIntentClick(View v) {
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
        if (isEditStatus == 1) {
            dialog.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    if (ProjectDisUtils.getAppPackType() == 13) {
                        //进入自组织用户编辑界面
                        Intent intent = new Intent(HaierCustomerDefineDetailsActivity.this, EditSelfOrganizingActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("number", number);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(HaierCustomerDefineDetailsActivity.this, CustomerDefinedEditActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("number", number);
                        startActivity(intent);
                    }
                }
            });
        }
        dialog.show();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 3583402:
                new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String str) {
                        TextView view = (TextView) relativeLayout.findViewById(timeViewId);
                        try {
                            view.setText(str);
                        } catch (Exception e) {
                        }
                    }
                }).show();
                break;
            case R.id.into_design_tx: //进入设计
                Config.setCameraProjectAddress(this, projectNameTv.getText().toString());
                Intent designIntent = new Intent(this, DesignSummaryActivity.class);
                designIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                designIntent.putExtra("projectId", projectId);
                startActivity(designIntent);
                break;
            case R.id.into_work_tx: //进入工作流
                Config.setCameraProjectAddress(this, projectNameTv.getText().toString());
                Intent projectSummaryIntent = new Intent(this, ProjectSummaryActivity.class);
                projectSummaryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                projectSummaryIntent.putExtra("projectId", projectId);
                startActivity(projectSummaryIntent);
                break;
            case R.id.line_call: //拨电话
                if (ActivityCompat.checkSelfPermission(HaierCustomerDefineDetailsActivity.this, Manifest.permission.READ_CALL_LOG)
                        != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.requestCustomerMultiPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG}, mPermissionGrant);
                    return;
                }
                // A masked number (containing "*") is dialed with both the display text and the
                // real mobile. An unmasked number also passes projectId.
                if (phoneNumberTv.getText().toString().contains("*")) {
                    DialPhoneConstants.getInstance().setDial(phoneNumberTv.getText().toString(),
                            HaierCustomerDefineDetailsActivity.this, mCustomerMobile);
                } else {
                    DialPhoneConstants.getInstance().setDial(HaierCustomerDefineDetailsActivity.this, mCustomerMobile,
                            HaierCustomerDefineDetailsActivity.this, projectId);
                }
                break;
            case R.id.tv_phonecall_two:
                if (ActivityCompat.checkSelfPermission(HaierCustomerDefineDetailsActivity.this, Manifest.permission.READ_CALL_LOG)
                        != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.requestCustomerMultiPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG}, mPermissionGrant);
                    return;
                }
                if (phoneNumberTwoTv.getText().toString().contains("*")) {
                    DialPhoneConstants.getInstance().setDial(phoneNumberTwoTv.getText().toString(), HaierCustomerDefineDetailsActivity.this,
                            mCustomerMobileTwo);
                } else {
                    DialPhoneConstants.getInstance().setDial(HaierCustomerDefineDetailsActivity.this, mCustomerMobileTwo, HaierCustomerDefineDetailsActivity.this, projectId);
                }
                break;
            case R.id.line_contract: //查看合同
                // A value of 1 means no permission here, which is the opposite of the usual flag
                // sense. The same holds for isShowLetter.
                if (isShowContract == 1) {
                    ToastUtils.showShortCenterToast(this, "暂无查看权限");
                } else {
                    Config.setCameraProjectAddress(this, projectNameTv.getText().toString().replace("项目：", ""));
                    Intent dataIntent = new Intent(this, DesignSummaryActivity.class);
                    dataIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    dataIntent.putExtra("projectId", projectId);
                    dataIntent.putExtra("isContractIntent", 1);
                    startActivity(dataIntent);
                }
                break;
            case R.id.line_topayfor: //查看带款函
                if (isShowLetter == 1) {
                    ToastUtils.showShortCenterToast(this, "暂无查看权限");
                } else {
                    Config.setCameraProjectAddress(this, projectNameTv.getText().toString().replace("项目：", ""));
                    Intent dataIntent = new Intent(this, DesignSummaryActivity.class);
                    dataIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    dataIntent.putExtra("projectId", projectId);
                    dataIntent.putExtra("isContractIntent", 2);
                    startActivity(dataIntent);
                }
                break;
            case R.id.tv_more: //查看更多信息（备注）
                showExplainView();
                break;
            case R.id.tv_under: //点击关闭备注
                // alertDialog only exists after showExplainView. tv_under is inside that dialog,
                // so the dialog exists whenever this click can happen.
                alertDialog.dismiss();
                break;
            case R.id.tv_check_more: //查看跟单日志
                Intent intent = new Intent(this, DocumentaryLogActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "跟单日志");
                bundle.putInt("id", projectId);
                bundle.putInt("num", 2);
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            case R.id.tv_selection1: //用户跟踪
                switch (customerType) {
                    case REPORT://报备用户
                        break;
                    case DEPOSIT: //收定金
                    case ABANDON://弃单
                    case AIM://目标用户
                    case VALID: //有效用户
                    case SIGN://两签用户
                        Intent dataIntent = new Intent(this, DocumentaryLogActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("title", "跟单日志");
                        bundle1.putInt("id", projectId);
                        bundle1.putInt("num", 2);
                        dataIntent.putExtra("data", bundle1);
                        startActivity(dataIntent);
                        break;
                    case POTENTIAL://潜在用户
                        Intent dataIntent1 = new Intent(this, DocumentaryLogActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("title", "跟单日志");
                        bundle2.putInt("id", projectId);
                        bundle2.putInt("num", 2);
                        dataIntent1.putExtra("data", bundle2);
                        startActivity(dataIntent1);
                        break;
                }
                break;
            case R.id.tv_selection3: //报备 添加项目监控
                switch (customerType) {
                    case POTENTIAL://潜在
                        break;
                    case AIM://目标客户
                    case DEPOSIT:
                    case VALID://有效客户
                        Intent dataIntent = new Intent(this, NewReportActivity.class);
                        Bundle reportBundle = new Bundle();
                        reportBundle.putInt("projectId", id);
                        dataIntent.putExtra("data", reportBundle);
                        startActivity(dataIntent);
                        break;
                    case REPORT://报备客户
                        break;
                    case ABANDON://弃单客户
                        break;
                    case SIGN://已签客户
                        Intent intent1 = new Intent(this, AddProjectContactActivity.class);
                        intent1.putExtra("projectId", projectId);
                        startActivity(intent1);
                        break;
                }
                break;
            case R.id.tv_selection4: //转换用户类型或业主选材
                switch (customerType) {
                    case POTENTIAL:
                        new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder().setTitle(getResources().getString(R.string.activity_name)).setMsg("将用户进行转" + mubiao + "，您确认要进行此操作吗？").setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                setLoadingContent("提交数据中");
                                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiaov2&projectType=" + 2, 357, HaierCustomerDefineDetailsActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                        break;
                    case AIM://目标客户
                        if (TextUtils.isEmpty(designername) && TextUtils.isEmpty(serverName)) {
                            new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder().setTitle(getResources().getString(R.string.activity_name)).setMsg("您还未设置客服或设计师，确认将造成无客服或设计跟单。您确认要进行此操作吗？").setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=14&projectid="+projectId, 5682, HaierCustomerDefineDetailsActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                                    .show();
                        } else {
                            new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder().setTitle(getResources().getString(R.string.activity_name)).setMsg("将用户进行转" + youxiao + "，您确认要进行此操作吗？").setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=14&projectid="+projectId, 5682, HaierCustomerDefineDetailsActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }
                        break;
                    case VALID://有效客户
                    case SIGN://两签用户
                    case DEPOSIT://定金
                        Intent intent3 = new Intent(this, StageSelectionOwnerActivity.class);
                        intent3.putExtra("projectId", projectId);
                        intent3.putExtra("customerType", customerType);
                        intent3.putExtra("projectName", projectNameTv.getText().toString());
                        startActivity(intent3);
                        break;
                    case ABANDON://弃单
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectlist.ashx?action=convertmenu", 5477, HaierCustomerDefineDetailsActivity.this);
                        break;
                    case REPORT:
                        Intent intent4 = new Intent(this, DocumentaryLogActivity.class);
                        Bundle bundle4 = new Bundle();
                        bundle4.putString("title", "跟单日志");
                        bundle4.putInt("id", projectId);
                        bundle4.putInt("num", 2);
                        intent4.putExtra("data", bundle4);
                        startActivity(intent4);
                        break;
                }
                break;
            case R.id.reporthistory_tx: //报备到店
                Intent intent2 = new Intent(this, ReportArrivalActivity.class);
                intent2.putExtra("projectId", projectId);
                intent2.putExtra("custTypeInt", customerType);
                intent2.putExtra("reportService", serverName);
                intent2.putExtra("reportDesign", designername);
                intent2.putExtra("treasureId", treasureId);
                intent2.putExtra("isReach", isReach);
                startActivity(intent2);
                break;
            case R.id.report_details_linear: //查看报备详情
                Intent intent3 = new Intent(this, ReportHistoryActivity.class);
                intent3.putExtra("projectId", projectId);
                startActivity(intent3);
                break;
            case R.id.tothestore_linear: //查看到店次数
                Intent intent4 = new Intent(this, ReportNumberOfStoresActivity.class);
                intent4.putExtra("projectId", projectId);
                startActivity(intent4);
                break;
            case R.id.choise_clerk_linear: //选择人员
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=getassignpower&projectid=" + id + "&resingle=" + custlistType, 5481, this);
                break;
            case R.id.reminding_people_linear://提醒人
                showExplainView();
                // showExplainView must run first, because it creates mUserNumberTx and contentTv,
                // and this overwrites the texts it set.
                mUserNumberTx.setText("提醒人");
                contentTv.setText(mRemindingPeopleTx.getText().toString());
                break;
            case R.id.remark_linear://备注
                showExplainView();
                contentTv.setText(mRemarkTx.getText().toString());
                break;
            case R.id.project_check_linear:
                // The toggle state flips with a 180° arrow rotation. fillAfter keeps the arrow in
                // its end position.
                if (isProjectCheckTo) {
                    isProjectCheckTo = false;
                    RotateAnimation rotate = new RotateAnimation(0f, 180f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setFillAfter(true);
                    rotate.setDuration(200);
                    mProjectCheckView.startAnimation(rotate);
                    mRecyclerGird.setVisibility(View.VISIBLE);
                } else {
                    isProjectCheckTo = true;
                    RotateAnimation rotate = new RotateAnimation(180f, 0f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setFillAfter(true);
                    rotate.setDuration(200);
                    mProjectCheckView.startAnimation(rotate);
                    mRecyclerGird.setVisibility(View.GONE);
                }

                break;
            case R.id.clientinfo_tx: //查看更多客户详情
                Intent clientIntent = new Intent(this, CustomerDatumActivity.class);
                // The intent is created first, but nothing is started until a detail load has
                // filled both arrays.
                if (clientJson == null || clientCustomList == null) {
                    return;
                }
                clientIntent.putExtra("type", 1);
                clientIntent.putExtra("title", "用户资料");
                clientIntent.putExtra("jsonResultsys", clientJson.toString());
                clientIntent.putExtra("jsonResultdefine", clientCustomList.toString());
                startActivity(clientIntent);
                break;
            case R.id.projectinfo_linear: //查看项目信息
                Intent projectIntent = new Intent(this, CustomerDatumActivity.class);
                if (projectJson == null || projectCustomList == null) {
                    return;
                }
                projectIntent.putExtra("type", 2);
                projectIntent.putExtra("title", "用户资料");
                projectIntent.putExtra("jsonResultsys", projectJson.toString());
                projectIntent.putExtra("jsonResultdefine", projectCustomList.toString());
                startActivity(projectIntent);
                break;
            case R.id.projectstate_linear: //查看用户状态
                Intent dataIntent = new Intent(this, ProjectStateActivity.class);
                Bundle myBundle = new Bundle();
                myBundle.putInt("id", projectId);
                dataIntent.putExtra("data", myBundle);
                startActivity(dataIntent);
                break;
            // determine_btn also exists in the transfer dialog, but that button has its own
            // listener. Here it only comes from the process dialog, and submits the chosen flow.
            case R.id.determine_btn://选择流程发起审批
                setLoadingDiaLog(true);
                setLoadingContent("提交数据中");
                //切换状态
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiaov2&flowId=" + processId, 357, this);
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Builds the transfer dialog over customerdatalist. It is rebuilt on each request 5477, so the
     * views and the adapter are replaced every time.
     */
    private void builder() {
        View builderView = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_activity_extension_dialog, null);
        diabg = (LinearLayout) builderView.findViewById(R.id.lLayout_diabg);
        customerList = (ListView) builderView.findViewById(R.id.company_list);
        determineBtn = (Button) builderView.findViewById(R.id.determine_btn);
        int height = Utils.getUISize(this, 0.5);
        customerList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(builderView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), LayoutParams.WRAP_CONTENT));
        customerAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, customerdatalist);
        customerList.setAdapter(customerAdapter);
        determineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(HaierCustomerDefineDetailsActivity.this).builder().setTitle(getResources().getString(R.string.activity_name)).setMsg("将用户进行转移，您确认要进行此操作吗？").setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        setLoadingContent("数据提交中");
                        // projectType holds the chosen target type. It starts as the first row's
                        // ID, set in setCustomerList.
                        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiaov2&projectType=" + projectType, 357, HaierCustomerDefineDetailsActivity.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
        customerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // Single selection: every row is cleared, then only the tapped row is marked.
                projectType = customerdatalist.get(position).id;
                for (int i = 0; i < customerdatalist.size(); i++) {
                    GroupEdition model = customerdatalist.get(i);
                    model.ischeck = false;
                    customerdatalist.set(i, model);
                }
                GroupEdition model = customerdatalist.get(position);
                model.ischeck = true;
                customerdatalist.set(position, model);
                customerAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setCustomerList(String result) {
        editionlist.clear();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        JSONObject dataObj = JSON.parseObject(jsonObject.getString("data"));
        JSONArray rowsArray = JSON.parseArray(dataObj.getString("rows"));
        customerdatalist.clear();
        if (rowsArray != null && rowsArray.size() > 0) {
            for (int i = 0; i < rowsArray.size(); i++) {
                JSONObject rowsObj = JSON.parseObject(rowsArray.get(i).toString());
                GroupEdition model = new GroupEdition();
                // The first row is selected by default, so confirming without tapping a row still
                // sends a valid type. With no rows, projectType keeps its old value.
                if (i == 0) {
                    projectType = rowsObj.getIntValue("ID");
                    model.ischeck = true;
                } else {
                    model.ischeck = false;
                }
                model.id = rowsObj.getIntValue("ID");
                model.company = rowsObj.getString("Name");
                customerdatalist.add(model);
            }
        }
        builder();
        customerAdapter.notifyDataSetChanged();
        dialog.show();
    }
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
                if (null == resolver) {
                    return;
                }
                Cursor cursor = null;
                try {
                    if (ActivityCompat.checkSelfPermission(HaierCustomerDefineDetailsActivity.this, Manifest.permission.READ_CALL_LOG)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    String mobile=mCustomerMobile;
                    // The query only matches the first mobile number exactly. It takes the newest
                    // entry, which is the default sort order.
                    cursor = resolver.query(CallLog.Calls.CONTENT_URI,
                            new String[]{
                                    CallLog.Calls.NUMBER,
                                    CallLog.Calls.CACHED_NAME,
                                    CallLog.Calls.TYPE,
                                    CallLog.Calls.DATE,
                                    CallLog.Calls.DURATION
                            }, CallLog.Calls.NUMBER + "=?", new String[]{mobile},
                            CallLog.Calls.DEFAULT_SORT_ORDER);
                    if (cursor != null && cursor.moveToFirst()) {
                        strNumber = cursor.getString(0);
                        strName = cursor.getString(1);
                        type = cursor.getInt(2);
                        if (type == CallLog.Calls.INCOMING_TYPE) {
                            callType = "来电";
                        } else if (type == CallLog.Calls.OUTGOING_TYPE) {
                            callType = "拨出";
                        } else if (type == CallLog.Calls.MISSED_TYPE) {
                            callType = "未接";
                        }
                        long second = cursor.getLong(4);
                        // "hh" is the 12-hour clock with no AM/PM marker, so 13:05 is formatted as
                        // 01:05.
                        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        date = new Date(Long.parseLong(cursor.getString(3)));
                        time = format.format(date);
                        String notes = strNumber + "," + strName + "," + callType + "," + second + "," + time + '\n';
                        // Incoming calls are never posted. The status is 1 for missed and 2 for
                        // outgoing.
                        if (type != CallLog.Calls.INCOMING_TYPE) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("status", (type == CallLog.Calls.MISSED_TYPE ? 1 : (type == CallLog.Calls.OUTGOING_TYPE ? 2 : 0)) + "");
                            map.put("content", callType);
                            map.put("clientMobile", mobile);
                            map.put("flowUpMobile", Utils.getUsername(HaierCustomerDefineDetailsActivity.this));
                            if (!mPostMobile) {
                                mPostMobile = true;
                                if (phoneId > 0) {
                                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=updaterecordstate&id=" + phoneId + "&second=" + second, 4691, map, HaierCustomerDefineDetailsActivity.this);
                                } else {
                                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=add&projectId=" + projectId + "&second=" + second, 291, map, HaierCustomerDefineDetailsActivity.this);
                                }

                            }
                        }
                    }
                } catch (Exception ex) {
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
                    }
                }, 1500);
            } else if (action.equals("com.cloudcubic.mobile.data")) {

            }
        }
    };

    private void reFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cloudcubic.mobile.data");
        filter.addAction("com.cloudcubic.mobile.call");
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        handler.removeCallbacksAndMessages(null);
        stopService(new Intent(this, CallService.class));
    }

    private void mProcessBuilder() {
        View mProcessDialogview = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) mProcessDialogview.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) mProcessDialogview.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) mProcessDialogview.findViewById(R.id.determine_btn);
        int height = Utils.getUISize(this, 0.5);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(mProcessDialogview);
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);

    }

    /**
     * No flow with approval required shows the server message. More than one flow opens a picker
     * (request 5475). Exactly one flow submits directly: with its flowId when approval is enabled,
     * and without it otherwise.
     */
    private void setProcessData(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        JSONObject dataObj = JSON.parseObject(jsonObject.getString("data"));
        workFlowCount = dataObj.getIntValue("workFlowCount");
        isChonseFlow = dataObj.getIntValue("isEnable");
        processId = dataObj.getIntValue("workFlowId");
        if (workFlowCount == 0 && isChonseFlow == 1) {
            DialogBox.alert(this, dataObj.getString("msgStr"));
        } else {
            if (workFlowCount > 1) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + id + "&type=14", 5475, this);
            } else {
                if (isChonseFlow == 1) {
                    setLoadingDiaLog(true);
                    setLoadingContent("提交数据中");
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiaov2&flowId=" + processId, 357, this);
                } else {
                    setLoadingDiaLog(true);
                    setLoadingContent("提交数据中");
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiaov2", 357, this);
                }
            }
        }
    }

    private void setProcessList(String result) {
        editionlist.clear();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        JSONObject dataObj = JSON.parseObject(jsonObject.getString("data"));
        JSONArray rowArray = JSON.parseArray(dataObj.getString("row"));
        if (rowArray != null && rowArray.size() > 0) {
            for (int i = 0; i < rowArray.size(); i++) {
                JSONObject rowObj = JSON.parseObject(rowArray.get(i).toString());
                GroupEdition model = new GroupEdition();
                // The first flow is selected by default, so processId already holds a valid id
                // before the user taps.
                if (i == 0) {
                    processId = rowObj.getIntValue("id");
                    model.ischeck = true;
                } else {
                    model.ischeck = false;
                }
                model.id = rowObj.getIntValue("id");
                model.company = rowObj.getString("name");
                editionlist.add(model);
            }
        }
        // With no flows, no dialog is built. mProcessDialog keeps any earlier instance.
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(this, "暂无相关流程");
            return;
        }
        mProcessBuilder();
        editionAdapter.notifyDataSetChanged();
        mProcessDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        processId = editionlist.get(pos).id;
        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition model = editionlist.get(i);
            model.ischeck = false;
            editionlist.set(i, model);
        }
        GroupEdition model = editionlist.get(pos);
        model.ischeck = true;
        editionlist.set(pos, model);
        editionAdapter.notifyDataSetChanged();
    }

    /**
     * 标题
     */
    @Override
    protected String setTitleString() {
        return "用户详情";
    }
}
