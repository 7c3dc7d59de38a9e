/*
 * Collects the password for a phone-number registration, then chains three requests that register
 * the user, run a check and log the new user in. The phone number, verification code and area code
 * arrive as intent extras. A TextWatcher enables the next button only for passwords that pass its
 * pattern checks, and an InputFilter strips spaces as they are typed. Pressing next sends the reg
 * request with REGISTER_CODE; a 200 reply triggers the judgequery POST with code 732, and its 200
 * reply triggers the loginv1 GET with LOGIN_CODE. Only that last reply saves the password and
 * hands off to LoginUtils.loginSuccess, while regEan and mTimer together throttle repeated
 * submissions.
 */
package com.mobile.cloudcubic.login.activity;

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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.login.utils.LoginUtils;
import com.mobile.cloudcubic.mine.RegistrationAgreementActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.wxapi.JsonResult;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 密码注册页
 */
public class InputPassWordActivity extends TransStatusBarActivity implements HttpManagerIn, View.OnClickListener {
     /**
      * Intent extras from the previous step: phoneStr is the mobile number and code the
      * verification code, both put into the request URLs unchanged; mGlobalRoamin is sent as the
      * areacode parameter.
      */
     private String  phoneStr, mGlobalRoamin,code;
    private TextView nextTv;
    private TextView serviceTx;
    private EditText passwordEt;
    private ImageView showPasswordIv;


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.login_decorate_inputpassword_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        phoneStr = getIntent().getStringExtra("phoneStr");
        mGlobalRoamin = getIntent().getStringExtra("mGlobalRoamin");
        code=getIntent().getStringExtra("code");
        // A missing extra would otherwise be concatenated as the text "null" into every areacode
        // parameter, so it is normalised to an empty string.
        if (TextUtils.isEmpty(mGlobalRoamin)) {
            mGlobalRoamin = "";
        }
        hideBack();
        initViews();
    }

    /**
     * Tracks which of the two states the eye icon toggles between; it starts false, so the first
     * tap takes the else branch in onClick.
     */
    private boolean showStatus;

    private void initViews() {
        nextTv = (TextView) findViewById(R.id.tv_next);
        serviceTx = (TextView) findViewById(R.id.service_tx);
        passwordEt = (EditText) findViewById(R.id.et_password);
        showPasswordIv = (ImageView) findViewById(R.id.iv_password_show);
        showPasswordIv.setOnClickListener(this);
        serviceTx.setOnClickListener(this);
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
                // Runs after every edit and recomputes the button state from the whole text, so
                // pasting or deleting gives the same result as typing.
                if (s.toString().length() > 0) {
                    showPasswordIv.setVisibility(View.VISIBLE);
                    if (s.toString().length() > 5) {
                        // Rejects passwords made only of digits, only of letters, or matched by
                        // Validator.isChinese. For example "123456" and "abcdef" keep the button
                        // disabled, while "abc123" enables it; the enclosing check already
                        // requires at least six characters.
                        if (Pattern.matches("^[0-9]{6,16}$", s.toString())
                                || Pattern.matches("^[a-zA-Z]{6,16}$", s.toString())
                                || Validator.isChinese(s.toString())) {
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
                    // With empty text the eye icon is hidden as well as the button being disabled.
                    showPasswordIv.setVisibility(View.INVISIBLE);
                    nextTv.setEnabled(false);
                    nextTv.setTextColor(getResources().getColor(R.color.grayAlpha));
                    nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue_light));
                }
            }
        });
        InputFilter filterPassWord = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning null keeps the inserted text as typed, while returning a string
                // substitutes it, so pasting "ab c" inserts "abc" and shows the toast.
                String input = source.subSequence(start, end).toString();
                if (input.contains(" ")) {
                    ToastUtils.showShortCenterToast(InputPassWordActivity.this, "密码暂不支持空格");
                    return input.replace(" ", "");
                } else {
                    return null;
                }
            }
        };

        // setFilters replaces any filters the layout declared, so this becomes the only input
        // filter on the field.
        passwordEt.setFilters(new InputFilter[]{filterPassWord});
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_password_show:
                if (showStatus) {
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable editable = passwordEt.getText();
                    // Puts the cursor back after the last character once the input type has
                    // changed, so typing continues at the end.
                    Selection.setSelection(editable, editable.length());
                    showPasswordIv.setImageDrawable(getResources().getDrawable(R.mipmap.register_icon_hide_n));
                } else {
                    passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable editable = passwordEt.getText();
                    Selection.setSelection(editable, editable.length());
                    showPasswordIv.setImageDrawable(getResources().getDrawable(R.mipmap.register_icon_show_n));
                }
                // Flipped after either branch, so consecutive taps alternate between the two
                // branches.
                showStatus = !showStatus;
                break;
            case R.id.service_tx:
                intent = new Intent(InputPassWordActivity.this, RegistrationAgreementActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "注册协议");
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            case R.id.tv_next:
                // The loading dialog is shown before the throttle check, so the blocked branch has
                // to hide it again.
                setLoadingDiaLog(true);
                setLoadingContent("正在注册中");
                // regEan is cleared on submit and set back only by the timer, so a second tap
                // within six seconds gets the toast instead of a duplicate reg request; onFailure
                // does not reset it either.
                if (regEan) {
                    regEan=false;
                      initPlayTimer();
                    Utils.sethost(phoneStr);
                    // The same password fills both newpass and newpass2. Only the password goes
                    // through Uri.encode, so characters such as & or # in it cannot split the
                    // query string, and the date parameter is the current time in milliseconds.
                    String url = "/mobileHandle/users/UsersInfo.ashx?action=reg&mobile=" + phoneStr+ "&mobilecode=" + code + "&newpass2=" + Uri.encode(passwordEt.getText().toString())
                            + "&newpass=" + Uri.encode(passwordEt.getText().toString()) + "&date=" + new Date().getTime() + "&areacode=" + mGlobalRoamin;
                    HttpClientManager.getInstance().Login_GET(url, REGISTER_CODE, LoginUtils.getLoginFromModel(this), this);
                } else {
                    setLoadingDiaLog(false);
                    ToastUtils.showShortCenterToast(this, "注册信息已提交，请稍后再试！");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected String setTitleName() {
        return "请输入密码";
    }

    @Override
    protected void backClick() {
        finish();
    }

    /**
     * Request codes passed to HttpClientManager and matched in onSuccess; the judgequery step uses
     * the literal 732 rather than a named constant.
     */
    private final int REGISTER_CODE = 291,LOGIN_CODE=294;

    /**
     * Inside this method the parameter code shadows the verification-code field, so every
     * comparison here is against the request code.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code == REGISTER_CODE) {
            // The status is checked twice, first on the object from Utils.jsonIsTrue and then on
            // the reply parsed as JsonResult; both must be 200 before the judgequery request is
            // sent.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JsonResult jsonResult = JSON.parseObject(result, JsonResult.class);
                if (jsonResult.status == 200) {
                    ToastUtils.showShortToast(this, jsonResult.msg);
                    // The dialog closed at the top of this method is reopened because another
                    // request follows.
                    setLoadingDiaLog(true);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("mobile", phoneStr);
                    HttpClientManager.getInstance().SUBMITGETCODE_POST("/mobileHandle/users/UsersInfo.ashx?action=judgequery&areacode=" + mGlobalRoamin, 732,
                            map, this);
                } else {
                    ToastUtils.showShortToast(this, jsonResult.msg);
                }
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        }else if(code==LOGIN_CODE){
            // Reached only after reg and judgequery have both returned 200; the password and the
            // login type are saved in the cloudcubic preferences before LoginUtils.loginSuccess
            // processes the login reply.
            SharedPreferences sp = getSharedPreferences("cloudcubic", MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("userpwd", passwordEt.getText().toString());
            edit.putString("loginType", "pwd");
            // commit writes synchronously, so the values are stored before loginSuccess runs.
            edit.commit();
            Utils.sethost(phoneStr);
            LoginUtils.loginSuccess(this, result, 2, phoneStr);
        }else if (code == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setLoadingContent("正在登录中");
                setLoadingDiaLog(true);
                String url = "/mobileHandle/users/UsersInfo.ashx?action=loginv1&mobile=" + phoneStr + "&newpass=" + Uri.encode(passwordEt.getText().toString())
                        + "&date=" + new Date().getTime() + "&areacode=" + mGlobalRoamin;
                HttpClientManager.getInstance().Login_GET(url, LOGIN_CODE, LoginUtils.getLoginFromModel(this), this);
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object object, int code) {
        // A failed request at any step ends the chain here, and the user must press next again,
        // subject to the regEan throttle.
        setLoadingDiaLog(false);
        ToastUtils.showShortCenterToast(this, Config.RequestFailure);
    }
    private Timer mTimer;

    /**
     * Cancels any earlier timer first, so only one timer resets regEan. The first run comes 6000
     * ms after submission and then repeats every 5000 ms, setting regEan to true each time on the
     * timer's own thread.
     */
    public void initPlayTimer() {
        cancelPlayTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask(){
            public void run() {
                regEan=true;
            }
        }, 6000, 5000);//6秒后开启定时器，之后每5秒重新允许提交一次
    }

    public void cancelPlayTimer() {
        if (mTimer != null) mTimer.cancel();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the timer thread from running after the activity is destroyed.
        cancelPlayTimer();
    }
    /**
     * Starts true so the first press of next is always sent.
     */
    private boolean regEan=true;
}
