/*
 * Shows a detail page in a WebView whose address is built from the "id" intent extra, with
 * JavaScript enabled. The layout comes from onCreateView and the title from setTitleString, and
 * the back button closes the screen.
 */
package com.mobile.cloudcubic.home.project.standard;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Utils;

//水电规范
public class HyDropowerActivity extends BaseActivity {

    private WebView webview;//定义一个WebView的对象
    private int id;//公告id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application-wide SysApplication instance.
        SysApplication.getInstance().addActivity(this);
        // A missing extra yields 0, so the page is then requested with id=0.
        id = getIntent().getIntExtra("id", 0);
        // findViewById only finds the WebView if the layout from onCreateView has already been set
        // by this point.
        webview = (WebView) findViewById(R.id.webview);
        /**
         * 获得WebSettings对象，可对WebView进行更多的属性设置
         *
         */
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);//启用JS脚本
        // For id 5 the address is the host followed by /mobileHandle/users/newsinfolist.aspx?id=5.
        webview.loadUrl(Utils.getHost() + "/mobileHandle/users/newsinfolist.aspx?id=" + id);//加载Url
    }

    @Override
    public void onSuccess(String result, int requestCode) {

    }

    @Override
    public void onFailure(Object error, int requestCode) {

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mation_could_news_info_webview);
    }

    @Override
    protected String setTitleString() {
        return "装修规范详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

}
