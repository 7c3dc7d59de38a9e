/*
 * Collects an 11-digit phone number and sends the user on to the verification-code screen. The
 * intent extra titleNameType picks the mode: 0, which is also the default for any other value,
 * titles the screen for a new number, and 1 titles it for the login number. A text watcher enables
 * the next button only at exactly 11 characters. A tap then either shows a reusable hint dialog
 * or, in mode 1, sends an SMS-code request. Its reply arrives in onSuccess, which passes the
 * number to InputNewCodeActivity and closes this screen.
 */
package com.mobile.cloudcubic.security.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.login.activity.TransStatusBarActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.wxapi.JsonResult;

/**
 * 输入新手机号界面
 */
public class InputNewNumberActivity extends TransStatusBarActivity implements View.OnClickListener, TextWatcher, HttpManagerIn {

    private EditText phoneEt;
    private TextView nextTv;
    private View dialogView;
    private AlertDialog alertDialog;
    private AlertDialog.Builder albuilder;
    private TextView textTv1, textTv2, offTv;
    private int titleNameType;
    private String titleName;
    /**
     * Tag passed with the send-SMS request and checked in onSuccess to choose how its reply is
     * handled.
     */
    private final int GETCODE_CODE = 292;//获取验证码

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.security_input_number);
        // A missing extra reads as 0, so a caller that passes nothing gets the new-number title.
        titleNameType = getIntent().getIntExtra("titleNameType", 0);
        switch (titleNameType) {
            case 0:
                titleName = "请输入新手机号码";
                break;
            case 1:
                titleName = "请输入登录的手机号码";
                break;
            default:
                titleName = "请输入新手机号码";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        phoneEt = findViewById(R.id.et_phone);
        nextTv = findViewById(R.id.tv_next);
        nextTv.setOnClickListener(this);
        phoneEt.addTextChangedListener(this);
    }

    @Override
    protected String setTitleName() {
        return titleName;
    }

    @Override
    protected void backClick() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int random = (int) (Math.random() * 100);
        switch (v.getId()) {
            case R.id.tv_next:
                switch (titleNameType) {
                    case 0:
                        switch (random % 3) {
                            case 0:
                                showHintDialog("更换的手机号码不能与当前的", "手机号码一致");
                                break;
                            case 1:
                                Intent intent = new Intent(this, InputNewCodeActivity.class);
                                intent.putExtra("titleNameType", titleNameType);
                                startActivity(intent);
                                finish();
                                break;
                            case 2:
                                showHintDialog("该号码已经在使用示例平台", "无法更改");
                                break;
                        }
                        break;
                    case 1:
                        // Mode 1 shows the loading dialog before the request, and both onSuccess
                        // and onFailure hide it again, so every reply path must keep that call
                        // first.
                        setLoadingDiaLog(true);
                        // The typed number is appended to the query string as entered. The button
                        // is only enabled at 11 characters, so this is the full-length text.
                        String url1 = "/mobileHandle/users/UsersInfo.ashx?action=sendsms&mobile=" + phoneEt.getText().toString();
                        HttpClientManager.getInstance().GETCODE_GET(url1, GETCODE_CODE, this);
                        break;
                }
                break;
            // The dialog's confirm text has id tv_off and uses this activity as its listener, so
            // closing the hint dialog comes through here. alertDialog is already set at that
            // point, because that view only exists once showHintDialog has built it.
            case R.id.tv_off:
                alertDialog.dismiss();
                break;
        }
    }

    /**
     * 提示弹框
     */
    private void showHintDialog(String hint, String hint2) {
        // Builds the dialog and its view on the first call and reuses them afterwards, only
        // swapping the two lines of text.
        if (alertDialog == null) {
            albuilder = new AlertDialog.Builder(this, R.style.DialogStyle);
            alertDialog = albuilder.create();
            dialogView = LayoutInflater.from(this).inflate(R.layout.security_login_device_sign_out, null);
            textTv1 = dialogView.findViewById(R.id.tv_text1);
            textTv2 = dialogView.findViewById(R.id.tv_text2);
            textTv2.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
            offTv = dialogView.findViewById(R.id.tv_off);
            offTv.setText("确定");
            offTv.setOnClickListener(this);
            alertDialog.setCanceledOnTouchOutside(true);
        }
        textTv1.setText(hint);
        textTv2.setText(hint2);
        // The custom view is set after show() so that it replaces the AlertDialog's default
        // content, which the dialog installs when it is first shown.
        alertDialog.show();
        alertDialog.setContentView(dialogView);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only exactly 11 characters enables the button. With 10 or 12 characters the code takes
        // the disabled branch, which greys the text and uses the light background.
        if (s.toString().length() == 11) {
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
    public void onSuccess(String t, int requestCode) {
        setLoadingDiaLog(false);
        Log.e("InputNetNumberonSuccess", "onSuccess: " + t);
        JsonResult result;
        if (requestCode == GETCODE_CODE) {
            // A reply with a non-200 status whose msg contains the server-error text is toasted
            // here and handling stops. Any other reply, error or not, goes on to the full
            // JsonResult parse below.
            JSONObject jsonObject = Utils.jsonIsTrue(t);
            if (jsonObject.getIntValue("status") != 200) {
                if (jsonObject.getString("msg").contains("服务器信息返回错误！")) {
                    ToastUtils.showShortToast(this, jsonObject.getString("msg"));
                    return;
                }
            }
            result = JSON.parseObject(t, JsonResult.class);
            // On 200 the typed number is passed as phoneStr along with the mode, and this screen
            // finishes. A 500 or 501 only toasts the server message, and any other status does
            // nothing beyond hiding the loading dialog.
            if (result.status == 200) {
                Intent intent = new Intent(this, InputNewCodeActivity.class);
                intent.putExtra("titleNameType", titleNameType);
                intent.putExtra("phoneStr", phoneEt.getText().toString());
                startActivity(intent);
                finish();
                ToastUtils.showShortToast(this, result.msg);
            } else if (result.status == 500) {
                ToastUtils.showShortToast(this, result.msg);
            } else if (result.status == 501) {
                ToastUtils.showShortToast(this, result.msg);
            }
        }
    }

    @Override
    public void onFailure(Object t, int requestCode) {
        setLoadingDiaLog(false);
        // Hides the loading dialog and hands the failure object to the shared Config handler.
        Config.setRequestFailure(this, t);
    }
}
