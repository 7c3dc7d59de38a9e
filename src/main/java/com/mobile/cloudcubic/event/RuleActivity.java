/*
 * Shows the rules page as a static layout under a fixed title; it sends no requests, so its
 * network callbacks do nothing.
 */
package com.mobile.cloudcubic.event;

import android.os.Bundle;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;

public class RuleActivity extends BaseActivity {


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.event_rule_main);
    }
    @Override
    protected String setTitleString() {
        return "规则";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

    }
    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Left empty because this screen never issues a request that could answer here.
     */
    @Override
    public void onSuccess(String jsonStr, int requestCode) {

    }

    @Override
    public void onFailure(Object arg0, int requestCode) {

    }
}
