/*
 * Shows the business rules as one remote image loaded into a WebView. It makes no request through
 * the base class, so the success and failure callbacks are left empty.
 */
package com.mobile.cloudcubic.home.push.decoration;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;

/**
 * 类描述:业务规则
 */
public class BusinessRulesActivity extends BaseActivity {
    private WebView webView;//显示数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        webView = (WebView) findViewById(R.id.webView_web);
        WebSettings webSettings = webView.getSettings();
        //扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // With a wide viewport and overview mode both on, the image is zoomed out to fit the
        // screen width instead of loading at its full size.
        webView.loadUrl("http://m.sample-portal.example/images/businessRegular.png");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_push_decoration_businesrules_main);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "业务规则";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSuccess(String msg, int requestCode) {
    }

    @Override
    public void onFailure(Object object, int requestCode) {

    }
}
