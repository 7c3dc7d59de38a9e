/*
 * Lets the user type a new login password and enables the next button only when the text has at
 * least 6 characters and is not a 6 to 16 character run of only digits or only letters. An input
 * filter drops spaces as they are typed or pasted. An eye icon toggles whether the text is hidden
 * by switching the field's input type. The next button opens AccountProtectActivity.
 */
package com.mobile.cloudcubic.security.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.login.activity.TransStatusBarActivity;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.regex.Pattern;

/**
 * 输入设置登陆密码的界面
 */
public class InputSecurityPassWordActivity extends TransStatusBarActivity implements View.OnClickListener {

    private EditText passwordEt;
    private ImageView showPasswordIv;
    /**
     * False while the password is hidden. Each tap on the eye icon flips it after switching the
     * input type.
     */
    private boolean showStatus = false;
    private TextView nextTv;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.security_input_password_activity);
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
        nextTv = findViewById(R.id.tv_next);
        passwordEt = findViewById(R.id.et_password);
        showPasswordIv = findViewById(R.id.iv_password_show);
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
                // The check runs after every edit. 'abc12' has 5 characters and stays disabled.
                // 'abc123' has 6 characters mixing letters and digits, so it enables the button.
                // 'abcdef' has 6 characters but only letters, so it disables the button again.
                if (s.toString().length() > 5) {
                    if (isMatches(s)) {
                        nextTv.setEnabled(true);
                        nextTv.setTextColor(getResources().getColor(R.color.white));
                        nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue));
                    } else {
                        nextTv.setEnabled(false);
                        nextTv.setTextColor(getResources().getColor(R.color.grayAlpha));
                        nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue_light));
                    }
                } else {
                    nextTv.setEnabled(false);
                    nextTv.setTextColor(getResources().getColor(R.color.grayAlpha));
                    nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue_light));
                }
            }
        });

        // Strips spaces from typed or pasted text; null keeps the input unchanged.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Only the newly inserted range from start to end is checked, so text already
                    // in the field is left alone. Pasting 'a b' inserts 'ab' and shows the toast
                    // once.
                    if (source.subSequence(start, end).toString().contains(" ")) {
                        ToastUtils.showShortCenterToast(InputSecurityPassWordActivity.this, "密码暂不支持空格");
                        return source.subSequence(start, end).toString().replace(" ", "");
                    }

                return null;
            }
        };

        // setFilters replaces the field's whole filter array, so this space filter is the only one
        // on the field.
        passwordEt.setFilters(new InputFilter[]{filter});
    }

    /**
     * 判断密码是否既不是6-16位纯数字，也不是6-16位纯字母
     */
    private boolean isMatches(Editable s) {
        // If either pattern matches, the ternary returns false. For example, '123456' matches the
        // digits pattern and gives false, while 'a1b2c3' matches neither pattern and gives true.
        return Pattern.matches("^[0-9]{6,16}$", s.toString()) || Pattern.matches("^[a-zA-Z]{6,16}$", s.toString()) ? false : true;
    }

    @Override
    protected String setTitleName() {
        return "请设置新密码";
    }

    @Override
    protected void backClick() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_password_show://显示密码的小图标
                if (showStatus) {
                    // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (1 | 128) hides
                    // the text; the cursor is then moved to the end because changing the input
                    // type resets it.
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etext = passwordEt.getText();
                    Selection.setSelection(etext, etext.length());
                    showPasswordIv.setImageDrawable(getResources().getDrawable(R.mipmap.register_icon_hide_n));
                } else {
                    // The password variation with no class bits set shows the text.
                    passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPasswordIv.setImageDrawable(getResources().getDrawable(R.mipmap.register_icon_show_n));
                }
                // Flipped after both branches so that the next tap takes the other branch.
                showStatus = !showStatus;
                break;
            case R.id.tv_next://下一步
                // finish() is not called here, so this activity stays on the back stack beneath
                // the new screen.
                startActivity(new Intent(this, AccountProtectActivity.class));
                break;
        }
    }
}
