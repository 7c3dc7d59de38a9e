/*
 * Shows the identity choice screen, where the worker row is the only view given a click listener.
 * Tapping it opens InputUserNameActivity without any extras, so that screen's phoneStr and
 * password stay null.
 */
package com.mobile.cloudcubic.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;

/**
 * 选择使用身份
 */
public class SelectUseIdentityActivity extends TransStatusBarActivity {
    private LinearLayout workerLine;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.login_decorate_select_use_identity_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initViews();
    }

    private void initViews() {
        workerLine= (LinearLayout) findViewById(R.id.line_worker);
        workerLine.setOnClickListener(onClickListener);
    }

    /**
     * One shared listener; any other view passed to it falls through to the default case and does
     * nothing.
     */
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.line_worker:
                    intent = new Intent(SelectUseIdentityActivity.this, InputUserNameActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected String setTitleName() {
        return "请问您的身份是";
    }

    @Override
    protected void backClick() {
        finish();
    }
}
