/*
 * Last step of a verification-code flow: it takes the phone number, code, area code and a mode
 * from the Intent, lets the user type a password, and sends it to a server action chosen by
 * mActivityType. Mode 1 updates the password and then chains a loginv1 request. Mode 2 binds QQ,
 * and modes 3 and 34 bind WeChat; they share a URL but use different request tags. A text watcher
 * enables submit only for passwords that pass the length and character rules, and an input filter
 * removes spaces. The isClick and subimitEan flags, declared at the end of the class with the
 * request tags, block repeat taps until onSuccess or onFailure resets them.
 */
package com.mobile.cloudcubic.login.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.login.utils.LoginUtils;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.wxapi.JsonResult;

import java.util.Date;
import java.util.regex.Pattern;

/**
 * 通过验证码找回密码——输入后新密码
 */

public class InputNewsPassWordActivity extends TransStatusBarActivity implements HttpManagerIn, View.OnClickListener {
    private String phoneStr; //手机号码
    private String code; //验证码

    private TextView nextTv; //下一步
    private ImageView showPasswordIv; //显示密码

    private EditText passwordEt;
    private boolean showStatus = false; //当前显示状态，默认为暗文模式
    private String mGlobalRoamin; //国家区号
    /**
     * Only the values 1, 2, 3 and 34 change the button text or send a request; the value is 0 when
     * the extra is absent.
     */
    private int mActivityType; //判断是哪种界面进的
    private TextView mRegServiceNextTx; //协议
    private LinearLayout mRegServiceLinear; //协议

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.login_decorate_inputpassword_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        phoneStr = getIntent().getStringExtra("phoneStr");
        mGlobalRoamin = getIntent().getStringExtra("mGlobalRoamin");
        mActivityType = getIntent().getIntExtra("mActivityType", 0);
        code = getIntent().getStringExtra("code");
        // An empty or missing area code becomes "", so the request URLs carry "areacode=" instead
        // of the text "null" that string concatenation would produce.
        if (TextUtils.isEmpty(mGlobalRoamin)) {
            mGlobalRoamin = "";
        }

        hideBack(); //隐藏返回按钮
        initViews();
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        mRegServiceNextTx = (TextView) findViewById(R.id.reg_service_next_tx);
        mRegServiceLinear = (LinearLayout) findViewById(R.id.reg_service_linear);
        // The agreement views in the shared layout are always hidden on this screen.
        mRegServiceNextTx.setVisibility(View.GONE);
        mRegServiceLinear.setVisibility(View.GONE);
        nextTv = (TextView) findViewById(R.id.tv_next);

