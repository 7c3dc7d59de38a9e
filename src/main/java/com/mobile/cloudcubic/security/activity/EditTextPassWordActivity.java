/*
 * Sets a new login password after a phone verification code has been accepted. The code arrives in
 * the "code" extra. The password field strips spaces, and its watcher enables the next button only
 * for input that passes the checks below. The next button sends the code and the new password,
 * both URL-encoded, to the updatepass action under tag 20872. A status 200 reply clears the stored
 * user data and, once the user confirms a dialog, opens the login screen and closes this one.
 */
package com.mobile.cloudcubic.security.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.login.activity.TransStatusBarActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 请输入新密码
 */
public class EditTextPassWordActivity extends TransStatusBarActivity implements View.OnClickListener, HttpManagerIn  {
    private EditText passwordEt;//输入的密码（必填）
    private ImageView showPasswordIv;//显示与不显示密码
    private TextView nextTv;//下一步
    private boolean showStatus = false;//初始状态为不显示密码
    /**
     * Verification code passed in by InputNewCodeActivity; if the extra is missing it stays null
     * and encodeParam sends the text "null".
     */
    private String code;
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.edit_password);
        code = getIntent().getStringExtra("code");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView(){
        passwordEt = (EditText) findViewById(R.id.et_password);
        nextTv = (TextView) findViewById(R.id.tv_next);
        nextTv.setOnClickListener(this);
        showPasswordIv = (ImageView) findViewById(R.id.iv_password_show);
        showPasswordIv.setOnClickListener(this);
        passwordEt.addTextChangedListener(new TextWatcher() { //新密码输入监听
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    showPasswordIv.setVisibility(View.VISIBLE);//显示显示密码按钮
                    if (s.toString().length() > 5) {
                        if (Pattern.matches("^[0-9]{6,16}$", s.toString())||Pattern.matches("^[a-zA-Z]{6,16}$", s.toString())) {
                            nextTv.setEnabled(false);
                            nextTv.setTextColor(getResources().getColor(R.color.grayAlpha));
                            nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue_light));
                        }else{
                            if (Validator.isChinese(s.toString())) {
                                nextTv.setEnabled(false);
                                nextTv.setTextColor(getResources().getColor(R.color.grayAlpha));
                                nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue_light));

                            }else{
                                nextTv.setEnabled(true);
                                nextTv.setTextColor(getResources().getColor(R.color.white));
                                nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue));
                            }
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
        // Strips spaces from each inserted piece of text and shows a toast when it does, so
        // pasting "ab c" inserts "abc". Returning null keeps the insertion unchanged.
        InputFilter NoSpaceFilter = new InputFilter(){
            @Override
            public CharSequence filter(CharSequence source, int start,int end, Spanned dest, int dstart, int dend) {
                if(source.subSequence(start, end).toString().contains(" ")){
                    ToastUtils.showShortCenterToast(EditTextPassWordActivity.this, "密码暂不支持空格");
                    return source.subSequence(start, end).toString().replace(" ", "");
                }
                return null;

            }
        };
        InputFilter[] filters = {NoSpaceFilter};

        // setFilters replaces the field's whole filter array, so any filter from the layout, such
        // as a maximum length, no longer applies.
        passwordEt.setFilters(filters);

    }

    //头部返回
    @Override
    protected void backClick() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Same eye-icon toggle as in ChangeNumberActivity: showStatus true means the text is
            // currently shown, and the tap masks it again.
            case R.id.iv_password_show: //显示密码
                if(showStatus){
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable ea=passwordEt.getText();
                    Selection.setSelection(ea, ea.length());
                    Drawable drawable=getResources().getDrawable(R.mipmap.register_icon_hide_n);
                    showPasswordIv.setImageDrawable(drawable);
                }else {
                    passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable ea=passwordEt.getText();
                    Selection.setSelection(ea, ea.length());
                    Drawable drawable=getResources().getDrawable(R.mipmap.register_icon_show_n);
                    showPasswordIv.setImageDrawable(drawable);
                }
                showStatus=!showStatus;
                break;
            case R.id.tv_next: //下一步
                setLoadingDiaLog(true);
                Log.e("EditTextPass","onClick");
                // Both values travel in the query string of a GET with an empty parameter map,
                // hence the encoding.
                String url = "/mobileHandle/users/UsersInfo.ashx?action=updatepass&mobilecode=" + encodeParam(code) + "&newpass=" + encodeParam(passwordEt.getText().toString());
                HttpClientManager.getInstance().Login_GET(url, 20872, new HashMap<String, String>(), this);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        Log.e("EditTextPassWord","onSuccess: "+result);
        setLoadingDiaLog(false);
        if (tag == 20872){ //修改密码
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200){
                Intent passwordIntent = new Intent(this, DecorateLoginActivity.class);
                Utils.loginError = 6;
                Utils.clearUserInfo(this);//清空本地用户数据
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("密码修改成功，请重新登录").setCancelable(false).setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(passwordIntent);
                        overridePendingTransition(0,0);
                        SysApplication.getInstance().removeActivity(AccountAndSecurityActivity.class);
                        finish();
                    }
                }).show();
            }else{
                ToastUtils.showShortToast(this, json.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleName() {
        return "请设置新密码";
    }

    /**
     * Encodes a value as a UTF-8 query parameter, with String.valueOf turning null into "null".
     * Java platforms must support UTF-8, so the wrapped IllegalStateException is not expected in
     * practice.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
