/*
 * Collects an SMS verification code for the phone number in the "phoneStr" extra. A 180-second
 * countdown in the hint text blocks resending until it runs out; tapping the hint then requests a
 * new SMS. The "titleNameType" extra picks what the next button does. With 0 it opens
 * ChangeNumberActivity; with 1 it checks the code with the smscode action under tag 732 and, on
 * status 200, passes it to EditTextPassWordActivity.
 */
package com.mobile.cloudcubic.security.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.login.activity.TransStatusBarActivity;
import com.mobile.cloudcubic.login.utils.LoginUtils;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.VerificationCodeView;
import com.mobile.cloudcubic.wxapi.JsonResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 页面:输入新手机号码获取到的验证码
 */
public class InputNewCodeActivity extends TransStatusBarActivity implements View.OnClickListener, VerificationCodeView.CodeChangeListener, HttpManagerIn {
    private String TAG="InputNewCodeActivity";
    private TextView nextTv;//下一步
    private VerificationCodeView codeView;//手机验证自定义验证码输入框
    /**
     * Defaults to 0 when the extra is missing; a value other than 0 or 1 makes the next button do
     * nothing.
     */
    private int titleNameType;//使用同一个界面不同的内容
    private String phoneStr;//输入的手机号码
    private String phoneCode;//接收到的
    /**
     * Seconds left before a resend is allowed; the handler counts it down and puts it back to 180
     * when it runs out.
     */
    private int timeSeconds = 180;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.security_input_code);
        titleNameType = getIntent().getIntExtra("titleNameType", 0);
        phoneStr = getIntent().getStringExtra("phoneStr");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initViews();
    }

    private final int GETCODE_CODE = 292;//获取验证码

    /**
     * 初始化控件
     */
    private void initViews() {

        setHintTvColor(R.color.hintColor);
        setHintTvContent(timeSeconds + "秒后重新发送");
        nextTv = (TextView) findViewById(R.id.tv_next);
        codeView = (VerificationCodeView) findViewById(R.id.code_view);
        codeView.setCodeChangListener(this);
        nextTv.setOnClickListener(this);
        // Starts the countdown as soon as the screen opens, without sending an SMS from here.
        handler.sendEmptyMessageDelayed(1, 1000);
        hintTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // codeEan turns true only when the countdown has finished, so taps during it do
                // nothing. Clearing it first keeps a second tap from sending twice.
                if (codeEan) {
                    //重新发送验证码
                    codeEan = false;
                    setLoadingDiaLog(true);
                    String url = "/mobileHandle/users/UsersInfo.ashx?action=sendsms&mobile=" + encodeParam(phoneStr);
                    HttpClientManager.getInstance().GETCODE_GET(url, GETCODE_CODE, InputNewCodeActivity.this);
                    // timeSeconds was already put back to 180 when the countdown ended, so this
                    // starts a full new countdown.
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });
    }

    /**
     * Each message takes one second off and reposts itself while more than 1 second remains.
     * Starting from 180, the text shows 179 down to 2. The message that brings it to 1 turns the
     * hint into the resend prompt, enables resending and resets the counter to 180.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timeSeconds -= 1;
            setHintTvContent(timeSeconds + "秒后重新发送");
            setHintTvColor(R.color.hintColor);
            if (timeSeconds > 1) {
                handler.sendEmptyMessageDelayed(1, 1000);
            } else {
                setHintTvColor(R.color.wuse37);
                codeEan = true;
                timeSeconds = 180;
                setHintTvContent("重新发送");
            }
        }
    };

    /**
     * Set only by the handler when the countdown ends, and cleared when a resend is sent.
     */
    private boolean codeEan = false;//默认不可点击验证码计时

    @Override
    protected String setTitleName() {

        return "请输入验证码";
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void backClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown messages, so the handler stops updating the views of a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (titleNameType) {
            case 0://更改手机号码之需要校验
                startActivity(new Intent(InputNewCodeActivity.this, ChangeNumberActivity.class));
                finish();
                break;
            case 1://填写收到的验证码后下一步

                setLoadingDiaLog(true);
                String url = "/mobileHandle/users/UsersInfo.ashx?action=smscode&mobile=" + encodeParam(phoneStr) + "&mobilecode=" + encodeParam(phoneCode);
                // The login model from LoginUtils goes as request parameters, while the phone and
                // code go in the query string.
                HttpClientManager.getInstance().Login_GET(url, 732, LoginUtils.getLoginFromModel(this), this);
                break;
            default:
                break;
        }
    }

    @Override
    public void codeResult(boolean result, String phoneCode) {
        if (result) {
            this.phoneCode = phoneCode;
            nextTv.setEnabled(true);
            nextTv.setTextColor(getResources().getColor(R.color.white));
            nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue));
        } else {
            nextTv.setEnabled(false);
            nextTv.setTextColor(getResources().getColor(R.color.grayAlpha));
            nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue_light));
        }

    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        if (tag == GETCODE_CODE) {//获取验证码的接口
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") != 200 && json.getString("msg").contains("服务器信息返回错误！")) {
                ToastUtils.showShortToast(this, json.getString("msg"));
                return;
            }
            JsonResult resultJson = JSON.parseObject(result, JsonResult.class);
            ToastUtils.showShortToast(this, resultJson.msg);
        } else if (tag == 732) {
            JSONObject json = Utils.jsonIsTrue(result);
            Log.e(TAG, "onSuccess: " + result);
            if (json.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, json.getString("msg"));
                return;
            }
            Intent nextIntent = new Intent(InputNewCodeActivity.this, EditTextPassWordActivity.class);
            nextIntent.putExtra("code", phoneCode);
            startActivity(nextIntent);
            finish();
        }

    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        if (tag == GETCODE_CODE) {
            Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_SHORT).show();
        } else {
            Config.setRequestFailure(this, error);

        }
    }
}
