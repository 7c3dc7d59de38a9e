/*
 * Shows one customer's archive detail and the actions allowed on it. onCreate reads the launch
 * bundle (title, id, num, isFree and sometimes number), chooses which buttons are visible and
 * builds the detail URL. onResume requests that URL with tag 355, and onSuccess passes the reply
 * to Bind. Bind fills the views and stores projectId, contactMobile and the assignment flags that
 * later clicks read. onClick turns those fields into launches of other screens or into further
 * requests whose replies come back through onSuccess by tag. A started CallService and a broadcast
 * receiver let the screen read the call log after a call and post an outgoing call's duration
 * once, guarded by mPostMobile and the handler.
 */
package com.mobile.cloudcubic.home.customer;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.AddProjectContactActivity;
import com.mobile.cloudcubic.home.customer.contract.ContractManagementActivity;
import com.mobile.cloudcubic.home.customer.report.NewReportActivity;
import com.mobile.cloudcubic.home.customer.service.CallService;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.material.owner.OwnerSelectionActivity;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ViewPagerNer;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import io.rong.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @className:客户存档--全部客户
 */
public class CustomerGenearActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Value views filled by Bind from the detail reply; each gets its text with "" appended, so a
     * missing JSON field shows as the text null rather than failing.
     */
    private TextView custname_text, custphone_text, custdanwei_text, custtime_text, custgenjin_text, custhuxing_text,
            custmianji_text, custyewuy_text, custphotoshop_text, custservice_text, custprojectzt_text, custbeizhu_text,
            materialclerk_text;
    /**
     * Label views beside the staff fields; three of them get captions from Utils.getCustomName in
     * onCreate, and the material clerk label gets a fixed caption.
     */
    private TextView clerkText, designText, serviceText, materialclerkText;
    /**
     * Action buttons whose visibility is set first in onCreate by num and number, then narrowed
     * again in Bind by the server's projectType.
     */
    private Button cust_genz, cust_baobei, youxiao_genz, dbAuthorityBtn, contractBtn,
            owSelectionBtn, mAddprojectcontactBtn, custDisposable;
    private int inxz = 0;// 是否已调用了轮播的接口
    private String title;
    /**
     * num selects the launch mode (1, 2 or 3) and id is the project id from the launcher, used in
     * request URLs; projectId is the id returned by the server and used for most screens opened
     * from here; the assign* values are permission flags read by the distribution button.
     */
    private int num, id, isFree, assignDesign, assignClerk, assignService, assignMaterialclerk, assignJL, projectId;
    private FrameLayout img_rela;
    private String[] mImageRes;
    private ViewPagerNer kanner;
    /**
     * url is fixed once in onCreate and re-requested on every onResume; contactMobile and
     * projectAreaStr come from Bind; number is the optional sub-mode string from the launch
     * bundle.
     */
    private String url, contactMobile, number, projectAreaStr;
    private TextView tuner_im, phone_im;
    private LinearLayout areaLinear;
    private TextView custgenareaText;
    /**
     * Only the empty Message sent after a successful tag-291 post reaches handleMessage, because
     * Runnables given to postDelayed run directly and skip it; so this clears mPostMobile 1.5 s
     * after the call record was accepted.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPostMobile = false;
        }
    };
    /**
     * Set before the call-duration POST and cleared on its failure or 1.5 s after its success, so
     * repeated call broadcasts in that window send at most one request.
     */
    private boolean mPostMobile;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        // The launcher must put a "data" bundle in the intent; every mode reads title, id, num and
        // isFree from it.
        Bundle bundle = intent.getBundleExtra("data");
        title = bundle.getString("title");
        id = bundle.getInt("id");
        num = bundle.getInt("num");
        isFree = bundle.getInt("isFree");
        SysApplication.getInstance().addActivity(this);
        custname_text = (TextView) findViewById(R.id.custname_text);
        custphone_text = (TextView) findViewById(R.id.custphone_text);
        custdanwei_text = (TextView) findViewById(R.id.custdanwei_text);
        custtime_text = (TextView) findViewById(R.id.custtime_text);
        custgenjin_text = (TextView) findViewById(R.id.custgenjin_text);
        custhuxing_text = (TextView) findViewById(R.id.custhuxing_text);
        custmianji_text = (TextView) findViewById(R.id.custmianji_text);
        custyewuy_text = (TextView) findViewById(R.id.custyewuy_text);
        custphotoshop_text = (TextView) findViewById(R.id.custphotoshop_text);
        custservice_text = (TextView) findViewById(R.id.custservice_text);
        materialclerk_text = (TextView) findViewById(R.id.materialclerk_text);
        custprojectzt_text = (TextView) findViewById(R.id.custprojectzt_text);
        custbeizhu_text = (TextView) findViewById(R.id.custbeizhu_text);
        tuner_im = (TextView) findViewById(R.id.tuner_im);
        phone_im = (TextView) findViewById(R.id.phone_im);

        cust_genz = (Button) findViewById(R.id.cust_genz);
        cust_baobei = (Button) findViewById(R.id.cust_baobei);
        youxiao_genz = (Button) findViewById(R.id.youxiao_genz);
        img_rela = (FrameLayout) findViewById(R.id.img_rela);
        dbAuthorityBtn = (Button) findViewById(R.id.db_authority_btn);
        contractBtn = (Button) findViewById(R.id.contract_btn);
        areaLinear = findViewById(R.id.area_linear);
        custgenareaText = findViewById(R.id.custgenarea_text);

        owSelectionBtn = findViewById(R.id.owner_selection_btn);
        mAddprojectcontactBtn = findViewById(R.id.addprojectcontact_btn);
        custDisposable = findViewById(R.id.cust_disposable);

        clerkText = findViewById(R.id.gentitle_tx8);
        designText = findViewById(R.id.gentitle_tx20);
        serviceText = findViewById(R.id.gentitle_tx21);
        materialclerkText = findViewById(R.id.gentitle_tx22);

        // Staff captions come from Utils.getCustomName with these keys, so each deployment can
        // rename the roles; a colon is appended for the label layout.
        clerkText.setText(Utils.getCustomName(this, "custom_params_clerkStr") + "：");
        designText.setText(Utils.getCustomName(this, "custom_params_designStr") + "：");
        serviceText.setText(Utils.getCustomName(this, "custom_params_serviceStr") + "：");
        materialclerkText.setText("材料员：");

        setTitleContent(title);
        // Mode 1 shows the report and valid-follow-up buttons and then uses number to show extra
        // actions; for example number "3" with isFree 0 shows both the contract and the
        // owner-selection buttons, while with isFree 1 only the contract button appears.
        if (num == 1) {
            url = "/mobileHandle/client/myclientdetail.ashx?projectid=" + id;
            cust_baobei.setVisibility(View.VISIBLE);
            cust_baobei.setOnClickListener(this);
            youxiao_genz.setVisibility(View.VISIBLE);
            youxiao_genz.setOnClickListener(this);
            tuner_im.setVisibility(View.GONE);
            number = bundle.getString("number");
            // number is optional in this mode; when it is absent only the base buttons stay
            // visible and the plain URL is kept.
            if (number != null) {
                //参数为1时，显示客户代办
                if (number.equals("1")) {
                    custDisposable.setVisibility(View.VISIBLE);
                }
                if (number.equals("5")) {
                    mAddprojectcontactBtn.setVisibility(View.VISIBLE);
                }
                if (number.equals("3") || number.equals("7")) {
                    contractBtn.setVisibility(View.VISIBLE);
                }
                // For number "2" or "6" the URL is rebuilt with resingle, and the area row and
                // distribution button are shown; for example id 42 with number "6" gives
                // myclientdetail.ashx?projectid=42&resingle=6.
                if (number.equals("2") || number.equals("6")) {
                    url = "/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&resingle=" + number;
                    areaLinear.setVisibility(View.VISIBLE);
                    dbAuthorityBtn.setVisibility(View.VISIBLE);
                }
                if ((number.equals("3") || number.equals("5") || number.equals("7")) && isFree == 0) {
                    owSelectionBtn.setVisibility(View.VISIBLE);
                }
            }
        } else if (num == 2) {
            // Mode 2 needs no number; it always shows the distribution, report and valid-follow-up
            // buttons.
            url = "/mobileHandle/client/myclientdetail.ashx?projectid=" + id;
            dbAuthorityBtn.setVisibility(View.VISIBLE);
            youxiao_genz.setVisibility(View.VISIBLE);
            cust_baobei.setVisibility(View.VISIBLE);
            cust_baobei.setOnClickListener(this);
            youxiao_genz.setOnClickListener(this);
            tuner_im.setVisibility(View.GONE);
        } else if (num == 3) {
            // Mode 3 applies the same number rules as mode 1, except that "2"/"6" get no special
            // case here, because this mode always adds resingle and shows the area row and
            // distribution button below.
            number = bundle.getString("number");
            if (number != null) {
                if (number.equals("1")) {
                    custDisposable.setVisibility(View.VISIBLE);
                }
                if (number.equals("5")) {
                    mAddprojectcontactBtn.setVisibility(View.VISIBLE);
                }
                if (number.equals("3") || number.equals("7")) {
                    contractBtn.setVisibility(View.VISIBLE);
                }
                if ((number.equals("3") || number.equals("5") || number.equals("7")) && isFree == 0) {
                    owSelectionBtn.setVisibility(View.VISIBLE);
                }
            }
            url = "/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&resingle=" + number;
            cust_baobei.setVisibility(View.VISIBLE);
            cust_baobei.setOnClickListener(this);
            tuner_im.setVisibility(View.GONE);
            // The click listener is attached, but youxiao_genz is made visible only later, by
            // Bind, when num is 3 and number is "1".
            youxiao_genz.setOnClickListener(this);
            areaLinear.setVisibility(View.VISIBLE);
            dbAuthorityBtn.setVisibility(View.VISIBLE);
        }
        // These listeners are attached in every mode; hidden buttons simply receive no clicks.
        // custphone_text's listener may be replaced in Bind when no mobile number is returned.
        cust_genz.setOnClickListener(this);
        custprojectzt_text.setOnClickListener(this);

        custphone_text.setOnClickListener(this);
        dbAuthorityBtn.setOnClickListener(this);
        owSelectionBtn.setOnClickListener(this);
        mAddprojectcontactBtn.setOnClickListener(this);
        custDisposable.setOnClickListener(this);
        contractBtn.setOnClickListener(this);
        // The carousel view is looked up here but filled only once, by Bind, the first time images
        // arrive.
        kanner = (ViewPagerNer) findViewById(R.id.kanner);
        //启动监听电话拨打情况
        Intent service = new Intent(this, CallService.class);
        // CallService runs for the life of this screen and is stopped in onDestroy; the receiver
        // registered in onResume reacts to its call broadcasts.
        startService(service);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers mReceiver before the reload, so the call broadcast is handled while the screen
        // is visible.
        reFilter();
        setLoadingDiaLog(true);
        // Reloads the detail on every resume, so changes made in screens opened from here appear
        // on return; the reply arrives in onSuccess with tag 355.
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver, then drops pending carousel and handler work, so a delayed
        // call-log read cannot run after the activity is gone.
        unregisterReceiver(mReceiver);
        kanner.removeCallbacksAndMessages();
        handler.removeCallbacksAndMessages(null);
        Intent service = new Intent(this, CallService.class);
        // Stops the CallService started in onCreate.
        stopService(service);
    }

    @Override
    public void onSuccess(String Json, int tag) {
        setLoadingDiaLog(false);
        // Tag 355 is the detail load started in onResume; a 200 status passes the whole reply to
        // Bind, which parses it again.
        if (tag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(Json);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(Json);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }

        } else if (tag == 357) {
            // Tag 357 is the valid-follow-up action sent when num is not 1; on success the
            // "ClientArchives" event is posted on EventBus so other screens can refresh their
            // lists.
            JSONObject obj = Utils.jsonIsTrue(Json);
            if (obj.getIntValue("status") == 200) {
                EventBus.getDefault().post("ClientArchives");
                DialogBox.alertFins(this, obj.getString("msg"));
            } else {
                setLoadingContent("数据加载中");
                DialogBox.alert(this, obj.getString("msg"));
            }
        } else if (tag == 732) {
            // Tag 732 is the same follow-up action sent in mode 1, without projectType=2; it is
            // handled the same way as tag 357.
            JSONObject obj = JSON.parseObject(Json);
            if (obj.getIntValue("status") == 200) {
                EventBus.getDefault().post("ClientArchives");
                DialogBox.alertFins(this, obj.getString("msg"));
            } else {
                setLoadingContent("数据加载中");
                DialogBox.alert(this, obj.getString("msg"));
            }
        } else if (tag == 20840) {
            //单独获取手机号
            JSONObject obj = JSON.parseObject(Json);
            // Tag 20840 answers the "click to view" request built in Bind; the returned mobile is
            // shown in both branches, and only the failure branch also shows the server message.
            // contactMobile itself is not updated.
            if (obj.getIntValue("status") == 200) {
                custphone_text.setText(obj.getString("mobile"));
            } else {
                custphone_text.setText(obj.getString("mobile"));
                DialogBox.alert(this, obj.getString("msg"));
            }
        } else if (tag == 291) {
            // Tag 291 is the call-duration POST; an empty delayed message reaches handleMessage
            // after 1.5 s and clears mPostMobile.
            handler.sendMessageDelayed(new Message(), 1500);
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // A failed duration POST clears the guard at once, so the next call broadcast may try
        // again.
        if (tag == 291)
            mPostMobile = false;
        setLoadingDiaLog(false);
        // Every failed request, whatever its tag, ends with the same generic toast.
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Called by BaseActivity to inflate the layout; the findViewById calls in onCreate rely on
        // it having run first.
        setContentView(R.layout.home_customer_customergenear_main);

    }

    @Override
    protected String setTitleString() {
        // Returns no title here; onCreate sets the title itself from the bundle through
        // setTitleContent.
        return null;
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * 一个多按钮对话框
     */
    private void showMultiBtnDialog() {
        // Builds a three-button dialog showing contactMobile; the neutral button has an empty
        // handler, so it only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("我是一个普通Dialog").setMessage(contactMobile);
        //设置具体操作
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        builder.setNeutralButton("下一个", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL with a tel: URI opens the dialer filled with contactMobile rather
                // than placing the call.
                String uri = "tel:" + contactMobile;

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                // Without CALL_PHONE granted, it requests the permission and returns without
                // opening the dialer, so the user has to press the button again after granting.
                if (ActivityCompat.checkSelfPermission(CustomerGenearActivity.this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.requestCustomerMultiPermissions(
                            CustomerGenearActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            null);
                    return;
                }
                startActivity(intent);
            }
        });
        builder.show();
    }


    @Override
    public void onClick(View v) {
        // intent and bundle are shared by the cases; each case that launches a screen creates its
        // own.
        Intent intent = null;
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.cust_genz:
                intent = new Intent(this, DocumentaryLogActivity.class);
                bundle = new Bundle();
                bundle.putString("title", "跟单日志");
                // Uses projectId from the last Bind, so before the first detail reply arrives it
                // is still 0.
                bundle.putInt("id", projectId);
                bundle.putInt("num", 2);
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            case R.id.cust_baobei:
                intent = new Intent(this, NewReportActivity.class);
                bundle = new Bundle();
                // The report screen gets the launch id, title and num, not the server's projectId.
                bundle.putInt("projectId", id);
                bundle.putString("title", title);
                bundle.putInt("num", num);
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            case R.id.custphone_text:
                // contactMobile is null until Bind has run; the number is also refused when it
                // contains an asterisk, since that marks a masked number.
                if (contactMobile == null) {
                    ToastUtils.showShortCenterToast(this, "该号码不支持拨打");
                    return;
                }
                if (contactMobile.contains("*")) {
                    ToastUtils.showShortCenterToast(this, "该号码不支持拨打");
                } else {
                    // Dialing is handed to DialPhoneConstants; the call broadcast that follows
                    // triggers the call-log read in mReceiver.
                    DialPhoneConstants.getInstance().setDial(this, contactMobile);
                }
                break;
            case R.id.youxiao_genz:
                setLoadingDiaLog(true);
                // Mode 1 sends the action with reply tag 732; every other mode adds projectType=2
                // and uses tag 357. Both replies are handled in onSuccess.
                if (num == 1) {
                    setLoadingContent("提交数据中");
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id
                            + "&action=youxiao", 732, CustomerGenearActivity.this);
                } else {
                    setLoadingContent("提交数据中");
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id
                            + "&action=youxiao&projectType=2", 357, CustomerGenearActivity.this);
                }

                break;
            case R.id.custprojectzt_text:
                intent = new Intent(this, ProjectStateActivity.class);
                bundle = new Bundle();
                bundle.putInt("id", projectId);
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            // custhuxing_text only reaches this case when Bind has made it clickable for a
            // matching source value.
            case R.id.custhuxing_text:
                intent = new Intent(this, OutreachClerkActivity.class);
                bundle = new Bundle();
                bundle.putString("title", "外联业务员");
                bundle.putInt("id", projectId);
                bundle.putInt("num", 1);
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            case R.id.db_authority_btn:
                // The flags are filled by Bind only in mode 3 or in mode 1 with number "2"; in
                // other modes they stay 0, so this alert is shown instead of opening distribution.
                if (assignClerk == 0 && assignDesign == 0 && assignService == 0 && assignMaterialclerk == 0 && assignJL == 0) {
                    DialogBox.alert(this, "暂无分配权限");
                    return;
                }
                intent = new Intent(this, CustomerDistributionActivity.class);
                intent.putExtra("assignClerk", assignClerk);
                intent.putExtra("assignDesign", assignDesign);
                intent.putExtra("assignService", assignService);
                intent.putExtra("assignMaterialclerk", assignMaterialclerk);
                intent.putExtra("assignJL", assignJL);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;
            case R.id.contract_btn:
                intent = new Intent(this, ContractManagementActivity.class);
                // Passes the area string kept from Bind along with projectId.
                intent.putExtra("projectId", projectId);
                intent.putExtra("projectAreaStr", projectAreaStr);
                startActivity(intent);
                break;
            case R.id.owner_selection_btn:
                intent = new Intent(this, OwnerSelectionActivity.class);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;
            case R.id.addprojectcontact_btn:
                // An action sheet offers two device types; both items pass projectId, and the
                // second also opens the scanner with num 8 in its "data" bundle.
                ActionSheetDialog dialog = new ActionSheetDialog(CustomerGenearActivity.this);
                dialog.builder();
                dialog.setTitle("请选择添加设备的方式");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.addSheetItem("2CU架构摄像头", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent;
                                intent = new Intent(CustomerGenearActivity.this, AddProjectContactActivity.class);
                                intent.putExtra("projectId", projectId);
                                startActivity(intent);
                            }
                        });
                dialog.addSheetItem("海康威视摄像头", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent;
                                intent = new Intent(CustomerGenearActivity.this, CaptuActivity.class);
                                Bundle intentBundle = new Bundle();
                                intentBundle.putInt("num", 8);
                                intent.putExtra("data", intentBundle);
                                intent.putExtra("projectId", projectId);
                                startActivity(intent);
                            }
                        });
                dialog.show();
                break;
            case R.id.cust_disposable:
                // Opens the disposal screen with projectId and a fixed num of 1, the same bundle
                // shape the other screens read.
                intent = new Intent(this, DisposableActivity.class);
                bundle = new Bundle();
                bundle.putInt("id", projectId);
                bundle.putInt("num", 1);
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 动态创建广播过滤器
     */
    private void reFilter() {
        // Listens for two custom actions: "call" starts the delayed call-log read, and "data" is
        // accepted but does nothing.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cloudcubic.mobile.data");
        filter.addAction("com.cloudcubic.mobile.call");
        registerReceiver(mReceiver, filter);
    }

    /**
     * 动态内部类 创建广播
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // getAction is compared to literals; a broadcast without an action would make equals
            // fail on null.
            if (action.equals("com.cloudcubic.mobile.call")) {
                // The call log is read 1.5 s later, without blocking the main thread, so that the
                // finished call has been written to it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                // 获取通话记录的游标
                ContentResolver cr = getContentResolver();
                // Only the five columns read below are fetched, and the cursor indices 0 to 4
                // follow this order.
                String[] columns = new String[]{CallLog.Calls.NUMBER,
                        CallLog.Calls.CACHED_NAME,
                        CallLog.Calls.TYPE,
                        CallLog.Calls.DATE,
                        CallLog.Calls.DURATION
                };
                // where条件
                String where = CallLog.Calls.NUMBER + "=?";
                // Matches call-log rows whose number equals contactMobile exactly, so a number
                // stored in a different format, such as with a country prefix, finds no row.
                String number = contactMobile;
                String[] selectionArgs = new String[]{number};// =?的参数值
                // 查询，返回的Cursor用户关闭
                Cursor cursor = cr.query(
                        CallLog.Calls.CONTENT_URI,// 专用的Uri
                        columns,// 返回的列
                        where, // where条件
                        selectionArgs, // where条件的的值
                        CallLog.Calls.DATE + " DESC");// 排序方式
                // 查看查询结果
                try {
                    // With DATE DESC ordering the first row is the latest call to or from this
                    // contact.
                    if (cursor.moveToFirst()) {// 取最近一条记录
                        strNumber = cursor.getString(0); // 索引从0开始
                        strName = cursor.getString(1);
                        type = cursor.getInt(2);
                        // The values 1, 2 and 3 are the CallLog.Calls incoming, outgoing and
                        // missed types; other types leave callTypeText as it was.
                        if (type == 1)
                            callTypeText = "来电";
                        else if (type == 2)
                            callTypeText = "拨出";
                        else if (type == 3)
                            callTypeText = "未接";
                        // DURATION is in seconds; for example a 45 s outgoing call sends second=45
                        // in the query string.
                        long second = cursor.getLong(4);
                        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        // DATE is stored as epoch milliseconds, so it is parsed as a long before
                        // formatting.
                        date = new Date(Long.parseLong(cursor.getString(3)));
                        time = simpleDate.format(date);
                        String result = strNumber + ",";
                        result += strName + ",";
                        result += callTypeText + ",";
                        result += second + ",";
                        result += time + "\n";
                        /**
                         * 通话时间大于0拨出电话才发送
                         */
                        if (type == 2 && second > 0) {
                            // The form body pairs the customer's number with the signed-in user's
                            // name from Utils.getUsername.
                            Map<String, String> map2 = new HashMap<String, String>();
                            map2.put("clientMobile", contactMobile);
                            map2.put("flowUpMobile", Utils.getUsername(CustomerGenearActivity.this));

                            // Only the first qualifying broadcast within the guard window posts;
                            // the reply comes back on tag 291.
                            if (!mPostMobile) {
                                mPostMobile = true;
                                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=add&projectId=" + projectId + "&second=" + second,
                                        291, map2, CustomerGenearActivity.this);
                            }
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // Any exception in reading the row is swallowed, and the cursor is always
                    // closed here.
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
    /**
     * Fields written by the call-log reader on each call broadcast; they keep the last call's
     * values between reads.
     */
    private String strNumber;
    private String strName = "";
    private int type;//上一次的电话类型
    private String callTypeText = null;
    private Date date;
    private String time = "";

    /**
     * Re-checks the status and then reads data.rows as a single object; all view text and the
     * fields used by onClick come from it.
     */
    public void Bind(String JsonData) {
        JSONObject jsonObject = JSON.parseObject(JsonData);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject object = JSON.parseObject(jsonObject.getString("data"));
            JSONObject listarr = JSON.parseObject(object.getString("rows"));
            // Overwrites projectId on every reload; most buttons send this server value rather
            // than the launch id.
            projectId = listarr.getIntValue("projectId");
            String propertyName = listarr.getString("propertyName");
            String floorCode = listarr.getString("floorCode");
            String roomCode = listarr.getString("roomCode");
            String clientName = listarr.getString("clientname");
            String userName = listarr.getString("username");
            String companyCode = listarr.getString("companycode");
            String designerName = listarr.getString("designername");
            String serverName = listarr.getString("serverName");
            String materialClerkName = listarr.getString("materialClerkName");
            contactMobile = listarr.getString("contactMobile");
            String projectType = listarr.getString("projectType");
            String projectTypeStr = listarr.getString("projectTypeStr");
            String source = listarr.getString("source");
            String CurrentProjectStatus = listarr.getString("CurrentProjectStatus");
            String clientDescription = listarr.getString("clientDescription");
            // The area text is set even when its row is hidden, and the same string is passed on
            // to the contract screen.
            projectAreaStr = listarr.getString("area");
            custgenareaText.setText(projectAreaStr);
            //操作权限
            if (num == 3) {
                // Mode 3 reads all five assignment flags, while mode 1 with number "2" reads four
                // of them; assignMaterialclerk keeps its previous value there, which starts as 0.
                assignClerk = listarr.getIntValue("assignClerk");
                assignDesign = listarr.getIntValue("assignDesign");
                assignService = listarr.getIntValue("assignService");
                assignMaterialclerk = listarr.getIntValue("assignMaterialclerk");
                assignJL = listarr.getIntValue("assignJL");
            } else if (num == 1 && "2".equals(number)) {
                assignClerk = listarr.getIntValue("assignClerk");
                assignDesign = listarr.getIntValue("assignDesign");
                assignService = listarr.getIntValue("assignService");
                assignJL = listarr.getIntValue("assignJL");
            }
            // 轮播图片
            JSONArray imagesrows = listarr.getJSONArray("imagesrows");
            // A missing imagesrows array leaves the carousel's visibility as it was; an empty
            // array hides it.
            if (imagesrows != null) {
                if (imagesrows.size() > 0) {
                    img_rela.setVisibility(View.VISIBLE);
                    mImageRes = new String[imagesrows.size()];
                    for (int i = 0; i < imagesrows.size(); i++) {
                        JSONObject obj = JSON.parseObject(imagesrows.get(i).toString());
                        mImageRes[i] = obj.getString("path");
                    }
                    // inxz makes the carousel load its URLs only on the first reply; later reloads
                    // rebuild mImageRes but do not pass it to the carousel.
                    if (inxz == 0) {
                        inxz = 1;
                        kanner.setImagesUrl(mImageRes, null);
                    }
                } else {
                    img_rela.setVisibility(View.GONE);
                }
            }
            custname_text.setText(clientName + "");
            // An empty mobile means the number must be fetched separately: the phone label becomes
            // a placeholder, and its click listener is replaced with a tag-20840 request, so
            // tapping it no longer dials.
            if (contactMobile.equals("")) {
                phone_im.setVisibility(View.GONE);
                custphone_text.setText("点击查看");
                custphone_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request uses the launch id and this reply's companyCode, captured by
                        // the listener when it is created.
                        _Volley().volleyRequest_GET("/mobileHandle/project/erp.ashx?action=getMobile&projectId=" + id + "&companyCode=" + companyCode + "&from=1",
                                20840, CustomerGenearActivity.this);
                    }
                });
            } else {
                // A non-empty mobile is shown as-is, and the onClick listener from onCreate stays
                // in place for dialing.
                custphone_text.setText(contactMobile + "");
                phone_im.setVisibility(View.VISIBLE);
            }
            custdanwei_text.setText(propertyName + "");
            custtime_text.setText(floorCode + "");
            custgenjin_text.setText(roomCode + "");
            custmianji_text.setText(projectTypeStr + "");
            custyewuy_text.setText(userName + "");
            custphotoshop_text.setText(designerName + "");

            custservice_text.setText(serverName + "");
            materialclerk_text.setText(materialClerkName + "");
            custprojectzt_text.setText(CurrentProjectStatus + "");
            custbeizhu_text.setText(clientDescription + "");
            if (source != null) {
                custhuxing_text.setText(source + "");
                // Only these two source values make the field blue, show its icon and make it open
                // the outreach clerk screen; other sources are shown as plain text.
                if (source.equals("外联推荐") || source.equals(getResources().getString(R.string.activity_name))) {
                    custhuxing_text.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    tuner_im.setVisibility(View.VISIBLE);
                    custhuxing_text.setOnClickListener(this);
                }
            } else {
                custhuxing_text.setText("");
            }
            // projectType "1" hides distribution, and any value other than "2" hides the report
            // and valid-follow-up buttons, overriding the visibility set in onCreate.
            if (projectType.equals("1")) {
                dbAuthorityBtn.setVisibility(View.GONE);
            }
            if (!projectType.equals("2")) {
                cust_baobei.setVisibility(View.GONE);
                youxiao_genz.setVisibility(View.GONE);
            }
            // Runs after the hiding above, so in mode 3 with number "1" the follow-up button is
            // shown again under a new label whatever the projectType.
            if (num == 3 && "1".equals(number)) {
                youxiao_genz.setText("转目标");
                youxiao_genz.setVisibility(View.VISIBLE);
            }
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }
}
