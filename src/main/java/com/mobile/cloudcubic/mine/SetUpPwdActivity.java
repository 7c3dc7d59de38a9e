/*
 * Collects a new withdrawal password through a password input view placed inside pwd_view,
 * verifying the current one with the server first when the launch bundle's "num" is 1. passOne
 * tracks the stage: 0 waits for the current password, and 1 waits for the new one. newpwd tracks
 * whether the first entry or the confirmation is expected. Each submission from the input view
 * lands in onSurePay, which either sends the check request (code 355) or stores and compares the
 * two entries before sending the set request (code 20872). onSuccess then advances the stage or
 * shows the server message.
 */
package com.mobile.cloudcubic.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.payui.UpdatePayPasswordView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 功能：设置提现密码
 */
public class SetUpPwdActivity extends BaseActivity {
    private LinearLayout pwd_view;
    /**
     * 37% of the display height, handed to UpdatePayPasswordView.getInstance; for example, a 1920
     * px display gives (int)(710.4) = 710.
     */
    private int Height;
    private int num;//1：先验证当前提现密码再设置新密码  其他：直接设置新密码
    //改变密码过程中的判断
    private TextView text_txt;
    /**
     * 0 until the server accepts the current password in onSuccess; 1 once new-password entry has
     * begun.
     */
    private int passOne = 0;
    /**
     * 0 means the next entry is the first new password; 1 means it is the confirmation.
     */
    private int newpwd = 0;
    private String newpassOne = "", newpassTwo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);//将页面加入内存

        // The launching intent must carry a "data" bundle; if it is absent, getInt is called on
        // null and throws.
        num = getIntent().getBundleExtra("data").getInt("num"); // 1表示修改
        text_txt = (TextView) findViewById(R.id.text_txt);
        // Computed before getDecorViewDialog runs, because that method reads Height.
        Height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.37F);
        pwd_view = (LinearLayout) findViewById(R.id.pwd_view);
        // 初始化控件
        pwd_view.addView(getDecorViewDialog());
        if (num == 1) {
            text_txt.setText("请输入提现密码，以验证身份");
        } else {
            text_txt.setText("请输入新的提现密码");
            // Any num other than 1 skips verification and starts straight at new-password entry.
            passOne = 1;
        }
    }

    /**
     * 功能：加载主界面
     *
     * @参数： savedInstanceState
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_setup_main);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "修改密码";
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // 355 is the current-password check; every other request code is treated as the reply to
        // the set request.
        if (requestCode == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                passOne = 1;
                text_txt.setText("请输入新的提现密码");
                setTitleContent("设置密码");
            } else {
                // Status 502 hands DialogBox.alertIntentSet the server message and an intent that
                // reopens this screen in verification mode (num 1).
                if (jsonObject.getIntValue("status") == 502) {
                    Intent intent = new Intent(this, SetUpPwdActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", 1);
                    intent.putExtra("data", bundle);
                    DialogBox.alertIntentSet(this, jsonObject.getString("msg"), intent);
                } else {
                    // Statuses other than 200 and 502 also move on to new-password entry, but the
                    // title is left unchanged.
                    passOne = 1;
                    text_txt.setText("请输入新的提现密码");
                }
            }
        } else {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    protected View getDecorViewDialog() {// 获取密码输入View
        UpdatePayPasswordView paypass = UpdatePayPasswordView
                .getInstance(Height, this, new UpdatePayPasswordView.OnPayListener() {

                    @Override
                    public void onSurePay(String password) {
                        // Swaps child 0 for a fresh input view on every submission, so pwd_view
                        // holds a new instance for the next entry.
                        pwd_view.removeViewAt(0);
                        pwd_view.addView(getDecorViewDialog());
                        /**
                         *  提示用户输入验证密码和重新输入设置密码的验证过程
                         */
                        if (passOne == 0) {
                            // The stage does not change here; passOne only becomes 1 when
                            // onSuccess receives the 355 reply.
                            _Volley().volleyRequest_GET("/mobileHandle/financial/myyunbi.ashx?action=checkAdvancePassword&oldPwd=" + encodeParam(password), 355, SetUpPwdActivity.this);
                        } else { //新密码, 验证步骤
                            if (newpwd == 0) {
                                newpwd = 1;
                                newpassOne = password;
                                text_txt.setText("请再次输入新的提现密码");
                            } else if (newpwd == 1) {
                                newpassTwo = password;
                                // A mismatch resets newpwd to 0, so both entries must be typed
                                // again; the next first entry overwrites newpassOne.
                                if (newpassOne.equals(newpassTwo)) {
                                    _Volley().volleyRequest_GET("/mobileHandle/financial/myyunbi.ashx?action=setAdvancePassword&" +
                                            "txpassword=" + encodeParam(newpassOne) + "&restxpassword=" + encodeParam(newpassTwo), 20872, SetUpPwdActivity.this);
                                } else {
                                    newpwd = 0;
                                    text_txt.setText("请输入新的提现密码");
                                    DialogBox.alert(SetUpPwdActivity.this, "两次输入密码不一致，请重新输入");
                                }
                            }
                        }
                    }

                    @Override
                    public void onForget() {
                    }

                    @Override
                    public void onCancelPay() {
                    }
                });

        return paypass.getView();
    }

    /**
     * Java guarantees UTF-8 support, so the catch only turns the checked exception into an
     * unchecked one; encoding keeps characters such as & or = from splitting the query string.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
