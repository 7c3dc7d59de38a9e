/*
 * Shows a guidance screen under a fixed title, displaying the text passed in the launching
 * intent's "content" extra. Back only finishes the screen, and the network callbacks and the
 * intent click do nothing.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;

/**
 * 功能描述：审批申请指引
 */
public class ApprovalGuidelinesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // guide_tx must exist in the layout set in onCreateView. If the "content" extra is absent,
        // getStringExtra returns null and the TextView shows nothing.
        TextView guide_tx=(TextView)findViewById(R.id.guide_tx);
        guide_tx.setText(getIntent().getStringExtra("content"));
    }

    @Override
    protected String setTitleString() {
        return "审批申请指引";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_approval_guidelines_activity);
    }

    @Override
    public void onSuccess(String result, int requestCode) {

    }

    @Override
    public void onFailure(Object error, int requestCode) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }


}
