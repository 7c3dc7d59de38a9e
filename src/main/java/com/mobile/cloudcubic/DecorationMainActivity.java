/*
 * Runs the app's main tabbed screen. It builds the tab fragments according to the pack type, and
 * for a logged-in user it starts server sync requests, Tencent IM listeners, a heartbeat loop and
 * alarm scheduling. Every HttpClientManager request passes this activity as its callback, and
 * onSuccess and onFailure branch on the integer request code, so a code sent here must match a
 * branch there to have any effect. locHandler drives the timed work: message 1 is the one-minute
 * heartbeat that can trigger an IM login through message 3, 355 checks for offline pictures, and 0
 * resets the double-back exit flag. IM conversation callbacks feed the unread total into
 * onMessageIncreased for the tab and launcher badges. regFilter registers mReceiver, and onDestroy
 * removes it together with the IM listeners and any pending handler messages.
 */
package com.mobile.cloudcubic;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mobile.cloudcubic.basedata.UpdateManager;
import com.mobile.cloudcubic.config.FragmentTabAdapter;
import com.mobile.cloudcubic.entity.GroupModel;
import com.mobile.cloudcubic.entity.GroupUserInfo;
import com.mobile.cloudcubic.entity.PeopleModel;
import com.mobile.cloudcubic.fragment.FragmentIM;
import com.mobile.cloudcubic.fragment.FragmentMine;
import com.mobile.cloudcubic.fragment.decoration.FragmentDecorationHome;
import com.mobile.cloudcubic.fragment.decoration.FragmentDecorationNews;
import com.mobile.cloudcubic.fragment.haier.FragmentDecorationHaierHome;
import com.mobile.cloudcubic.fragment.haier.FragmentHaierHome;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.customer.addcustom.CustomerDefinedAddActivity;
import com.mobile.cloudcubic.home.entity.PicsFile;
import com.mobile.cloudcubic.home.ipmobile.MobileConstants;
import com.mobile.cloudcubic.im.news.bean.UserInfo;
import com.mobile.cloudcubic.im.news.signature.GenerateTestUserSig;
import com.mobile.cloudcubic.im.news.util.TUIUtils;
import com.mobile.cloudcubic.login.utils.LoginUtils;
import com.mobile.cloudcubic.mine.PerfectDataActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.service.AlarmReceiver;
import com.mobile.cloudcubic.service.SendLocationService;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.JudgeNetWorkIsDo;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.TxtFileReadAndSave;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.UtilsManager;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ObtainIphoneModel;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.TUIConversationUtils;

import glnk.client.GlnkClient;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Implements HttpManagerIn so each HttpClientManager request made with this activity as callback
 * reports back to onSuccess or onFailure, carrying the request code it was sent with.
 */
public class DecorationMainActivity extends FragmentActivity implements HttpManagerIn {
    /**
     * Tab pages in the order FragmentTabAdapter pairs them with the RadioGroup's buttons. init
     * adds four pages, or three when the pack type is 8, because the news page is then left out.
     */
    private List<Fragment> fragments; // fragment页面数组
    private ImageView mFreeImg;
    /**
     * Bottom tab buttons. With pack type 13, init hides either tabra or tabrb depending on the
     * package name, and rgsDrawable relabels a and b.
     */
    private RadioButton tabra, tabrd;
    private RadioButton tabrb, tabrc;
    /**
     * Container for the unread-count badge. Its left margin is set in init and moved further left
     * when a tab button is hidden.
     */
    private RelativeLayout comptis_rela;
    private RadioGroup rgs;

    /**
     * Badge background, picked in onMessageIncreased from the digit count of the unread total.
     */
    private ImageView redyuan_img;

    private TextView comp_tx;

    /**
     * Offline-picture reminder dialog, built the first time handler message 355 finds pictures and
     * then reused on later checks.
     */
    private AlertDialog alert;


    /**
     * Request codes that onSuccess and onFailure compare against. Only the three sync codes
     * GET_FRIEND_CODE, GET_GROUD_CODE and GET_GROUDINFO_CODE get a failure toast.
     */
    private final int SNY_GROUPINFO_CODE = 291;
    private final int GET_VERCODE_CODE = 292; //获取版本号
    private final int GET_FRIEND_CODE = 293;
    private final int GET_GROUD_CODE = 294;
    private final int GET_GROUDINFO_CODE = 295;
    /**
     * Contact entries gathered from both the friend list and the group-member list. Each sync
     * appends to this list and never clears it, so repeated syncs add the same people again.
     */
    private List<GroupUserInfo> userInfo = new ArrayList<GroupUserInfo>();
    /**
     * Groups parsed by BindGroup, appended on every group sync in the same way.
     */
    private ArrayList<GroupModel> grouplist = new ArrayList<GroupModel>();

    private UpdateManager verManager;
    /**
     * Installed version code, read in init and compared in getvername. If the package lookup fails
     * it stays 0, so any positive server version counts as newer.
     */
    private int versionCode;


    /**
     * Project id and name from the last RongCloud.GroupIm broadcast. groudName becomes the chat
     * title when the group-creation reply (code 338) arrives.
     */
    private String groudId = "";
    private String groudName = "";


    /**
     * Set to 1 in onPause and to 0 in onResume and onRestart. The IM message listener posts a
     * system notification only while it is 1.
     */
    private int isPause;
    /**
     * Set only by regFilter. onCreate can return early to WaitForActivity before regFilter runs,
     * and onDestroy checks this flag before unregistering.
     */
    private boolean isRegistReceiver;
    /**
     * Kept so rgsDrawable can remove the previously added listener before adding a new one, and so
     * onDestroy can remove it.
     */
    private V2TIMAdvancedMsgListener mAdvancedMsgListener;

