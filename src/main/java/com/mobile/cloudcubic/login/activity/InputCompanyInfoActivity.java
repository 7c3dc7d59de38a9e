/*
 * Collects a company name and the user's real name, posts them to create a company, and on success
 * logs in with the phone number and password passed in the launching Intent. Requests are told
 * apart by tag: 20872 for creation and 357 for login. onSuccess sends the login request only after
 * the creation response reports status 200, so the two calls always run in that order. The focus
 * and key listeners and the text watchers only manage field underlines, clear icons and moving
 * focus from the company field to the name field. After the login response, the password is saved
 * to the "cloudcubic" preferences before LoginUtils.loginSuccess takes over.
 */
package com.mobile.cloudcubic.login.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 完善公司信息界面
 */
public class InputCompanyInfoActivity extends TransStatusBarActivity implements HttpManagerIn, View.OnClickListener {

    private TextView nextTv; //提交

    private EditText companyNameEt; //公司名称
    private EditText userNameEt; //用户名称
    private View lineCompany; //公司下划线
    private View lineName; //用户姓名下划线
    private ImageView clearCompanyNameIv; //清除公司名称
    private ImageView clearUserNameIv; //清除用户姓名
    /**
     * Both values come from the Intent extras "phoneStr" and "password" read in onCreate; nothing
     * on this screen edits them, and they are reused for the login request after the company is
     * created.
     */
    private String phoneStr;//手机号码
    private String password;//密码

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.login_decorate_createcompany_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the application-wide SysApplication instance.
        SysApplication.getInstance().addActivity(this);
        //初始化
        phoneStr = getIntent().getStringExtra("phoneStr");
        password = getIntent().getStringExtra("password");
        hideBack(); //隐藏返回按钮
        // Runs after the extras are read; initViews only wires views and does not use phoneStr or
        // password.
        initViews();
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        nextTv = (TextView) findViewById(R.id.tv_next);
        companyNameEt = (EditText) findViewById(R.id.et_company_name);
        userNameEt = (EditText) findViewById(R.id.et_user_name);

        lineCompany = findViewById(R.id.line_company);
        lineName = findViewById(R.id.line_name);

        clearCompanyNameIv = (ImageView) findViewById(R.id.iv_clear_companyname);
        clearUserNameIv = (ImageView) findViewById(R.id.iv_clear_username);
        // Both clear icons and the submit button share this activity's onClick, which picks an
        // action by view id.
        clearCompanyNameIv.setOnClickListener(this);
        clearUserNameIv.setOnClickListener(this);

        // One focus listener serves both fields and recolours both underlines on each focus
        // change.
        companyNameEt.setOnFocusChangeListener(onFocusChangeListener);
        userNameEt.setOnFocusChangeListener(onFocusChangeListener);

        // On Enter, the company field moves focus to the name field; the listener returns true for
        // every Enter event, so the EditText never handles Enter itself.
        companyNameEt.setOnKeyListener(onKeyListener);
        userNameEt.setOnKeyListener(onKeyListener);
        nextTv.setOnClickListener(this);
        companyNameEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon once text is non-empty; only the icon's own click hides it
                // again, so deleting the text by hand leaves it visible.
                if (s.toString().length() > 0) {
                    clearCompanyNameIv.setVisibility(View.VISIBLE);
                }
            }
        });
        userNameEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    clearUserNameIv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_companyname:
                companyNameEt.setText("");
                clearCompanyNameIv.setVisibility(View.INVISIBLE);
                lineName.setBackgroundColor(getResources().getColor(R.color.hintColor));
                break;
            case R.id.iv_clear_username:
                userNameEt.setText("");
                clearUserNameIv.setVisibility(View.INVISIBLE);
                lineCompany.setBackgroundColor(getResources().getColor(R.color.hintColor));
                break;
            case R.id.tv_next:
                // The company name is checked first, so when both fields are empty only the
                // company prompt is shown and no request is sent.
                if (TextUtils.isEmpty(companyNameEt.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "请输入公司名称");
                } else if (TextUtils.isEmpty(userNameEt.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "请输入您的姓名");
                } else {
                    // The loading dialog stays up until onSuccess or onFailure hides it.
                    setLoadingDiaLog(true);
                    Map<String, String> map = new HashMap<>();
                    map.put("companyname", companyNameEt.getText().toString());
                    map.put("realname", userNameEt.getText().toString());
                    // Tag 20872 comes back in onSuccess or onFailure to identify this request; the
                    // map carries companyname and realname as request parameters.
                    HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/company/company.ashx?action=add", 20872, map, this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void backClick() {
        this.finish();
    }

    @Override
    public void onSuccess(String response, int tag) {
        // Hides the dialog for every response; the creation branch reopens it with login text
        // before sending the second request.
        setLoadingDiaLog(false);
        if (tag == 20872) { //创建公司
            JSONObject jsonObject = Utils.jsonIsTrue(response);
            // Only status 200 continues to login; any other status just shows the server's msg,
            // and the user can tap submit again.
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                setLoadingContent("正在登录中");
                setLoadingDiaLog(true);
                // The phone number is appended as it is, the password goes through encodeParam,
                // and date is the current time in milliseconds; for example, the password "a b&c"
                // is sent as "a+b%26c".
                String url = "/mobileHandle/users/UsersInfo.ashx?action=loginv1&mobile=" + phoneStr + "&newpass="
                        + encodeParam(password) + "&date=" + new Date().getTime();
                HttpClientManager.getInstance().Login_GET(url, 357, LoginUtils.getLoginFromModel(this), this);
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (tag == 357) {
            // The login response is not inspected here; it goes straight to
            // LoginUtils.loginSuccess with mode 2, after the Intent's password is stored under
            // "userpwd".
            SharedPreferences sp = getSharedPreferences("cloudcubic", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("userpwd", password);
            editor.commit();
            Utils.sethost(phoneStr);
            LoginUtils.loginSuccess(this, response, 2, phoneStr);
        }
    }

    /**
     * URL-encodes with UTF-8 through URLEncoder, so spaces become "+" and reserved characters
     * become %XX; null comes back as null, and the catch returns the raw value.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // Both request tags share this branch, so a failed creation and a failed login show the
        // same message.
        setLoadingDiaLog(false);
        ToastUtils.showShortCenterToast(this, Config.RequestFailure);
    }

    @Override
    protected String setTitleName() {
        return "初次创建，请完善公司信息";
    }

    View.OnKeyListener onKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only Enter is consumed; returning false for other keys lets the EditText handle
            // ordinary typing.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                switch (v.getId()) {
                    case R.id.et_company_name:
                        userNameEt.requestFocus();
                        break;
                    case R.id.et_user_name:
                        if (userNameEt.getText() != null && !userNameEt.getText().equals("")) {
                        }

                        break;

                    default:
                        break;
                }
                return true;
            }
            return false;
        }
    };

    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // hasFocus is ignored, so a field losing focus paints the same colours as when it
            // gains focus.
            switch (v.getId()) {
                case R.id.et_company_name:
                    lineCompany.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    lineName.setBackgroundColor(getResources().getColor(R.color.hintColor));
                    break;
                case R.id.et_user_name:
                    lineCompany.setBackgroundColor(getResources().getColor(R.color.hintColor));
                    lineName.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    break;
                default:
                    break;
            }
        }
    };
}
