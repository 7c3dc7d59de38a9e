/*
 * Runs a call-and-follow-up screen over a list of customers passed in the intent: it shows the
 * current customer, dials them, and posts call records, follow-up logs, quick reports, progress
 * levels and target actions to the server. Call state arrives as local broadcasts handled by
 * mReceiver. The dial action switches the UI to hang-up mode and records a zero-length call. The
 * hang-up action resets the UI and, after a delay, reads the device call log to post a follow-up
 * record. Every server reply comes back through onSuccess or onFailure, routed by an integer
 * request code, and a successful 20872 reply reloads the detail (code 355), which getDateList
 * renders. mChoiseIndex picks the current entry of mList and may equal mList.size() after the last
 * "next", which is why most lookups clamp it to size minus one.
 */
package com.mobile.cloudcubic.home.ipmobile.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.CustomerDistributionActivity;
import com.mobile.cloudcubic.home.customer.DisposableActivity;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.ipmobile.MobileConstants;
import com.mobile.cloudcubic.home.ipmobile.adapter.IpMobileLogAdapter;
import com.mobile.cloudcubic.home.ipmobile.entity.ClientFollow;
import com.mobile.cloudcubic.home.ipmobile.entity.IpMobileLog;
import com.mobile.cloudcubic.home.ipmobile.service.CallListenService;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the save, call/hang-up, next-call, loading-image and
 * process-confirm buttons, and as the item listener for the process list in the workflow dialog.
 */
