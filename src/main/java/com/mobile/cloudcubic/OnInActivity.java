/*
 * Blocking screen with two choices. Re-login finishes every registered activity, clears the stored
 * host, resets Utils.loginError to 0 and opens the login screen without animation. Exit only
 * finishes the registered activities and this screen. Touches outside the window and the back key
 * are both ignored, so the user has to pick one.
 */
package com.mobile.cloudcubic;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;

/**
 * 账号在其他设备登录被挤下线后的提示页：重新登录或退出应用
 */
public class OnInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_in_own);
        setFinishOnTouchOutside(false);
        findViewById(R.id.on_in_own_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭所有页面后进入登录页
                SysApplication.getInstance().exit();
                // The host is cleared before the login screen starts, so login begins without the
                // previous host.
                Utils.sethost("");
                Utils.loginError = 0;
                ProjectDisUtils.startIntentLogin(OnInActivity.this);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        findViewById(R.id.on_in_own_exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SysApplication.getInstance().exit();
                // This screen never adds itself to SysApplication, so exit() does not reach it and
                // it has to finish itself.
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 必须选择重新登录或退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
