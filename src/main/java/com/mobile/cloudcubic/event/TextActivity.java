/*
 * Displays the static sign-in rules page: it sets the "规则" title, inflates event_signtext_item,
 * registers itself with SysApplication and closes on back. It sends no requests, so both network
 * callbacks are empty.
 */
package com.mobile.cloudcubic.event;

import android.os.Bundle;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;

/**
 * 规则
 *
 **/
public class TextActivity extends BaseActivity {
    /**
     * 设置中间
     */
    @Override
    protected String setTitleString() {
        return "规则";
    }

    /**
     * 加载视图
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.event_signtext_item);
    }

    /**
     * 点击事件
     */
    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * 返回按钮的事件
     */
    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    /**
     * onCreate里的事件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
    }

    /**
     * Left empty because this screen starts no Volley request.
     */
    @Override
    public void onSuccess(String result, int requestCode) {

    }

    @Override
    public void onFailure(Object error, int requestCode) {

    }
}