    /**
     * Callback passed to PermissionUtils. A granted permission needs no follow-up here.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_renovation_main);
        // Static context reference that other code reads through ExitthEApplication.
        ExitthEApplication.mContext = this;
        if (MyApp.mAppState == -1) {
            startActivity(new Intent(this, WaitForActivity.class));
            finish();
            return;
        }
        // Registers mReceiver and sets isRegistReceiver. The receiver's CloudCubic.locaStr branch
        // uses mLocationClient, which initLocation creates a few lines below.
        regFilter(); //注册广播
        init();

        // A failure while setting up the location client is only logged under the AmapErr tag, so
        // the rest of startup still runs.
        try {
            initLocation();
        } catch (Exception e) {
            Log.e("AmapErr", e.getMessage());
        }
        // Caches the username in a static field and in a text file for the shared picture-upload
        // module. Any exception is printed and ignored.
        try {
            //上传图片公共模块使用
            Utils.usermobile = Utils.getUsername(this);
            TxtFileReadAndSave.saveMobile(this, Utils.getUsername(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts the background location service only when the Cloudcubic_Location preference
        // location_state is exactly the string "true". A missing key reads as an empty string, so
        // the service is not started.
        if (getSharedPreferences("Cloudcubic_Location", Context.MODE_PRIVATE).getString("location_state", "").equals("true")) {
            try {
                startService(new Intent(this, SendLocationService.class)); //打开定位
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the views, builds the fragment list for the pack type, then, only for a logged-in
     * user, sends the login and sync requests and schedules handler work. Last it wires the tabs
     * to the fragments and optionally starts a version check.
     */
    private void init() {
        comptis_rela = (RelativeLayout) findViewById(R.id.comptis_rela);
        try {
            // Version code of the package named by ProjectDisUtils. NameNotFoundException is
            // printed and versionCode stays 0.
            versionCode = this.getPackageManager().getPackageInfo(ProjectDisUtils.getPackName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        verManager = new UpdateManager(DecorationMainActivity.this);

        comp_tx = findViewById(R.id.comp_tx);
        mFreeImg = findViewById(R.id.free_img);
        redyuan_img = findViewById(R.id.redyuan_img);
        // Places the free image and the badge container with fractions of Utils.getUISize so they
        // scale with the screen. 0.637 is the default badge offset, which the pack-type-13 branch
        // replaces with 0.516 when it hides one button.
        RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) mFreeImg.getLayoutParams();
        imageLayoutParams.setMargins(Utils.getUISize(this, 0.51), Utils.getUISize(this, 0.02), 0, 0);
        mFreeImg.setLayoutParams(imageLayoutParams);
        DynamicView.dynamicMarginRela(Utils.getUISize(this, 0.637), Utils.getUISize(this, 0.01), 0, 0, comptis_rela);

        rgs = (RadioGroup) findViewById(R.id.tabs_rg);
        tabrc = (RadioButton) findViewById(R.id.tab_rb_c);
        tabrd = (RadioButton) findViewById(R.id.tab_rb_d);
        tabra = (RadioButton) findViewById(R.id.tab_rb_a);
        tabrb = (RadioButton) findViewById(R.id.tab_rb_b);



        // Order matters here: FragmentTabAdapter pairs each fragment with a radio button in turn,
        // so the home pages must be added before IM and Mine.
        fragments = new ArrayList<>();

        // Both sub-branches add the same two Haier pages and move the badge to 0.516. They differ
        // only in the hidden button: tabra for packages containing "haiersvr", tabrb otherwise.
        if (ProjectDisUtils.getAppPackType() == 13) { //海尔新版本首页
            if (ProjectDisUtils.getPackName().contains("haiersvr")) {
                fragments.add(new FragmentHaierHome());
                fragments.add(new FragmentDecorationHaierHome());
                tabra.setVisibility(View.GONE);
                DynamicView.dynamicMarginRela(Utils.getUISize(this, 0.516), Utils.getUISize(this, 0.01), 0, 0, comptis_rela);
            }
            else {
                fragments.add(new FragmentHaierHome());
                fragments.add(new FragmentDecorationHaierHome());
                tabrb.setVisibility(View.GONE);
                DynamicView.dynamicMarginRela(Utils.getUISize(this, 0.516), Utils.getUISize(this, 0.01), 0, 0, comptis_rela);
            }
        } else {
            // All other pack types always get the decoration home page. The news page is added
            // unless the pack type is 8, which leaves three fragments.
            fragments.add(new FragmentDecorationHome());
            if (ProjectDisUtils.getAppPackType() != 8) {
                fragments.add(new FragmentDecorationNews());
            }
        }
        // IM and Mine are always the last two pages, whatever the pack type.
        fragments.add(new FragmentIM());
        fragments.add(new FragmentMine());

        // Every request, the heartbeat and the IM conversation listener below need a logged-in
        // user. Without one, the screen shows only the tabs.
        if (Utils.isUser(this)) {
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/commonmodule.ashx?action=getcontinuephoto", 1589, this); // 判断图片上传是否有未上传图片

            //经营接口登录
            Map<String, String> params = new HashMap<>();
            String version = "20250228";
            params.put("version", version);
            params.put("uLoginName", Utils.getUsername(this));
            params.put("uLoginPwd", "string");
            params.put("vCode", "string");
            params.put("isMember", "true");
            params.put("versionname", "Android" + Utils.versionname);
            params.put("versioncode", "" + Utils.versioncode);
            params.put("androidCode", "Android版本号：" + (Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE));
            // Reads the "cloudcubic" preferences for a cached per-user MD5 stored under the key
            // username + "md5".
            SharedPreferences sharedata = getSharedPreferences("cloudcubic", Context.MODE_PRIVATE);
            // 时间
            long mTimespan = System.currentTimeMillis();
            String timestamp = mTimespan + "";
            params.put("timespan", "" + timestamp);
            //签名
            if (TextUtils.isEmpty(sharedata.getString(Utils.getUsername(this) + "md5", ""))) { //获取原始md5
                String md5mobile = MobileConstants.getMd5Value(Utils.getUsername(this));
                String signmd5 = MobileConstants.getMd5Value(md5mobile.toUpperCase() + mTimespan);
                params.put("sign", signmd5.toUpperCase());
            } else {
                String sing = MobileConstants.getMd5Value(sharedata.getString(Utils.getUsername(this) + "md5", "") + mTimespan);
                params.put("sign", sing.toUpperCase());
            }
            //新经营接口登录
            HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/Login/JWTTokenByQuickLogin", 520, params, this);

            // Reply code 357 saves the avatar and real name, and may open PerfectDataActivity.
            HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=getuserinfo", 357, this); //个人信息

            // Starts the heartbeat: message 1 fires after one second and then reschedules itself
            // every minute for as long as the user stays logged in.
            locHandler.sendEmptyMessageDelayed(1, 1000); //开始心跳

            initSendMessage(); //初始化接收

            // Sends the four sync requests in sny, then the group-membership sync.
            sny();  //同步好友信息
            HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost() + "/mobileHandle/friends/cgroup.ashx?action=snyPtoG", SNY_GROUPINFO_CODE, this); //获取自己所在的群信息
            // onDestroy removes this listener. The RongCloud.get broadcast removes and re-adds it
            // so that only one copy stays registered.
            V2TIMManager.getConversationManager().addConversationListener(onMessageTotalCount);
            // Runs the offline-picture check two seconds after startup, through handler message
            // 355.
            locHandler.sendEmptyMessageDelayed(355, 2000); //离线未上传图片任务
        }

        // Runs for logged-out users too, so the tab icons and the IM message listener are always
        // set.
        rgsDrawable();

        // The adapter binds the RadioGroup to the fragments when it is constructed. No reference
        // to it is kept.
        new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs);
        // For haiersvr packages tabra is hidden, so the first visible tab, b, is selected here.
        if (ProjectDisUtils.getPackName().contains("haiersvr")) {
            tabrb.setChecked(true);
        }
        // One-shot flag, cleared before the request so that later init calls do not repeat it. The
        // reply goes to getvername under GET_VERCODE_CODE.
        if (Utils.Toupdate) {
            Utils.Toupdate = false;
            HttpClientManager.getInstance().volleyRequest_POST("http://m.service.example/mobileHandle/users/version.ashx", GET_VERCODE_CODE, ProjectDisUtils.getUpdateUrl(), this);
        }//开始获取最新版本号
    }


    /**
     * Returns false for a null context. Otherwise it returns whether the package manager allows
     * this app to request package installs, an API available from Android 8.0.
     */
    private boolean isHasInstallPermissionWithO(Context context) {
        if (context == null) {
            return false;
        }
        return context.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * Opens the system screen for unknown-source installs. The context is cast to Activity, so
     * callers must pass an Activity.
     */
    private void startInstallPermissionSettingActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    /**
     * Sizes every tab icon to 0.077 × 0.06 of DynamicView.dynamicWidth. For a width of 1080 that
     * is (int)83.16 = 83 by (int)64.8 = 64 pixels. It then replaces the IM message listener.
     */
    private void rgsDrawable() {
        // Pack type 13 shows home and work icons with text set in code on buttons a and b. Other
        // pack types use work and study icons and keep the layout's text.
        if (ProjectDisUtils.getAppPackType() == 13) {
            //首页样式
            Drawable tabraimg;
            tabraimg = getResources().getDrawable(R.drawable.selector_main_home);
            tabraimg.setBounds(0, 0, (int) (0.077F * (DynamicView.dynamicWidth(this))), (int) (0.06F * (DynamicView.dynamicWidth(this))));
            Drawable tabrbimg;
            tabrbimg = getResources().getDrawable(R.drawable.selector_main_work);
            tabrbimg.setBounds(0, 0, (int) (0.077F * (DynamicView.dynamicWidth(this))), (int) (0.06F * (DynamicView.dynamicWidth(this))));
            Drawable tabrcimg;
            tabrcimg = getResources().getDrawable(R.drawable.selector_main_im);
            tabrcimg.setBounds(0, 0, (int) (0.077F * (DynamicView.dynamicWidth(this))), (int) (0.06F * (DynamicView.dynamicWidth(this))));
            Drawable tabrdimg;
            tabrdimg = getResources().getDrawable(R.drawable.selector_main_mine);
            tabrdimg.setBounds(0, 0, (int) (0.077F * (DynamicView.dynamicWidth(this))), (int) (0.06F * (DynamicView.dynamicWidth(this))));
            tabra.setCompoundDrawables(null, tabraimg, null, null);
            tabrb.setCompoundDrawables(null, tabrbimg, null, null);
            tabrc.setCompoundDrawables(null, tabrcimg, null, null);
            tabrd.setCompoundDrawables(null, tabrdimg, null, null);
            tabra.setText("首页");
            tabrb.setText("工作");
        } else {
            //传统样式
            Drawable tabraimg;
            tabraimg = getResources().getDrawable(R.drawable.selector_main_work);
            tabraimg.setBounds(0, 0, (int) (0.077F * (DynamicView.dynamicWidth(this))), (int) (0.06F * (DynamicView.dynamicWidth(this))));
            Drawable tabrbimg;
            tabrbimg = getResources().getDrawable(R.drawable.selector_main_study);
            tabrbimg.setBounds(0, 0, (int) (0.077F * (DynamicView.dynamicWidth(this))), (int) (0.06F * (DynamicView.dynamicWidth(this))));
            Drawable tabrcimg;
            tabrcimg = getResources().getDrawable(R.drawable.selector_main_im);
            tabrcimg.setBounds(0, 0, (int) (0.077F * (DynamicView.dynamicWidth(this))), (int) (0.06F * (DynamicView.dynamicWidth(this))));
            Drawable tabrdimg;
            tabrdimg = getResources().getDrawable(R.drawable.selector_main_mine);
            tabrdimg.setBounds(0, 0, (int) (0.077F * (DynamicView.dynamicWidth(this))), (int) (0.06F * (DynamicView.dynamicWidth(this))));
            tabra.setCompoundDrawables(null, tabraimg, null, null);
            tabrb.setCompoundDrawables(null, tabrbimg, null, null);
            tabrc.setCompoundDrawables(null, tabrcimg, null, null);
            tabrd.setCompoundDrawables(null, tabrdimg, null, null);
        }
        // Removing the previous listener first keeps calls to rgsDrawable from stacking duplicate
        // listeners that would each post a notification.
        if (mAdvancedMsgListener != null) {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(mAdvancedMsgListener);
        }
        V2TIMManager.getMessageManager().addAdvancedMsgListener(mAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                super.onRecvNewMessage(msg);
                // Posts only while the activity is paused and only for messages that are not yet
                // read. Messages that arrive while the screen is in front are left to the in-app
                // UI.
                if (isPause == 1 && !msg.isRead()) {
                    createForegroundNotification(msg);
                }
            }
        });
    }

    /**
     * 同步好友信息
     */
    public void sny() {
        // Sends four requests: the alarm list (806), friends, groups and group members. The
        // "Loding.get" broadcast opens a waiting dialog that is closed by "Loding.set", either
        // after the group-member reply or on any request failure.
        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/commonmodule.ashx?action=getsendmessagelist&type=1", 806, this); // type=1,  移动端闹钟
        BRConstants.sendBroadcastActivity(this, new String[]{"Loding.get"});//等待框
        HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost() + "/mobileHandle/friends/newfriend.ashx?action=contact", GET_FRIEND_CODE, this);//获取通信录好友
        HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost() + "/mobileHandle/friends/newgroup.ashx?action=getallgroupbylogin", GET_GROUD_CODE, this);
        HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost() + "/mobileHandle/friends/newgroup.ashx?action=getcurrentuserallgroupuser&pageSize=3000", GET_GROUDINFO_CODE, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = 1;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isPause = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = 0;
    }

    /**
     * Uses the sender ID as the notification channel ID on Android 8.0 and later, so messages from
     * one sender share a channel whose description shows the latest text.
     */
    private void createForegroundNotification(V2TIMMessage msg) {
        NotificationManager manager;
        manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelID = msg.getSender();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = this.getResources().getString(R.string.activity_name);
            NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
            // Messages without a text element show a fixed "new message" phrase instead of their
            // content.
            channel.setDescription(msg.getNickName() + ":" + (msg.getTextElem() == null ? "发来一条新消息" : msg.getTextElem().getText()));
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }

        Intent intent = new Intent(this, IMNotifyActivity.class);
        intent.putExtra("userId", msg.getUserID());
        intent.putExtra("groupId", msg.getGroupID());
        intent.putExtra("nameRemark", msg.getFriendRemark());
        intent.putExtra("nickName", msg.getNickName());
        intent.putExtra("faceUrl", msg.getFaceUrl());

        // A random data URI makes each Intent distinct under Intent.filterEquals. Without it,
        // FLAG_UPDATE_CURRENT with the shared request code -1 would overwrite the extras of an
        // earlier notification's PendingIntent.
        intent.setData(Uri.parse("action=" + new Random().nextInt()));
        PendingIntent pendingIntent = PendingIntent.getActivity(this, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelID)
                .setContentTitle(this.getResources().getString(R.string.activity_name))
                .setContentText(msg.getNickName() + ":" + (msg.getTextElem() == null ? "发来一条新消息" : msg.getTextElem().getText()))
                .setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.ic_launcher_cloudcubic)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_cloudcubic))
                .setAutoCancel(true)
                .clearActions()
                .setContentIntent(pendingIntent);
        Notification notification = notificationBuilder.build();
        // The notification id comes from Utils.setInteger applied to the sender. Posting with an
        // id that is already shown replaces that notification.
        manager.notify(Utils.setInteger(msg.getSender()), notification);
    }


    @Override
    public void onSuccess(String json, int requestCode) {
        if (requestCode == GET_VERCODE_CODE) {
            getvername(json);
        } else if (requestCode == GET_FRIEND_CODE) { //好友信息
            // Converts each friend into a GroupUserInfo of id, username, nickname and avatar, then
            // appends it to userInfo.
            ArrayList<PeopleModel> userlist = Bindfriend(json);
            for (int i = 0; i < userlist.size(); i++) {
                userInfo.add(new GroupUserInfo(userlist.get(i).getUserId(), userlist.get(i).getusername(), userlist.get(i).getNickName(), userlist.get(i).getavatars()));
            }
        } else if (requestCode == GET_GROUD_CODE) {  //群信息
            BindGroup(json);
        } else if (requestCode == 20872) {  //群查询新接口
            JSONObject obj = Utils.jsonIsTrue(json);
            if (obj.getIntValue("status") == 200) {
                JSONObject data = obj.getJSONObject("data");
            }
        } else if (requestCode == GET_GROUDINFO_CODE) {  //群成员接口
            // Group members are stored with the account field in the mobile slot. The sticky
            // "Loding.set" broadcast then closes the waiting dialog opened by sny.
            ArrayList<GroupUserInfo> userlist = BindGroupInfo(json);
            for (int i = 0; i < userlist.size(); i++) {
                userInfo.add(new GroupUserInfo(userlist.get(i).getId(), userlist.get(i).getMobile(), userlist.get(i).getUsername(), userlist.get(i).getAvatars()));
            }
            BRConstants.sendStickyBroadcastActivity(this, new String[]{"Loding.set"});//等待框
        } else if (requestCode == 355) {
            JSONObject listdata = Utils.jsonIsTrue(json);
            if (listdata.getIntValue("status") == 200) {
                JSON.parseObject(listdata.getString("data"));
            }
        } else if (requestCode == 732) { //提交位置经纬度

        } else if (requestCode == 338) {
            JSONObject creatimgroup = Utils.jsonIsTrue(json);
            if (creatimgroup.getIntValue("status") == 200) {
                ConversationInfo consInfomation = new ConversationInfo();
                consInfomation.setGroup(true);
                consInfomation.setId(creatimgroup.getString("groupid"));
                consInfomation.setTitle(groudName);
                consInfomation.setConversationId("GROUP_" + creatimgroup.getString("groupid"));
                TUIConversationUtils.startChatActivity(consInfomation);
            } else {
                ToastUtils.showShortCenterToast(this, creatimgroup.getString("msg"));
            }
        } else if (requestCode == 520) {
            JSONObject jtoken = Utils.jsonIsTrue(json);
            if (jtoken.getIntValue("status") == 200) {
                Utils.cloud_token = "Bearer " + jtoken.getString("data");
                SharePreferencesUtils.setBasePreferencesStr(this, "cloud_token", "Bearer " + jtoken.getString("data")); //保存token
            } else if (jtoken.getIntValue("status") == 503) {
                AlertDialog dialog = new AlertDialog(this);
                dialog.builder();
                dialog.setTitle("[" + this.getResources().getString(R.string.activity_name) + "]")
                        .setMsg(jtoken.getString("msg"))
                        .setCancelable(false)
                        .setNegativeButton("重新登录", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Utils.clearUserInfo(DecorationMainActivity.this); //重新登录，清除用户信息
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                dialog.show();
            }
        } else if (requestCode == 357) {
            // Saves Avatars and RealName for use as default images. For pack types other than 13,
            // an empty RealName shows a toast and opens PerfectDataActivity with n set to false.
            JSONObject json_huixi = Utils.jsonIsTrue(json);
            if (json_huixi.getIntValue("status") == 200) {
                SharePreferencesUtils.setBasePreferencesStr(this, "userinfoimg", json_huixi.getString("Avatars")); //用于缺省图
                SharePreferencesUtils.setBasePreferencesStr(this, "userinfoname", json_huixi.getString("RealName")); //用于缺省图

                //自动跳转完善信息
                if (ProjectDisUtils.getAppPackType() != 13) {
                    if (TextUtils.isEmpty(json_huixi.getString("RealName"))) {
                        ToastUtils.showShortCenterToast(this, "请完善真实姓名");
                        Intent perfectdata = new Intent(this, PerfectDataActivity.class);
                        perfectdata.putExtra("n", false);
                        startActivity(perfectdata);
                    }
                }

            }
        } else if (requestCode == 806) { //移动端闹钟
            // The alarm list is also fetched again when a CloudCubic.notify broadcast arrives, and
            // each reply reschedules every alarm.
            setNotify(json);
        } else if (requestCode == 5414) {
            // Opens CustomerDefinedAddActivity, passing the server's title only when it is
            // non-empty. A non-200 status shows the server's msg in a dialog.
            JSONObject json_add = Utils.jsonIsTrue(json);
            if (json_add.getIntValue("status") == 200) {
                if (!TextUtils.isEmpty(json_add.getString("title"))) {//返回个人模板title
                    Intent customadd = new Intent(this, CustomerDefinedAddActivity.class).putExtra("title", json_add.getString("title"));
                    startActivity(customadd);
                } else {
                    Intent customadd = new Intent(this, CustomerDefinedAddActivity.class);
                    startActivity(customadd);
                }
            } else {
                DialogBox.alert(this, json_add.getString("msg"));
            }
        }
    }

    /**
     * 定时通知
     *
     * @param json
     */
    private void setNotify(String json) {
        JSONObject jsontime = Utils.jsonIsTrue(json);
        if (jsontime.getIntValue("status") == 200) {
            // Each idsStr entry is the last four characters of a mobile number followed by the row
            // index. For example "5678" and row 3 give "56783", which becomes request code 5678 +
            // 3 = 5681 when recomputed. An empty preference splits into one empty entry, which is
            // skipped.
            String[] StringrequestCode = SharePreferencesUtils.getBasePreferencesStr(this, "idsStr").split(",");
            for (int i = 0; i < StringrequestCode.length; i++) {
                try {
                    AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
                    Intent giveUpIntent = new Intent(this, AlarmReceiver.class);
                    giveUpIntent.setAction("ALAEM_NOTIFY");
                    if (!TextUtils.isEmpty(StringrequestCode[i])) {
                        // Entries shorter than four characters or not numeric throw here. The
                        // catch prints the error and moves on to the next entry.
                        PendingIntent mPendingIntent2 = PendingIntent.getBroadcast(this, Integer.valueOf(StringrequestCode[i].substring(0, 4)) + Integer.valueOf(StringrequestCode[i].substring(4)), giveUpIntent, PendingIntent.FLAG_IMMUTABLE);
                        alarms.cancel(mPendingIntent2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            JSONObject objdata = JSON.parseObject(jsontime.getString("data"));
            JSONArray rows = objdata.getJSONArray("rows");//数据源
            if (rows != null) {
                ArrayList<String> requestCodeList = new ArrayList<>();
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject data = JSON.parseObject(rows.get(i).toString());
                    // Module 1 adds the NOTIFI_TIMER extra. Module 2 adds NOTIFI_TYPE: report_day
                    // when sendType is 0, otherwise report_week.
                    int module = data.getIntValue("module");  //1闹钟2日志
                    int sendType = data.getIntValue("sendType");
                    long delayTime = data.getLongValue("rangeTime");

                    //标记好ALAEM_NOTIFY,这是等会用来匹配action的
                    Intent intent = new Intent(this, AlarmReceiver.class);
                    intent.setAction("ALAEM_NOTIFY");
                    intent.putExtra("content", data.getString("sendContent"));
                    intent.putExtra("module", module);
                    // Asks for delivery even if the app's package is in the stopped state.
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    if (module == 1) {
                        intent.putExtra("NOTIFI_TIMER", "1");
                    }

                    //设置时间
                    String strdemo = data.getString("userMobile");
                    if (TextUtils.isEmpty(strdemo)) {
                        strdemo = Utils.getUsername(this);
                    }

                    if (module == 2) { //day / week
                        intent.putExtra("NOTIFI_TYPE", sendType == 0 ? "report_day" : "report_week");
                    }
                    // Records the same code in string form that setNotify later parses. For mobile
                    // "13800005678" and row 2, it stores "56782" and registers request code 5678 +
                    // 2 = 5680.
                    requestCodeList.add(strdemo.substring(strdemo.length() - 4, strdemo.length()) + i);
                    //创建PendingIntent对象,这个操作是发送一个广播
                    PendingIntent sender = PendingIntent.getBroadcast(this, Integer.valueOf(strdemo.substring(strdemo.length() - 4, strdemo.length())) + i, intent, PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
                    // sendType 0 sets a single RTC_WAKEUP alarm at timeSpan, in wall-clock
                    // milliseconds. Any other value repeats every rangeTime milliseconds starting
                    // at timeSpan. Both are skipped when sendDateTime is empty.
                    if (sendType == 0) {//单次
                        if (module == 2) { //day
                            intent.putExtra("NOTIFI_TYPE", "report_day");
                        }
                        String millisecond = data.getString("sendDateTime");
                        if (!TextUtils.isEmpty(millisecond)) {
                            try {
                                alarms.set(AlarmManager.RTC_WAKEUP, data.getLongValue("timeSpan"), sender);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {//重复
                        if (module == 2) { //week
                            intent.putExtra("NOTIFI_TYPE", "report_week");
                        }
                        String millisecond = data.getString("sendDateTime");
                        if (!TextUtils.isEmpty(millisecond)) {
                            //设置重复周期以毫秒为单位
                            alarms.setRepeating(AlarmManager.RTC_WAKEUP, data.getLongValue("timeSpan"), delayTime, sender);
                        }
                    }
                }
                // Joins the codes with commas, for example ["56780","56781"] gives "56780,56781".
                // This is the format the cancel loop splits on the next time setNotify runs.
                String string = "";
                for (int j = 0; j < requestCodeList.size(); j++) {
                    if (TextUtils.isEmpty(string)) {
                        string = requestCodeList.get(j);
                    } else {
                        string += "," + requestCodeList.get(j);
                    }
                }
                SharePreferencesUtils.setBasePreferencesStr(this, "idsStr", string);
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        if (requestCode == GET_FRIEND_CODE) {
            ToastUtils.showShortToast(this, "好友信息出了点小问题~");
        } else if (requestCode == GET_GROUD_CODE) {
            ToastUtils.showShortToast(this, "群组信息出了点小问题~");
        } else if (requestCode == GET_GROUDINFO_CODE) {
            ToastUtils.showShortToast(this, "群组服务器同步出了点小问题~");
        }
        BRConstants.sendStickyBroadcastActivity(this, new String[]{"Loding.set"});//等待框
    }

    /**
     * A 5-character ID is treated as a system notification and named through UtilsManager. Other
     * IDs longer than two characters get the app name plus their last three characters, for
     * example "13812345678" gives the app name + "678". IDs of length two or less get the app name
     * alone.
     */
    private String getName(String ID) {
        if (ID.length() > 2) {
            //系统通知,才从好友里取信息
            if (ID.length() == 5) {
                return UtilsManager.getNotificationName(DecorationMainActivity.this, ID);
            } else {
                return getResources().getString(R.string.activity_name) + ID.substring(ID.length() - 3);
            }
        } else {
            return getResources().getString(R.string.activity_name);
        }
    }

    /**
     * Only 5-character system IDs get a looked-up avatar URL. Every other ID gets the fixed
     * default avatar.
     */
    private String getAvatars(String ID) {
        if (ID.length() == 5) { //系统
            return Utils.getImageFileUrl(UtilsManager.getNotificationAvatars(ID));
        } else {
            return "http://m.service.example/images/defaultavatar.jpg";
        }
    }

    /**
     * Returns avatars unchanged when it contains "http". Otherwise it prefixes Utils.FileHost, so
     * "/img/a.jpg" becomes FileHost + "/img/a.jpg".
     */
    private String isAvatars(String avatars, String jobLevel) {
        if (avatars.contains("http")) {
            return avatars;
        } else {
            return Utils.FileHost + avatars;
        }
    }

    /**
     * 绑定好友信息
     *
     * @param json
     */
    private ArrayList<PeopleModel> Bindfriend(String json) {
        ArrayList<PeopleModel> people = new ArrayList<PeopleModel>();
        JSONObject objfriend = Utils.jsonIsTrue(json);
        if (objfriend.getIntValue("status") == 200) {
            JSONObject dataobj = JSON.parseObject(objfriend.getString("data"));
            JSONArray rows = dataobj.getJSONArray("rows");//数据源
            if (rows != null && rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject person = JSON.parseObject(rows.get(i).toString());
                    PeopleModel user = new PeopleModel();
                    user.setUserId(person.getString("id"));
                    user.settype(person.getString("type"));
                    user.setrealname(person.getString("realname"));
                    user.setavatars(person.getString("avatars"));
                    user.setusername(person.getString("username"));
                    user.setNickName(person.getString("nickname"));
                    user.setsecusername(person.getString("secusername"));
                    people.add(user);
                }
            }
        } else {
            ToastUtils.showShortCenterToast(this, objfriend.getString("msg"));
        }
        return people;
    }

    /**
     * 绑定群成员信息
     *
     * @param json
     */
    private ArrayList<GroupUserInfo> BindGroupInfo(String json) {
        ArrayList<GroupUserInfo> userinfo = new ArrayList<GroupUserInfo>();
        JSONObject objgroup = Utils.jsonIsTrue(json);
        if (objgroup.getIntValue("status") == 200) {
            JSONObject dataobj = JSON.parseObject(objgroup.getString("data"));
            JSONArray rows = dataobj.getJSONArray("rows");//数据源
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject senddata = JSON.parseObject(rows.get(i).toString());
                    userinfo.add(new GroupUserInfo(senddata.getString("id"), senddata.getString("account"), senddata.getString("nickName"), senddata.getString("avatars")));
                }
            }
        } else {
            ToastUtils.showShortCenterToast(this, objgroup.getString("msg"));
        }
        return userinfo;
    }

    /**
     * 绑定群组信息
     *
     * @param json
     */
    private void BindGroup(String json) {
        JSONObject objfriend = Utils.jsonIsTrue(json);
        if (objfriend.getIntValue("status") == 200) {
            JSONArray rows = objfriend.getJSONArray("rows");//数据源
            if (rows != null && rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject objgroup = JSON.parseObject(rows.get(i).toString());
                    GroupModel json_group = new GroupModel();
                    json_group.setgroupid("" + objgroup.getString("groupid"));
                    json_group.setcreat_datetime("" + objgroup.getString("creat_datetime"));
                    json_group.setcreate_user_id("" + objgroup.getString("create_user_id"));
                    json_group.setintroduce("" + objgroup.getString("introduce"));
                    json_group.setmax_number("" + objgroup.getString("max_number"));
                    json_group.setname("" + objgroup.getString("groupname"));
                    json_group.setportrait("" + objgroup.getString("groupavatars"));
                    json_group.setnumber("" + objgroup.getString("number"));
                    grouplist.add(json_group);
                }
            }
        } else {
            ToastUtils.showShortCenterToast(this, objfriend.getString("msg"));
        }

    }

    /**
     * 获取版本号
     *
     * @param json
     */
    private void getvername(String json) {
        JSONObject resJJobj = Utils.jsonIsTrue(json);
        if (resJJobj.getIntValue("status") == 200) {
            String vername = "";
            String newVerCode = resJJobj.getString("androidversion");
            String mVersion_name = resJJobj.getString("androidversionname");
            int newVerName = Integer.valueOf(newVerCode).intValue();
            if (newVerName > versionCode) {
                vername = "V " + mVersion_name;
            } else {
                vername = "已是最新版本";
            }
            if (!vername.equals("已是最新版本")) {
                verManager.checkUpdate();
            }
        }
    }

    // 消息个数变化
    public void onMessageIncreased(long count) {  //count:未读数
        try {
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
                comptis_rela.setVisibility(View.VISIBLE); //显示未读消息

                //华为手机动态显示
                try {
                    // Sends the count to a launcher badge content provider, keyed by package and
                    // entry class. Devices without that provider throw, and the empty catch skips
                    // the call.
                    Bundle bundle = new Bundle();
                    bundle.putString("package", ProjectDisUtils.getPackName());
                    bundle.putString("class", "com.mobile.cloudcubic.WaitForActivity");
                    bundle.putInt("badgenumber", (int) count);
                    getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
                } catch (Exception e) {
                }
                // When ObtainIphoneModel reports sys_miui, it posts notification id 101010 and
                // attaches the count by reflection. Because notify sits in finally, a reflection
                // failure still posts the plain notification once build has succeeded.
                if (ObtainIphoneModel.getSystem().equals("sys_miui")) { //小米角标
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    Notification notification = null;
                    try {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                        builder.setContentTitle("您有" + count + "条未读消息");
                        builder.setTicker("您有" + count + "未读消息");
                        builder.setAutoCancel(true);
                        builder.setDefaults(Notification.DEFAULT_LIGHTS);
                        builder.setContentIntent(PendingIntent.getActivities(this, 0,
                                new Intent[]{new Intent(this, DecorationMainActivity.class)
                                }, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                        notification = builder.build();
                        Class miuiNotificationClass = Class.forName("android.app.MiuiNotification"); // 利用反射调用MIUI的MiuiNotification类
                        Object miuiNotification = miuiNotificationClass.newInstance();
                        //获取MiuiNotification实例
                        Field field = miuiNotification.getClass().getDeclaredField("messageCount");
                        field.setAccessible(true);
                        field.set(miuiNotification, count); //设置 MiuiNotification 中的 messageCount
                        field = notification.getClass().getField("extraNotification");
                        field.setAccessible(true);
                        field.set(notification, miuiNotification); // 跟Notification结合起来
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (notification != null) {
                            notificationManager.notify(101010, notification);
                        }
                    }
                }
            } else {
                // The zero path mirrors the branch above: it hides the in-app badge, sends 0 to
                // the launcher provider, and posts the sys_miui notification with count 0.
                comptis_rela.setVisibility(View.GONE); //隐藏未读消息
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("package", ProjectDisUtils.getPackName());
                    bundle.putString("class", "com.mobile.cloudcubic.WaitForActivity");
                    bundle.putInt("badgenumber", 0);
                    getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
                } catch (Exception e) {
                }
                if (ObtainIphoneModel.getSystem().equals("sys_miui")) { //小米角标
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    Notification notification = null;
                    try {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                        builder.setContentTitle("您有" + count + "条未读消息");
                        builder.setTicker("您有" + count + "未读消息");
                        builder.setAutoCancel(true);
                        builder.setDefaults(Notification.DEFAULT_LIGHTS);
                        builder.setContentIntent(PendingIntent.getActivities(this, 0,
                                new Intent[]{new Intent(this, DecorationMainActivity.class)
                                }, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));  // 利用反射调用MIUI的MiuiNotification类
                        notification = builder.build();
                        Class miuiNotificationClass = Class.forName("android.app.MiuiNotification");
                        Object miuiNotification = miuiNotificationClass.newInstance();
                        //获取MiuiNotification实例
                        Field field = miuiNotification.getClass().getDeclaredField("messageCount");
                        field.setAccessible(true);
                        field.set(miuiNotification, count); //设置 MiuiNotification 中的 messageCount
                        field = notification.getClass().getField("extraNotification");
                        field.setAccessible(true);
                        field.set(notification, miuiNotification);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (notification != null) {
                            notificationManager.notify(101010, notification);
                        }
                    }
                }
            }

        } catch (Throwable throwable) {
            throw throwable;
        }
    }


    /**
     * Handles the actions registered in regFilter. Every branch uses this activity as context and
     * request callback.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Intent.set.click_notify")) { //点击推送跳转至指定页面
                String userId = intent.getStringExtra("userId");
                UtilsManager.getIsMessageNotification(DecorationMainActivity.this, userId); //跳转
            } else if (intent.getAction().equals("Upadate.err")) { //文件下载中发生异常
                ToastUtils.showShortCenterToast(DecorationMainActivity.this, "更新失败，请联系客服");
            } else if (intent.getAction().equals("Upadate.url.err")) { //文件更新的链接错误
                ToastUtils.showShortCenterToast(DecorationMainActivity.this, "更新失败，请检查网络状况");
            } else if (intent.getAction().equals("RongCloud.get")) { //同步通信录信息
                //没登陆不让同步
                if (Utils.isUser(DecorationMainActivity.this)) {
                    sny();
                    HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost() + "/mobileHandle/friends/cgroup.ashx?action=snyPtoG", SNY_GROUPINFO_CODE, DecorationMainActivity.this); //获取自己所在的群信息
                    V2TIMManager.getConversationManager().removeConversationListener(onMessageTotalCount);
                    V2TIMManager.getConversationManager().addConversationListener(onMessageTotalCount);
                }
            } else if (intent.getAction().equals("CloudCubic.locaStr")) { //开始定位
                // Starts a single location fix, because the scan span is 0. MyLocationListener
                // uploads the result and stops the client again.
                mLocationClient.start();
            } else if (intent.getAction().equals("CloudCubic.notify")) { //闹钟通知
                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/commonmodule.ashx?action=getsendmessagelist&type=1", 806, DecorationMainActivity.this); // type=1,  移动端闹钟
            } else if (intent.getAction().equals("RongCloud.GroupIm")) {//创建群聊天
                // Stores the project id and name before requesting creation. An empty id only
                // shows an error toast and sends no request.
                groudId = intent.getStringExtra("projectId");
                groudName = intent.getStringExtra("projectName");
                if (TextUtils.isEmpty(groudId)) {
                    ToastUtils.showShortCenterToast(DecorationMainActivity.this, "群组信息错误！");
                } else {
                    HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=creategroup&&projectid=" + intent.getStringExtra("projectId"), 338, DecorationMainActivity.this);
                }
            } else if (intent.getAction().equals("RongCloud.RefreshIm")) {//刷新列表
            } else if (intent.getAction().equals("android.net.wifi.STATE_CHANGE")) {//获取连线状态
                // Reads the Wi-Fi NetworkInfo extra. Only the disconnected state produces output,
                // a console line.
                NetworkInfo netWifiInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
                if (netWifiInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {//判断是否断开wifi网络
                    System.out.println("wifi网络连接断开");
                } else if (netWifiInfo.getState().equals(NetworkInfo.State.CONNECTED)) { //判断是否连接wifi网络
                }
            }
        }
    };


    /**
     * Becomes true once the heartbeat sees IM logged in or logging in. After that, a logged-out IM
     * status no longer triggers an automatic login, so only a session that was never online is
     * logged in by the heartbeat.
     */
    private boolean KICKED_OFFLINE_BY_OTHER_CLIENT = false;

    /**
     * Created with the no-argument constructor during construction, so messages run on the main
     * thread's looper.
     */
    private Handler locHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Sent 3.5 seconds after the first Back press. It disarms the double-press exit.
                isExit = false;
            } else if (msg.what == 1) {
                try {
                    if (Utils.isUser(DecorationMainActivity.this)) { //用户是否登陆
                        int status = V2TIMManager.getInstance().getLoginStatus();
                        if (status == V2TIMManager.V2TIM_STATUS_LOGINED || status == V2TIMManager.V2TIM_STATUS_LOGINING) {
                            KICKED_OFFLINE_BY_OTHER_CLIENT = true;
                        } else if (status == V2TIMManager.V2TIM_STATUS_LOGOUT) {
                            if (!KICKED_OFFLINE_BY_OTHER_CLIENT) {
                                if (!JudgeNetWorkIsDo.isNetWork(DecorationMainActivity.this)) {
                                    locHandler.sendEmptyMessageDelayed(1, 1000 * 60 * 1); //无网络，稍后再检查
                                    return;
                                } else {
                                    locHandler.sendEmptyMessageDelayed(3, 500);
                                }
                            }
                        }
                        Calendar c = Calendar.getInstance();
                        int hour = c.get(Calendar.HOUR_OF_DAY);
                        int minute = c.get(Calendar.MINUTE);
                        int second = c.get(Calendar.SECOND);
                        // Builds HH-mm-ss from 24-hour fields, so 9:05:07 becomes "09-05-07".
                        String timestamp = getTime(hour) + "-" + getTime(minute) + "-" + getTime(second);
                        HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost() + "/refreshCacheHandle/refreshcache.ashx?action=heart&t=" + timestamp, 869, DecorationMainActivity.this); //心跳
                        locHandler.sendEmptyMessageDelayed(1, 1000 * 60 * 1); //每一分钟发送一次心跳
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 355) { //离线未上传图片任务
                ArrayList<PicsFile> list = null;
                String filespath = getFilesDir().getAbsolutePath() + "/" + "clouduploadpics" + Utils.getUsername(DecorationMainActivity.this) + ".txt";
                if (UploadPicsUtils.fileIsExists(filespath)) {
                    list = UploadPicsUtils.load(DecorationMainActivity.this, Utils.getUsername(DecorationMainActivity.this));
                }
                if (list == null) {
                    list = new ArrayList<PicsFile>();
                }
                if (list.size() > 0) {
                    if (alert == null) {
                        alert = new AlertDialog(DecorationMainActivity.this).builder();
                        alert.setTitle("上传提醒").setMsg("还有未上传的离线图片，请前往\"我的-设置-离线图片上传\"界面上传。")
                                .setCancelable(false)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(DecorationMainActivity.this, UploadPicsActivity.class));
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                    }
                    alert.show();
                }
            } else if (msg.what == 3) {
                tokenConnectRongIM();
            }
        }
    };

    /**
     * Delegates to LoginUtils.sendMessage with argument 0.
     */
    private void initSendMessage() {
        LoginUtils.sendMessage(0);
    }

    /**
     * Logs into IM with the username as the user id and a signature from GenerateTestUserSig,
     * after storing both in the UserInfo singleton. Nothing happens when
     * Utils.getNoConnectRongHost() returns true.
     */
    private void tokenConnectRongIM() {
        // 判断连接 IM 条件
        if (!Utils.getNoConnectRongHost()) {
            UserInfo.getInstance().setUserId(Utils.getUsername(this));
            String userSig = GenerateTestUserSig.genTestUserSig(Utils.getUsername(this));
            UserInfo.getInstance().setUserSig(userSig);
            TUILogin.login(MyApp.getContextObject(), MyApp.instance().getSdkAppId(), Utils.getUsername(this), userSig, TUIUtils.getLoginConfig(), new TUICallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // On these three error codes it clears usermobile and all stored user info.
                    // Other login errors are ignored.
                    if (errorCode == 6206 || errorCode == 70001 || errorCode == 70003){
                        Utils.usermobile = "";
                        Utils.clearUserInfo(DecorationMainActivity.this); //清除用户所有信息
                    }
                }
            });
        }
    }

    /**
     * New or changed conversations trigger an asynchronous query of the total unread count. A
     * direct change of the total is passed straight to onMessageIncreased. Query errors are
     * ignored, so the badge keeps its last value.
     */
    V2TIMConversationListener onMessageTotalCount = new V2TIMConversationListener() {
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
            onMessageIncreased(totalUnreadCount);
        }
    };


    /**
     * Static, so the armed state is shared by every instance of this activity until message 0
     * resets it.
     */
    private static boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出程序
     */
    public void exitProgrames() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The first Back press shows a toast and arms the flag for 3.5 seconds. A second press within
     * that window finishes the activity when logged out, or moves to the home screen when logged
     * in, which keeps the activity alive.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            ToastUtils.showShortCenterToast(DecorationMainActivity.this, "再按一次关闭" + getResources().getString(R.string.activity_name));
            locHandler.sendEmptyMessageDelayed(0, 3500);
        } else {
            //登陆状态下直接返回桌面，不退出到登陆界面
            if (!Utils.isUser(this)) {
                finish();
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        }
    }

    /**
     * Pads to two digits: 7 gives "07", and 12 gives "12".
     */
    private String getTime(int number) {
        if (number < 10) {
            return "0" + number;
        } else {
            return number + "";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locHandler.removeCallbacksAndMessages(null);
        if (mAdvancedMsgListener != null) {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(mAdvancedMsgListener);
        }
        V2TIMManager.getConversationManager().removeConversationListener(onMessageTotalCount);
        if (isRegistReceiver) { //判断是否注册过广播，避免重复注销广播
            unregisterReceiver(mReceiver);
        }
        // Releases the GlnkClient singleton only when an instance exists.
        if (GlnkClient.getInstance() != null)
            GlnkClient.getInstance().release();
    }

    /**
     * Registers every action that mReceiver handles, including the system Wi-Fi state change, and
     * then sets isRegistReceiver.
     */
    public void regFilter() {
        IntentFilter filter;
        filter = new IntentFilter();
        filter.addAction("Intent.set.click_notify"); //点击闹钟跳转指定页面
        filter.addAction("Upadate.err"); //更新下载文件失败
        filter.addAction("Upadate.url.err"); //更新链接错误
        filter.addAction("CloudCubic.notify"); //闹钟通知
        filter.addAction("RongCloud.get"); //同步IM信息
        filter.addAction("CloudCubic.locaStr"); //开始定位
        filter.addAction("RongCloud.GroupIm"); //创建群聊天
        filter.addAction("RongCloud.RefreshIm"); //刷新IM
        filter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(mReceiver, filter);
        isRegistReceiver = true;
    }

    /**
     * 地图使用变量
     **/
    private LocationClient mLocationClient;

    /**
     * Sets the SDK privacy flag first, then configures high-accuracy, single-shot location with
     * GNSS in the coordinate type from Config, and registers the listener. The client is not
     * started here.
     */
    private void initLocation() throws Exception {
        LocationClient.setAgreePrivacy(true);
        mLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式
        option.setCoorType(Config.getBDLocationCoorType());//可选，设置返回经纬度坐标类型
        option.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);
        option.setScanSpan(0);//可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次
        option.setOpenGnss(true);//可选，设置是否使用gps
        option.setLocationNotify(true);//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(false);//可选，设置是否在stop的时候杀死定位进程
        option.SetIgnoreCacheException(false);//可选，设置是否收集Crash信息
        option.setWifiCacheTimeOut(5 * 60 * 1000);//可选，WiFi缓存有效期
        option.setEnableSimulateGnss(false);//可选，设置是否需要过滤GPS仿真结果
        option.setNeedNewVersionRgc(true);//可选，设置是否需要最新版本的地址信息

        mLocationClient.setLocOption(option);
        // 注册监听函数
        mLocationClient.registerLocationListener(new MyLocationListener());
    }

    /**
     * On the accepted result codes it posts longitude, latitude and address (address string plus
     * description) under request code 732, then stops the client so each start produces one
     * upload. Other codes are logged with Config.BDLocationErrorMsg.
     */
    private class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            int resCode = location.getLocType();
            //判断网络定位，GPS定位，离线定位
            if (resCode == 61 || resCode == 66 || resCode == 161) { //定位成功
                Map<String, String> maps = new HashMap<String, String>();
                maps.put("longitude", location.getLongitude() + "");//经度
                maps.put("latitude", location.getLatitude() + "");//纬度
                maps.put("address", (location.getAddrStr() + (location.getLocationDescribe() == null ? "" : location.getLocationDescribe())));
                HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/users/locus.ashx?Action=add", 732, maps, DecorationMainActivity.this); //提交位置经纬度
                mLocationClient.stop();
                // The time string is formatted with the hh pattern, which is 12-hour, and is used
                // only in the log line.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String str = formatter.format(curDate);
                Log.e("SendLocation", "SendLocationBroadcastReceiver --> " + location.getAddress() + str);
                if (resCode == 61) {
                    if (!TextUtils.isEmpty(location.getGnssProvider())) {
                        if (location.getGnssProvider().equals("bd_beidou")) {
                            System.out.println("北斗定位");
                        } else if (location.getGnssProvider().equals("system")) {
                            System.out.println("系统综合定位");
                        }
                    }
                }
            } else {
                Log.e("AmapErr", "定位失败," + resCode + ": " + Config.BDLocationErrorMsg(resCode));
            }
        }
    }
}
