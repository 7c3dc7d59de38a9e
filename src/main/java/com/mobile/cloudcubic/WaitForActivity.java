/*
 * Runs the launch screen: it shows a splash image, copies saved host, domain and version settings
 * into static fields of Utils, then after a one-second pause on a worker thread decides where the
 * user goes. With no saved guide value it posts message 101 to lcoHandler. With saved credentials
 * and a stored cookie it logs in to Tencent IM and opens the main screen directly. With
 * credentials but no cookie it sends a login GET, whose result returns through onSuccess or
 * onFailure tagged with LOGIN_CODE; otherwise, or on any exception, it posts message 100. The
 * handler runs on the main thread and shows an agreement dialog until the RegistrationAgreement
 * preference is 1, and nearly every path ends by starting another screen and finishing this one.
 */
package com.mobile.cloudcubic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.mobile.cloudcubic.im.news.bean.UserInfo;
import com.mobile.cloudcubic.im.news.signature.GenerateTestUserSig;
import com.mobile.cloudcubic.im.news.util.TUIUtils;
import com.mobile.cloudcubic.login.utils.LoginUtils;
import com.mobile.cloudcubic.mine.RegistrationAgreementActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.service.baidupush.BaiduUtils;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.AESEncryptor;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.wxapi.JsonResult;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

import java.net.URLEncoder;
import java.util.Date;

/*等待 */
public class WaitForActivity extends Activity implements HttpManagerIn {
    /**
     * Holds the splash bitmap so that onDestroy can hand it to Utils.ImageViewRecycle.
     */
    private ImageView mainWaitfor;
    /**
     * Static, so other classes can read it without a reference to this activity; it is true only
     * between onResume and onPause.
     */
    public static boolean isForeground = false;
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_TITLE = "title";
    /**
     * The only action MessageReceiver reacts to; KEY_MESSAGE and KEY_EXTRAS name the extras it
     * reads from such an intent.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.mobile.cloudcubic.MESSAGE_RECEIVED_ACTION";
    private MessageReceiver mMessageReceiver;//自定义的广播接收器
    /**
     * Loaded from the "cloudiomain" preferences; when true, diomain overwrites Utils.host after
     * each sethost call, both in the worker thread and in message 100.
     */
    private boolean isdio = false;
    private String diomain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 标记状态：启动页
        MyApp.mAppState = 1;
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // When another activity already roots the task, this instance closes before any layout or
        // startup work runs.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.main_waitfor);
        init();
        // Must come after setContentView, or findViewById finds no view.
        mainWaitfor = (ImageView) findViewById(R.id.main_waitfor);
        mainWaitfor.setImageBitmap(Utils.readBitMap(this, R.mipmap.home_page));

        SharedPreferences sp = getSharedPreferences("cloudiomain", MODE_PRIVATE);
        diomain = sp.getString("diomain", "");
        isdio = sp.getBoolean("isdio", false);
        // Utils.isDispose is only ever set to true here, so a true value already in the static
        // field is never cleared by a false preference.
        if (isdio) {
            Utils.isDispose = isdio;
        }

        //hostSuffix
        String hostSuffix = SharePreferencesUtils.getBasePreferencesStr(this, "hostSuffix");
        // An empty or missing preference leaves whatever Utils.hostSuffix already holds.
        if (!TextUtils.isEmpty(hostSuffix)) {
            Utils.hostSuffix = hostSuffix;
        }