public class CustomerFollowActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView contentTv;                                 //快速日志描述
    private TextView digreeTv;                                  //客户进度
    private TextView typeTv;                                    //客户类型
    private TextView projectTv;                                 //项目名称
    private TextView projectareaTv;                             //项目面积
    private TextView mNameDateTx;                               //用户名字时间
    private ImageView mHuCallGuaImg;                            //挂断呼叫图标
    private TextView mHuCallGuaTx;                              //挂断呼叫
    private EditText logEt;                                     //日志编辑
    private Button saveBtn;                                     //保存按钮
    private TextView mNextNameTx;                               //下一个名称

    private LinearLayout hangUpLine;                            //呼叫/挂断按钮
    private LinearLayout nextCallLine;                          //下一通

    private LayoutInflater layoutInflater;
    private FlowLayout flowLayoutSign;                          //快速标记
    private FlowLayout flowLayoutDigree;	                    //进度
    private FlowLayout flowLayoutAim;		                    //目标
    private FlowLayout flowLayoutReport;		                //报备
    private FlowLayout flowLayoutLog;		                    //快速日志
    private ListViewScroll gencenter_list;                      //日志列表

    /**
     * Backs logAdapter; getDateList clears and refills this same instance in place, so the adapter
     * never needs a new list.
     */
    private List<IpMobileLog> logDataList = new ArrayList<>();
    private IpMobileLogAdapter logAdapter;
    private SimpleDraweeView mDrawee;
    private LinearLayout mProcessDiabg;
    private Dialog mProcessDialog;
    private Button mChoiseProcessBtn;
    private ListView companyList;                               //流程列表
    private GroupEditionAdapter editionAdapter;                 //提交流程对话框

    /**
     * Bound to the looper of the thread that builds the activity, so runnables posted here (the
     * delayed call-log read, the callback toast and the auto-hide of the loading animation) run on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.myLooper());

    /**
     * Ranges from 0 to mList.size(); the next-call button increments it only while it is below
     * size, so it can rest one past the last entry.
     */
    private int mChoiseIndex;                                   //选择查看的第几个客户
    private int projectId;                                      //项目id

    /**
     * Holds at most one entry, rebuilt on every detail load from the server's labelId.
     */
    private List<ClientFollow> mLableList = new ArrayList<>();
    /**
     * Four fixed quick-report options added by getReportData; their index is both the position
     * passed to requestData type 1 and labelId minus one in getDateList.
     */
    private List<ClientFollow> mReportList = new ArrayList<>();
    private List<ClientFollow> mLogList = new ArrayList<>();
    /**
     * Filled only while empty, so the progress options come from the first successful detail load;
     * later loads index into it by the server's level value.
     */
    private List<ClientFollow> mDigreeList = new ArrayList<>();
    private List<ClientFollow> mAimList = new ArrayList<>();
    private ArrayList<AllCustomerList> mList;

    /**
     * 是否转客户经理标记
     */
    private int assignClerk;
    /**
     * 是否转设计经理标记
     */
    private int assignDesign;
    /**
     * 是否转客服标记
     */
    private int assignService;
    /**
     * 是否转材料员标记
     */
    private int assignMaterialclerk;
    /**
     * Set to 0 before a detail reload and to 1 after a successful 355 reply or after any failed
     * request.
     */
    private int isInit;

    /**
     * Read once from the intent and sent as the resingle parameter of every detail request.
     */
    private int resingleId;

    private int isChonseFlow;                                   // 是否必选流程  1.是   0.不是
    /**
     * Workflow chosen for the "valid" submission; set by setProcessData, preset to the first row
     * by setProcessList, changed by onItemClick and sent as flowId by the dialog's confirm button.
     */
    private int processId;
    /**
     * Number of workflows the server reports; more than one opens the selection dialog, otherwise
     * the submission goes straight out.
     */
    private int workFlowCount;

    /**
     * Record id returned by a successful 291 post; while it is above 0 the hang-up branch updates
     * that record (4691) instead of adding a new one, and moving to the next customer resets it to
     * 0.
     */
    private int phoneId;                                        //通话id
    private int isCall;                                        //是否打电话状态，0为未打电 1是正在打电话

    private boolean mPostMobile;                                //是否已经提交服务器

    /**
     * Rows of the workflow dialog; onItemClick keeps exactly one marked as checked.
     */
    private List<GroupEdition> editionlist = new ArrayList<>();

    //自定义广播，拨打、挂断及刷新状态
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The four actions matched here are the ones registered in reFilter; any other action
            // falls through every branch and does nothing.
            if (action.equals("com.cloudcubic.mobile.call")) {//如果广播返回是打电话状态
                mHuCallGuaImg.setImageResource(R.mipmap.icon_track_hangup);
                mHuCallGuaTx.setText("挂断");
                mHuCallGuaTx.setTextColor(getResources().getColor(R.color.whites));
                hangUpLine.setBackgroundColor(getResources().getColor(R.color.wuse39));
                mNextNameTx.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                mNextNameTx.setBackgroundColor(getResources().getColor(R.color.background_all));
                // From here the back key asks for a second press and the next-call button is
                // ignored until a hang-up sets this back to 0.
                isCall = 1;
                mDrawee.setVisibility(View.GONE);
                //把app抬上来
                final ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                int idx = mActivityManager.getRunningTasks(Integer.MAX_VALUE).get(0).id;
                mActivityManager.moveTaskToFront(idx, ActivityManager.MOVE_TASK_WITH_HOME);

                // Logs the start of the call with duration 0 under request code 732; onSuccess has
                // no branch for 732, so its reply only closes the loading dialog.
                Map<String, String> params = new HashMap<String, String>();
                params.put("projectId", projectId + "");
                params.put("duration", "0");
                params.put("oneselfPhone", Utils.getUsername(CustomerFollowActivity.this));
                // Clamps the index: with three customers and mChoiseIndex at 3 after pressing next
                // past the last one, entry 2 is used.
                AllCustomerList customerList = mList.get(mChoiseIndex == mList.size() ? mChoiseIndex - 1 : mChoiseIndex);
                params.put("callPhone", customerList.customerMobile);
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/myProjectCall.ashx?action=addcallrecord", 732, params, CustomerFollowActivity.this);
            } else if (action.equals("com.cloudcubic.mobile.huagu")) {//如果广播返回是挂断状态
                // Restores the idle look: call icon and label, white bar, and the next-call button
                // back in its active colours.
                isCall = 0;
                mHuCallGuaImg.setImageResource(R.mipmap.icon_track_call);
                mHuCallGuaTx.setText("呼叫");
                mHuCallGuaTx.setTextColor(getResources().getColor(R.color.wuse37));
                hangUpLine.setBackgroundColor(getResources().getColor(R.color.background_white));
                mNextNameTx.setTextColor(getResources().getColor(R.color.whites));
                mNextNameTx.setBackgroundColor(getResources().getColor(R.color.wuse37));

                //刷新底层，客户
                BRConstants.sendBroadcastActivity(CustomerFollowActivity.this, new String[]{"ipmobile_myclient"}, true);

                //获取通话记录
                // The call log is read 1.5 s later, without blocking the main thread, so that the
                // finished call has been written to it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                ContentResolver contentResolver = getContentResolver();
                // The call-log permission is checked only for pack types below 2; for other pack
                // types the query runs without this check.
                if (ProjectDisUtils.getAppPackType() < 2) {
                    if (ActivityCompat.checkSelfPermission(CustomerFollowActivity.this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                // Filters the log to the current customer's number, so moveToFirst lands on that
                // number's most recent entry.
                Cursor cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
                                CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION}, "number=?",
                        new String[]{mList.get(mChoiseIndex == mList.size() ? mChoiseIndex - 1 : mChoiseIndex).customerMobile}
                        , CallLog.Calls.DEFAULT_SORT_ORDER); // date DESC查询最后一条拨打记录
                try {
                    if (cursor.moveToFirst()) {
                        // Column indexes follow the projection order: 2 is TYPE and 4 is DURATION.
                        int type = cursor.getInt(2);//获取拨打类型 通话记录类型,1来电,2拨出,3未接
                        long duration = cursor.getLong(4);//通话时长，单位：秒

                        // An answered incoming call is logged as a call record with its real
                        // length; no follow-up record is posted for it.
                        if (type == 1 && duration > 0) {//来电,通话时长大于0
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("projectId", projectId + "");
                            params.put("duration", duration + "");
                            params.put("oneselfPhone", Utils.getUsername(CustomerFollowActivity.this));
                            AllCustomerList customerList = mList.get(mChoiseIndex == mList.size() ? mChoiseIndex - 1 : mChoiseIndex);
                            params.put("callPhone", customerList.customerMobile);
                            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/myProjectCall.ashx?action=addcallrecord", 732, params, CustomerFollowActivity.this);
                        } else {
                            String content = "";
                            int isnew = 0;
                            String second = "";
                            // Types other than 1, 2 and 3 leave content empty.
                            if (type == 1) {
                                content = "来电";
                            } else if (type == 2) {
                                content = "拨出";
                            } else if (type == 3) {
                                content = "未接";
                            }

                            // Every type except incoming gets a follow-up record.
                            if (type != 1) { //0默认除来电外都是未接 1代表未接 2代表拨出
                                // 纪录flow_up
                                Map<String, String> params = new HashMap<>();
                                second = duration + "";
                                isnew = 1;
                                // Maps the call-log type to the server status: missed (3) gives 1,
                                // outgoing (2) gives 2, anything else gives 0; an outgoing call of
                                // 45 seconds posts status 2 with second=45.
                                params.put("status", (type == 3 ? 1 : (type == 2 ? 2 : 0)) + "");
                                params.put("content", content);
                                AllCustomerList customerList = mList.get(mChoiseIndex == mList.size() ? mChoiseIndex - 1 : mChoiseIndex);
                                params.put("clientMobile", customerList.customerMobile);
                                params.put("flowUpMobile", Utils.getUsername(CustomerFollowActivity.this));
                                // mPostMobile lets only one follow-up post through per hang-up. It
                                // is cleared by mHandler 1.5 seconds after a successful 291 or 4691
                                // response, or at once when the request fails, so repeated hang-up
                                // broadcasts in that window are ignored.
                                if (!mPostMobile) {
                                    mPostMobile = true;
                                    // A positive phoneId means the dial button already added a
                                    // record for this call, so that record is updated rather than
                                    // a second one added.
                                    if (phoneId > 0) {
                                        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=updaterecordstate&id=" + phoneId + "&isnew=" + isnew + "&second=" + second, 4691, params, CustomerFollowActivity.this);
                                    } else {
                                        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=add&projectId=" + projectId + "&isnew=" + isnew + "&second=" + second, 291, params, CustomerFollowActivity.this);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
                    }
                }, 1500);
            } else if (action.equals("com.cloudcubic.mobile.refresh")) {
                // Reloads the current customer's detail; the reply (355) is rendered by
                // getDateList.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=newlist&projectId=" + projectId + "&resingle=" + resingleId, 355, CustomerFollowActivity.this);
            } else if (action.equals("com.cloudcubic.mobile.refresh.list")) {
                setLoadingDiaLog(false);
                // Swaps in the list carried by the broadcast while keeping mChoiseIndex, so the
                // same position may now point at a different customer.
                mList = null;
                mList = (ArrayList<AllCustomerList>) intent.getSerializableExtra("customerList");
                // Only when the kept index is still inside the new list are the header rebound and
                // the detail reloaded; otherwise only the next-call label changes, to "none".
                if (mChoiseIndex < mList.size()) {
                    projectId = mList.get(mChoiseIndex).id;
                    setTitleContent(mList.get(mChoiseIndex).realClientName);
                    projectTv.setText("项目：" + mList.get(mChoiseIndex).projectName);
                    if (!TextUtils.isEmpty(mList.get(mChoiseIndex).area)) {
                        projectareaTv.setText(mList.get(mChoiseIndex).area + "㎡");
                    }
                    if (mChoiseIndex + 1 < mList.size()) {
                        mNextNameTx.setText("下一通(" + mList.get(mChoiseIndex + 1).realClientName + ")");
                    } else {
                        mNextNameTx.setText("下一通(无)");
                    }
                    // Reset before the reload, as setNextCallName does.
                    isInit = 0;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=newlist&projectId=" + projectId + "&resingle=" + resingleId, 355, CustomerFollowActivity.this);
                } else {
                    mNextNameTx.setText("下一通(无)");
                }
            }
        }
    };

    /**
     * Clears the single-post guard used in the hang-up branch; it is triggered with a delay after
     * a 291 or 4691 success.
     */
    private Handler mHandler = new Handler() {
        // Any message clears the guard; what and payload are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPostMobile = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // mChoiseIndex, resingleId and customerList come from the launching intent; customerList
        // must be a serializable ArrayList of AllCustomerList.
        mChoiseIndex = intent.getIntExtra("mChoiseIndex", 0);
        resingleId = intent.getIntExtra("resingleId", 0);
        mList = (ArrayList<AllCustomerList>) intent.getSerializableExtra("customerList");
        // A null list or an index outside it lands in the catch, which sets projectId to 0, shows
        // a toast and finishes the activity.
        try {
            projectId = mList.get(mChoiseIndex).id;
        } catch (Exception ex) {
            projectId = 0;
            ToastUtils.showShortCenterToast(CustomerFollowActivity.this, "数据获取异常，请尝试重试或联系客服");
            finish();
        }

        try {
            // Keeps the title block at least 100dp wide; if the view is absent the exception is
            // ignored.
            View layout = findViewById(R.id.titlehelp_linear);//设置标题栏的宽度不小于100dp
            layout.setMinimumWidth(Utils.dip2px(this, 100));
        } catch (Exception e){}
        // Sets the right-hand operation area and its button to 80dp wide with wrap-content height.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), ViewGroup.LayoutParams.WRAP_CONTENT, (RelativeLayout) findViewById(R.id.alloperation_rela));
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), ViewGroup.LayoutParams.WRAP_CONTENT, (Button) findViewById(R.id.all_operation_btn));
        setOperationContent("客户详情");

        // initViews must run first because setNextCallName writes into the views it binds, and the
        // receiver registered by reFilter also touches them.
        initViews();
        setNextCallName();
        reFilter();
        try {
            // From API 26 on, the service is started with startForegroundService, which requires
            // the service to call startForeground shortly after it starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, CallListenService.class));
            } else {
                startService(new Intent(this, CallListenService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreateView(Bundle paramBundle) {
        setContentView(R.layout.home_ipmobile_custonmer_activity);
    }

    private void initViews() {
        // Kept in a field because getDateList inflates option views with it on every detail load.
        layoutInflater = LayoutInflater.from(this);

        digreeTv = (TextView) findViewById(R.id.tv_customer_digree);
        typeTv = (TextView) findViewById(R.id.tv_customer_type);
        projectTv = (TextView) findViewById(R.id.tv_project);
        projectareaTv = (TextView) findViewById(R.id.tv_projectarea);
        contentTv = (TextView) findViewById(R.id.tv_quick_log);
        mNameDateTx = (TextView) findViewById(R.id.tv_name_date);
        mHuCallGuaTx = (TextView) findViewById(R.id.hucall_gua_tx);
        mHuCallGuaImg = (ImageView) findViewById(R.id.hucall_gua_img);
        logEt = (EditText) findViewById(R.id.et_log);
        saveBtn = (Button) findViewById(R.id.btn_save);
        mNextNameTx = (TextView) findViewById(R.id.next_name_btn);

        flowLayoutSign = (FlowLayout) findViewById(R.id.flowLayout_sign);
        flowLayoutReport = (FlowLayout) findViewById(R.id.flowLayout_report);
        flowLayoutLog = (FlowLayout) findViewById(R.id.flowLayout_log);
        flowLayoutDigree = (FlowLayout) findViewById(R.id.flowLayout_digree);
        flowLayoutAim = (FlowLayout) findViewById(R.id.flowLayout_aim);

        mDrawee = (SimpleDraweeView) findViewById(R.id.ipmobile_drawview);
        mDrawee.setOnClickListener(this);

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("res://" + getPackageName() + "/" + R.mipmap.icon_ipmobile_callback_loading))
                .build();
        mDrawee.setController(controller);

        // The report options are fixed, so their checkboxes are built once here, and checkChange
        // type 1 makes ticking one send a quick report.
        getReportData();
        for (int i = 0; i < mReportList.size(); i++) {
            View view = layoutInflater.inflate(R.layout.home_ipmobile_custonmer_sign_select, null);
            CheckBox cb_content = (CheckBox) view.findViewById(R.id.cb_content);
            cb_content.setText(mReportList.get(i).name);
            flowLayoutReport.addView(view);
        }
        checkChange(flowLayoutReport, 1);

        // These two bars are the actual call/hang-up and next-call touch targets; their ids are
        // what onClick switches on.
        hangUpLine = (LinearLayout) findViewById(R.id.line_hangup);
        nextCallLine = (LinearLayout) findViewById(R.id.line_next_call);

        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);

        // The adapter shares logDataList, so getDateList only needs to refill the list and notify.
        logAdapter = new IpMobileLogAdapter(this, logDataList);
        gencenter_list.setAdapter(logAdapter);

        saveBtn.setOnClickListener(this);

        hangUpLine.setOnClickListener(this);
        nextCallLine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Posts the typed text as a follow-up log (type 1) and clears the field at once; a
            // successful 20872 reply reloads the detail so the new entry appears in the log list.
            case R.id.btn_save:
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "1");
                params.put("remarks", logEt.getText().toString());
                logEt.setText("");
                _Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?action=traceclient&projectId=" + projectId, 20872, params, CustomerFollowActivity.this);
                break;
            case R.id.line_hangup:
                if (isCall == 0) {
                    // When the stored card setting is 1 the call goes through MobileConstants.call
                    // with the loading dialog shown; otherwise the phone's own dialer is used.
                    if (Utils.getIPMobile(this, "boolean_params_card") == 1) {
                        setLoadingDiaLog(true);
                        MobileConstants.getInstance().call(this, Utils.getUsername(this),
                                mList.get(mChoiseIndex == mList.size() ? mChoiseIndex - 1 : mChoiseIndex).customerMobile,
                                projectId);
                    } else {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        String inputNum = "tel:" +
                                mList.get(mChoiseIndex == mList.size() ? mChoiseIndex - 1 : mChoiseIndex).customerMobile;
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(inputNum));
                        //检查权限
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            PermissionUtils.requestCustomerMultiPermissions(CustomerFollowActivity.this, new String[]{Manifest.permission.CALL_PHONE}, null);
                            return;
                        }
                        // Adds an outgoing follow-up record before the dialer opens; its 291 reply
                        // stores phoneId, so the hang-up branch later updates this record instead
                        // of adding another.
                        Map<String, String> params1 = new HashMap<>();
                        params1.put("status", "1");
                        params1.put("content", "拨出");
                        params1.put("clientMobile", mList.get(mChoiseIndex == mList.size() ? mChoiseIndex - 1 : mChoiseIndex).customerMobile);
                        params1.put("flowUpMobile", Utils.getUsername(CustomerFollowActivity.this));
                        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=add&projectId=" + projectId + "&isnew=1&second=0", 291, params1, CustomerFollowActivity.this);
                        startActivity(intent);
                    }
                } else {
                    try {
                        // The UI is reset before the end-call attempt, so the screen shows idle
                        // even if the call does not end.
                        isCall = 0;
                        mHuCallGuaImg.setImageResource(R.mipmap.icon_track_call);
                        mHuCallGuaTx.setText("呼叫");
                        mHuCallGuaTx.setTextColor(getResources().getColor(R.color.wuse37));
                        hangUpLine.setBackgroundColor(getResources().getColor(R.color.background_white));
                        mNextNameTx.setTextColor(getResources().getColor(R.color.whites));
                        mNextNameTx.setBackgroundColor(getResources().getColor(R.color.wuse37));
                        TelephonyManager telMag = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        Class<TelephonyManager> c = TelephonyManager.class;
                        // Reaches the hidden getITelephony method by reflection and calls endCall
                        // on what it returns; if the method is missing or refuses access, the
                        // exception ends up in the catch below.
                        Method mthEndCall = c.getDeclaredMethod("getITelephony", (Class[]) null);
                        mthEndCall.setAccessible(true);
                        final Object obj = mthEndCall.invoke(telMag, (Object[]) null);
                        Method mt = obj.getClass().getMethod("endCall");
                        mt.setAccessible(true);
                        mt.invoke(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                        isCall = 0;
                        mHuCallGuaImg.setImageResource(R.mipmap.icon_track_call);
                        mHuCallGuaTx.setText("呼叫");
                        mHuCallGuaTx.setTextColor(getResources().getColor(R.color.wuse37));
                        hangUpLine.setBackgroundColor(getResources().getColor(R.color.background_white));
                        mNextNameTx.setTextColor(getResources().getColor(R.color.whites));
                        mNextNameTx.setBackgroundColor(getResources().getColor(R.color.wuse37));
                    }
                }
                break;
            case R.id.line_next_call:
                // Ignored while a call is active. With three customers at index 2, a tap moves to
                // 3 and setNextCallName takes its out-of-range branch; further taps leave the
                // index at 3.
                if (isCall == 0) {
                    if (mChoiseIndex < mList.size()) {
                        mChoiseIndex++;
                        // A new customer has no record yet, so the next hang-up adds one instead
                        // of updating the previous customer's.
                        phoneId = 0;
                    }
                    setNextCallName();
                }
                break;
            case R.id.ipmobile_drawview:
                mDrawee.setVisibility(View.GONE);
                break;
            // Confirm button of the workflow dialog: submits the "valid" action with the chosen
            // processId under 20872, so a success reloads the detail.
            case R.id.determine_btn:
                setLoadingDiaLog(true);
                setLoadingContent("提交数据中");
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + projectId + "&action=youxiao&flowId=" + processId, 20872, this);
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
        }
    }

    private void getDateList(String json) {
        // A status other than 200 shows the server message through alertFins and leaves the screen
        // unchanged.
        JSONObject object = Utils.jsonIsTrue(json);
        if (object.getIntValue("status") != 200) {
            DialogBox.alertFins(this, object.getString("msg"));
            return;
        }
        // The data field arrives as a string and is parsed again; a null result leaves every view
        // as it was.
        JSONObject dateobject = JSON.parseObject(object.getString("data"));
        if (dateobject == null) {
            return;
        }
        /**客户类型*/
        typeTv.setText(" " + dateobject.getString("typeName") + " ");
        // The server sends colours as hex without a leading '#', so "FF6600" becomes "#FF6600";
        // the cast assumes the label's background is a GradientDrawable.
        typeTv.setTextColor(Color.parseColor("#" + dateobject.getString("fontColor")));
        GradientDrawable drawable = (GradientDrawable) typeTv.getBackground();
        drawable.setColor(Color.parseColor("#" + dateobject.getString("color")));

        /**备注内容*/
        if (TextUtils.isEmpty(dateobject.getString("memo"))) {
            contentTv.setText("暂无备注内容");
        } else {
            contentTv.setText(dateobject.getString("memo"));
        }
        /**用户名字和时间*/
        mNameDateTx.setText((dateobject.getString("userName") == null ? "" : dateobject.getString("userName"))
                + " " +
                (dateobject.getString("createTime") != null ? dateobject.getString("createTime") : ""));

        // These four flags decide in requestData whether the assign action may open the
        // distribution screen.
        assignClerk = dateobject.getIntValue("assignClerk");
        assignDesign = dateobject.getIntValue("assignDesign");
        assignService = dateobject.getIntValue("assignService");
        assignMaterialclerk = dateobject.getIntValue("assignMaterialclerk");

        // Re-applies the call or idle styling from isCall, so a reload in the middle of a call
        // keeps the hang-up look.
        if (isCall == 0) {
            mHuCallGuaImg.setImageResource(R.mipmap.icon_track_call);
            mHuCallGuaTx.setText("呼叫");
            mHuCallGuaTx.setTextColor(getResources().getColor(R.color.wuse37));
            hangUpLine.setBackgroundColor(getResources().getColor(R.color.background_white));
            mNextNameTx.setTextColor(getResources().getColor(R.color.whites));
            mNextNameTx.setBackgroundColor(getResources().getColor(R.color.wuse37));
        } else {
            mHuCallGuaImg.setImageResource(R.mipmap.icon_track_hangup);
            mHuCallGuaTx.setText("挂断");
            mHuCallGuaTx.setTextColor(getResources().getColor(R.color.whites));
            hangUpLine.setBackgroundColor(getResources().getColor(R.color.wuse39));
            mNextNameTx.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            mNextNameTx.setBackgroundColor(getResources().getColor(R.color.background_all));
        }

        /**日志更新*/
        JSONArray logarray = JSON.parseArray(dateobject.getString("trackLogRow"));
        // The list is cleared whether or not the server sent trackLogRow; the adapter is notified
        // only when an array was parsed.
        logDataList.clear();
        if (logarray != null) {
            for (int v = 0; v < logarray.size(); v++) {
                JSONObject logobject = logarray.getJSONObject(v);
                IpMobileLog log = new IpMobileLog();
                log.id = logobject.getIntValue("id");
                log.name = logobject.getString("userName");
                log.createtime = logobject.getString("createTime");
                log.remark = logobject.getString("memo");
                logDataList.add(log);
            }
            logAdapter.notifyDataSetChanged();
        }

        /**快速日志*/
        JSONArray signarray = JSON.parseArray(dateobject.getString("speedyLog"));
        if (signarray != null) {
            mLogList.clear();
            flowLayoutLog.removeAllViews();
            for (int w = 0; w < signarray.size(); w++) {
                JSONObject signboject = signarray.getJSONObject(w);
                ClientFollow clientFollow = new ClientFollow();
                clientFollow.id = signboject.getIntValue("id");
                clientFollow.name = signboject.getString("str");
                mLogList.add(clientFollow);
                View view = layoutInflater.inflate(R.layout.home_ipmobile_custonmer_sign_select, null);
                CheckBox cb_content = (CheckBox) view.findViewById(R.id.cb_content);
                cb_content.setText(signboject.getString("str"));
                flowLayoutLog.addView(view);
            }
        }
        checkChange(flowLayoutLog, 2);

        /**进度显示选项*/
        if (mDigreeList.size() == 0) {
            JSONArray digarray = JSON.parseArray(dateobject.getString("importance"));
            if (digarray != null) {
                for (int y = 0; y < digarray.size(); y++) {
                    JSONObject digobject = digarray.getJSONObject(y);
                    ClientFollow clientFollow = new ClientFollow();
                    clientFollow.id = digobject.getIntValue("id");
                    clientFollow.name = digobject.getString("str");
                    mDigreeList.add(clientFollow);
                    View view = layoutInflater.inflate(R.layout.home_ipmobile_custonmer_sign_digree, null);
                    CheckBox cb_content = (CheckBox) view.findViewById(R.id.cb_content);
                    cb_content.setText(digobject.getString("str"));
                    flowLayoutDigree.addView(view);
                }
            }
            checkChange(flowLayoutDigree, 3);
        }

        /**目标操作选项*/
        JSONArray aimarray = JSON.parseArray(dateobject.getString("turnState"));
        if (aimarray != null) {
            mAimList.clear();
            flowLayoutAim.removeAllViews();
            for (int z = 0; z < aimarray.size(); z++) {
                JSONObject aimobject = aimarray.getJSONObject(z);
                ClientFollow clientFollow = new ClientFollow();
                clientFollow.id = aimobject.getIntValue("id");
                clientFollow.name = aimobject.getString("str");
                mAimList.add(clientFollow);
                View view = layoutInflater.inflate(R.layout.home_ipmobile_custonmer_sign_aim, null);
                CheckBox cb_content = (CheckBox) view.findViewById(R.id.cb_content);
                cb_content.setText(aimobject.getString("str"));
                flowLayoutAim.addView(view);
            }
        }
        checkChange(flowLayoutAim, 4);

        /**快速标记*/
        mLableList.clear();
        // labelId 4 shows the stored report date; 1 to 3 show the report option at labelId minus
        // one, so labelId 2 shows the second option; 0 or less shows no label.
        if (dateobject.getIntValue("labelId") > 0) {
            ClientFollow follow1 = new ClientFollow();
            if (dateobject.getIntValue("labelId") == 4) {
                follow1.name = dateobject.getString("treasureDate");
            } else {
                follow1.name = mReportList.get(dateobject.getIntValue("labelId") - 1).name;
            }
            mLableList.add(follow1);
        }
        flowLayoutSign.removeAllViews();
        for (int i = 0; i < mLableList.size(); i++) {
            View view = layoutInflater.inflate(R.layout.home_ipmobile_custonmer_sign, null);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_content.setText(mLableList.get(i).name);
            flowLayoutSign.addView(view);
        }
        // The label row is hidden when there is no label, so it takes up no space.
        if (mLableList.size() == 0) {
            flowLayoutSign.setVisibility(View.GONE);
        } else {
            flowLayoutSign.setVisibility(View.VISIBLE);
        }

        /**进度*/
        digreeTv.setText(" " + mDigreeList.get(dateobject.getIntValue("level")).name + " ");
        digreeTv.setTextColor(Color.parseColor("#" + dateobject.getString("flowfontColor")));
        GradientDrawable digreedraw = (GradientDrawable) digreeTv.getBackground();
        digreedraw.setColor(Color.parseColor("#" + dateobject.getString("flowcolor")));
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog is closed for every reply; branches that start another request reopen
        // it.
        setLoadingDiaLog(false);
        // Code 20872 covers the log, progress, report and "valid" submissions; each success
        // reloads the detail (355) so the screen shows the change.
        if (requestCode == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=newlist&projectId=" + projectId + "&resingle=" + resingleId, 355, CustomerFollowActivity.this);
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                getDateList(result);
                // The first successful load sets isInit to 1; a later load returns here, which has
                // the same effect because nothing follows.
                if (isInit == 1) {
                    return;
                }
                isInit = 1;
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 5481) {
            // Code 5481 is handled through handler.post; on success the server message has
            // "success" replaced with a callback notice, and the loading animation shows for up to
            // 10 seconds unless tapped or dismissed with back.
            final JSONObject jsonObject = Utils.jsonIsTrue(result);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (jsonObject.getIntValue("status") == 200) {
                        ToastUtils.showShortCenterToast(CustomerFollowActivity.this, jsonObject.getString("msg").replace("success", "回拨成功，请稍候片刻"));
                        mDrawee.setVisibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDrawee.getVisibility() == View.VISIBLE) {
                                    mDrawee.setVisibility(View.GONE);
                                }
                            }
                        }, 10000);
                    } else {
                        // A failed callback request returns the screen to the not-calling state.
                        isCall = 0;
                        ToastUtils.showShortCenterToast(CustomerFollowActivity.this, jsonObject.getString("msg"));
                    }
                }
            });

        } else if (requestCode == 5682) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 5475) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setProcessList(result);
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 291){//拨出电话以后，记录flow_up数据到服务器
            // A successful dial record broadcasts "AllCustomerList" on EventBus, keeps the new
            // record id for the hang-up update and clears the post guard 1.5 seconds later.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                //刷新客户列表
                EventBus.getDefault().post("AllCustomerList");
                phoneId = jsonObject.getIntValue("id");
                Message message = new Message();
                mHandler.sendMessageDelayed(message, 1500);
            } else {
                // On an error status the guard is released at once, so the next hang-up may post
                // again.
                mPostMobile = false;
                DialogBox.alert(CustomerFollowActivity.this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 4691) {
            // The update reply's status is not checked; the guard is always released after 1.5
            // seconds.
            mHandler.sendMessageDelayed(new Message(), 1500);
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // Any failure resets the post guard for 291 and 4691, closes the loading dialog and
        // reports through Config.setRequestFailure, except the callback request, which also resets
        // isCall and toasts on the UI thread.
        isInit = 1;
        if (requestCode == 291 || requestCode == 4691)
            mPostMobile = false;
        setLoadingDiaLog(false);
        if (requestCode == 5481) {
            isCall = 0;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShortToast(CustomerFollowActivity.this, Config.RequestFailure);
                }
            });
        } else {
            Config.setRequestFailure(this, result);
        }
    }

    /**
     * 通话中不响应返回
     */
    @Override
    protected void onBackClick(View v) {
        // During a call the title-bar back button does nothing; the hardware back key instead goes
        // through onKeyDown and exit.
        if(isCall == 0){
            finish();//关闭当前 Activity.
        }
    }

    /**
     * 点击查看客户详情
     */
    @Override
    protected void onIntentClick(View v) {
        // Opens the full customer details for projectId, clamping the index as elsewhere so the
        // last customer is used after the list runs out.
        Intent intent = new Intent(this, CustomerDefineDetailsNewActivity.class);
        intent.putExtra("id", projectId);
        intent.putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_companyisfree"));
        int index = mChoiseIndex == mList.size() ? mChoiseIndex - 1 : mChoiseIndex;
        // custTypeInt 2 maps to custType 1 and any other value to 3, except 6, which the second
        // check rewrites to 2; number and custlistType carry the raw value as a string.
        if (mList.get(index).custTypeInt == 2 || mList.get(index).custTypeInt == 6) {
            intent.putExtra("custType", 1);
        } else {
            intent.putExtra("custType", 3);
        }
        if ((mList.get(index).custTypeInt + "").equals("6")){
            intent.putExtra("custType", 2);
        }
        intent.putExtra("number", mList.get(index).custTypeInt + "");
        intent.putExtra("custlistType", mList.get(index).custTypeInt + "");
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single selection: every row is unchecked, then the tapped row is checked and its id
        // becomes the workflow sent on confirm.
        processId = editionlist.get(position).id;
        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition edition = editionlist.get(i);
            edition.ischeck = false;
            editionlist.set(i, edition);
        }
        GroupEdition edition1 = editionlist.get(position);
        edition1.ischeck = true;
        editionlist.set(position, edition1);
        editionAdapter.notifyDataSetChanged();
    }

    private void setNextCallName() {
        // Inside the list: binds projectId, title, project name and area for the current customer,
        // then fills in the next customer's name or, for the last entry, posts "AllCustomerList"
        // on EventBus with the loading dialog shown.
        if (mChoiseIndex < mList.size()) {
            projectId = mList.get(mChoiseIndex).id;
            setTitleContent(mList.get(mChoiseIndex).realClientName);
            projectTv.setText("项目：" + mList.get(mChoiseIndex).projectName);
            if (!TextUtils.isEmpty(mList.get(mChoiseIndex).area)) {
                projectareaTv.setText(mList.get(mChoiseIndex).area + "㎡");
            }
            if (mChoiseIndex + 1 < mList.size()) {
                mNextNameTx.setText("下一通(" + mList.get(mChoiseIndex + 1).realClientName + ")");
            } else {
                setLoadingDiaLog(true);
                EventBus.getDefault().post("AllCustomerList");
            }
            // The detail is reloaded only when the list has more than one entry.
            if (mList.size() != 1) {
                isInit = 0;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=newlist&projectId=" + projectId + "&resingle=" + resingleId, 355, CustomerFollowActivity.this);
            }
        } else {
            setLoadingDiaLog(true);
            EventBus.getDefault().post("AllCustomerList");
        }
    }

    private void checkChange(final FlowLayout floaw, final int type) {
        // Attaches one listener per checkbox; finalI captures the box's position, which
        // requestData uses as an index into that group's option list.
        for (int i = 0; i < floaw.getChildCount(); i++) {
            final int finalI = i;
            CheckBox cb_content = (CheckBox) floaw.getChildAt(i).findViewById(R.id.cb_content);
            cb_content.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Target actions fire on ticking and then untick every box; each untick calls
                    // this listener again with isChecked false, which only repeats the untick
                    // loop.
                    if (type == 4) {
                        if (isChecked) {
                            requestData(type, finalI);
                        }
                        for (int c = 0; c < floaw.getChildCount(); c++) {
                            CheckBox cb_content = (CheckBox) floaw.getChildAt(c).findViewById(R.id.cb_content);
                            cb_content.setChecked(false);
                        }
                    } else {
                        // The other groups act like radio buttons: ticking one sends its request
                        // and unticks the rest, whose listeners then see a ticked box and do
                        // nothing.
                        if (isChecked) {
                            requestData(type, finalI);
                            for (int c = 0; c < floaw.getChildCount(); c++) {
                                CheckBox cb_content = (CheckBox) floaw.getChildAt(c).findViewById(R.id.cb_content);
                                if (c != finalI) {
                                    cb_content.setChecked(false);
                                }
                            }
                        } else {
                            // Unticking the only ticked box re-ticks it so one stays selected;
                            // that setChecked(true) calls this listener again, which takes the
                            // ticked branch.
                            boolean isSelect = false;
                            for (int c = 0; c < floaw.getChildCount(); c++) {
                                CheckBox cb_content = (CheckBox) floaw.getChildAt(c).findViewById(R.id.cb_content);
                                if (cb_content.isChecked()) {
                                    isSelect = true;
                                }
                            }
                            if (!isSelect) {
                                buttonView.setChecked(true);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 标记类型 1 快速报备 2 快速日志 3 进度 4 目标操作
     **/

    private void requestData(int type, int position) {
        // Report position 0 posts the current time, 1 and 2 post tomorrow or the day after at
        // 09:00, and 3 opens a date picker whose choice is posted from its callback.
        if (type == 1) {
            String timeDate = "";
            if (position == 0) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                timeDate = format.format(new Date());
            } else if (position == 3) {
                Date date = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.DAY_OF_MONTH, position);
                Date date1 = c.getTime();
                DateTimeDialog dialog = new DateTimeDialog(this);
                dialog.setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String time) {
                        setLoadingDiaLog(true);
                        JSONObject object = new JSONObject();
                        object.put("projectId", projectId);
                        object.put("treasureDate", time);
                        object.put("remarks", "快速报备");
                        object.put("treasureuserid", 0);
                        object.put("reachstate", 0);
                        object.put("copyuser", "");
                        object.put("fileList", Config.getFilePathList(""));
                        // The report is sent as a JSON string inside one parameter named
                        // With_array; its 20872 success reloads the detail, which shows the new
                        // date label.
                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Client/AddTreasure", 20872, mapParameter(put("With_array", object.toString())), CustomerFollowActivity.this);
                    }
                }).setDate(date1.getTime());
            } else {
                // Called with the 10th of a month, position 1 gives the 11th, so timeDate becomes
                // that date followed by " 09:00".
                timeDate = getNextDay(position) + " 09:00";
            }
            if (timeDate.equals("")) {
                return;
            }
            setLoadingDiaLog(true);
            JSONObject object = new JSONObject();
            object.put("projectId", projectId);
            object.put("treasureDate", timeDate);
            object.put("remarks", "快速报备");
            object.put("treasureuserid", 0);
            object.put("reachstate", 0);
            object.put("copyuser", "");
            object.put("fileList", Config.getFilePathList(""));
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Client/AddTreasure", 20872, mapParameter(put("With_array", object.toString())), CustomerFollowActivity.this);
        } else if (type == 2) {
            setLoadingDiaLog(true);
            Map<String, String> params1 = new HashMap<String, String>();
            params1.put("type", "1");
            params1.put("remarks", mLogList.get(position).name);
            _Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?action=traceclient&projectId=" + projectId, 20872, params1, CustomerFollowActivity.this);
        } else if (type == 3) {
            setLoadingDiaLog(true);
            Map<String, String> params2 = new HashMap<String, String>();
            params2.put("type", "0");
            params2.put("level", mDigreeList.get(position).id + "");
            _Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?action=traceclient&projectId=" + projectId, 20872, params2, CustomerFollowActivity.this);
        } else if (type == 4) {
            // Target actions are chosen by option id, not position: 2 submits "valid" with
            // projectType=2, 4 opens order booking, 0 opens assignment, 3 checks the workflow
            // first; other ids do nothing.
            if (mAimList.get(position).id == 2) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + projectId + "&action=youxiao&projectType=2", 20872, this);
            } else if (mAimList.get(position).id == 4) {//订单预约
                Intent intent = new Intent(this, DisposableActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", projectId);
                bundle.putInt("num", 1);
                intent.putExtra("data", bundle);
                startActivity(intent);
            } else if (mAimList.get(position).id == 0) {//分配
                // With all four assign flags at 0 from the last detail load, assignment is refused
                // with a message.
                if (assignClerk == 0 && assignDesign == 0 && assignService == 0 && assignMaterialclerk == 0) {
                    DialogBox.alert(this, "暂无分配权限");
                    return;
                }
                Intent intent = new Intent(this, CustomerDistributionActivity.class);
                intent.putExtra("assignClerk", assignClerk);
                intent.putExtra("assignDesign", assignDesign);
                intent.putExtra("assignService", assignService);
                intent.putExtra("assignMaterialclerk", assignMaterialclerk);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
            } else if (mAimList.get(position).id == 3) {//先检查是否需要选择流程
                setLoadingDiaLog(true);
                // The 5682 reply goes to setProcessData, which decides whether to submit directly
                // or show the workflow list.
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=14&projectid=" + projectId, 5682, this);
            }

        }
    }

    /**
     * Calendar.add carries over month and year ends: num 2 on 31 December gives 2 January of the
     * next year, formatted yyyy-MM-dd.
     */
    public String getNextDay(int num) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, num);
        Date date1 = c.getTime();
        return sdf.format(date1);
    }

    /**
     * The order of the four entries is load-bearing, since positions and labelId minus one index
     * into this list; each call appends four more, and only initViews calls it.
     */
    public void getReportData() {
        ClientFollow clientFollo2 = new ClientFollow();
        clientFollo2.name = "今天";
        mReportList.add(clientFollo2);
        ClientFollow clientFollo3 = new ClientFollow();
        clientFollo3.name = "明天";
        mReportList.add(clientFollo3);
        ClientFollow clientFollo4 = new ClientFollow();
        clientFollo4.name = "后天";
        mReportList.add(clientFollo4);
        ClientFollow clientFollo5 = new ClientFollow();
        clientFollo5.name = "其它日期";
        mReportList.add(clientFollo5);
    }

    /**
     * Registers for the four call and refresh actions; RECEIVER_NOT_EXPORTED keeps broadcasts from
     * other apps from being delivered.
     */
    private void reFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cloudcubic.mobile.call");
        intentFilter.addAction("com.cloudcubic.mobile.huagu");
        intentFilter.addAction("com.cloudcubic.mobile.refresh");
        intentFilter.addAction("com.cloudcubic.mobile.refresh.list");
        ContextCompat.registerReceiver(this, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        // Removes pending callbacks from all three handlers so delayed runnables, such as the
        // call-log read and guard reset, do not run after the views are gone, then stops the call
        // listener.
        super.onDestroy();
        unregisterReceiver(mReceiver);
        mList.clear();
        locHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        stopService(new Intent(this, CallListenService.class));
    }

    /**
     * True during the 3.5-second window after the first back press in a call; a second press
     * inside it ends the call.
     */
    private boolean isExit = false;

    private Handler locHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // exit sends what 0, which clears the flag; a message with what 2 would leave it set.
            if (msg.what != 2) {
                isExit = false;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first hides the loading animation, then closes the screen when idle or asks for a
        // second press during a call; returning false skips the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDrawee.getVisibility() == View.VISIBLE) {
                mDrawee.setVisibility(View.GONE);
            } else {
                if (isCall == 0) {
                    finish();
                } else {
                    exit();
                }
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exit() {
        // The first press only arms the flag and schedules its reset in 3.5 seconds.
        if (!isExit) {
            isExit = true;
            ToastUtils.showShortCenterToast(this, "再按一次挂断电话");
            locHandler.sendEmptyMessageDelayed(0, 3500);
        } else {
            try {
                // Ends the call through the same reflective getITelephony and endCall path as the
                // hang-up button; the UI returns to idle only if that invoke succeeds.
                TelephonyManager telMag = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                Class<TelephonyManager> c = TelephonyManager.class;
                Method mthEndCall = c.getDeclaredMethod("getITelephony", (Class[]) null);
                mthEndCall.setAccessible(true);
                final Object obj = mthEndCall.invoke(telMag, (Object[]) null);
                Method mt = obj.getClass().getMethod("endCall");
                mt.setAccessible(true);
                mt.invoke(obj);
                isCall = 0;
                mHuCallGuaImg.setImageResource(R.mipmap.icon_track_call);
                mHuCallGuaTx.setText("呼叫");
                mHuCallGuaTx.setTextColor(getResources().getColor(R.color.wuse37));
                hangUpLine.setBackgroundColor(getResources().getColor(R.color.background_white));
                mNextNameTx.setTextColor(getResources().getColor(R.color.whites));
                mNextNameTx.setBackgroundColor(getResources().getColor(R.color.wuse37));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void mProcessBuilder() {
        // Builds a new dialog and adapter over editionlist on every call; the list height comes
        // from Utils.getUISize(this, 0.5) and the panel width is 85% of DynamicView.dynamicWidth.
        View layout = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) layout.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) layout.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) layout.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        editionAdapter = new GroupEditionAdapter(CustomerFollowActivity.this, R.layout.home_groupedition_dialog_item, editionlist);
        //以下使用dialog样式
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(layout);
        // Neither back nor an outside touch closes it, so the confirm button, which also dismisses
        // it, is the only way out.
        mProcessDialog.setCancelable(false);//点击返回键不关闭对话框
        mProcessDialog.setCanceledOnTouchOutside(false);
        // 设置对话框的宽度
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (DynamicView.dynamicWidth(this) * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);

        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    private void setProcessData(String json){
        // Zero workflows with isEnable 1 shows the server's msgStr; more than one fetches the list
        // (5475); otherwise the "valid" submission goes out, with flowId when isEnable is 1: count
        // 1, isEnable 1 and workFlowId 7 send flowId=7.
        JSONObject dateobject = JSON.parseObject(Utils.jsonIsTrue(json).getString("data"));
        workFlowCount = dateobject.getIntValue("workFlowCount");
        isChonseFlow = dateobject.getIntValue("isEnable");
        processId = dateobject.getIntValue("workFlowId");
        if(workFlowCount == 0 && isChonseFlow == 1){
            DialogBox.alert(this, dateobject.getString("msgStr"));
        } else {
            if(workFlowCount > 1){
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId="+projectId+"&type=14",5475, this);
            } else {
                if(isChonseFlow == 1){
                    setLoadingDiaLog(true);
                    setLoadingContent("提交数据中");
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid="+projectId+"&action=youxiao&flowId="+processId, 20872, this);
                } else {
                    setLoadingDiaLog(true);
                    setLoadingContent("提交数据中");
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid="+projectId+"&action=youxiao", 20872, this);
                }
            }
        }
    }

    private void setProcessList(String json) {
        // The first row is preselected and its id stored in processId, so pressing confirm without
        // tapping a row submits that workflow.
        editionlist.clear();
        JSONArray flowlist = JSON.parseArray(JSON.parseObject(Utils.jsonIsTrue(json).getString("data")).getString("row"));
        if (flowlist != null) {
            for (int i = 0; i < flowlist.size(); i++) {
                JSONObject objFL = JSON.parseObject(flowlist.get(i).toString());
                GroupEdition edition = new GroupEdition();
                if (i == 0) {
                    processId = objFL.getIntValue("id");
                    edition.ischeck = true;
                } else {
                    edition.ischeck = false;
                }
                edition.id = objFL.getIntValue("id");
                edition.company = objFL.getString("name");
                editionlist.add(edition);
            }
        }
        // An empty or missing row array shows a toast and opens no dialog.
        if(editionlist.size() == 0){
            ToastUtils.showShortCenterToast(this, "暂无相关流程");
            return;
        }
        // The dialog is built after the list is filled and is shown at once; confirm then goes
        // through onClick.
        mProcessBuilder();
        editionAdapter.notifyDataSetChanged();
        mProcessDialog.show();
    }

    @Override
    protected String setTitleString() {
        return "装企通客户跟踪详情";
    }
}
