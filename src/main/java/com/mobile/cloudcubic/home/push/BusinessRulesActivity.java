/*
 * Shows the business rules page. On creation it asks the company handler for a URL and, if the
 * reply's status is 200, loads that URL into the WebView; any other status shows the server's msg
 * in an alert.
 */
package com.mobile.cloudcubic.home.push;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

public class BusinessRulesActivity extends BaseActivity {
    private WebView webView;// 显示网页
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        webView = findViewById(R.id.webView_web);
        //获取WebSettings
        WebSettings webSettings = webView.getSettings();
        //使用宽视口
        webSettings.setUseWideViewPort(true);
        //缩放至屏幕宽度
        webSettings.setLoadWithOverviewMode(true);
        // The loading dialog stays up until onSuccess or onFailure clears it; neither callback
        // checks tag 357.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/company/company.ashx?action=wltcroleimg", 357, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_push_businesrules_main);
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
        return "业务规则";
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        if(json.getIntValue("status")==200){
            // The data field is parsed again as its own JSON object, and its url entry is the
            // address the WebView opens.
            JSONObject data = JSON.parseObject(json.getString("data"));
            webView.loadUrl(data.getString("url"));
        }else{
            DialogBox.alert(this, json.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,error);
        // A non-200 reply leaves the empty page open under the alert, but a failed request closes
        // the activity.
        finish();
    }
}