        // 包类型大于1时默认不压缩上传
        if (ProjectDisUtils.getAppPackType() > 1) {
            // Writes 1 under "noCompressUpload" only when the pack type is above 1; it never
            // writes 0 back for lower types.
            SharePreferencesUtils.setBasePreferencesInteger(this, "noCompressUpload", 1);
        }
        // Read on the main thread before the worker starts, because the worker uses it to choose
        // between a network login and going straight to the main screen.
        cookie = HttpClientManager.getInstance().getSettingNote("cookies");
        //版本信息
        try {
            // Both values come from the package named by ProjectDisUtils; if the lookup throws,
            // the old static values stay and startup continues.
            Utils.versionname = getPackageManager().getPackageInfo(ProjectDisUtils.getPackName(), 0).versionName;
            Utils.versioncode = getPackageManager().getPackageInfo(ProjectDisUtils.getPackName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        //保存在本地的显示日志
        BaiduUtils.logStringCache = BaiduUtils.getLogText(getApplicationContext());

        // Sleeping one second on this thread keeps the splash on screen at least that long without
        // blocking the main thread.
        new Thread() {
            public void run() {
                try {
                    sleep(1000);
                    SharedPreferences sp = WaitForActivity.this.getSharedPreferences("cloudguide", MODE_PRIVATE);
                    String guide = sp.getString("guide", "");
                    // Pack type 6 forces a non-empty guide value, so such builds never take the
                    // guide path.
                    if (ProjectDisUtils.getAppPackType() == 6)//没有引导页
                    {
                        guide = "Not_for_the_first_time";
                    }
                    // True only when no guide value is stored; any stored non-empty value,
                    // whatever it is, leads to the credential check.
                    if (guide.equals("") && !guide.equals("Not_for_the_first_time")) {
                        // The host is fixed before message 101 so the guide and agreement screens
                        // see the right domain.
                        if (isdio) {
                            Utils.host = diomain;
                        } else {
                            Utils.sethost("");//没有域名的时候把值设置为空
                        }
                        // Dialogs and screen changes are left to lcoHandler, which runs them on
                        // the main thread.
                        lcoHandler.sendEmptyMessage(101);//引导页
                    } else {
                        // Username, password, token and userSig come from the "cloudcubic"
                        // preferences; the token is read but not used below.
                        SharedPreferences st = WaitForActivity.this.getSharedPreferences("cloudcubic", MODE_PRIVATE);
                        String username = st.getString("username", "");
                        String userpwd = st.getString("userpwd", "");
                        String tokenid = st.getString("token", "");
                        String userSig = st.getString("userSig", "");
                        try {
                            // If decryption throws, the empty catch keeps whatever was already
                            // assigned: a failure on the username leaves both values as stored,
                            // while a failure on the password leaves the username decrypted and
                            // the password as stored.
                            username = AESEncryptor.decrypt("56465465", username);
                            userpwd = AESEncryptor.decrypt("56465461", userpwd);
                        } catch (Exception e) {
                        }
                        // An empty username, whether nothing was stored or it decrypted to "",
                        // sends message 100.
                        if (!username.equals("")) {
                            // sethost must run before the diomain override, or the saved domain
                            // would be replaced by the host derived from the username.
                            Utils.sethost(username);//每次登陆也把值再赋值一次
                            if (isdio) {
                                Utils.host = diomain;
                            }

                            //cookies为空的时候才登陆，cookies不为空可以直接进主页
                            if (cookie.equals("")) {
                                // URLEncoder turns a space into "+" and escapes other reserved
                                // characters in the credentials; the millisecond timestamp makes
                                // each request URL different.
                                String nwurl = Utils.host + "/mobileHandle/users/UsersInfo.ashx?action=loginv1&mobile=" + URLEncoder.encode(username, "UTF-8") + "&newpass=" + URLEncoder.encode(userpwd, "UTF-8") + "&date=" + new Date().getTime();
                                // The response arrives asynchronously through onSuccess or
                                // onFailure with method 291, and those methods leave this screen.
                                HttpClientManager.getInstance().Login_GET(nwurl, LOGIN_CODE, LoginUtils.getLoginFromModel(WaitForActivity.this), WaitForActivity.this);
                            } else {
                                /******************************** 腾讯IM ***********************************/
                                if (!Utils.getNoConnectRongHost()) {
                                    /******************************** start 腾讯IM ***********************************/
                                    UserInfo.getInstance().setUserId(username);
                                    // Without a stored userSig, one is generated from the
                                    // username.
                                    if (TextUtils.isEmpty(userSig)) {
                                        userSig = GenerateTestUserSig.genTestUserSig(username);
                                    }
                                    UserInfo.getInstance().setUserSig(userSig);
                                    // The login is asynchronous: this thread opens the main screen
                                    // and finishes without waiting, so either callback may run
                                    // after the activity is gone.
                                    TUILogin.login(MyApp.getContextObject(), MyApp.instance().getSdkAppId(), username, userSig, TUIUtils.getLoginConfig(), new TUICallback() {
                                        @Override
                                        public void onSuccess() {
                                            // Push registration happens only after IM login
                                            // succeeds.
                                            MyApp.instance().registerPushManually();
                                        }

                                        @Override
                                        public void onError(int errorCode, String errorMsg) {
                                            // Only these three error codes clear the mobile number
                                            // and the saved user info; any other error is ignored.
                                            if (errorCode == 6206 || errorCode == 70001 || errorCode == 70003) {
                                                Utils.usermobile = "";
                                                Utils.clearUserInfo(WaitForActivity.this);
                                            }
                                        }
                                    });
                                    /******************************** end 腾讯IM ***********************************/
                                }

                                // Set before the main screen starts, so that screen can read it.
                                Utils.Toupdate = true;
                                // Started from the worker thread, not through lcoHandler.
                                ProjectDisUtils.startIntentMain(WaitForActivity.this);
                                WaitForActivity.this.overridePendingTransition(0, 0);
                                WaitForActivity.this.finish();
                            }
                        } else {
                            // Message 100 leads to the login path.
                            lcoHandler.sendEmptyMessage(100);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in this thread, including one from decoding or building the
                    // login URL, falls back to message 100.
                    lcoHandler.sendEmptyMessage(100);
                }
            }
        }.start();
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored; for a matching intent it reads both extras and builds a
            // display line from the message.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
            }
        }
    }

    /**
     * Each call builds a new receiver and stores it in mMessageReceiver.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // SYSTEM_HIGH_PRIORITY places this receiver ahead of normal-priority receivers for ordered
        // broadcasts of this action.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    private void init() {
    }

    /**
     * Tags the login request so the HttpManagerIn callbacks can recognise its response.
     */
    private final int LOGIN_CODE = 291;
    /**
     * Starts empty and is replaced in onCreate before the worker thread reads it.
     */
    private String cookie = "";//登录过后储存的cookies

    @Override
    public void onSuccess(String result, int method) {
        // Only the login response is handled; any other method code is ignored.
        switch (method) {
            case LOGIN_CODE:
                login(result);
                break;
        }
    }

    @Override
    public void onFailure(Object result, int method) {
        // A transport failure sets loginError to 4, while a rejected login in login() sets 3, so
        // the login screen can tell the two apart.
        switch (method) {
            case LOGIN_CODE:
                Utils.loginError = 4;
                Utils.New_Im = true;
                ProjectDisUtils.startIntentLogin(WaitForActivity.this);
                WaitForActivity.this.overridePendingTransition(0, 0);
                WaitForActivity.this.finish();
                break;
        }
    }

    /**
     * Created in a field initializer while the activity is built on the main thread, so it takes
     * the main looper and messages 100 and 101 are handled there.
     */
    private Handler lcoHandler = new Handler() {// 进引导页或登录页
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101://引导页
                    try {
                        // 0 means the agreement has not yet been accepted on this install;
                        // accepting stores 1, so later launches skip the dialog.
                        int recode = SharePreferencesUtils.getBasePreferencesInteger(WaitForActivity.this, "RegistrationAgreement");
                        if (recode == 0) {
                            // The span offsets 76–80 and 81–85 index into this exact text; if the
                            // text changes, the offsets must change with it, or setSpan may throw
                            // and the catch below skips the dialog.
                            SpannableString spannableString = new SpannableString("请你务必审慎阅读、充分理解“注册协议和隐私政策”各条款，包括但不限于为了向你提供即时通讯、内容分享等服务，我们需要收集你的设备信息等个人信息。你可阅读《注册协议和隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");
                            spannableString.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // Extra "number" 1 with its title, against 2 in the second
                                    // span, tells RegistrationAgreementActivity which document to
                                    // show.
                                    Intent intent = new Intent(WaitForActivity.this, RegistrationAgreementActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", "注册协议");
                                    intent.putExtra("data", bundle);
                                    intent.putExtra("number", 1);
                                    WaitForActivity.this.startActivity(intent);
                                }
                            }, 76, 80, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    Intent intent = new Intent(WaitForActivity.this, RegistrationAgreementActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", "隐私政策");
                                    intent.putExtra("data", bundle);
                                    intent.putExtra("number", 2);
                                    WaitForActivity.this.startActivity(intent);
                                }
                            }, 81, 85, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // setCancelable(false) means the dialog can only be left through its
                            // two buttons.
                            new AlertDialog(WaitForActivity.this).builder()
                                    .setTitle("注册协议和隐私政策")
                                    .setMsg(spannableString).setCancelable(false)
                                    .setPositiveButton("同意", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Acceptance is saved before IM init and the guide
                                            // screen, so it is already stored if the user leaves
                                            // the guide early.
                                            SharePreferencesUtils.setBasePreferencesInteger(WaitForActivity.this, "RegistrationAgreement", 1);
                                            /******************************** start 腾讯IM ***********************************/
                                            MyApp.instance().setInitIM();
                                            /******************************** end 腾讯IM ***********************************/
                                            WaitForActivity.this.startActivity(new Intent(WaitForActivity.this, GuideActivity.class));
                                            WaitForActivity.this.overridePendingTransition(0, 0);
                                            WaitForActivity.this.finish();
                                        }
                                    }).setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancelling closes the app screen without saving acceptance,
                                    // so the dialog appears again next launch.
                                    WaitForActivity.this.finish();
                                }
                            }).show();
                        } else {
                            WaitForActivity.this.startActivity(new Intent(WaitForActivity.this, GuideActivity.class));
                            WaitForActivity.this.overridePendingTransition(0, 0);
                            WaitForActivity.this.finish();
                        }
                    } catch (Exception e) {
                        // Any exception while building or showing the dialog goes straight to the
                        // guide without asking for acceptance.
                        e.printStackTrace();
                        WaitForActivity.this.startActivity(new Intent(WaitForActivity.this, GuideActivity.class));
                        WaitForActivity.this.overridePendingTransition(0, 0);
                        WaitForActivity.this.finish();
                    }
                    break;
                case 100://登录页
                    // Runs for every non-guide case: the host is cleared first, then replaced by
                    // diomain when isdio is set, mirroring the order in the worker thread.
                    Utils.sethost("");//没账号或者其他原因的时候走这里，没有域名的时候把值设置为空
                    Utils.Toupdate = true;
                    if (isdio) {
                        Utils.host = diomain;
                    }
                    try {
                        // Same check and dialog as message 101, differing only in the destination
                        // and the order of IM init and saving acceptance.
                        int recode = SharePreferencesUtils.getBasePreferencesInteger(WaitForActivity.this, "RegistrationAgreement");
                        if (recode == 0) {
                            SpannableString spannableString = new SpannableString("请你务必审慎阅读、充分理解“注册协议和隐私政策”各条款，包括但不限于为了向你提供即时通讯、内容分享等服务，我们需要收集你的设备信息等个人信息。你可阅读《注册协议和隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");
                            spannableString.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    Intent intent = new Intent(WaitForActivity.this, RegistrationAgreementActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", "注册协议");
                                    intent.putExtra("data", bundle);
                                    intent.putExtra("number", 1);
                                    WaitForActivity.this.startActivity(intent);
                                }
                            }, 76, 80, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    Intent intent = new Intent(WaitForActivity.this, RegistrationAgreementActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", "隐私政策");
                                    intent.putExtra("data", bundle);
                                    intent.putExtra("number", 2);
                                    WaitForActivity.this.startActivity(intent);
                                }
                            }, 81, 85, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            new AlertDialog(WaitForActivity.this).builder()
                                    .setTitle("注册协议和隐私政策")
                                    .setMsg(spannableString).setCancelable(false)
                                    .setPositiveButton("同意", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            /******************************** start 腾讯IM ***********************************/
                                            MyApp.instance().setInitIM();
                                            /******************************** end 腾讯IM ***********************************/
                                            SharePreferencesUtils.setBasePreferencesInteger(WaitForActivity.this, "RegistrationAgreement", 1);
                                            // This path uses startIntentMainInit, not the
                                            // startIntentMain used after a successful login.
                                            ProjectDisUtils.startIntentMainInit(WaitForActivity.this);
                                            WaitForActivity.this.overridePendingTransition(0, 0);
                                            WaitForActivity.this.finish();
                                        }
                                    }).setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WaitForActivity.this.finish();
                                }
                            }).show();
                        } else {
                            ProjectDisUtils.startIntentMainInit(WaitForActivity.this);
                            WaitForActivity.this.overridePendingTransition(0, 0);
                            WaitForActivity.this.finish();
                        }
                    } catch (Exception e) {
                        // As in message 101, a failure skips the dialog and goes on to the next
                        // screen.
                        e.printStackTrace();
                        ProjectDisUtils.startIntentMainInit(WaitForActivity.this);
                        WaitForActivity.this.overridePendingTransition(0, 0);
                        WaitForActivity.this.finish();
                    }
                    break;
            }
        }
    };

    /**
     * Decides between the main and login screens from the login response, starting IM login when
     * the login succeeds.
     */
    private void login(String result) {
        JsonResult loginBean;
        try {
            loginBean = JSON.parseObject(result, JsonResult.class);
        } catch (Exception e) {
            // A response that cannot be parsed still opens the main screen, not the login screen.
            Utils.Toupdate = true;
            ProjectDisUtils.startIntentMain(WaitForActivity.this);
            WaitForActivity.this.overridePendingTransition(0, 0);
            WaitForActivity.this.finish();
            return;
        }
        // Only a non-null result with status 200 counts as success; any other status, or a null
        // parse result, goes to the login screen.
        if (loginBean != null && loginBean.status == 200) {
            /******************************** start 腾讯IM ***********************************/
            UserInfo.getInstance().setUserId(loginBean.userName);
            String userSig = loginBean.userSig;
            if (TextUtils.isEmpty(userSig)) {
                userSig = GenerateTestUserSig.genTestUserSig(loginBean.userName);
            }
            UserInfo.getInstance().setUserSig(userSig);
            // No callback is passed here, so IM login success or failure is not observed on this
            // path.
            TUILogin.login(MyApp.getContextObject(), MyApp.instance().getSdkAppId(), loginBean.userName, userSig, TUIUtils.getLoginConfig(), null);
            /******************************** end 腾讯IM ***********************************/
            Utils.Toupdate = true;
            ProjectDisUtils.startIntentMain(WaitForActivity.this);
        } else {
            Utils.loginError = 3;
            Utils.New_Im = true;
            ProjectDisUtils.startIntentLogin(WaitForActivity.this);
        }
        // The transition and finish are shared by both branches, so this screen closes whichever
        // way the login went.
        WaitForActivity.this.overridePendingTransition(0, 0);
        WaitForActivity.this.finish();
    }

    @Override
    protected void onResume() {
        // Set before super.onResume, so the flag is already true while the activity resumes.
        isForeground = true;
        super.onResume();
    }


    @Override
    protected void onPause() {
        // Cleared before super.onPause, so the flag is false as soon as the activity starts
        // pausing.
        isForeground = false;
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //回收图像
        ImageView[] riv = {mainWaitfor};
        // The splash bitmap from Utils.readBitMap is handed back for recycling once the activity
        // is destroyed.
        Utils.ImageViewRecycle(riv);
    }
}
