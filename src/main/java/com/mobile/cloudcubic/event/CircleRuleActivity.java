/*
 * Shows a static rules screen. It only sets its layout and title, registers with SysApplication
 * and closes on back. It sends no requests, so its network callbacks are empty.
 */
package com.mobile.cloudcubic.event;

import android.os.Bundle;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;

public class CircleRuleActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected String setTitleString() {
        return "规则";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.event_circlerule_main);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String response, int requestCode) {

    }

    @Override
    public void onFailure(Object error, int requestCode) {

    }
}
