/*
 * Shows a server-hosted detail page for the given id in a WebView with JavaScript enabled. A
 * measure extra of 1 loads the measurement criterion page and replaces the title. Any other value,
 * including a missing extra, loads the project activity detail page under the default title from
 * setTitleString. No network request is made here, so the success and failure callbacks are empty.
 */
package com.mobile.cloudcubic.home.design.details;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Utils;

public class TopayForEventDetailsActivity extends BaseActivity {

    private WebView webview;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // A missing id defaults to 0 and is still placed in the URL for either page.
        id = getIntent().getIntExtra("id", 0);
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        if (getIntent().getIntExtra("measure", 0) == 1) {//规范详情
            setTitleContent("规范详情");
            String url = Utils.getHost() + "/aspx/measurementCriterion.aspx?id=" + id;
            webview.loadUrl(url);
        } else {//活动详情
            String url = Utils.getHost() + "/aspx/projectActiveDetail.aspx?id=" + id;
            webview.loadUrl(url);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mation_could_news_info_webview);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected String setTitleString() {
        return "参与活动详情";
    }

    @Override
    public void onSuccess(String result, int requestCode) {
    }

    @Override
    public void onFailure(Object erroy, int requestCode) {
    }
}
