/*
 * Runs the app's main screen after login: a five-tab bottom bar backed by fragments, plus the
 * background work that keeps a logged-in session going. Network calls go out through
 * HttpClientManager with an integer tag, and the results come back to onSuccess or onFailure,
 * which branch on that tag. Broadcasts registered in regFilter trigger more requests, location
 * lookups, the floating button and group chats. Two Handlers schedule repeating work: locHandler
 * drives the heartbeat, the IM re-login and the back-press window, while handler shows the
 * offline-upload reminder and re-enables location posting. Listeners, the receiver and the log
 * watcher set up in onCreate and init are torn down in onDestroy.
 */
package com.mobile.cloudcubic;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.mobile.cloudcubic.basedata.BottomFragmentActivity;
import com.mobile.cloudcubic.basedata.UpdateManager;
import com.mobile.cloudcubic.config.FragmentTabAdapter;
import com.mobile.cloudcubic.customer_haier.user.entity.SHA_256;
import com.mobile.cloudcubic.entity.GroupModel;
import com.mobile.cloudcubic.entity.GroupUserInfo;
import com.mobile.cloudcubic.entity.PeopleModel;
import com.mobile.cloudcubic.fragment.FragmentHome;
import com.mobile.cloudcubic.fragment.FragmentIM;
import com.mobile.cloudcubic.fragment.FragmentMine;
import com.mobile.cloudcubic.fragment.FragmentNews;
import com.mobile.cloudcubic.fragment.FragmentOrganization;
import com.mobile.cloudcubic.fragment.NewsFragment;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.customer.addcustom.CustomerDefinedAddActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.entity.PicsFile;
import com.mobile.cloudcubic.home.ipmobile.MobileConstants;
import com.mobile.cloudcubic.im.news.bean.UserInfo;
import com.mobile.cloudcubic.im.news.signature.GenerateTestUserSig;
import com.mobile.cloudcubic.im.news.util.DemoLog;
import com.mobile.cloudcubic.im.news.util.TUIUtils;
import com.mobile.cloudcubic.login.utils.LoginUtils;
import com.mobile.cloudcubic.mine.FeedbackActivity;
import com.mobile.cloudcubic.mine.PerfectDataActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.service.AlarmReceiver;
import com.mobile.cloudcubic.service.SendLocationService;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.CalendarSchedule;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.JudgeNetWorkIsDo;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.ShortcutBadgerUtils;
import com.mobile.cloudcubic.utils.TxtFileReadAndSave;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.UtilsManager;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.utils.crash.LogWatcher;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.CustomMoveButton;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.TUIConversationUtils;

import glnk.client.GlnkClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Implements HttpManagerIn so that every request started with this activity as callback reports
 * back here. It also takes the permission-result callback so that grants can be forwarded to
 * PermissionUtils.
 */
public class MainActivity extends BottomFragmentActivity implements HttpManagerIn, ActivityCompat.OnRequestPermissionsResultCallback {
    private RadioGroup rgs;
    private RadioButton tabra, tabrb, tabrc, tabrd, tabre;
    private ImageView mFreeImg, redyuan_img;
    private RelativeLayout comptis_rela;
    private TextView comp_tx;
    /**
     * Read from the cloudiomain preferences in init. It picks the fragment in slot 1, the two tab
     * labels and the second tab's icon in rgsDrawable, so these choices stay in step.
     */
    private boolean isdio;

    /**
     * Static, so every MainActivity instance shares it. It is true only during the 3.5-second
     * window after a first back press, and locHandler message 0 clears it.
     */
    private static boolean isExit = false;

    private WindowManager.LayoutParams wmParams;
    private WindowManager wm;

    private LocationClient mLocationClient;
    /**
     * Last coordinates from the location listener, kept as text and added to every heartbeat URL.
     * They stay unset until the first accepted location result arrives.
     */
    private String getLongitude, getLatitude;
    /**
     * 标识，避免重复上传位置信息
     */
    private boolean mPostLocation, isOpenTrajectory, isRegistReceiver, isSend;

    private CustomMoveButton mCustomMoveButton;
    /**
     * The five tab fragments in bar order. FragmentTabAdapter receives this same list, so its
     * indexes must line up with the radio buttons in the group.
     */
    public List<Fragment> fragments;

    /**
     * Request tags passed to HttpClientManager and matched again in onSuccess. Each tag must
     * differ from every other tag this activity uses, or responses would land in the wrong branch.
     */
    private final int SNY_GROUPINFO_CODE = 291;
    private final int GET_VERCODE_CODE = 292;
    private final int GET_FRIEND_CODE = 293;
    private final int GET_GROUD_CODE = 294;
    private final int GET_GROUDINFO_CODE = 295;
    /**
     * Contacts gathered from the friend and group-member responses, converted to GroupUserInfo.
     * Entries are appended each time those responses arrive.
     */
    private List<GroupUserInfo> userInfo = new ArrayList<GroupUserInfo>();
    //-----------------------群组列表--------------------------------------//
    private ArrayList<GroupModel> grouplist = new ArrayList<>();
    private String groudId = "", groudName = "";

