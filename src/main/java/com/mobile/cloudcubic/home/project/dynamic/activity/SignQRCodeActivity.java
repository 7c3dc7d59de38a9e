/*
 * Shows a sign-off QR code screen from a fixed layout and title, sending no requests and doing
 * nothing on its operation button.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;

//项目动态的二维码
public class SignQRCodeActivity extends BaseActivity {
    private Context context = SignQRCodeActivity.this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // init has an empty body, so the screen shows only what its layout defines.
        init();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_project_sign_qr_code_activity);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "会签二维码";
    }

    /**
     * onCreate sends no requests, so these callbacks have nothing to handle.
     */
    @Override
    public void onSuccess(String json, int requestCode) {
    }
    @Override
    public void onFailure(Object failure, int requestCode) {

    }
    private void init() {
    }
}
