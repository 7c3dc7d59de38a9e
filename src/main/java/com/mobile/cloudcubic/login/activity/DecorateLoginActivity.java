/*
 * Runs the login screen, which offers four ways to sign in: an SMS code ("quick" mode), phone
 * number and password, WeChat, and QQ. Typing updates the phoneNumber and passWord mirrors, and
 * loginEnable uses them with the chosen area code to decide whether the main button is active and
 * whether the image-captcha row appears. Every server call goes through HttpClientManager with an
 * integer request code, and the result comes back to onSuccess or onFailure, which branch on that
 * code and often start the next request. The WeChat and QQ paths are chained through a broadcast
 * receiver, onActivityResult, SDK listeners and a Handler. Each ends in the same openid check,
 * which either completes the login through LoginUtils or opens the register screen.
 */
package com.mobile.cloudcubic.login.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mobile.cloudcubic.MainActivity;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.login.utils.LoginUtils;
import com.mobile.cloudcubic.mine.RegistrationAgreementActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.wxapi.JsonResult;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URLDecoder;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class DecorateLoginActivity extends TransStatusBarActivity implements HttpManagerIn, View.OnClickListener {

    /**
     * Request codes passed to HttpClientManager and matched again in onSuccess and onFailure. The
     * two third-party chains use WEICHAT_LOGIN_CODE, then ISBINDWEICHAT_CODE, then
     * WEICHAT_NICKNAME_CODE for WeChat, and ISBINDQQ_CODE for QQ. Literals such as 732, 357 and
     * 20840 are used directly in the same dispatch, so a new code must not collide with any of
     * them.
     */
    private final int LOGIN_CODE = 291;
    private final int WEICHAT_NICKNAME_CODE = 292;
    private final int WEICHAT_LOGIN_CODE = 293;
    private final int ISBINDQQ_CODE = 307;
    private final int ISBINDWEICHAT_CODE = 308;

    /**
     * Tags the SMS-send requests made by login() in quick mode. A 200 reply, or a 500 reply
     * carrying a positive "seconde", leads on to InputCodeActivity.
     */
    private final int GETCODE_CODE = 297;

    private EditText phoneNumberEt;
    private EditText passwordEt;
    private EditText imgCodeEt;
    private ImageView clearIv;
    private ImageView showPasswordIv;
    private LinearLayout lineQQ;
    private LinearLayout lineWechat;
    private View linePhoneNumber;
    private View linePassWord;
    private TextView mForgotPasswordTx;
    private TextView nextTv;

    /**
     * Static, so one instance is shared by the whole class, and each onCreate replaces it. Later
     * use depends on onCreate having run first, for the installed check and for sendReq.
     */
    public static IWXAPI api;//微信

    /**
     * Read from ProjectDisUtils by key. The secret is placed directly into the token-exchange URL
     * built in mReceiver.
     */
    private String APP_ID = ProjectDisUtils.getSDKAppId("WxAppId");
    private String APP_Secret = ProjectDisUtils.getSDKAppId("WxAppSecret");

    /**
     * QQ app id, copied into mAppid in onStart and also passed when the QQ button recreates the
     * Tencent instance.
     */
    private final String QAPP_ID = ProjectDisUtils.getSDKAppId("QQAppId");

    /**
     * A single progress dialog is reused for SMS and password requests. isDismiss closes it in
     * both network callbacks and in onPause.
     */
    private ProgressDialog dialog;
    //QQ登录
    private Tencent mTencent;
    private UserInfo mInfo;
    /**
     * Filled by initOpenidAndToken from the QQ login response. The same openid is also written to
     * Utils.open_id.
     */
    private String openid = "";
    private String mAppid;
    private String access_token;
    private String expires_in;
    private TextView hintTx;
    private View checkView;
    /**
     * Agreement checkbox state, 0 for unchecked and 1 for checked. Zero blocks QQ, WeChat and
     * register, and makes the next button show the consent dialog before logging in.
     */
    private int isCheck;
    //切换登录，快捷登录
    private TextView mQuickBtn, mPhoneBtn;
    //显示密码或隐藏密码的状态
    private Boolean showStatus = false;
    /**
     * Mirrors of the two input fields, kept current by the TextWatchers. loginEnable, quick() and
     * the captcha URL read these instead of the EditTexts.
     */
    private String phoneNumber = "";
    private String passWord = "";

    /**
     * 0 selects quick SMS login and 1 selects password login. The value is persisted under
     * "isQuick" so the last chosen mode returns on the next launch.
     */
    private int isQuick;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Called by the base activity to supply the layout. The views it inflates must exist
        // before initViews runs from onCreate.
        setContentView(R.layout.login_decorate_login_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this screen to the application's activity list, so app-wide finish and remove calls
        // can reach it.
        SysApplication.getInstance().addActivity(this);
        dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);

        // The WeChat API must be created and registered with APP_ID before the WeChat button's
        // sendReq can reach the WeChat client.
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.registerApp(APP_ID);

        // Views are bound before the request below goes out, because its 732 reply toggles
        // is_show_login_linear in onSuccess.
        initViews();
        //请求服务器，获取某个字段，判断是否显示登录
        HttpClientManager.getInstance().volleyRequest_GET(
                "/mobileHandle/users/version.ashx?action=isOpen&moduleName=ThirdLogin", 732, this);

        // Both action names carry the package name as a suffix. mReceiver compares against the
        // same strings, so the two sides must be built the same way.
        IntentFilter filter = new IntentFilter();
        filter.addAction("WxLogin.err." + ProjectDisUtils.getPackName());
        filter.addAction("WxLogin.url.success." + ProjectDisUtils.getPackName());
        // Registered as not exported, so these broadcasts reach the receiver only from this app or
        // the system. onDestroy unregisters it.
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        try {
            //尚未保存时，获取手机的Android_ID并保存
            if (TextUtils.isEmpty(SharePreferencesUtils.getBasePreferencesStr(this, "Android_ID"))) {
                String android_id = Settings.Secure.getString(
                        getContentResolver(), Settings.Secure.ANDROID_ID);
                SharePreferencesUtils.setBasePreferencesStr(this, "Android_ID", android_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shows the reason the previous session ended. Each case clears Utils.loginError so the
        // message is not repeated. Every code except 5 also sets esc, which makes back navigation
        // restart MainActivity with an empty host instead of only closing this screen.
        if (Utils.loginError == 1) {
            Utils.loginError = 0;
            esc = true;
            ToastUtils.showShortToast(DecorateLoginActivity.this, "IM通信连接出错，请重新登录");
        } else if (Utils.loginError == 2) {
            Utils.loginError = 0;
            esc = true;
            ToastUtils.showShortToast(DecorateLoginActivity.this, "IM通信连接中断，请重新登录");
        } else if (Utils.loginError == 3) {
            Utils.loginError = 0;
            esc = true;
            ToastUtils.showShortToast(DecorateLoginActivity.this, "连接出错，请重新登录");
        } else if (Utils.loginError == 4) {
            Utils.loginError = 0;
            esc = true;
            ToastUtils.showShortToast(DecorateLoginActivity.this, "自动登录失败，请尝试手动登录");
        } else if (Utils.loginError == 5) {
            Utils.loginError = 0;
            ToastUtils.showShortToast(DecorateLoginActivity.this, "请先登录");
        } else if (Utils.loginError == 6) {
            Utils.loginError = 0;
            esc = true;
            ToastUtils.showShortToast(DecorateLoginActivity.this, "请重新登录");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back press and ignores repeats. Pack type 1 just finishes.
        // Otherwise the outcome depends on loginError and esc, much like backClick, and
        // super.onKeyDown still runs in the branches that don't return early.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (ProjectDisUtils.getAppPackType() == 1) {
                finish();
            } else {
                // onCreate has already reset loginError to 0, so this branch is taken only if
                // something sets loginError again while this screen is open.
                if (Utils.loginError != 0) {
                    finish();
                    overridePendingTransition(0, 0);
                    return false;
                }
                if (esc) {
                    // Clears the stored host and drops the existing MainActivity from the
                    // application's list before starting a new one, so the user lands on a fresh
                    // main screen logged out.
                    Utils.sethost("");
                    SysApplication.getInstance().removeActivity(MainActivity.class);
                    startActivity(new Intent(DecorateLoginActivity.this, MainActivity.class));
                    overridePendingTransition(0, 0);
                    finish();
                    return false;
                } else {
                    // With no pending error, the login state is reset through LoginUtils and the
                    // screen closes with no animation.
                    LoginUtils.loginInit();
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mAppid = QAPP_ID;
        // A new Tencent instance is created on every start. The QQ button also creates one again
        // just before onClickLogin.
        mTencent = Tencent.createInstance(mAppid, this); //qq
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the double-tap guards each time the screen returns from WeChat or QQ, so the
        // buttons work again even if the earlier attempt never reported back.
        isWeiChatLogin = false;
        isQQChatLogin = false;
    }

    /**
     * Area-code picker row, the label showing the current area code, and the link to
     * ConfigurationRequestMethodActivity.
     */
    private RelativeLayout mFu1View;
    private TextView mGlobalRoamingTx;
    private TextView mMoreSettingTx;

    private void initViews() {
        mFu1View = findViewById(R.id.fu1_view);
        mFu1View.setOnClickListener(this);
        mGlobalRoamingTx = findViewById(R.id.globalroaming_tx);
        // Restores the area code the user last picked, which onActivityResult saves under
        // "global". If nothing was saved, the label keeps its layout text.
        String mGlobalStr = SharePreferencesUtils.getBasePreferencesStr(this, "global");
        if (!TextUtils.isEmpty(mGlobalStr)) {
            mGlobalRoamingTx.setText(mGlobalStr);
        }
        phoneNumberEt = findViewById(R.id.et_phone_number);
        // The +86 area code, or no saved code, limits input to 11 characters, the length
        // loginEnable expects for domestic numbers. Any other area code allows up to 99.
        // onActivityResult applies the same rule when the area code changes.
        if (TextUtils.isEmpty(mGlobalStr) || mGlobalStr.equals("+86")) {
            phoneNumberEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        } else {
            phoneNumberEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(99)});
        }

        passwordEt = findViewById(R.id.et_password);
        imgCodeEt = findViewById(R.id.et_imgcode);
        clearIv = findViewById(R.id.iv_clear);
        showPasswordIv = findViewById(R.id.iv_password_show);
        lineQQ = findViewById(R.id.line_qq_login);
        lineWechat = findViewById(R.id.line_wechat_login);
        linePhoneNumber = findViewById(R.id.line_phonenumber);
        linePassWord = findViewById(R.id.line_password);
        mForgotPasswordTx = findViewById(R.id.forgot_password_tx);
        nextTv = findViewById(R.id.tv_next);
        mQuickBtn = findViewById(R.id.quick_btn);
        mPhoneBtn = findViewById(R.id.phone_btn);

        mMoreSettingTx = findViewById(R.id.more_setting_tx);
        mMoreSettingTx.setOnClickListener(this);

        findViewById(R.id.register_tx).setOnClickListener(this);
        findViewById(R.id.image_code_img).setOnClickListener(this);

        //按包类型隐藏第三方登录入口
        if (ProjectDisUtils.getAppPackType() > 1) {
            lineQQ.setVisibility(View.GONE);
        }
        if (ProjectDisUtils.getAppPackType() > 4) {
            lineWechat.setVisibility(View.GONE);
            View mView = findViewById(R.id.third_party_login_linear);
            mView.setVisibility(View.GONE);
        }

        checkView = findViewById(R.id.check_view);
        checkView.setOnClickListener(this);
        hintTx = findViewById(R.id.hint_tx);

        SpannableString spannableString = new SpannableString("登录即代表同意"
                + getResources().getString(R.string.activity_name) + "隐私政策及服务协议");
        // Span offsets count back from the end of the text, so they do not depend on the app
        // name's length. The suffix "隐私政策及服务协议" has 9 characters: length-4 to length covers the
        // last 4 characters (the service agreement, number 1), and length-9 to length-5 covers the
        // first 4 characters (the privacy policy, number 2).
        spannableString.setSpan(new NoUnderlineClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(DecorateLoginActivity.this, RegistrationAgreementActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "服务协议");
                intent.putExtra("data", bundle);
                intent.putExtra("number", 1);
                startActivity(intent);
            }
        }, spannableString.length() - 4, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new NoUnderlineClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(DecorateLoginActivity.this, RegistrationAgreementActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "隐私政策");
                intent.putExtra("data", bundle);
                intent.putExtra("number", 2);
                startActivity(intent);
            }
        }, spannableString.length() - 9, spannableString.length() - 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintTx.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans would draw but would not respond to taps.
        hintTx.setMovementMethod(LinkMovementMethod.getInstance());

        clearIv.setOnClickListener(this);
        showPasswordIv.setOnClickListener(this);
        lineQQ.setOnClickListener(this);
        lineWechat.setOnClickListener(this);
        mForgotPasswordTx.setOnClickListener(this);
        nextTv.setOnClickListener(this);
        mQuickBtn.setOnClickListener(this);
        mPhoneBtn.setOnClickListener(this);

        // Both fields share one listener, which highlights the underline of the field that gained
        // focus.
        phoneNumberEt.setOnFocusChangeListener(onFocusChangeListener);
        passwordEt.setOnFocusChangeListener(onFocusChangeListener);

        //手机号和密码输入框输入内容监听
        phoneNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs loginEnable, which can reload the captcha image or show a
                // toast (see there), so that method runs on each keystroke.
                phoneNumber = s.toString();

                loginEnable();

                if (s.toString().length() > 0) {
                    clearIv.setVisibility(View.VISIBLE);
                } else {
                    clearIv.setVisibility(View.INVISIBLE);
                }
            }
        });

        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                passWord = s.toString();

                loginEnable();

                if (s.length() > 0) {
                    showPasswordIv.setVisibility(View.VISIBLE);
                } else {
                    showPasswordIv.setVisibility(View.INVISIBLE);
                }
            }
        });

        // isCheck is still its default 0 at this point, so every launch starts with the agreement
        // unchecked. The value saved under "isCheckAgree" is not loaded here.
        if (isCheck == 0) {
            checkView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        } else {
            checkView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        }

        // Restores the last selected mode and lays out the rows to match it. This repeats the
        // styling in quick() and the phone_btn case, but does not call loginEnable.
        isQuick = SharePreferencesUtils.getBasePreferencesInteger(this, "isQuick");
        if (isQuick == 0) {
            //快速登录
            mQuickBtn.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));
            mQuickBtn.setTypeface(null, Typeface.BOLD);
            mPhoneBtn.setTextColor(ContextCompat.getColor(this, R.color.purpose_auxiliary_color_9e9e9e));
            mPhoneBtn.setTypeface(null, Typeface.NORMAL);
            // phoneNumber is filled only by the TextWatcher, so it is still empty during onCreate
            // and the captcha row starts invisible.
            if (phoneNumber.length() == 11) {
                //如果是手机登录
                findViewById(R.id.image_code_linear).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.image_code_linear).setVisibility(View.INVISIBLE);
            }
            findViewById(R.id.input_password_linear).setVisibility(View.GONE);
            findViewById(R.id.setting_linear).setVisibility(View.INVISIBLE);
            nextTv.setText("下一步");
        } else {
            //手机号登录
            //切换登录，快捷登录，字体粗细变化
            mQuickBtn.setTextColor(ContextCompat.getColor(this, R.color.purpose_auxiliary_color_9e9e9e));
            mQuickBtn.setTypeface(null, Typeface.NORMAL);
            mPhoneBtn.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));
            mPhoneBtn.setTypeface(null, Typeface.BOLD);
            findViewById(R.id.image_code_linear).setVisibility(View.GONE);
            findViewById(R.id.input_password_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_linear).setVisibility(View.VISIBLE);
            nextTv.setText("登录");
        }

    }

    /**
     * Highlights the underline below the focused field in blue and resets the other one to the
     * hint color. Focus moving to any other view leaves both colors as they were.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.et_phone_number:
                    linePhoneNumber.setBackgroundColor(getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
                    linePassWord.setBackgroundColor(getResources().getColor(R.color.hintColor));
                    break;
                case R.id.et_password:
                    linePhoneNumber.setBackgroundColor(getResources().getColor(R.color.hintColor));
                    linePassWord.setBackgroundColor(getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
                    break;
            }
        }
    };

    /**
     * 登录按钮是否可点击设置
     */
    private void loginEnable() {
        // Runs on every text change and from quick(). In quick mode it also manages the captcha
        // row. The first block checks the area code with equals("+86") and the second with
        // contains("+86"). For "+86" with 11 digits that pass Validator.isMobile, the row is
        // shown, the captcha is fetched for that number, and the button is enabled. For an area
        // code such as "+852", any non-empty number enables the button.
        if (isQuick == 0) {
            //快速登录
            if (mGlobalRoamingTx.getText().toString().equals("+86")) {
                // At exactly 11 characters the number is validated. A number that fails shows a
                // toast each time an edit leaves it at 11 characters. Any other length hides the
                // captcha row and greys out the button.
                if (phoneNumber.length() == 11) {
                    //TODO 国内的手机号，字符串的长度为11位
                    //TODO 验证码是手机号的正则匹配正确，则显示获取图形验证码的输入框
                    if (Validator.isMobile(phoneNumber)) {
                        findViewById(R.id.image_code_linear).setVisibility(View.VISIBLE);
                        ImagerLoaderUtil.getInstance(this).displayMyImage("/mobileHandle/users/verify_code.ashx?mobile=" + phoneNumber,
                                (ImageView) findViewById(R.id.image_code_img), R.drawable.load_failed);
                    } else {
                        ToastUtils.showShortToast(this, "请填写正确的手机号码！");
                    }
                } else {
                    //TODO 手机号的长度不为11位，则隐藏获取图片验证码的输入框
                    findViewById(R.id.image_code_linear).setVisibility(View.INVISIBLE);
                    //TODO "下一步"按钮背景：置灰状态
                    nextTv.setEnabled(false);
                    nextTv.setTextColor(getResources().getColor(R.color.grayAlpha));
                    nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue_light));
                }
            }

            // This block then settles the button state, so it can override the greying done above.
            // Domestic numbers must be 11 characters and pass isMobile. Other regions need at
            // least one character.
            if (mGlobalRoamingTx.getText().toString().contains("+86") && phoneNumber.length() == 11) {
                //TODO 快速登录：如果选择的国内，且手机号为11位，则校验手机号是否匹配国内手机号的正则
                if (Validator.isMobile(phoneNumber)) {
                    //TODO "下一步"按钮背景：可设置状态
                    nextTv.setEnabled(true);
                    nextTv.setTextColor(getResources().getColor(R.color.white));
                    nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue));
                }
            } else if (!mGlobalRoamingTx.getText().toString().contains("+86") && phoneNumber.length() > 0) {
                //TODO 快速登录：如果选择的国外，且手机号长度大于0
                //TODO "下一步"按钮背景：可设置状态
                nextTv.setEnabled(true);
                nextTv.setTextColor(getResources().getColor(R.color.white));
                nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue));
            } else {
                //TODO "下一步"按钮背景：置灰状态
                nextTv.setEnabled(false);
                nextTv.setTextColor(getResources().getColor(R.color.grayAlpha));
                nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue_light));
            }
        } else {
            //手机号密码登录：手机号和密码长度都满足时登录按钮可点击
            if ((mGlobalRoamingTx.getText().toString().contains("+86") && phoneNumber.length() == 11 && passWord.length() > 1)
                    || (!mGlobalRoamingTx.getText().toString().contains("+86") && phoneNumber.length() > 0 && passWord.length() > 1)) {
                // Password mode: the button needs a password of at least 2 characters, plus an
                // 11-character number for +86 or any non-empty number for other regions. For
                // example, "+86" with 11 digits and the password "a" stays disabled.
                nextTv.setEnabled(true);
                nextTv.setTextColor(getResources().getColor(R.color.white));
                nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue));
            } else {
                nextTv.setEnabled(false);
                nextTv.setTextColor(getResources().getColor(R.color.grayAlpha));
                nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue_light));
            }
        }
    }

    /**
     * 登录操作
     */
    private void login() {
        // Quick mode sends an SMS code and password mode logs in directly. Both show the shared
        // progress dialog, and the result comes back through onSuccess with GETCODE_CODE or
        // LOGIN_CODE.
        if (isQuick == 0) {
            //TODO 如果是快速登录界面点击，则判断是否发送短信
            //快速
            if (mGlobalRoamingTx.getText().toString().equals("+86")) {
                // Domestic SMS requires the image captcha. The request then uses action sendsmsv1
                // with the typed captcha.
                if (TextUtils.isEmpty(imgCodeEt.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "请输入图形验证码");
                    return;
                } else {
                    dialog.setTitle("登录");
                    dialog.setMessage("正在发送短信，请稍后");
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(false);
                    dialog.show();
                    String mUrl = "/mobileHandle/users/UsersInfo.ashx?action=sendsmsv1&mobile="
                            + phoneNumber + "&areacode=" + mGlobalRoamingTx.getText().toString().trim()
                            + "&imgCode=" + imgCodeEt.getText().toString();
                    HttpClientManager.getInstance().GETCODE_GET(mUrl, GETCODE_CODE, this);
                }
            } else {
                // Other regions skip the captcha check and use action sendsms. The imgCode
                // parameter is still added, possibly empty.
                dialog.setTitle("登录");
                dialog.setMessage("正在发送短信，请稍后");
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(false);
                dialog.show();
                String mUrl = "/mobileHandle/users/UsersInfo.ashx?action=sendsms&mobile="
                        + phoneNumber + "&areacode=" + mGlobalRoamingTx.getText().toString().trim()
                        + "&imgCode=" + imgCodeEt.getText().toString();
                HttpClientManager.getInstance().GETCODE_GET(mUrl, GETCODE_CODE, this);
            }
        } else {
            //默认密码登录

            if (passwordEt.getText().length() == 0) {
                ToastUtils.showShortToast(this, "密码不能为空");
                return;
            }

            //普通密码验证
            Utils.sethost(phoneNumberEt.getText().toString());
            // Only the password is URI-encoded. The current time in milliseconds goes in the date
            // parameter, so each login URL is different.
            String URL = "/mobileHandle/users/UsersInfo.ashx?action=loginv1&mobile="
                    + phoneNumberEt.getText().toString() + "&newpass="
                    + Uri.encode(passwordEt.getText().toString()) + "&date=" + new Date().getTime()
                    + "&areacode=" + mGlobalRoamingTx.getText().toString();
            dialog.setTitle("登录");
            dialog.setMessage("正在登录，请稍后");
            dialog.setCanceledOnTouchOutside(true);
            // Called after setCanceledOnTouchOutside(true), so neither back nor outside taps close
            // the dialog. It closes only through isDismiss.
            dialog.setCancelable(false);
            dialog.show();
            HttpClientManager.getInstance().Login_GET(URL, LOGIN_CODE,
                    LoginUtils.getLoginFromModel(this), this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the area-code chooser with request code 5414. The chosen value comes back in
            // onActivityResult when the result code is 256.
            case R.id.fu1_view:
                //选择国际漫游
                startActivityForResult(new Intent(this, ChoseGlobalRoamingActivity.class), 5414);
                break;
            case R.id.iv_clear:
                //清空手机号
                phoneNumberEt.setText("");
                break;
            case R.id.iv_password_show:
                //显示或隐藏密码
                if (showStatus) {
                    // showStatus true means the password is currently visible, so this branch
                    // masks it again. Setting the input type can move the cursor, so the selection
                    // is put back at the end of the text.
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = passwordEt.getText();
                    Selection.setSelection(etable, etable.length());
                    showPasswordIv.setImageDrawable(getResources().getDrawable(R.mipmap.register_icon_hide_n));
                } else {
                    passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = passwordEt.getText();
                    Selection.setSelection(etable, etable.length());
                    showPasswordIv.setImageDrawable(getResources().getDrawable(R.mipmap.register_icon_show_n));
                }
                // The flag is flipped after the branch, so each tap alternates between the two
                // input types.
                showStatus = !showStatus;
                break;
            case R.id.line_qq_login:
                //qq登录
                if (isCheck == 0) {
                    ToastUtils.showShortCenterToast(this, "请先阅读并同意协议");
                } else {
                    // QQ login asks for consent first, because it needs to check installed apps to
                    // find the QQ client.
                    AlertDialog qqDialog = new AlertDialog(this).builder();
                    qqDialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]");
                    qqDialog.setMsg("QQ属于第三方软件，使用QQ登录需要读取安装应用列表判断是否已经安装QQ应用，是否确定同意此操作？");
                    qqDialog.setCancelable(false);
                    qqDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    qqDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!Utils.isAvilible(DecorateLoginActivity.this, "com.tencent.mobileqq")) {
                                DialogBox.alert(DecorateLoginActivity.this, "请先安装QQ客户端！");
                            } else {
                                // Blocks repeat taps until onResume or onActivityResult clears the
                                // flag.
                                if (isQQChatLogin) {
                                    return;
                                }
                                isQQChatLogin = true;
                                ToastUtils.showShortCenterToast(DecorateLoginActivity.this, "正在打开，请稍后");
                                // The Tencent instance is recreated before each attempt.
                                // onClickLogin then either starts a login or, if a session is
                                // already valid, logs out.
                                mTencent = Tencent.createInstance(QAPP_ID, DecorateLoginActivity.this);
                                onClickLogin();
                            }
                        }
                    });
                    qqDialog.show();
                }
                break;
            case R.id.line_wechat_login:
                //微信登录
                if (isCheck == 0) {
                    ToastUtils.showShortCenterToast(this, "请先阅读并同意协议");
                } else {
                    // The WeChat flow continues in mReceiver, which gets a broadcast carrying the
                    // authorization code and then requests the token. isWeiChatLogin stays set
                    // until onResume.
                    if (api.isWXAppInstalled()) {
                        if (isWeiChatLogin) {
                            return;
                        }
                        isWeiChatLogin = true;
                        ToastUtils.showShortCenterToast(this, "正在打开，请稍后");
                        //微信登录
                        final SendAuth.Req req = new SendAuth.Req();
                        // The snsapi_userinfo scope is requested so that the nickname can later be
                        // fetched from WeChat's userinfo endpoint for unbound accounts.
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_cloudcubic";
                        api.sendReq(req);
                    } else {
                        DialogBox.alert(DecorateLoginActivity.this, "请先安装微信客户端！");
                    }
                }
                break;
            case R.id.forgot_password_tx:
                //找回密码
                startActivity(new Intent(this, DecorateRegisterActivity.class).putExtra("mActivityType", 1));
                break;
            case R.id.tv_next:
                //下一步
                if ((phoneNumberEt.getText().length() > 0) || Utils.isInteger(phoneNumberEt.getText().toString())) {
                    // The button itself is enabled only through loginEnable. Here an unchecked
                    // agreement opens a consent dialog, and a checked one goes straight to the
                    // permission check before login().
                    if (isCheck == 0) {
                        SpannableString spannableString = new SpannableString("请你务必审慎阅读、充分理解“注册协议和隐私政策”各条款，" +
                                "包括但不限于为了向你提供即时通讯、内容分享等服务，我们需要收集你的设备信息等个人信息。" +
                                "你可阅读《注册协议和隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务并登录。");
                        // The spans use fixed character offsets into the message above: 76 to 80
                        // opens the registration agreement and 81 to 85 opens the privacy policy.
                        // Any change to the wording must move these offsets with it.
                        spannableString.setSpan(new NoUnderlineClickableSpan() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(DecorateLoginActivity.this, RegistrationAgreementActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("title", "注册协议");
                                intent.putExtra("data", bundle);
                                intent.putExtra("number", 1);
                                startActivity(intent);
                            }
                        }, 76, 80, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new NoUnderlineClickableSpan() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(DecorateLoginActivity.this, RegistrationAgreementActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("title", "隐私政策");
                                intent.putExtra("data", bundle);
                                intent.putExtra("number", 2);
                                startActivity(intent);
                            }
                        }, 81, 85, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        AlertDialog qqDialog = new AlertDialog(this).builder();
                        qqDialog.setTitle("同意登录");
                        qqDialog.setMsg(spannableString);
                        qqDialog.setCancelable(false);
                        qqDialog.setPositiveButton("同意", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Pack type 5 checks a different permission set (flag false),
                                    // and its dialog offers to log in or cancel. Other pack types
                                    // check with flag true and offer to request the permissions or
                                    // to log in directly.
                                    if (ProjectDisUtils.getAppPackType() == 5) {
                                        List<String> namelist = PermissionUtils.getNoGrantedPermission(DecorateLoginActivity.this, false, 1);
                                        // A null list makes requireNonNull throw, and the
                                        // surrounding catch only logs it, so the tap then does
                                        // nothing.
                                        if (Objects.requireNonNull(namelist).size() != 0) {
                                            new AlertDialog(DecorateLoginActivity.this).builder().setTitle("应用权限")
                                                    .setMsg("应用登录后需获取应用列表，用以判断当前使用的版本是否为最新版").setCancelable(false).
                                                    setPositiveButton("确认登录", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            login();
                                                        }
                                                    }).setNegativeButton("取消登录", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                }
                                            }).show();
                                        } else {
                                            login();
                                        }
                                    } else {
                                        List<String> namelist = PermissionUtils.getNoGrantedPermission(DecorateLoginActivity.this, true, 1);
                                        if (Objects.requireNonNull(namelist).size() != 0) {
                                            new AlertDialog(DecorateLoginActivity.this).builder().setTitle("应用权限")
                                                    .setMsg("应用登录需要获取以下3种权限，分别是：\n" +
                                                            "1.获取定位权限用以提供在首页未关联公司情况下显示当前使用地区用以提醒。\n" +
                                                            "2.获取日历权限用以提供每日上下班打卡、日报等日程提醒功能。\n" +
                                                            "3.获取文件存储访问权限用以提供数据缓存提高应用使用效率。")
                                                    .setCancelable(false).setPositiveButton("获取权限", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // login() runs here only when
                                                    // requestMultiPermissions returns false. If it
                                                    // returns true, login waits, because
                                                    // mPermissionGrant.onPermissionGranted is empty and
                                                    // the user must tap again.
                                                    if (!PermissionUtils.requestMultiPermissions(DecorateLoginActivity.this, mPermissionGrant, 1)) {
                                                        login();
                                                    }
                                                }
                                            }).setNegativeButton("直接登录", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    login();
                                                }
                                            }).show();
                                        } else {
                                            login();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        qqDialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Declining the consent dialog closes the whole login screen, not
                                // just the dialog.
                                finish();
                            }
                        });
                        qqDialog.show();
                    } else {
                        // Same permission gate as inside the consent dialog, used when the
                        // agreement was already checked.
                        try {
                            if (ProjectDisUtils.getAppPackType() == 5) {
                                List<String> namelist = PermissionUtils.getNoGrantedPermission(this, false, 1);
                                if (Objects.requireNonNull(namelist).size() != 0) {
                                    new AlertDialog(this).builder().setTitle("应用权限")
                                            .setMsg("应用登录后需获取应用列表，用以判断当前使用的版本是否为最新版").setCancelable(false).
                                            setPositiveButton("确认登录", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    login();
                                                }
                                            }).setNegativeButton("取消登录", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    }).show();
                                } else {
                                    login();
                                }
                            } else {
                                List<String> namelist = PermissionUtils.getNoGrantedPermission(this, true, 1);
                                if (Objects.requireNonNull(namelist).size() != 0) {
                                    new AlertDialog(this).builder().setTitle("应用权限")
                                            .setMsg("应用登录需要获取以下3种权限，分别是：\n" +
                                                    "1.获取定位权限用以提供在首页未关联公司情况下显示当前使用地区用以提醒。\n" +
                                                    "2.获取日历权限用以提供每日上下班打卡、日报等日程提醒功能。\n" +
                                                    "3.获取文件存储访问权限用以提供数据缓存提高应用使用效率。")
                                            .setCancelable(false).setPositiveButton("获取权限", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (!PermissionUtils.requestMultiPermissions(DecorateLoginActivity.this, mPermissionGrant, 1)) {
                                                login();
                                            }
                                        }
                                    }).setNegativeButton("直接登录", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            login();
                                        }
                                    }).show();
                                } else {
                                    login();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ToastUtils.showShortToast(this, "请填写正确的手机号码");
                }
                break;
            case R.id.more_setting_tx:
                //更多设置
                startActivity(new Intent(DecorateLoginActivity.this, ConfigurationRequestMethodActivity.class));
                break;
            case R.id.register_tx:
                //立即注册
                if (isCheck == 0) {
                    ToastUtils.showShortCenterToast(this, "请先阅读并同意协议");
                } else {
                    startActivity(new Intent(DecorateLoginActivity.this, DecorateRegisterActivity.class));
                }
                break;
            case R.id.check_view:
                //同意协议
                if (isCheck == 0) {
                    // Toggles the agreement and saves the new value under "isCheckAgree".
                    isCheck = 1;
                    checkView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                } else {
                    isCheck = 0;
                    checkView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                }
                SharePreferencesUtils.setBasePreferencesInteger(this, "isCheckAgree", isCheck);
                break;
            case R.id.quick_btn:
                // 快速登录
                quick();
                break;
            case R.id.phone_btn:
                //手机号登录
                isQuick = 1;
                // Switches to password mode and persists it. Unlike quick(), this case does not
                // call loginEnable, so the button keeps its state until the next edit.
                SharePreferencesUtils.setBasePreferencesInteger(this, "isQuick", 1);
                //切换登录，快捷登录，字体粗细变化
                mQuickBtn.setTextColor(ContextCompat.getColor(this, R.color.purpose_auxiliary_color_9e9e9e));
                mQuickBtn.setTypeface(null, Typeface.NORMAL);
                mPhoneBtn.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));
                mPhoneBtn.setTypeface(null, Typeface.BOLD);
                findViewById(R.id.image_code_linear).setVisibility(View.GONE);
                findViewById(R.id.input_password_linear).setVisibility(View.VISIBLE);
                findViewById(R.id.setting_linear).setVisibility(View.VISIBLE);
                nextTv.setText("登录");
                break;
            case R.id.image_code_img:
                //图片验证码刷新
                ImagerLoaderUtil.getInstance(this).displayMyImage("/mobileHandle/users/verify_code.ashx?mobile=" + phoneNumber,
                        (ImageView) findViewById(R.id.image_code_img), R.drawable.load_failed);
                break;
            default:
                break;
        }
    }

    /**
     * Passed to InputCodeActivity with every SMS result. It is set to 1 only when a password login
     * returns 502 and the user accepts the switch to quick login.
     */
    private int fromModule;
    /**
     * 切换到快速登录：如果输入的手机号位数够，且符合手机号正则，则显示图片验证码输入框，
     * 并刷新"下一步"按钮的可点击状态
     */
    private void quick() {
        // Persists quick mode and restyles the tabs. The captcha row is shown only for an
        // 11-character number that passes isMobile. The password and settings rows are hidden, and
        // loginEnable refreshes the button, which may also reload the captcha.
        isQuick = 0;
        SharePreferencesUtils.setBasePreferencesInteger(this, "isQuick", 0);
        //切换登录，快捷登录，字体粗细变化
        mQuickBtn.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));
        mQuickBtn.setTypeface(null, Typeface.BOLD);
        mPhoneBtn.setTextColor(ContextCompat.getColor(this, R.color.purpose_auxiliary_color_9e9e9e));
        mPhoneBtn.setTypeface(null, Typeface.NORMAL);
        if (phoneNumber.length() == 11 && Validator.isMobile(phoneNumber)) {
            //如果是手机登录
            findViewById(R.id.image_code_linear).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.image_code_linear).setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.input_password_linear).setVisibility(View.GONE);
        findViewById(R.id.setting_linear).setVisibility(View.INVISIBLE);
        nextTv.setText("下一步");
        loginEnable();
    }

    /**
     * Passed to PermissionUtils for both the request and the result. Its callback is empty, so
     * granting permissions does not trigger login.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to PermissionUtils with the same grant callback, for the
        // requests made with code 1 in the next-button flow.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog when the screen goes to the background, for example while
        // WeChat or QQ is in front.
        isDismiss();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The dialog is closed before branching, whichever request finished.
        isDismiss();
        if (requestCode == GETCODE_CODE) {
            JSONObject dataJson = Utils.jsonIsTrue(result);
            // Alerts with the server message unless status is 200, or status is 500 with "seconde"
            // above 0. For example, 500 with seconde 45 opens InputCodeActivity with time 45,
            // while 500 with seconde 0 shows an alert.
            if (dataJson.getIntValue("status") != 200 && (dataJson.getIntValue("status") != 500 || dataJson.getIntValue("seconde") <= 0)) {
                DialogBox.alert(this, dataJson.getString("msg"));
            } else {
                JsonResult jsonResult = JSON.parseObject(result, JsonResult.class);
                Intent intent = new Intent(this, InputCodeActivity.class);
                intent.putExtra("fromModule", fromModule);
                if (jsonResult.status == 200) {
                    intent.putExtra("phoneStr", phoneNumber);
                    intent.putExtra("mGlobalRoamin", mGlobalRoamingTx.getText().toString());
                    intent.putExtra("mActivityType", 4);
                    startActivity(intent);
                    ToastUtils.showShortToast(this, jsonResult.msg);
                } else if (jsonResult.status == 500) {
                    intent.putExtra("phoneStr", phoneNumber);
                    intent.putExtra("mGlobalRoamin", mGlobalRoamingTx.getText().toString());
                    intent.putExtra("mActivityType", 4);
                    intent.putExtra("time", jsonResult.seconde);
                    startActivity(intent);
                } else if (jsonResult.status == 501) {
                    ToastUtils.showShortToast(this, jsonResult.msg);
                }
            }
        } else if (requestCode == LOGIN_CODE) {
            // Saves the typed password and loginType "pwd" to the "cloudcubic" preferences before
            // the status is checked, so they are written even when the reply is 502.
            SharedPreferences settings = getSharedPreferences("cloudcubic", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("userpwd", passwordEt.getText().toString());
            editor.putString("loginType", "pwd");
            editor.commit();
            Utils.sethost(phoneNumberEt.getText().toString());
            JSONObject dataJson = Utils.jsonIsTrue(result);

            // Status 502 offers to switch to SMS login. Accepting marks fromModule as 1 and
            // switches to quick mode. Any other status is passed to LoginUtils.loginSuccess with
            // the typed number.
            if (dataJson.getIntValue("status") == 502) {
                //TODO 快速登录
                AlertDialog qqDialog = new AlertDialog(this).builder();
                qqDialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]");
                qqDialog.setMsg(dataJson.getString("msg"));
                qqDialog.setCancelable(false);
                qqDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                qqDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fromModule = 1;
                        quick();
                    }
                });
                qqDialog.show();
            } else {
                LoginUtils.loginSuccess(DecorateLoginActivity.this, result, 2, phoneNumberEt.getText().toString());
            }
        } else if (requestCode == WEICHAT_NICKNAME_CODE) {
            //获取微信昵称
            JSONObject json_item = Utils.jsonIsTrue(result);
            try {
                // The nickname is URL-decoded. If that fails it becomes empty, and the register
                // screen still opens in mode 3 for binding the WeChat account.
                Utils.nick_name = URLDecoder.decode(json_item.getString("nickname"), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                Utils.nick_name = "";
            }
            Utils.initBolean = true;
            startActivity(new Intent(DecorateLoginActivity.this, DecorateRegisterActivity.class).putExtra("mActivityType", 3));
        } else if (requestCode == WEICHAT_LOGIN_CODE) {
            // Reply from WeChat's OAuth token endpoint. Only access_token and openid are kept, in
            // Utils, where the userinfo request will read them. The server is then asked whether
            // this openid (type 2) is bound.
            JSONObject json_item = JSON.parseObject(result);
            Utils.access_token = json_item.getString("access_token");
            json_item.getIntValue("expires_in");
            json_item.getString("refresh_token");
            Utils.open_id = json_item.getString("openid");
            json_item.getString("scope");

            String URL = "/mobileHandle/users/UsersInfo.ashx?action=checkopenid&type=2&openid=" + Utils.open_id;
            HttpClientManager.getInstance().Login_GET(URL, ISBINDWEICHAT_CODE, null, this);
        } else if (requestCode == ISBINDQQ_CODE) {
            JSONObject dataJson = Utils.jsonIsTrue(result);
            // Status 500 is an error. Otherwise 201 means the QQ openid is not bound, and the
            // register screen opens in mode 2. Any other status saves the openid with loginType
            // "open" and completes the login as the returned userName.
            if (dataJson.getIntValue("status") == 500) {
                DialogBox.alert(this, dataJson.getString("msg"));
            } else {
                JsonResult jsonResult = JSON.parseObject(result, JsonResult.class);
                //TODO 跳转到注册界面
                if (jsonResult.status == 201) {
                    startActivity(new Intent(DecorateLoginActivity.this, DecorateRegisterActivity.class).putExtra("mActivityType", 2));
                } else {
                    //TODO 登录
                    SharedPreferences settings = getSharedPreferences("cloudcubic", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("openid", jsonResult.openid);
                    editor.putString("loginType", "open");
                    editor.commit();
                    Utils.sethost(jsonResult.userName);
                    LoginUtils.loginSuccess(DecorateLoginActivity.this, result, 2, jsonResult.userName);
                }
            }
        } else if (requestCode == ISBINDWEICHAT_CODE) {
            JSONObject dataJson = Utils.jsonIsTrue(result);
            if (dataJson.getIntValue("status") == 500) {
                DialogBox.alert(this, dataJson.getString("msg"));
            } else {
                JsonResult jsonResult = JSON.parseObject(result, JsonResult.class);
                // 201 means no account is linked yet. The WeChat profile is then fetched with the
                // stored token and openid, and the result comes back as WEICHAT_NICKNAME_CODE.
                if (jsonResult.status == 201) {
                    //未绑定，获取微信用户信息
                    String mediaStr = "https://api.weixin.qq.com/sns/userinfo?" + "access_token=" + Utils.access_token + "&" + "openid=" + Utils.open_id;
                    HttpClientManager.getInstance().volleyWxChat_GET(mediaStr, WEICHAT_NICKNAME_CODE, this);
                } else {
                    // Linked WeChat account: stores the openid and loginType "open", then
                    // completes the login as the returned userName, the same as for QQ.
                    SharedPreferences settings = getSharedPreferences("cloudcubic", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("openid", jsonResult.openid);
                    editor.putString("loginType", "open");
                    editor.commit();
                    Utils.sethost(jsonResult.userName);
                    LoginUtils.loginSuccess(DecorateLoginActivity.this, result, 2, jsonResult.userName);
                }
            }
        } else if (requestCode == 732) {
            // Reply to the ThirdLogin switch queried in onCreate. A value of 0 shows
            // is_show_login_linear and any other value hides it.
            JSONObject dataObj = Utils.jsonIsTrue(result);
            if (dataObj.getIntValue("status") == 500) {
                DialogBox.alert(DecorateLoginActivity.this, dataObj.getString("msg"));
            } else {
                //value为0时显示登录入口
                if (dataObj.getIntValue("value") == 0) {
                    findViewById(R.id.is_show_login_linear).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.is_show_login_linear).setVisibility(View.GONE);
                }
            }
        } else if (requestCode == 357) {
            // Decides between password and code login from isSendCode. A value of 0 sends the same
            // loginv1 request as login(), but without the progress dialog. A value of 1 requests
            // an SMS for the typed number, tagged 20840. Any other value does nothing.
            JSONObject dataObj = Utils.jsonIsTrue(result);
            Log.e("GETDATA_CODE", "onSuccess: " + result);
            if (dataObj.getIntValue("status") == 500) {
                DialogBox.alert(DecorateLoginActivity.this, dataObj.getString("msg"));
            } else {
                switch (dataObj.getIntValue("isSendCode")) {
                    case 0:
                        //TODO 0,密码登录
                        //普通密码验证
                        Utils.sethost(phoneNumberEt.getText().toString());
                        String URL = "/mobileHandle/users/UsersInfo.ashx?action=loginv1&mobile="
                                + phoneNumberEt.getText().toString() + "&newpass="
                                + Uri.encode(passwordEt.getText().toString()) + "&date=" + new Date().getTime()
                                + "&areacode=" + mGlobalRoamingTx.getText().toString();
                        HttpClientManager.getInstance().Login_GET(URL, LOGIN_CODE,
                                LoginUtils.getLoginFromModel(this), this);
                        break;
                    case 1:
                        //TODO 1,验证码登录
                        ToastUtils.showShortToast(DecorateLoginActivity.this, "本次登录需要验证码,请输入登录账号收到的验证码");
                        String url = "/mobileHandle/users/UsersInfo.ashx?action=sendsms&mobile="
                                + phoneNumberEt.getText().toString();
                        HttpClientManager.getInstance().GETCODE_GET(url, 20840, this);
                        break;
                }
            }
        } else if (requestCode == 20840) {
            // After the SMS is sent, InputCodeActivity opens in mode 5 with the number, the typed
            // password and the area code.
            JSONObject dataObj = Utils.jsonIsTrue(result);

            Log.e("GETDATA_CODE", "onSuccess: " + result);
            if (dataObj.getIntValue("status") == 500) {
                DialogBox.alert(DecorateLoginActivity.this, dataObj.getString("msg"));
            } else {
                Intent intent = new Intent(DecorateLoginActivity.this, InputCodeActivity.class);
                intent.putExtra("phoneStr", phoneNumberEt.getText().toString());
                intent.putExtra("password", passwordEt.getText().toString());
                intent.putExtra("mGlobalRoamin", mGlobalRoamingTx.getText().toString());
                intent.putExtra("mActivityType", 5);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Only LOGIN_CODE gets a detailed message. The WeChat and QQ codes show fixed toasts, 357
        // goes to Config.setRequestFailure, and other codes only close the dialog.
        isDismiss();
        if (requestCode == LOGIN_CODE) {
            try {
                VolleyError volleyError = (VolleyError) error;
                if (volleyError != null) {
                    // Known Volley error types each get their own message and return early.
                    // ServerError also shows the HTTP status code.
                    if (volleyError instanceof TimeoutError) {
                        ToastUtils.showShortToast(DecorateLoginActivity.this, "无法连接到服务器，网络较慢连接超时");
                        return;
                    } else if (volleyError instanceof ServerError) {
                        ToastUtils.showShortToast(DecorateLoginActivity.this, "服务器异常，请尝试重新连接错误码：" + volleyError.networkResponse.statusCode);
                        return;
                    } else if (volleyError instanceof NetworkError) {
                        ToastUtils.showShortToast(DecorateLoginActivity.this, "无法连接到服务器，请检查手机网络设置后重新尝试");
                        return;
                    } else if (volleyError instanceof ParseError) {
                        ToastUtils.showShortToast(DecorateLoginActivity.this, "无法连接到服务器，数据格式错误");
                        return;
                    }
                }
                // With no HTTP response, a request that took more than 5000 ms is reported as a
                // timeout and anything quicker as a network problem. With a response, a non-empty
                // body is parsed as JSON and its "message" field is shown. An empty body shows the
                // status code instead.
                if (volleyError.networkResponse == null) {
                    if (volleyError.getNetworkTimeMs() > 5000) {
                        ToastUtils.showShortToast(DecorateLoginActivity.this, "无法连接到服务器，请求超时");
                    } else {
                        ToastUtils.showShortToast(DecorateLoginActivity.this, "无法连接到服务器，请检查手机网络设置后重新尝试");
                    }
                } else {
                    byte[] htmlBodyBytes = volleyError.networkResponse.data;
                    String result = new String(htmlBodyBytes);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject backMsg = JSON.parseObject(result);
                        ToastUtils.showShortCenterToast(DecorateLoginActivity.this, backMsg.getString("message"));
                    } else {
                        ToastUtils.showShortToast(DecorateLoginActivity.this, Config.RequestFailure + "登录失败，请重试！错误码：" + volleyError.networkResponse.statusCode);
                    }
                }
            } catch (Exception e) {
                // Any exception here, including a body that isn't JSON, falls back to a generic
                // retry message.
                e.printStackTrace();
                ToastUtils.showShortToast(DecorateLoginActivity.this, "登录失败，请重试");
            }
        } else if (requestCode == WEICHAT_NICKNAME_CODE) {
            ToastUtils.showShortToast(DecorateLoginActivity.this, "获取微信信息失败，请重试");
        } else if (requestCode == WEICHAT_LOGIN_CODE) {
            ToastUtils.showShortToast(DecorateLoginActivity.this, "微信登录拉起失败，请重试");
        } else if (requestCode == ISBINDQQ_CODE) {
            ToastUtils.showShortToast(DecorateLoginActivity.this, "QQ登录失败，请重试");
        } else if (requestCode == ISBINDWEICHAT_CODE) {
            ToastUtils.showShortToast(DecorateLoginActivity.this, "微信登录失败，请重试");
        } else if (requestCode == 357) {
            Config.setRequestFailure(this, error);
        }
    }

    @Override
    protected String setTitleName() {
        // Title shown by the base activity: a welcome line followed by the app name.
        return "欢迎使用" + getResources().getString(R.string.activity_name);
    }

    @Override
    protected void backClick() {
        // Acts only when loginError is 0. esc restarts MainActivity logged out unless the pack
        // type is 1, and no esc resets the login state and closes the screen.
        if (Utils.loginError == 0) {
            if (esc) {
                if (ProjectDisUtils.getAppPackType() == 1) {
                    finish();
                } else {
                    Utils.sethost("");
                    SysApplication.getInstance().removeActivity(MainActivity.class);
                    startActivity(new Intent(DecorateLoginActivity.this, MainActivity.class));
                    overridePendingTransition(0, 0);
                    finish();
                }
            } else {
                LoginUtils.loginInit();
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Set in onCreate when the screen was opened because of a session error (any code except 5).
     * It selects the restart-MainActivity path for back navigation.
     */
    private boolean esc = false;

    /**
     * Guards against repeated WeChat and QQ taps. Both flags are cleared in onResume, and the QQ
     * flag is also cleared in onActivityResult.
     */
    private boolean isWeiChatLogin;

    private boolean isQQChatLogin;

    /**
     * Set in onDestroy. isDismiss checks it so that late network callbacks do not touch the dialog
     * of a destroyed screen.
     */
    private boolean isDestroy;//页面已销毁时不再关闭对话框

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        try {
            // Unregistering can throw if the receiver is not registered, and that exception is
            // ignored.
            this.unregisterReceiver(mReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing before the dialog exists or after the screen is destroyed. Exceptions from
     * dismiss are only logged.
     */
    private void isDismiss() {
        if (dialog != null) {
            if (isDestroy) {
                return;
            }
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Log.e("LoginActivity", e.toString());
            }
        }
    }

    //qq
    private void onClickLogin() {
        // Starts the QQ login with scope "all" when no valid session exists. If a session is
        // already valid it only logs out, so the user must tap again to log in.
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", loginListener);
        } else {
            mTencent.logout(this);
        }
    }

    /**
     * Receives the QQ login result that Tencent.onActivityResultData delivers from
     * onActivityResult. It stores the token and openid, then asks for the user info, whose reply
     * leads on to the openid check.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        public void onComplete(Object response) {
            JSONObject values = JSON.parseObject(String.valueOf(response));
            initOpenidAndToken(values);
            updateUserInfo();
        }

        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
            updateUserInfo();
        }
    };

    /**
     * The url field is set only when the token, expiry and openid are all non-empty. Otherwise it
     * keeps its previous value, which is null the first time, and the handler then requests that
     * value. Exceptions are swallowed.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            access_token = jsonObject.getString("access_token");
            expires_in = jsonObject.getString("expires_in");
            openid = jsonObject.getString("openid");
            Utils.open_id = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in)
                    && !TextUtils.isEmpty(openid)) {
                mTencent.setAccessToken(access_token, expires_in);
                mTencent.setOpenId(openid);
                url = "/mobileHandle/users/UsersInfo.ashx?action=checkopenid&type=1&openid=" + openid;
            }
        } catch (Exception ignored) {
        }
    }

    private String url;

    /**
     * Any RESULT_OK result goes through the QQ branch, whatever its request code. The area-code
     * chooser returns 256, not RESULT_OK (-1), so its result reaches the 5414 branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //11101为QQ登录的请求码
        if (requestCode == 11101 || resultCode == RESULT_OK) {
            // Clears the QQ tap guard as soon as QQ returns, whether or not the login succeeded.
            isQQChatLogin = false;
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        } else if (requestCode == 5414) {
            // Only result code 256 carries a choice. The new code is shown, saved under "global",
            // and sets the 11-character or 99-character limit just as initViews does.
            if (resultCode == 256) {
                mGlobalRoamingTx.setText(data.getStringExtra("global"));
                SharePreferencesUtils.setBasePreferencesStr(this, "global", mGlobalRoamingTx.getText().toString());
                if (mGlobalRoamingTx.getText().toString().equals("+86")) {
                    phoneNumberEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                } else {
                    phoneNumberEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(99)});
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs only while the QQ session is valid. The user-info reply is passed to the handler, which
     * starts the ISBINDQQ_CODE request, so the bind check follows the profile fetch.
     */
    private void updateUserInfo() {
        if (mTencent != null && mTencent.isSessionValid()) {
            // Local listener whose completion only posts the response as message 0. Cancel and
            // error are ignored, so the QQ check then never starts. mScope is stored but not read.
            class BaseUIListener implements IUiListener {
                private String mScope;

                public BaseUIListener(String scope) {
                    this.mScope = scope;
                }

                @Override
                public void onComplete(final Object response) {
                    //通过handler交给主线程处理
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    handler.sendMessage(msg);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(UiError e) {
                }
            }
            IUiListener listener = new BaseUIListener("get_simple_userinfo");
            // Built from the QQ token that initOpenidAndToken set on mTencent.
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }

    /**
     * Created on the main thread while the activity is constructed, so it uses the main looper,
     * and the bind-check request starts from the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                JSON.parseObject(msg.obj.toString()).getString("nickname");
                // Sends the checkopenid URL prepared in initOpenidAndToken. The nickname is read
                // from the response but not kept.
                HttpClientManager.getInstance().Login_GET(url, ISBINDQQ_CODE, null, DecorateLoginActivity.this);//QQ登录
            }
        }

    };

    /**
     * Base listener for the QQ SDK. Its onComplete passes to doComplete only a non-null response
     * whose string form parses to null. loginListener overrides onComplete and so does not go
     * through this check.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                return;
            }
            if (JSON.parseObject(String.valueOf(response)) != null) {
                return;
            }
            doComplete((JSONObject) response);
        }

        /**
         * No-op hook that loginListener overrides with the openid and user-info steps.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Continues the WeChat flow from the broadcasts named in onCreate. The error action shows a
     * toast. The success action exchanges the "code" extra for a token at WeChat's OAuth endpoint,
     * and the reply arrives as WEICHAT_LOGIN_CODE.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast with no action would throw here, since equals is called on the action.
            if (intent.getAction().equals("WxLogin.err." + ProjectDisUtils.getPackName())) {
                ToastUtils.showShortCenterToast(DecorateLoginActivity.this, "微信登录失败");
            } else if (intent.getAction().equals("WxLogin.url.success." + ProjectDisUtils.getPackName())) {
                //微信登录
                String WECHAT_LOGIN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token?"
                        + "appid=" + APP_ID + "&secret=" + APP_Secret + "&code=" + intent.getStringExtra("code")
                        + "&grant_type=authorization_code";
                HttpClientManager.getInstance().volleyStringRequest_GET(WECHAT_LOGIN_URL, WEICHAT_LOGIN_CODE, DecorateLoginActivity.this);
            }
        }
    };

    /**
     * Link span that keeps the color set by ClickableSpan but removes the underline. Its onClick
     * does nothing, so each use overrides it in an anonymous subclass.
     */
    public class NoUnderlineClickableSpan extends ClickableSpan {
        /**
         * Makes the text without underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Runs after super so that it overrides the underline that ClickableSpan turns on by
            // default.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

        }
    }

}
