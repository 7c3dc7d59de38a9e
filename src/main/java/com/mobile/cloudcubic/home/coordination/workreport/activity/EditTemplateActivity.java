/*
 * Shows the template-editing layout titled 编辑模板 with an operation labelled 预览; onIntentClick opens
 * PreViewActivity, and back closes the screen.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;

public class EditTemplateActivity extends BaseActivity {
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_edit_template);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the shared SysApplication instance before the view is set up.
        SysApplication.getInstance().addActivity(this);
        setOperationContent("预览");
        initView();
    }

    private void initView(){

    }

    @Override
    public void onSuccess(String result, int code) {

    }

    @Override
    public void onFailure(Object obj, int code) {

    }

    @Override
    protected String setTitleString() {
        return "编辑模板";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // No extras are put on the intent, so the preview starts from its own defaults.
        Intent intent = new Intent(this, PreViewActivity.class);
        startActivity(intent);
    }
}