        // Any other mode keeps whatever text the layout gives the button.
        if (mActivityType == 1) {
            nextTv.setText("保存新密码");
        } else if (mActivityType == 2) {
            nextTv.setText("绑定QQ登录");
        } else if (mActivityType == 3) {
            nextTv.setText("绑定微信登录");
        } else if (mActivityType == 34) {
            nextTv.setText("绑定微信");
        }
        passwordEt = (EditText) findViewById(R.id.et_password);
        showPasswordIv = (ImageView) findViewById(R.id.iv_password_show);
        showPasswordIv.setOnClickListener(this);
        nextTv.setOnClickListener(this);
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Worked cases: "abc12" has 5 characters, so the button is disabled; "123456" is
                // all digits and "abcdef" is all letters, so it is disabled; "abc123" enables it.
                // An empty field also hides the show-password icon.
                if (s.toString().length() > 0) {
                    showPasswordIv.setVisibility(View.VISIBLE);
                    if (s.toString().length() > 5) {
                        // Each of the three checks alone is enough to disable submit; the regex
                        // checks also require a length of 6–16.
                        if (Pattern.matches("^[0-9]{6,16}$", s.toString()) || Pattern.matches("^[a-zA-Z]{6,16}$", s.toString()) || Validator.isChinese(s.toString())) {
                            //纯数字、纯字母或含中文时不可提交
                            nextTv.setEnabled(false);
                            nextTv.setTextColor(getResources().getColor(R.color.grayAlpha));
                            nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue_light));
                        } else {
                            nextTv.setEnabled(true);
                            nextTv.setTextColor(getResources().getColor(R.color.white));
                            nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue));
                        }
                    } else {
                        nextTv.setEnabled(false);
                        nextTv.setTextColor(getResources().getColor(R.color.grayAlpha));
                        nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue_light));
                    }
                } else {
                    showPasswordIv.setVisibility(View.INVISIBLE);
                    nextTv.setEnabled(false);
                    nextTv.setTextColor(getResources().getColor(R.color.grayAlpha));
                    nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue_light));
                }
            }
        });

        // For inserted text that contains spaces, returns the text with the spaces removed, which
        // replaces the insertion and shows a toast; returning null keeps the input as typed. For
        // example, pasting "ab c" inserts "abc".
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.subSequence(start, end).toString().contains(" ")) {
                    ToastUtils.showShortCenterToast(InputNewsPassWordActivity.this, "密码暂不支持空格");
                    return source.subSequence(start, end).toString().replace(" ", "");
                }
                return null;
            }
        };
        // setFilters replaces the whole filter array, so this space filter is the only one left on
        // the field.
        passwordEt.setFilters(new InputFilter[]{inputFilter});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_password_show: //显示密码
                // When showStatus is true, sets the text-password input type and the hide icon;
                // the else branch sets only the password variation flag and the show icon. In both
                // cases the cursor is moved to the end, and then the flag flips.
                if (showStatus) {  //暗文模式
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable editable = passwordEt.getText(); //将光标设置到最后面
                    Selection.setSelection(editable, editable.length());
                    showPasswordIv.setImageDrawable(getResources().getDrawable(R.mipmap.register_icon_hide_n));
                } else {
                    passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable editable = passwordEt.getText(); //将光标设置到最后面
                    Selection.setSelection(editable, editable.length());
                    showPasswordIv.setImageDrawable(getResources().getDrawable(R.mipmap.register_icon_show_n));
                }
                showStatus = !showStatus;
                break;
            case R.id.tv_next: //下一步

                // isClick is cleared here and restored in onSuccess or onFailure, so taps during a
                // request do nothing.
                if (isClick) {
                    isClick = false;
                    setLoadingDiaLog(true);
                    setLoadingContent("正在提交中");
                    if (mActivityType == 1) {  //重置密码
                        // Reset alone has a second guard, subimitEan, which is restored only by
                        // responses or failures tagged GETPWD_CODE.
                        if (subimitEan) {
                            subimitEan = false;
                            Utils.sethost(phoneStr);
                            // Only the password is encoded, with Uri.encode; for example, "a+b1"
                            // is sent as "a%2Bb1". The phone number and code go in as they are.
                            String newPassUrl = "/mobileHandle/users/UsersInfo.ashx?action=updatepass&mobile=" + phoneStr + "&newpass="
                                    + Uri.encode(passwordEt.getText().toString()) + "&updateType=find&mobilecode=" + code + "&areacode=" + mGlobalRoamin;
                            HttpClientManager.getInstance().Login_GET(newPassUrl, GETPWD_CODE, LoginUtils.getLoginFromModel(this), this);
                        }
                    } else if (mActivityType == 2) { //QQ登录
                        // The same encoded password is sent as both newpass and newpass2, together
                        // with the openid held in Utils.open_id and a millisecond timestamp.
                        String loginUrl = "/mobileHandle/users/UsersInfo.ashx?action=binduser&mobile=" + phoneStr + "&openid=" + Utils.open_id + "&mobilecode=" + code
                                + "&newpass2=" + Uri.encode(passwordEt.getText().toString()) + "&newpass=" + Uri.encode(passwordEt.getText().toString()) + "&date=" + new Date().getTime() + "&areacode=" + mGlobalRoamin;
                        HttpClientManager.getInstance().Login_GET(loginUrl, BINDQQ_LOGIN_CODE, LoginUtils.getLoginFromModel(this), this);
                    } else if (mActivityType == 3) {//绑定微信登录
                        // type=2 separates the WeChat binding from QQ; modes 3 and 34 build the
                        // same URL and differ only in tag.
                        String loginUrl = "/mobileHandle/users/UsersInfo.ashx?action=binduser&type=2&mobile=" + phoneStr + "&openid=" + Utils.open_id + "&mobilecode=" + code
                                + "&newpass2=" + Uri.encode(passwordEt.getText().toString()) + "&newpass=" + Uri.encode(passwordEt.getText().toString()) + "&date=" + new Date().getTime() + "&areacode=" + mGlobalRoamin;
                        HttpClientManager.getInstance().Login_GET(loginUrl, BINDWEICHAT_LOGIN_CODE, LoginUtils.getLoginFromModel(this), this);
                    } else if (mActivityType == 34) { //绑定微信
                        String loginUrl = "/mobileHandle/users/UsersInfo.ashx?action=binduser&type=2&mobile=" + phoneStr + "&openid=" + Utils.open_id + "&mobilecode=" + code
                                + "&newpass2=" + Uri.encode(passwordEt.getText().toString()) + "&newpass=" + Uri.encode(passwordEt.getText().toString()) + "&date=" + new Date().getTime() + "&areacode=" + mGlobalRoamin;
                        HttpClientManager.getInstance().Login_GET(loginUrl, BINDWEICHAT_LOGIN_WECHAT_CODE, LoginUtils.getLoginFromModel(this), this);
                    }
                }
                break;

            case R.id.fu1_view:
                // Opens the area-code picker with request code 5414.
                Intent intent = new Intent(InputNewsPassWordActivity.this, ChoseGlobalRoamingActivity.class);
                startActivityForResult(intent, 5414);
                break;
        }
    }

    @Override
    protected void backClick() {
        this.finish();
    }

    @Override
    public void onSuccess(String response, int tag) {
        // Restores the tap gate before the response is handled, for every tag.
        isClick = true;
        setLoadingDiaLog(false);
        if (tag == GETPWD_CODE) { //找回密码
            JSONObject jsonObject = Utils.jsonIsTrue(response);
            // Reset is allowed again whatever status comes back.
            subimitEan = true;
            if (jsonObject.getIntValue("status") == 200) {
                // The response is parsed a second time into JsonResult and its status is checked
                // again before the login request is chained.
                JsonResult result = JSON.parseObject(response, JsonResult.class);
                if (result.status == 200) { //成功
                    ToastUtils.showShortToast(this, result.msg);
                    // Logs in with the password just set; the response comes back tagged
                    // LOGIN_CODE.
                    String newPassUrl = "/mobileHandle/users/UsersInfo.ashx?action=loginv1&mobile=" + phoneStr + "&newpass="
                            + Uri.encode(passwordEt.getText().toString()) + "&date=" + new Date().getTime() + "&areacode=" + mGlobalRoamin;
                    HttpClientManager.getInstance().Login_GET(newPassUrl, LOGIN_CODE, LoginUtils.getLoginFromModel(this), this);
                }
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (tag == LOGIN_CODE) { //重置密码后登录
            // Saves the typed password and loginType "pwd" to the "cloudcubic" preferences before
            // handing the response to LoginUtils.loginSuccess.
            SharedPreferences sp = this.getSharedPreferences("cloudcubic", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("userpwd", passwordEt.getText().toString());
            editor.putString("loginType", "pwd");
            editor.commit();
            Utils.sethost(phoneStr);
            LoginUtils.loginSuccess(InputNewsPassWordActivity.this, response, 2, phoneStr);
        }else if (tag == BINDQQ_LOGIN_CODE|| tag == BINDWEICHAT_LOGIN_CODE || tag == BINDWEICHAT_LOGIN_WECHAT_CODE) {
            // Only mode 34 checks the status here; for modes 2 and 3 the response goes straight to
            // loginSuccess.
            if (mActivityType==34){
                JSONObject jsonObject = Utils.jsonIsTrue(response);
                if (jsonObject.getIntValue("status") != 200) {
                    ToastUtils.showShortToast(this, jsonObject.getString("msg"));
                    return;
                }
                //绑定微信返回
                try {
                    // Wrapped so that a failure closing the earlier screens does not stop the
                    // broadcast and finish() below.
                    SysApplication.getInstance().removeActivity(DecorateRegisterActivity.class);
                    SysApplication.getInstance().removeActivity(InputCodeActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                // The listener receives tag 0x137 under the "code" extra, on an action name that
                // ends with this app's package name.
                intent.putExtra("code", tag);
                intent.setAction("WxLogin.url.binder." + ProjectDisUtils.getPackName());
                sendBroadcast(intent);
                finish();
            }else {
                Utils.sethost(phoneStr);
                LoginUtils.loginSuccess(InputNewsPassWordActivity.this, response, 2, phoneStr);
            }

        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // The message depends on the tag; only a reset failure re-enables subimitEan, and every
        // failure reopens the isClick gate.
        isClick = true;
        setLoadingDiaLog(false);
        if (tag == GETPWD_CODE) {  //重置密码
            subimitEan = true;
            ToastUtils.showShortToast(this, "找回密码失败，请重试");
        } else if (tag == BINDQQ_LOGIN_CODE) {
            ToastUtils.showShortToast(this, "绑定QQ登录失败，请重试");
        } else if (tag == BINDWEICHAT_LOGIN_CODE || tag == BINDWEICHAT_LOGIN_WECHAT_CODE) {  //绑定微信错误返回
            ToastUtils.showShortToast(this, "绑定微信登录失败，请重试");
        } else if (tag == LOGIN_CODE) {
            ToastUtils.showShortToast(this, "登录失败，请重试");
        }
    }

    @Override
    protected String setTitleName() {
        return "请设置新密码";
    }

    /**
     * These fields are declared here but used from the first tap on; the tags' values differ from
     * one another, so each response can be told apart.
     */
    private boolean isClick = true;
    private boolean subimitEan = true;
    private final int GETPWD_CODE = 0x125; //修改密码
    private final int LOGIN_CODE = 0x126; //重置密码后登录
    private final int BINDQQ_LOGIN_CODE = 0x129;  //绑定QQ返回
    private final int BINDWEICHAT_LOGIN_CODE = 0x127;  //绑定微信返回
    private final int BINDWEICHAT_LOGIN_WECHAT_CODE = 0x137;  //绑定微信


}
