/*
 * Asks the user for a name, saves it on the server, and then logs in with the phone number and
 * password passed in as intent extras. Pressing next posts the name as realName with request code
 * 20872. A 200 reply triggers the loginv1 GET with code 357, whose reply stores the password and
 * is handed to LoginUtils.loginSuccess. The clear icon and the next button share one click
 * handler.
 */
package com.mobile.cloudcubic.login.activity;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.login.utils.LoginUtils;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 昵称注册页
 */
public class InputUserNameActivity extends TransStatusBarActivity implements View.OnClickListener, HttpManagerIn {
    private TextView nextTv;
    private EditText userNameEt;
    private ImageView clearUsernameIV;
    /**
     * Filled from the phoneStr and password extras; they are not read until the login request, so
     * a missing extra only shows up there.
     */
    private String phoneStr, password;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.login_decorate_input_username_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        phoneStr = getIntent().getStringExtra("phoneStr");
        password = getIntent().getStringExtra("password");
        initViews();
    }

    private void initViews() {
        userNameEt = (EditText) findViewById(R.id.et_user_name);
        clearUsernameIV = (ImageView) findViewById(R.id.iv_clear_username);
        nextTv = (TextView) findViewById(R.id.tv_next);
        clearUsernameIV.setOnClickListener(this);
        nextTv.setOnClickListener(this);
        userNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is made visible once text exists; this watcher never hides it, so
                // after manual deletion it stays visible until tapped.
                if (s.toString().length() > 0) {
                    clearUsernameIV.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_username:
                userNameEt.setText("");
                // Clearing the text also fires the watcher, but with zero length the watcher does
                // nothing, so the icon is hidden here explicitly.
                clearUsernameIV.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_next:
                // An empty name never reaches the server; the user gets a toast instead.
                if (!TextUtils.isEmpty(userNameEt.getText().toString())) {
                    setLoadingDiaLog(true);
                    Map<String, String> params = new HashMap<>();
                    params.put("realName", userNameEt.getText().toString());
                    HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/users/UsersInfo.ashx?action=updatedetails", 20872, params, this);
                } else {
                    ToastUtils.showShortCenterToast(this, "请输入您的姓名");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected String setTitleName() {
        return "请问如何称呼您呢？";
    }

    @Override
    protected void backClick() {
        finish();
    }

    @Override
    public void onSuccess(String result, int code) {
        // The dialog is closed first for every reply and reopened only when the login request
        // follows.
        setLoadingDiaLog(false);
        if (code == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setLoadingContent("正在登录中");
                setLoadingDiaLog(true);
                // This login URL sends no areacode parameter; the password is URI-encoded, and the
                // phone number is not.
                String url = "/mobileHandle/users/UsersInfo.ashx?action=loginv1&mobile=" + phoneStr + "&newpass=" + Uri.encode(password) + "&date=" + new Date().getTime();
                HttpClientManager.getInstance().Login_GET(url, 357, LoginUtils.getLoginFromModel(this), this);
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (code == 357) {
            SharedPreferences sp = getSharedPreferences("cloudcubic", MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            // Only the password is saved, with no login type, before LoginUtils.loginSuccess
            // handles the reply.
            edit.putString("userpwd", password);
            edit.commit();
            Utils.sethost(phoneStr);
            LoginUtils.loginSuccess(this, result, 2, phoneStr);
        }
    }

    @Override
    public void onFailure(Object object, int code) {
        // A failure at either step closes the dialog, and pressing next again repeats the name
        // update before logging in.
        setLoadingDiaLog(false);
        ToastUtils.showShortCenterToast(this, Config.RequestFailure);
    }
}