    public static boolean isForeground = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_main);
        ExitthEApplication.mContext = this;
        // A value of -1 sends control to WaitForActivity, and this activity finishes without
        // registering the receiver or sending any request. isRegistReceiver therefore stays false
        // for onDestroy.
        if (MyApp.mAppState == -1) {
            // 应用未完成初始化，交给启动页重新初始化
            Intent intent = new Intent(this, WaitForActivity.class);
            startActivity(intent);
            finish();
        } else {
            // regFilter runs first and sets isRegistReceiver, which onDestroy checks before
            // unregistering.
            regFilter();
            init();
            try {
                // initLocation only configures the client; a location request starts later, when
                // the CloudCubic.locaStr broadcast calls start. A thrown exception is logged so
                // the rest of onCreate still runs, but mLocationClient may then be null.
                initLocation();
            } catch (Exception e) {
                Log.e("AmapErr", e.getMessage());
            }

            // 获取保存的位置信息
            SharedPreferences sharedPreferences = getSharedPreferences("Cloudcubic_Location", Context.MODE_PRIVATE);
            String locaStr = sharedPreferences.getString("location_state", "");
            // The background location service starts only when the stored value is exactly the
            // text "true". A missing key reads as empty and leaves the service stopped.
            if (locaStr.equals("true")) {
                //如果开启后台定位功能,开启定位服务
                try {
                    startService(new Intent(MainActivity.this, SendLocationService.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //清除旧的日志文件
            try {
                // Logs from an earlier run are deleted before the watcher starts writing. The
                // folder sits under the external documents directory when storage is mounted,
                // otherwise under internal files. onDestroy deletes the same path.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                    if (externalFilesDir != null) {
                        Utils.deleteAllFiles(new File(externalFilesDir.getAbsolutePath() + File.separator + "cloud_cubic_log"));
                    }
                } else {
                    Utils.deleteAllFiles(new File(getFilesDir().getAbsolutePath() + File.separator + "cloud_cubic_log"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //开始记录日志
            try {
                // The username is cached in Utils.usermobile and saved to a text file before
                // LogWatcher starts watching into cloud_cubic_log. Any exception here is printed
                // and startup carries on.
                Utils.usermobile = Utils.getUsername(this);
                TxtFileReadAndSave.saveMobile(MainActivity.this, Utils.getUsername(this));
                LogWatcher.getInstance().init(getApplicationContext(), "cloud_cubic_log").startWatch();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Utils.isUser(this)) {

            }
        }
    }

    /**
     * Builds the tab bar. For a logged-in user it also starts the early work: photo settings
     * (1589), the quick-login token (520), user info (357), the heartbeat, push setup, contact
     * sync, the unread listener, calendar reminders and the offline-upload check. It ends with an
     * optional update check and the renewal countdown.
     */
    private void init() {
        comptis_rela = (RelativeLayout) findViewById(R.id.comptis_rela);
        try {
            // versionCode is later compared with the server's value in getvername. If the
            // configured package name is not found, the fixed package name is tried. If both fail,
            // versionCode stays 0.
            versionCode = getPackageManager().getPackageInfo(ProjectDisUtils.getPackName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            try {
                versionCode = getPackageManager().getPackageInfo("com.mobile.cloudcubic", 0).versionCode;
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
        verManager = new UpdateManager(MainActivity.this);

        comp_tx = (TextView) findViewById(R.id.comp_tx);
        mFreeImg = (ImageView) findViewById(R.id.free_img);
        redyuan_img = (ImageView) findViewById(R.id.redyuan_img);
        // The badge image and the counter box are placed by fractions of Utils.getUISize: 0.51 and
        // 0.637 across, 0.02 and 0.01 down.
        RelativeLayout.LayoutParams mFreeImgParams = (RelativeLayout.LayoutParams) mFreeImg.getLayoutParams();
        mFreeImgParams.setMargins(Utils.getUISize(MainActivity.this, 0.51), Utils.getUISize(MainActivity.this, 0.02), 0, 0);
        mFreeImg.setLayoutParams(mFreeImgParams);
        DynamicView.dynamicMarginRela(Utils.getUISize(MainActivity.this, 0.637), Utils.getUISize(MainActivity.this, 0.01), 0, 0, comptis_rela);

        rgs = (RadioGroup) findViewById(R.id.tabs_rg);
        tabrc = (RadioButton) findViewById(R.id.tab_rb_c);
        tabrd = (RadioButton) findViewById(R.id.tab_rb_d);
        tabre = (RadioButton) findViewById(R.id.tab_rb_e);
        tabra = (RadioButton) findViewById(R.id.tab_rb_a);
        tabrb = (RadioButton) findViewById(R.id.tab_rb_b);
        fragments = new ArrayList<>();
        // Both branches add five fragments in the same order, except slot 1. That slot holds
        // NewsFragment when isdio is true and FragmentNews otherwise.
        SharedPreferences preferences = getSharedPreferences("cloudiomain", MODE_PRIVATE);
        isdio = preferences.getBoolean("isdio", false);
        if (isdio) {
            fragments.add(new FragmentHome());
            fragments.add(new NewsFragment());
            fragments.add(new FragmentOrganization());
            fragments.add(new FragmentIM());
            fragments.add(new FragmentMine());
            tabra.setText("新闻");
            tabrb.setText("组织");
        } else {
            fragments.add(new FragmentHome());
            fragments.add(new FragmentNews());
            fragments.add(new FragmentOrganization());
            fragments.add(new FragmentIM());
            fragments.add(new FragmentMine());
            tabra.setText("资讯");
            tabrb.setText("组织");
        }
        // Shows a warning on each creation when a Wi-Fi proxy is detected; the screen works the
        // same either way.
        if (Utils.isWifiProxy(this)) {
            DialogBox.alert(MainActivity.this, "已开启网络代理，数据可能出现不安全，请谨慎使用！");
        }
        // This block runs only for a logged-in user. For a guest none of these requests or
        // listeners start, though the renewal countdown further down still runs.
        if (Utils.isUser(MainActivity.this)) {
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/commonmodule.ashx?action=getcontinuephoto", 1589, MainActivity.this);
            getLoginQuickToken();
            HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=getuserinfo", 357, MainActivity.this);
            // The first heartbeat (locHandler message 1) goes out one second after init. The
            // handler then reschedules itself every three minutes.
            locHandler.sendEmptyMessageDelayed(1, 1000);
            initSendMessage();
            sny();
            //监听消息总数变化
            V2TIMManager.getConversationManager().addConversationListener(onMessageTotalCount);
            // Calendar reminders are fetched only if both calendar permissions are already
            // granted; otherwise a toast asks for them.
            isCalendar();
            //图片上传提醒
            handler.sendEmptyMessageDelayed(355, 2000);
        }
        rgsDrawable();
        // Binds the fragment list to the radio group and the tab_content container. The adapter is
        // created for its effect and is not stored.
        new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs);
        // Utils.Toupdate is cleared here, so one set of the flag triggers at most one version
        // check. Pack type 0 uses a GET; other types POST the parameters from
        // ProjectDisUtils.getUpdateUrl. The reply reaches getvername through GET_VERCODE_CODE.
        if (Utils.Toupdate) {
            Utils.Toupdate = false;
            if (ProjectDisUtils.getAppPackType() == 0) {
                HttpClientManager.getInstance().volleyStringRequest_GET("http://m.app-server.example/mobileHandle/users/version.ashx", GET_VERCODE_CODE, this);
            } else {
                HttpClientManager.getInstance().volleyRequest_POST("http://m.app-server.example/mobileHandle/users/version.ashx", GET_VERCODE_CODE, ProjectDisUtils.getUpdateUrl(), this);
            }
        }
        try {
            // 1,800,000 ms is 30 minutes, with a one-second tick. Only onFinish acts: it requests
            // the renewal reminder (6499).
            new TimeCount(1800000, 1000).start();//获取续费提示倒计时30分钟
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 底部按钮文字设定
     */
    private void rgsDrawable() {

        // Each tab icon is bounded to a square 6.8% of the dynamic screen width; for example, 1080
        // px gives (int) 73.44 = 73 px. The bounds must be set because setCompoundDrawables uses
        // them as given, unlike the WithIntrinsicBounds variant.
        Drawable drawable = getResources().getDrawable(
                R.drawable.home_selector);
        drawable.setBounds(0, 0, (int) (DynamicView.dynamicWidth(this) * 0.068f),
                (int) (DynamicView.dynamicWidth(this) * 0.068f));

        Drawable drawableb;
        // The second tab's icon follows isdio, matching the fragment chosen for slot 1 in init.
        if (isdio) {
            drawableb = getResources().getDrawable(R.drawable.pics_selector);
            drawableb.setBounds(0, 0, (int) (DynamicView.dynamicWidth(this) * 0.068f),
                    (int) (DynamicView.dynamicWidth(this) * 0.068f));
        } else {
            drawableb = getResources().getDrawable(
                    R.drawable.organization_selector);
            drawableb.setBounds(0, 0, (int) (DynamicView.dynamicWidth(this) * 0.068f),
                    (int) (DynamicView.dynamicWidth(this) * 0.068f));
        }

        Drawable drawablec = getResources().getDrawable(
                R.drawable.im_selector);
        drawablec.setBounds(0, 0, (int) (DynamicView.dynamicWidth(this) * 0.068f),
                (int) (DynamicView.dynamicWidth(this) * 0.068f));

        Drawable drawabled = getResources().getDrawable(
                R.drawable.my_selector);
        drawabled.setBounds(0, 0, (int) (DynamicView.dynamicWidth(this) * 0.068f),
                (int) (DynamicView.dynamicWidth(this) * 0.068f));

        Drawable drawablee = getResources().getDrawable(
                R.drawable.information_selector);
        drawablee.setBounds(0, 0, (int) (DynamicView.dynamicWidth(this) * 0.068f),
                (int) (DynamicView.dynamicWidth(this) * 0.068f));

        tabra.setCompoundDrawables(null, drawable, null, null);
        tabrb.setCompoundDrawables(null, drawableb, null, null);
        tabrc.setCompoundDrawables(null, drawablec, null, null);
        tabrd.setCompoundDrawables(null, drawabled, null, null);
        tabre.setCompoundDrawables(null, drawablee, null, null);
        /**
         * 推送消息
         */
        V2TIMManager.getMessageManager().addAdvancedMsgListener(mAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
            // The listener is stored in mAdvancedMsgListener at registration so that onDestroy can
            // remove the same instance.
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                super.onRecvNewMessage(msg);
                // A local notification is raised only while this activity is paused (isPause is 1)
                // and the message is still unread.
                if (isPause == 1 && !msg.isRead()) {
                    createForegroundNotification(msg);
                }
            }
        });
    }

    /**
     * 获取组织信息
     */
    public void sny() {
        //通知开始加载
        BRConstants.sendBroadcastActivity(this, new String[]{"Loding.get"});
        //个人
        HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost() + "/mobileHandle/friends/newfriend.ashx?action=contact", GET_FRIEND_CODE, this);
        //群组
        HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost() + "/mobileHandle/friends/newgroup.ashx?action=getallgroupbylogin", GET_GROUD_CODE, this);
        // sny sends the Loding.get broadcast, then requests contacts, groups and up to 3000 group
        // members without waiting between calls. Only the member response, or any failure through
        // onFailure, sends the sticky Loding.set broadcast. Loading can therefore end before the
        // other two responses have arrived.
        HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost() + "/mobileHandle/friends/newgroup.ashx?action=getcurrentuserallgroupuser&pageSize=3000", GET_GROUDINFO_CODE, this);
    }

    //**********权限***********//

    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            try {
                // Request code 100 is treated as the calendar permission request; once it is
                // granted, reminders are fetched for a logged-in user. If anything throws,
                // isCalendar is tried once more from the catch.
                switch (requestCode) {
                    case 100:
                        if (Utils.isUser(MainActivity.this)) {
                            isCalendar();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isCalendar();
            }

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are handed to PermissionUtils together with mPermissionGrant as the grant
        // callback.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     * 监听消息总数变化
     */

    V2TIMConversationListener onMessageTotalCount = new V2TIMConversationListener() {
        // Keeps the tab badge in step with the IM total unread count. On new or changed
        // conversations it asks the SDK for the total and passes it to onMessageIncreased. An
        // error from that query leaves the badge as it was.
        @Override
        public void onNewConversation(List<V2TIMConversation> conversationList) {
            super.onNewConversation(conversationList);
            V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
                @Override
                public void onSuccess(Long aLong) {
                    onMessageIncreased(aLong);
                }

                @Override
                public void onError(int code, String desc) {

                }
            });
        }

        @Override
        public void onConversationChanged(List<V2TIMConversation> conversationList) {
            super.onConversationChanged(conversationList);
            V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
                @Override
                public void onSuccess(Long aLong) {
                    onMessageIncreased(aLong);
                }

                @Override
                public void onError(int code, String desc) {

                }
            });
        }

        @Override
        public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
            super.onTotalUnreadMessageCountChanged(totalUnreadCount);
            // Here the SDK supplies the total directly, so no extra query is made.
            onMessageIncreased(totalUnreadCount);
        }
    };
    private boolean KICKED_OFFLINE_BY_OTHER_CLIENT = false;
    /**
     * 1 from onPause until the next onResume or onRestart, 0 otherwise. The incoming-message
     * listener reads it to decide on local notifications.
     */
    private int isPause;
    private V2TIMAdvancedMsgListener mAdvancedMsgListener;
    /**
     * Handles four message codes: 0 ends the double-back window, 1 sends the heartbeat and
     * reschedules it, 2 checks the IM login state, and 3 logs back into IM. onDestroy clears all
     * pending messages, so none of them runs after the activity is gone.
     */
    private Handler locHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                isExit = false;
            } else if (msg.what == 1) {
                Calendar c = Calendar.getInstance();
                // Heartbeat timestamp in HH-mm-ss with zero padding; for example, 9:05:07 becomes
                // 09-05-07. It is sent with the last coordinates under tag 869, and onSuccess has
                // no branch for that tag.
                String s = getTime(c.get(Calendar.HOUR_OF_DAY)) + "-" + getTime(c.get(Calendar.MINUTE)) + "-" + getTime(c.get(Calendar.SECOND));
                HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost() + "/refreshCacheHandle/refreshcache.ashx?action=heart&longitude=" + getLongitude + "&latitude=" + getLatitude + "&t=" + s, 869, MainActivity.this);
                // Rescheduling from inside the handler keeps a 180,000 ms cycle going until
                // removeCallbacksAndMessages runs in onDestroy.
                locHandler.sendEmptyMessageDelayed(1, 3 * 60 * 1000);
            } else if (msg.what == 2) {
                if (Utils.isUser(MainActivity.this)) {

                    // When logged in or logging in, the only action is setting the flag. When
                    // logged out, the check repeats every 10 ms while there is no network; once
                    // there is, re-login runs 500 ms later through message 3. Any other status
                    // does nothing.
                    int loginStatus = V2TIMManager.getInstance().getLoginStatus();
                    if (loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED || loginStatus == V2TIMManager.V2TIM_STATUS_LOGINING) {

                        KICKED_OFFLINE_BY_OTHER_CLIENT = true;

                    } else if (loginStatus == V2TIMManager.V2TIM_STATUS_LOGOUT) {
                        if (!JudgeNetWorkIsDo.isNetWork(MainActivity.this)) {
                            locHandler.sendEmptyMessageDelayed(2, 10);
                        } else {
                            locHandler.sendEmptyMessageDelayed(3, 500);
                        }
                    }
                }
            } else if (msg.what == 3) {
                tokenConnectRongIM();
            }
        }
    };

    /**
     * 重新登录IM
     */
    private void tokenConnectRongIM() {
        // Logs the current user back into the IM SDK, unless Utils.getNoConnectRongHost returns
        // true. The userSig stored in the cloudcubic preferences is used first. If none is stored,
        // one is generated locally from the username.
        if (!Utils.getNoConnectRongHost()) {
            SharedPreferences prefs2 = getSharedPreferences("cloudcubic", MODE_PRIVATE);
            UserInfo.getInstance().setUserId(Utils.getUsername(MainActivity.this));
            String userSig = prefs2.getString("userSig", "");
            if (TextUtils.isEmpty(userSig)) {
                userSig = GenerateTestUserSig.genTestUserSig(Utils.getUsername(MainActivity.this));
            }
            UserInfo.getInstance().setUserSig(userSig);
            TUILogin.login(MyApp.getContextObject(), MyApp.instance().getSdkAppId(), Utils.getUsername(MainActivity.this)
                    , userSig, TUIUtils.getLoginConfig(), new TUICallback() {
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            // Only these three error codes end the session: the cached username
                            // and the stored user info are cleared, and the SDK's message is
                            // shown. Other errors are ignored, and the next onResume schedules
                            // another login check.
                            if (errorCode == 6206 || errorCode == 70001 || errorCode == 70003) {
                                Utils.usermobile = "";
                                Utils.clearUserInfo(MainActivity.this);
                                DialogBox.alert(MainActivity.this, "当前登录身份：" + errorMessage);
                            }
                        }

                        @Override
                        public void onSuccess() {
                        }
                    });
        }
    }

    /**
     * 转换时间格式
     *
     * @param s
     * @return
     */
    private String getTime(int s) {
        // Pads an hour, minute or second to two digits: 5 gives "05" and 12 gives "12".
        if (s < 10) {
            return "0" + s;
        } else {
            return s + "";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending heartbeat, back-press and re-login messages are dropped first, so none of them
        // fires against a destroyed activity. Then both IM listeners registered by this activity
        // are removed.
        locHandler.removeCallbacksAndMessages(null);
        V2TIMManager.getConversationManager().removeConversationListener(onMessageTotalCount);
        if (mAdvancedMsgListener != null) {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(mAdvancedMsgListener);
        }
        // Unregistering a receiver that was never registered throws, so the flag set in regFilter
        // guards this call.
        if (isRegistReceiver) {
            unregisterReceiver(mReceiver);
        }
        // GlnkClient is released only for a logged-in user, and only if an instance exists.
        if (Utils.isUser(MainActivity.this)) {
            if (null != GlnkClient.getInstance()) {
                //停止终端通服务
                GlnkClient.getInstance().release();
            }
        }
        try {
            // The watcher is stopped before its folder is deleted, which mirrors the cleanup in
            // onCreate. Exceptions here are printed and do not stop the rest of the teardown.
            LogWatcher.getInstance().stopWatch();
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                if (externalFilesDir != null) {
                    Utils.deleteAllFiles(new File(externalFilesDir.getAbsolutePath() + File.separator + "cloud_cubic_log"));
                }
            } else {
                Utils.deleteAllFiles(new File(getFilesDir().getAbsolutePath() + File.separator + "cloud_cubic_log"));
            }
            SelectNodeReviewerManager.getInstance().stopCancel(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The floating button exists only after getSuspensionWindow has run. It was added through
        // the application's WindowManager, so it has to be removed explicitly.
        if (mCustomMoveButton != null) {
            wm.removeView(mCustomMoveButton);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Marks the activity as visible again, so incoming messages stop raising local
        // notifications.
        isPause = 0;
        // When Utils.MAIN_HOME is 1, the token and user info are refreshed on every resume. The
        // user-info request is sent even when no user is logged in.
        if (Utils.MAIN_HOME == 1) {
            if (Utils.isUser(MainActivity.this)) {
                getLoginQuickToken();
            }
            HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=getuserinfo", 357, MainActivity.this);
        }
        // Every resume schedules an IM login check (message 2) 10 ms later.
        locHandler.sendEmptyMessageDelayed(2, 10);
    }


    private void getLoginQuickToken() {

        // Asks the quick-login endpoint for a JWT (tag 520) without the real password or code. The
        // server is given a signature built from a timestamp instead.
        Map<String, String> param = new HashMap<>();
        param.put("version", "20250228");
        param.put("uLoginName", Utils.getUsername(MainActivity.this));
        param.put("uLoginPwd", "string");
        param.put("vCode", "string");
        param.put("isMember", "true");
        param.put("versionname", "Android" + Utils.versionname);
        param.put("versioncode", Utils.versioncode + "");
        param.put("androidCode", "Android版本号：" + (android.os.Build.VERSION.RELEASE == null ? "" : android.os.Build.VERSION.RELEASE));
        SharedPreferences preferences = getSharedPreferences("cloudcubic", MODE_PRIVATE);

        long times = System.currentTimeMillis();
        param.put("timespan", times + "");
        // The sign is the uppercase MD5 of a base value followed by the millisecond timestamp. The
        // base value is the one stored under the username plus "md5"; when none is stored, it is
        // the uppercase MD5 of the username. The timestamp is also sent as timespan, so each
        // request carries a different sign.
        if (TextUtils.isEmpty(preferences.getString(Utils.getUsername(this) + "md5", ""))) {
            param.put("sign", MobileConstants.getMd5Value(MobileConstants.getMd5Value(Utils.getUsername(this)).toUpperCase() + times).toUpperCase());
        } else {
            param.put("sign", MobileConstants.getMd5Value(preferences.getString(Utils.getUsername(this) + "md5", "") + times).toUpperCase());
        }
        HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/Login/JWTTokenByQuickLogin", 520, param, this);
    }


    private void getHaierBaseData() {
        Map<String, String> param = new HashMap<>();
        param.put("client_id", ProjectDisUtils.getSDKAppId("loginClientId"));
        param.put("client_secret", ProjectDisUtils.getSDKAppId("loginClient_secret"));
        param.put("connection", "basic_password");
        param.put("username", "YOUR_USERNAME");
        param.put("password", "YOUR_PASSWORD");
        param.put("type_uhome", "type_uhome_common_token");
        param.put("uhome_client_id", ProjectDisUtils.getSDKAppId("clientid"));
        param.put("uhome_app_id", ProjectDisUtils.getSDKAppId("uappid"));
        param.put("uhome_sign", SHA_256.getSign(ProjectDisUtils.getSDKAppId("uappid"), ProjectDisUtils.getSDKAppId("loginSign_app_key"), "", ""));
        param.put("grant_type", "password");
        HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/users/UsersInfo.ashx?action=gethaieraccount", 598, param, this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) { //判断是否点击回退键
            exit();
            // Back is consumed here and super is skipped, so the default handling does not finish
            // the activity; exit decides what happens instead.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Sends the user to the launcher, then kills this process, which ends everything running in
     * it.
     */
    public void exitProgrames() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void exit() {
        // The first press opens a 3.5-second window and shows a toast. A second press inside the
        // window finishes the activity for a guest; a logged-in user is only sent to the home
        // screen, and the activity stays alive. A press after the window has closed starts over.
        if (isExit == false) {
            isExit = true;
            ToastUtils.showShortCenterToast(MainActivity.this, "再按一次关闭" + getResources().getString(R.string.activity_name));
            locHandler.sendEmptyMessageDelayed(0, 3500);
        } else {
            if (!Utils.isUser(this)) {
                finish();
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onSuccess(String result, int flag) {
        // Handles every successful response by its request tag. Most branches parse the body with
        // Utils.jsonIsTrue and act only on status 200. Some also show the server's msg for other
        // statuses, and tag 520 handles status 503 on its own.
        if (flag == GET_VERCODE_CODE) {
            getvername(result);
        } else if (flag == GET_FRIEND_CODE) {
            //个人信息
            ArrayList<PeopleModel> list = Bindfriend(result);
            // Contacts from Bindfriend are converted using id, username, nickname and avatar. The
            // empty list returned on error adds nothing.
            for (int i = 0; i < list.size(); i++) {
                userInfo.add(new GroupUserInfo(list.get(i).getUserId(), list.get(i).getusername(), list.get(i).getNickName(), list.get(i).getavatars()));
            }
        } else if (flag == GET_GROUD_CODE) {
            //组织信息
            BindGroup(result);
        } else if (flag == 20872) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                obj = obj.getJSONObject("data");
            }
        } else if (flag == GET_GROUDINFO_CODE) {
            //组织人员信息
            ArrayList<GroupUserInfo> list2 = BindGroupInfo(result);
            for (int i = 0; i < list2.size(); i++) {
                userInfo.add(new GroupUserInfo(list2.get(i).getId(), list2.get(i).getMobile(), list2.get(i).getUsername(), list2.get(i).getAvatars()));
            }
            //通知加载完成
            BRConstants.sendStickyBroadcastActivity(MainActivity.this, new String[]{"Loding.set"});
        } else if (flag == 355) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                JSON.parseObject(obj.getString("data"));
            }
        } else if (flag == 732) {
            // The reply to a location upload (732) posts an empty message to handler 1.5 s later.
            // Its what is 0, so it falls into the default branch, which clears mPostLocation and
            // lets the next location result be uploaded.
            handler.sendMessageDelayed(new Message(), 1500);
        } else if (338 == flag) {
            // Reply to the creategroup request sent for a RongCloud.GroupIm broadcast. On success
            // it opens a group conversation with the returned groupid; the conversation id is that
            // groupid prefixed with GROUP_, and groudName is the title.
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.setGroup(true);
                conversationInfo.setId(json.getString("groupid"));
                conversationInfo.setTitle(groudName);
                conversationInfo.setConversationId("GROUP_"+json.getString("groupid"));
                TUIConversationUtils.startChatActivity(conversationInfo);
            } else {
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
            }
        } else if (806 == flag) {
            // Reminder list from the getsendmessagelist request (806); setNotify rebuilds alarms
            // and calendar events from it.
            setNotify(result);
        } else if (1589 == flag) {
            // Stores the continuous-photo status, width and height from data as base preference
            // integers.
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                obj = JSON.parseObject(obj.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(MainActivity.this, "continuephoto", obj.getIntValue("status"));
                SharePreferencesUtils.setBasePreferencesInteger(MainActivity.this, "continuephotowidth", obj.getIntValue("width"));
                SharePreferencesUtils.setBasePreferencesInteger(MainActivity.this, "continuephotoheight", obj.getIntValue("height"));
            }
        } else if (1875 == flag) {
            // Panorama count, requested by the Upadate.panorama.count broadcast, stored as a base
            // preference integer.
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                obj = JSON.parseObject(obj.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(MainActivity.this, "permission_params_panoramamakecount", obj.getIntValue("Count"));
            }
        } else if (5414 == flag) {
            // On success, opens CustomerDefinedAddActivity, passing title only when the server
            // returned a non-empty one. Otherwise it shows the server's message.
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                if (!TextUtils.isEmpty(obj.getString("title"))) {
                    startActivity(new Intent(MainActivity.this, CustomerDefinedAddActivity.class).putExtra("title", obj.getString("title")));
                } else {
                    startActivity(new Intent(MainActivity.this, CustomerDefinedAddActivity.class));
                }
            } else {
                DialogBox.alert(MainActivity.this, obj.getString("msg"));
            }
        } else if (598 == flag) {
            // Stores the two uhome values from data as string preferences. A non-200 reply shows
            // the server's message.
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                obj = JSON.parseObject(obj.getString("data"));
                SharePreferencesUtils.setBasePreferencesStr(MainActivity.this, "uhome_access_token", obj.getString("uhome_access_token"));
                SharePreferencesUtils.setBasePreferencesStr(MainActivity.this, "uhome_user_id", obj.getString("uhome_user_id"));
            } else {
                DialogBox.alert(MainActivity.this, obj.getString("msg"));
            }
        } else if (520 == flag) {
            // The token is kept with its Bearer prefix in two places: Utils.cloud_token for
            // immediate use and the preferences for later launches.
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                Utils.cloud_token = "Bearer " + obj.getString("data");
                SharePreferencesUtils.setBasePreferencesStr(MainActivity.this, "cloud_token", "Bearer " + obj.getString("data"));
            } else if (obj.getIntValue("status") == 503) {
                // On 503, a dialog that cannot be dismissed offers only re-login, which clears the
                // stored user info. Other statuses are ignored.
                AlertDialog alert = new AlertDialog(this);
                alert.builder();
                alert.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(obj.getString("msg"))
                        .setCancelable(false).setNegativeButton("重新登录", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Utils.clearUserInfo(MainActivity.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                alert.show();
            }
        } else if (6499 == flag) {
            // Renewal reminder requested by TimeCount. When isRemind is 1, a dialog-style activity
            // shows remindStr and a new 30-minute countdown starts. The reminder therefore repeats
            // only while the server keeps asking for it.
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                obj = JSON.parseObject(obj.getString("data"));
                if (obj.getIntValue("isRemind") == 1) {
                    startActivity(new Intent(MainActivity.this, RenewDialogActivity.class)
                            .putExtra("msg", obj.getString("remindStr")));
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    try {
                        new TimeCount(1800000, 1000).start();//获取续费提示倒计时30分钟
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (357 == flag) {
            // On status 200, the value saved under global is checked first. If it is +86 and the
            // username is not 11 characters long, the stored login is cleared and the user is told
            // to log in again. RealName is then saved; if it is empty, PerfectDataActivity opens
            // with n set to false.
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                try {
                    String area = SharePreferencesUtils.getBasePreferencesStr(this, "global");
                    if (!TextUtils.isEmpty(area)) {
                        if (Utils.getUsername(this).length() != 11 && area.equals("+86")) {
                            Utils.clearUserInfo(this);
                            DialogBox.alert(this, "身份验证信息方式提升，请重新登录");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SharePreferencesUtils.setBasePreferencesStr(MainActivity.this, "userinfoname", obj.getString("RealName"));
                if (TextUtils.isEmpty(obj.getString("RealName"))) {
                    ToastUtils.showShortCenterToast(MainActivity.this, "请完善真实姓名");
                    Intent intent = new Intent(MainActivity.this, PerfectDataActivity.class);
                    intent.putExtra("n", false);
                    startActivity(intent);
                }
            }
        }
    }

    private void setNotify(String result) {
        // Runs only on API levels above 23. It rebuilds every reminder from the 806 response in
        // three steps: cancel the alarms recorded in idsStr, delete the app's tagged calendar
        // events, then schedule per-row alarms and events and record the new ids.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                //取消原有的闹钟
                String str = SharePreferencesUtils.getBasePreferencesStr(this, "idsStr");
                // idsStr holds comma-separated ids, each made of the last four characters of a
                // mobile number followed by a row counter. substring(4) recovers the counter, and
                // adding 1 gives the request code used when scheduling: "12340" yields 0 + 1 = 1,
                // the code of the first row. The cancel intent repeats the action and receiver
                // class because PendingIntent matching ignores extras.
                String[] idsSt = str.split(",");
                for (int i = 0; i < idsSt.length; i++) {
                    try {
                        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        Intent intent = new Intent(this, AlarmReceiver.class); //创建Intent对象
                        if (!TextUtils.isEmpty(idsSt[i])) {
                            intent.setAction("ALAEM_NOTIFY");
                            // An empty entry, which is what an empty idsStr splits into, is
                            // skipped. A malformed entry throws inside the try, and only that
                            // entry's cancel is skipped.
                            PendingIntent pi = PendingIntent.getBroadcast(this, Integer.valueOf(idsSt[i].substring(4)) + 1, intent, PendingIntent.FLAG_IMMUTABLE);
                            alarmMgr.cancel(pi);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A missing rows array leaves the old alarms cancelled and schedules nothing.
                JSONArray atys = JSON.parseObject(obj.getString("data")).getJSONArray("rows");
                if (atys != null) {
                    String names;
                    try {
                        // Earlier events titled with the app name and one of the five bracketed
                        // tags are deleted before new ones are added. If the app name cannot be
                        // read, the method returns before scheduling anything.
                        names = getResources().getString(R.string.activity_name);
                        new CalendarSchedule().deleteCalendarEvent(this, names, new String[]{"[打卡提醒]", "[汇报提醒]", "[日报提醒]", "[周报提醒]", "[月报提醒]"});
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("MainActivity", "获取应用名称失败" + e.toString());
                        return;
                    }

                    ArrayList<String> list = new ArrayList<>();
                    int j = 0;
                    for (int i = 0; i < atys.size(); i++) {
                        obj = JSON.parseObject(atys.get(i).toString());
                        // module picks the reminder kind: 1 adds the [打卡提醒] event and the
                        // NOTIFI_TIMER extra, and 2 marks a report. sendType picks one-shot (0) or
                        // repeating (1 to 3), and rangeTime is the repeat interval in milliseconds
                        // passed to setRepeating.
                        int type = obj.getIntValue("module");
                        int time = obj.getIntValue("sendType");
                        long space = obj.getLongValue("rangeTime");
                        Intent intent = new Intent(this, AlarmReceiver.class); //创建Intent对象
                        intent.setAction("ALAEM_NOTIFY");
                        intent.putExtra("content", obj.getString("sendContent"));
                        intent.putExtra("module", type);
                        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        if (type == 1) {
                            new CalendarSchedule().addCalendarEvent(this, names + "[打卡提醒]", obj.getString("sendContent"), obj.getLongValue("timeSpan"));
                            intent.putExtra("NOTIFI_TIMER", "1");
                        }
                        String mobile = obj.getString("userMobile");
                        if (TextUtils.isEmpty(mobile)) {
                            mobile = Utils.getUsername(this);
                        }
                        // The id recorded is the last four characters of userMobile, or of the
                        // username when userMobile is empty, followed by the counter before it
                        // increments. j is incremented here, so the PendingIntent below uses 1 for
                        // the first row, 2 for the second, and so on.
                        list.add(mobile.substring(mobile.length() - 4, mobile.length()) + (j++));
                        if (type == 2) {
                            intent.putExtra("NOTIFI_TYPE", time == 0 ? "report_day" : "report_week");
                        }
                        // All rows share the same action and receiver, so the request code j is
                        // what keeps each row's PendingIntent distinct.
                        PendingIntent pi = PendingIntent.getBroadcast(this, j, intent, PendingIntent.FLAG_IMMUTABLE);
                        //覆盖原来的定时任务
                        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        AlarmManager alarmMgr2 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        AlarmManager alarmMgr3 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        // sendType 0 schedules a single alarm at timeSpan, and only when
                        // sendDateTime is non-empty. set, setExact and setWindow with a 10-second
                        // window all use the same PendingIntent. Scheduling with an equal
                        // PendingIntent replaces the earlier alarm, so the setWindow call decides
                        // the alarm that stays.
                        if (time == 0) {
                            if (type == 2) {
                                intent.putExtra("NOTIFI_TYPE", "report_day");
                                new CalendarSchedule().addCalendarEvent(this, names + "[汇报提醒]", obj.getString("sendContent"), obj.getLongValue("timeSpan"));
                            }
                            if (!TextUtils.isEmpty(obj.getString("sendDateTime"))) {
                                try {
                                    alarmMgr.set(AlarmManager.RTC_WAKEUP, obj.getLongValue("timeSpan"), pi);
                                    alarmMgr2.setExact(AlarmManager.RTC_WAKEUP, obj.getLongValue("timeSpan"), pi);
                                    alarmMgr3.setWindow(AlarmManager.RTC_WAKEUP, obj.getLongValue("timeSpan"), obj.getLongValue("timeSpan") + 10000, pi);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // For report rows with sendType 1, 2 or 3, a calendar event is added
                            // with the matching tag at timeSpan.
                            if (type == 2) {
                                if (time == 1) {
                                    new CalendarSchedule().addCalendarEvent(this, names + "[日报提醒]", obj.getString("sendContent"), obj.getLongValue("timeSpan"));
                                } else if (time == 2) {
                                    new CalendarSchedule().addCalendarEvent(this, names + "[周报提醒]", obj.getString("sendContent"), obj.getLongValue("timeSpan"));
                                } else if (time == 3) {
                                    new CalendarSchedule().addCalendarEvent(this, names + "[月报提醒]", obj.getString("sendContent"), obj.getLongValue("timeSpan"));
                                }
                                intent.putExtra("NOTIFI_TYPE", "report_week");
                            }
                            // Repeating alarms start at timeSpan and recur every rangeTime ms. A
                            // row with an empty sendDateTime gets no alarm but keeps its id.
                            if (!TextUtils.isEmpty(obj.getString("sendDateTime"))) {
                                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, obj.getLongValue("timeSpan"), space, pi);
                            }
                        }
                    }
                    // The ids are joined with commas, so ["12340","12341"] becomes "12340,12341".
                    // The result is saved so that the next call can cancel these alarms.
                    String idsStr = "";
                    for (int i = 0; i < list.size(); i++) {
                        if (TextUtils.isEmpty(idsStr)) {
                            idsStr = list.get(i);
                        } else {
                            idsStr += "," + list.get(i);
                        }
                    }
                    SharePreferencesUtils.setBasePreferencesStr(this, "idsStr", idsStr);
                }
            }
        }
    }


    @Override
    public void onFailure(Object error, int flag) {
        // Any failed request ends the loading state with the sticky Loding.set broadcast, whatever
        // its tag. No other failure handling happens here.
        BRConstants.sendStickyBroadcastActivity(MainActivity.this, new String[]{"Loding.set"});
    }


    /**
     * 获取user或group得名称
     *
     * @param str
     * @return
     */
    private String getName(String str) {
        if (str.length() > 2) {
            if (str.length() == 5) {
                return UtilsManager.getNotificationName(this, str);
            } else {
                return getResources().getString(R.string.activity_name) + str.substring(str.length() - 3);
            }
        } else {
            return getResources().getString(R.string.activity_name);
        }
    }

    /**
     * 获取user或group得头像
     *
     * @param str
     * @return
     */
    private String getAvatars(String str) {
        if (str.length() == 5) {
            return Utils.getImageFileUrl(UtilsManager.getNotificationAvatars(str));
        } else {
            return "http://m.app-server.example/images/defaultavatar.jpg";
        }
    }

    /**
     * 判断是否是含有http的地址
     *
     * @param url
     * @param nun
     * @return
     */
    private String isAvatars(String url, String nun) {
        if (url.contains("http")) {
            return url;
        } else {
            return Utils.FileHost + url;
        }
    }


    //-----------------------获取好友列表--------------------------------------//
    private ArrayList<PeopleModel> Bindfriend(String str) {
        // Parses data.rows from the contact response into PeopleModel objects. A non-200 status
        // shows the server's message and returns an empty list, and a missing or empty rows array
        // also returns an empty list.
        ArrayList<PeopleModel> peoplelist = new ArrayList<PeopleModel>();
        JSONObject obj = Utils.jsonIsTrue(str);
        if (obj.getIntValue("status") == 200) {
            JSONArray atys = JSON.parseObject(obj.getString("data")).getJSONArray("rows");
            if (atys != null) {
                if (atys.size() > 0) {
                    for (int i = 0; i < atys.size(); i++) {
                        obj = JSON.parseObject(atys.get(i).toString());
                        PeopleModel people = new PeopleModel();
                        people.setUserId(obj.getString("id"));
                        people.settype(obj.getString("type"));
                        people.setrealname(obj.getString("realname"));
                        people.setavatars(obj.getString("avatars"));
                        people.setusername(obj.getString("username"));
                        people.setNickName(obj.getString("nickname"));
                        people.setsecusername(obj.getString("secusername"));
                        peoplelist.add(people);
                    }
                }
            }
        } else {
            ToastUtils.showShortCenterToast(this, obj.getString("msg"));
        }
        return peoplelist;
    }

    //-----------------------获取群组成员信息--------------------------------------//
    private ArrayList<GroupUserInfo> BindGroupInfo(String str) {
        // Same shape for group members, mapping id, account, nickName and avatars. The local list
        // shadows the grouplist field inside this method.
        ArrayList<GroupUserInfo> grouplist = new ArrayList<GroupUserInfo>();
        JSONObject obj = Utils.jsonIsTrue(str);
        if (obj.getIntValue("status") == 200) {
            JSONArray atys = JSON.parseObject(obj.getString("data")).getJSONArray("rows");
            if (atys != null) {
                for (int i = 0; i < atys.size(); i++) {
                    obj = JSON.parseObject(atys.get(i).toString());
                    grouplist.add(new GroupUserInfo(obj.getString("id"), obj.getString("account"), obj.getString("nickName"), obj.getString("avatars")));
                }
            }
        } else {
            ToastUtils.showShortCenterToast(this, obj.getString("msg"));
        }
        return grouplist;
    }

    //-----------------------获取群组列表--------------------------------------//
    private void BindGroup(String str) {
        // Unlike the two parsers above, this reads rows from the top-level object rather than from
        // data. It appends to the grouplist field instead of returning a list. Each value is
        // prefixed with "", so a missing field is stored as the text null.
        JSONObject obj = Utils.jsonIsTrue(str);
        if (obj.getIntValue("status") == 200) {
            JSONArray atys = obj.getJSONArray("rows");
            if (null != atys) {
                if (atys.size() > 0) {
                    for (int i = 0; i < atys.size(); i++) {
                        obj = JSON.parseObject(atys.get(i).toString());
                        GroupModel group = new GroupModel();
                        group.setgroupid("" + obj.getString("groupid"));
                        group.setcreat_datetime("" + obj.getString("creat_datetime"));
                        group.setcreate_user_id("" + obj.getString("create_user_id"));
                        group.setintroduce("" + obj.getString("introduce"));
                        group.setmax_number("" + obj.getString("max_number"));
                        group.setname("" + obj.getString("groupname"));
                        group.setportrait("" + obj.getString("groupavatars"));
                        group.setnumber("" + obj.getString("number"));
                        grouplist.add(group);
                    }
                }
            }
        } else {
            ToastUtils.showShortCenterToast(this, obj.getString("msg"));
        }
    }

    private UpdateManager verManager;

    private int versionCode;

    /**
     * An update starts only when the server's androidversion, parsed as an integer, is greater
     * than the installed versionCode. For example, 105 against 104 calls checkUpdate, while 104
     * against 104 does nothing.
     */
    private void getvername(String str) {
        JSONObject obj = Utils.jsonIsTrue(str);
        if (obj.getIntValue("status") == 200) {
            String android_version = obj.getString("androidversion");
            String android_versionname = obj.getString("androidversionname");
            String UpdateMsg = "";
            if (Integer.valueOf(android_version) > versionCode) {
                UpdateMsg = "V " + android_versionname;
            } else {
                UpdateMsg = "已是最新版本";
            }
            if (!UpdateMsg.equals("已是最新版本")) {
                verManager.checkUpdate();
            }
        }
    }

    /**
     * Shows the unread total on the tab badge: 1 to 9 uses raoit_1, 10 to 99 uses raoit_2, and 100
     * or more uses raoit_3 with the text 99+. Zero hides the badge. In both cases the count is
     * also pushed to the launcher badge.
     */
    private void onMessageIncreased(long count) {
        if (count != 0) {
            if (count > 9 && count < 100) {
                redyuan_img.setImageResource(R.drawable.raoit_2);
                comp_tx.setText(count + "");
            } else if (count > 99) {
                redyuan_img.setImageResource(R.drawable.raoit_3);
                comp_tx.setText("99+");
            } else {
                redyuan_img.setImageResource(R.drawable.raoit_1);
                comp_tx.setText(count + "");
            }
            comptis_rela.setVisibility(View.VISIBLE);

            try {
                Bundle bundle = new Bundle();
                bundle.putString("package", ProjectDisUtils.getPackName());
                bundle.putString("class", "com.mobile.cloudcubic.WaitForActivity");
                bundle.putInt("badgenumber", (int) count);
                // Updates the launcher badge through a Huawei launcher content provider. Where
                // that provider is absent, the call throws and the exception is ignored. The long
                // count is cast to int.
                getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
            } catch (Exception e) {
            }
            try {
                // vivo devices get their own badge call; other makers get nothing more here.
                if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                    ShortcutBadgerUtils.setVivoBadger(this, (int) count);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Sends 0 to both badge paths so that a cleared count also clears the launcher icon.
            comptis_rela.setVisibility(View.GONE);
            try {
                Bundle bundle = new Bundle();
                bundle.putString("package", ProjectDisUtils.getPackName());
                bundle.putString("class", "com.mobile.cloudcubic.WaitForActivity");
                bundle.putInt("badgenumber", (int) count);
                getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
            } catch (Exception e) {
            }
            try {
                if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                    ShortcutBadgerUtils.setVivoBadger(this, (int) count);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //----------------------定位------------------------//
    private void initLocation() throws Exception {
        // Builds a single-shot, high-accuracy client with a registered listener. The application
        // context keeps the client from holding a reference to this activity.
        LocationClient.setAgreePrivacy(true);//必须第一个执行
        mLocationClient = new LocationClient(getApplicationContext());
        //声明LocationClient类实例并配置定位参数
        LocationClientOption locationOption = new LocationClientOption();
        MyLocationListener myLocationListener = new MyLocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener(myLocationListener);
        locationOption.setCoorType(Config.getBDLocationCoorType());
        //高精度定位模式
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationOption.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);
        //0，即仅定位一次
        locationOption.setScanSpan(0);
        locationOption.setLocationNotify(true);
        // The first result favours accuracy, location notify is on, Wi-Fi cache entries expire
        // after 300,000 ms, and GNSS is used for GPS results.
        locationOption.setIgnoreKillProcess(false);
        locationOption.SetIgnoreCacheException(false);
        locationOption.setWifiCacheTimeOut(5 * 60 * 1000);
        //过滤GPS仿真结果
        locationOption.setEnableSimulateGnss(false);
        locationOption.setNeedNewVersionRgc(true);
        //使用gps
        locationOption.setOpenGnss(true);
        mLocationClient.setLocOption(locationOption);
    }


    /**
     * Accepts only GPS, offline and network results. Any other location type is logged with its
     * error text from Config.
     */
    private class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation bdLocation) {
            int errorCode = bdLocation.getLocType();
            if (errorCode == BDLocation.TypeGpsLocation//GPS定位结果
                    || errorCode == BDLocation.TypeOffLineLocation//离线定位
                    || errorCode == BDLocation.TypeNetWorkLocation) {
                Map<String, String> param = new HashMap<>();
                param.put("longitude", bdLocation.getLongitude() + "");
                param.put("latitude", bdLocation.getLatitude() + "");
                param.put("address", bdLocation.getAddrStr() + (bdLocation.getLocationDescribe() == null ? "" : bdLocation.getLocationDescribe()));
                // These coordinates feed the heartbeat URL. They are updated on every accepted
                // result, whether or not it is uploaded.
                getLongitude = "" + bdLocation.getLongitude();
                getLatitude = "" + bdLocation.getLatitude();

                // mPostLocation blocks a second upload until the 732 reply clears it 1.5 s later.
                // isOpenTrajectory is set only by the CloudCubic.locaStr broadcast, so results
                // before that broadcast are never posted.
                if (!mPostLocation) {
                    if (isOpenTrajectory) {
                        mPostLocation = true;
                        //地址信息发送到服务器
                        HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/users/locus.ashx?Action=add", 732, param, MainActivity.this);
                    }
                }
                // Stopping after the first accepted result makes each start call a single request.
                // A rejected result leaves the client running.
                mLocationClient.stop();
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                String date = sDateFormat.format(new Date());
                Log.e("SendLocation", "SendLocationBroadcastReceiver --> " + bdLocation.getAddress() + date);
                if (errorCode == BDLocation.TypeGpsLocation) {
                    if (!TextUtils.isEmpty(bdLocation.getGnssProvider())) {
                        if (bdLocation.getGnssProvider().equals("bd_beidou")) {
                            System.out.println("北斗定位");
                        } else if (bdLocation.getGnssProvider().equals("system")) {
                            System.out.println("系统综合定位");
                        }
                    }
                }

            } else {
                Log.e("AmapErr", "定位失败," + errorCode + ": " + Config.BDLocationErrorMsg(errorCode));
            }
        }
    }

    /**
     * App位于前台时显示Notification
     */
    private void createForegroundNotification(V2TIMMessage msg) {
        // Raises a system notification for an incoming IM message. On Android 8 and later, a
        // channel is created per sender, named after the app and described with a preview of the
        // message.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_ID = msg.getSender();//频道id
        CharSequence name = getResources().getString(R.string.activity_name);//显示在APP消息通知管理里面的频道名称
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_ID,
                    name,
                    NotificationManager.IMPORTANCE_HIGH
            );

            notificationChannel.setDescription(msg.getNickName() + ":" + (null == msg.getTextElem() ? "发来一条新消息" : msg.getTextElem().getText())); //设置频道的描述，显示在APP的消息通知管理里面
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});//震动提示
            notificationChannel.enableVibration(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        Intent intent = new Intent(this, IMNotifyActivity.class);
        intent.putExtra("userId", msg.getUserID());
        intent.putExtra("groupId", msg.getGroupID());
        intent.putExtra("nameRemark", msg.getFriendRemark());
        intent.putExtra("nickName", msg.getNickName());
        intent.putExtra("faceUrl", msg.getFaceUrl());

        // A random data URI makes each Intent distinct under Intent.filterEquals. With request
        // code -1 and FLAG_UPDATE_CURRENT, a new notification therefore does not overwrite the
        // extras of an earlier notification's PendingIntent.
        intent.setData(Uri.parse("action=" + new Random().nextInt()));
        PendingIntent pi = PendingIntent.getActivity(MainActivity.this, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The notification id is derived from the sender through Utils.setInteger, and messages
        // that map to the same id replace each other. A text message shows its text; any other
        // type shows a fixed line.
        notificationManager.notify(Utils.setInteger(msg.getSender()), new NotificationCompat.Builder(this, NOTIFICATION_ID)
                .setContentTitle(getResources().getString(R.string.activity_name))
                .setContentText(msg.getNickName() + ":" + (null != msg.getTextElem() ? msg.getTextElem().getText() : "发来一条新消息"))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher_cloudcubic)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_cloudcubic))
                .setAutoCancel(true)
                .clearActions()
                .setContentIntent(pi)
                .build());
    }

    /**
     * 注册广播
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Handles the internal actions registered in regFilter. Some only show toasts or open
        // screens. Others send requests whose replies reach onSuccess: RongCloud.get re-syncs
        // contacts, RongCloud.GroupIm creates a group (338), Upadate.panorama.count fetches a
        // count (1875), and CloudCubic.notify fetches reminders (806).
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Intent.set.click_notify")) {
                String data = intent.getStringExtra("userId");
                UtilsManager.getIsMessageNotification(MainActivity.this, data);
            } else if (intent.getAction().equals("Intent.FeedBack")) {
                startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
            } else if (intent.getAction().equals("Upadate.err")) {
                ToastUtils.showShortCenterToast(MainActivity.this, "更新失败，请联系客服");
            } else if (intent.getAction().equals("Upadate.url.err")) {
                ToastUtils.showShortCenterToast(MainActivity.this, "更新失败，请检查网络状况");
            } else if (intent.getAction().equals("RongCloud.get")) {
                //更新组织信息
                if (Utils.isUser(MainActivity.this)) {
                    sny();
                    HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost() + "/mobileHandle/friends/cgroup.ashx?action=snyPtoG", SNY_GROUPINFO_CODE, MainActivity.this);
                    V2TIMManager.getConversationManager().addConversationListener(onMessageTotalCount);
                }
            } else if (intent.getAction().equals("CloudCubic.locaStr")) {
                // Turns on trajectory upload and requests one location result from the client
                // configured in initLocation.
                isOpenTrajectory = true;
                mLocationClient.start();
            } else if (intent.getAction().equals("CloudCubic.notify")) {
                // The same conditions as the granted branch of isCalendar: both calendar
                // permissions granted, open_Schedule equal to 0, and no fetch already sent
                // (isSend).
                if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        if (SharePreferencesUtils.getBasePreferencesInteger(MainActivity.this, "open_Schedule") == 0) {
                            if (!isSend) {
                                isSend = true;
                                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/commonmodule.ashx?action=getsendmessagelist&type=1", 806, MainActivity.this);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (intent.getAction().equals("RongCloud.GroupIm")) {
                // groudName is kept for the 338 reply, which uses it as the chat title. An empty
                // project id stops here with a toast.
                groudId = intent.getStringExtra("projectId");
                groudName = intent.getStringExtra("projectName");
                if (TextUtils.isEmpty(groudId)) {
                    ToastUtils.showShortCenterToast(MainActivity.this, "群组信息错误！");
                    return;
                }
                for (int i = 0; i < grouplist.size(); i++) {
                    if (grouplist.get(i).getgroupid().equals(groudId)) {

                    }
                }
                // The request reads the projectId extra again, the same value just checked; the
                // reply is handled under tag 338.
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=creategroup&&projectid=" + intent.getStringExtra("projectId"), 338, MainActivity.this);
            } else if (intent.getAction().equals("RongCloud.RefreshIm")) {
            } else if (intent.getAction().equals("Upadate.panorama.count")) {
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/overallview/overallview.ashx?action=count", 1875, MainActivity.this);
            } else if (intent.getAction().equals("Update.suspension.window")) {
                try {
                    // isShow 1 adds the floating button; any other value removes it. wm is null
                    // until getSuspensionWindow has run. Adding a view that is already attached,
                    // or removing one that is not, throws, and the catch absorbs it.
                    int isShow = intent.getIntExtra("isShow", 0);
                    if (isShow == 1) {
                        if (wm != null) {
                            wm.addView(mCustomMoveButton, wmParams);
                        }
                    } else {
                        if (wm != null) {
                            wm.removeView(mCustomMoveButton);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            }
        }
    };

    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("Intent.set.click_notify");
        filter.addAction("Upadate.err");
        filter.addAction("Upadate.url.err");
        filter.addAction("Upadate.panorama.count");
        filter.addAction("RongCloud.get");
        filter.addAction("CloudCubic.locaStr");
        filter.addAction("CloudCubic.notify");
        filter.addAction("RongCloud.GroupIm");
        filter.addAction("RongCloud.RefreshIm");
        filter.addAction("Update.suspension.window");//悬浮按钮
        filter.addAction("Intent.FeedBack");
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Registered as not exported, so other apps cannot send these actions to it.
        // isRegistReceiver records the registration for onDestroy.
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        isRegistReceiver = true;
    }

    /**
     * 开启推送
     */
    private void initSendMessage() {
        // On Huawei-branded devices, HMS push is turned on and a push token is fetched. Newer
        // Honor devices return early and skip both. Other brands get only the
        // LoginUtils.sendMessage(0) call.
        LoginUtils.sendMessage(0);
        if (BrandUtil.isBrandHuawei()) {
            if (BrandUtil.isBrandHonor() && BrandUtil.isHonorNewDevice()) {
                return;
            }
            HmsMessaging.getInstance(this).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> result) {
                    if (result.isSuccessful()) {
                        DemoLog.i("MainActivity", "huawei turnOnPush Complete");
                    } else {
                        DemoLog.e("MainActivity", "huawei turnOnPush failed: ret=" + result.getException().getMessage());
                    }
                }
            });
            // getToken blocks, so it runs on a separate background thread. The log records only
            // whether a token arrived, not the token itself.
            new Thread() {
                @Override
                public void run() {
                    try {
                        String appId = AGConnectServicesConfig.fromContext(MainActivity.this).getString("client/app_id");
                        String pushToken = HmsInstanceId.getInstance(MainActivity.this).getToken(appId, "HCM");
                        DemoLog.i("MainActivity", "huawei get token:" + (TextUtils.isEmpty(pushToken) ? "empty" : "received"));
                    } catch (ApiException e) {
                        DemoLog.e("MainActivity", "huawei get token failed, " + e);
                    }
                }
            }.start();
        }
    }

    /**
     * 检查日历权限并获取日程提醒
     */
    private void isCalendar() {
        // Both READ_CALENDAR and WRITE_CALENDAR are needed. If either is missing, isSend is reset
        // so that a later grant can fetch again. With both granted and open_Schedule at 0, the 806
        // request is sent at most once until isSend is reset.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            isSend = false;
            ToastUtils.showShortCenterToast(MainActivity.this, "请开启访问系统日历权限使用APP的日程提醒");
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            try {
                if (SharePreferencesUtils.getBasePreferencesInteger(MainActivity.this, "open_Schedule") == 0) {
                    if (!isSend) {
                        isSend = true;
                        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/commonmodule.ashx?action=getsendmessagelist&type=1", 806, MainActivity.this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here until onResume or onRestart, incoming unread IM messages produce local
        // notifications.
        isPause = 1;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isPause = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5475 is the request code used when getSuspensionWindow sends the user to the app
        // settings. On return, the button is shown only if overlay permission has been granted;
        // otherwise nothing happens.
        if (requestCode == 5475) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(MainActivity.this)) {
                    ToastUtils.showShortCenterToast(this, "悬浮窗权限获取成功");
                    getSuspensionWindow();
                }
            }
        }
    }

    /* 悬浮窗 */
    private void getSuspensionWindow() {
        // The WindowManager and the shared layout params from MyApp are fetched on the first call
        // only. On Android 6 and later without overlay permission, a dialog is shown and the
        // method returns. Choosing OK opens the app settings, and the return arrives in
        // onActivityResult with code 5475.
        if (wm == null && wmParams == null) {
            wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            wmParams = ((MyApp) getApplication()).getMywmParams();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(MainActivity.this)) {
                wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                new androidx.appcompat.app.AlertDialog.Builder(this).setTitle("使用悬浮窗").setMessage("前往应用设置打开权限管理，开启悬浮窗，显示快速联系客服功能")
                        .setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 5475);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToastUtils.showShortCenterToast(MainActivity.this, "获取权限失败，快速联系客服功能将无法使用");
                    }
                }).create().show();
                return;
            }
        } else {
            // Before Android 6, the older system-alert window type is used.
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();

        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        //悬浮球位置
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The button starts 150 px from the right edge at half the screen height and measures 115
        // by 115 px. On a 1080 x 2340 screen, its top-left corner is at (930, 1170). The flags
        // keep the overlay from taking focus and let touches outside it reach the windows behind.
        wmParams.x = dm.widthPixels - 150;
        wmParams.y = dm.heightPixels / 2;
        // 悬浮球默认宽高
        wmParams.width = 115;
        wmParams.height = 115;

        // A new button is built on each call, and tapping it opens UploadPicsActivity. If adding
        // it fails, the error is printed and the listener is still set.
        mCustomMoveButton = new CustomMoveButton(getApplicationContext());
        try {
            wm.addView(mCustomMoveButton, wmParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCustomMoveButton.setOnSpeakListener(new CustomMoveButton.OnSpeakListener() {

            @Override
            public void onSpeakListener() {
                startActivity(new Intent(MainActivity.this, UploadPicsActivity.class));
            }
        });
    }


    /**
     * Case 355 runs two seconds after init and reminds the user about offline pictures. Every
     * other message, including the what 0 posted after a 732 reply, re-enables location upload.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 355:
                    ArrayList<PicsFile> files = null;
                    // Pending uploads are read from a per-user file in internal storage. A missing
                    // file or a null result counts as none, so no dialog appears.
                    if (UploadPicsUtils.fileIsExists(getFilesDir().getAbsolutePath() + "/" + "clouduploadpics" + Utils.getUsername(MainActivity.this) + ".txt")) {
                        files = UploadPicsUtils.load(MainActivity.this, Utils.getUsername(MainActivity.this));
                    }
                    if (files == null) {
                        files = new ArrayList<>();
                    }
                    if (files.size() > 0) {
                        // The dialog is built once and reused, so later reminders show the same
                        // instance. OK opens the upload screen; Cancel just closes it.
                        if (alert == null) {
                            alert = new AlertDialog(MainActivity.this).builder();
                            alert.setTitle("上传提醒").setMsg("还有未上传的离线图片，请前往\"我的-设置-离线图片上传\"界面上传。").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(MainActivity.this, UploadPicsActivity.class));
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        }
                        alert.show();
                    }
                    break;
                default:
                    mPostLocation = false;
                    break;
            }
        }
    };
    private AlertDialog alert;

    /**
     * A countdown whose ticks are ignored. When it finishes, it asks the server (6499) whether to
     * show the renewal reminder, and onSuccess starts the next countdown when the server says yes.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            HttpClientManager.getInstance().volleyRequest_GET("/mobilehandle/users/UsersInfo.ashx?action=getremind", 6499, MainActivity.this);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
        }
    }
}
