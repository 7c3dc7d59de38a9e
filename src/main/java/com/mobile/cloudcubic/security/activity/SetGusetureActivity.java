/*
 * Checks a gesture drawn on the NineView against the gesture string stored in preferences, under a
 * key made of a fixed prefix plus the current username. When the two match, the screen closes. A
 * short or wrong pattern marks the view as an error and posts a message that resets it one second
 * later. The back key is consumed, so the screen can only be left by a correct gesture or by the
 * two links that open DecorateRegisterActivity.
 */
package com.mobile.cloudcubic.security.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.login.activity.DecorateRegisterActivity;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.NineView;

/**
 * 设置手势密码界面
 */
public class SetGusetureActivity extends BottomActivity implements NineView.CompleteListener, View.OnClickListener {

    private NineView nineView;
    private TextView forgotPassTv, otherAccountTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.security_set_gesture);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        nineView = findViewById(R.id.nine_view);
        forgotPassTv = findViewById(R.id.tv_forgot_password);
        otherAccountTv = findViewById(R.id.tv_other_account);
        nineView.setCompleteListener(this);
        forgotPassTv.setOnClickListener(this);
        otherAccountTv.setOnClickListener(this);
    }

    /**
     * 画线结束返回结果
     */
    @Override
    public void result(String password) {
        // A result string shorter than 4 is rejected before the stored value is read.
        if (password.length() < 4) {
            ToastUtils.showShortToast(this, "至少连接4个点，请重新输入");
            nineView.setError();
            handler.sendEmptyMessageDelayed(1, 1000);
        } else {

            String correct_password = SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_mine_gesture_cipher" + Utils.getUsername(this));
            if (correct_password.equals(password)) {
                ToastUtils.showShortToast(SetGusetureActivity.this, "密码正确");
                finish();
            } else {
                nineView.setError();
                ToastUtils.showShortToast(SetGusetureActivity.this, "密码错误,请重新输入");
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forgot_password:
            case R.id.tv_other_account://忘记手势密码，其他方式登陆
                // Both links open the same screen with mActivityType 1, and this screen stays open
                // beneath it.
                startActivity(new Intent(SetGusetureActivity.this, DecorateRegisterActivity.class).putExtra("mActivityType", 1));
                break;
        }
    }


    /**
     * Posted with a one-second delay after an error, so the error state stays visible before reset
     * clears the drawing. The message's what value is not checked.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            nineView.reset();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//如果是返回键
            // Returning true consumes the back key, so a back press never closes this screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
