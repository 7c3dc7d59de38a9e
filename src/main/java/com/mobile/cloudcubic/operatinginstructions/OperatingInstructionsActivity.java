/*
 * Screen that shows the operating guide in a WebView. onCreate reads the "base" and "value"
 * extras, shows the loading dialog and calls setUpView, which picks the page to load. The
 * WebViewClient hides the dialog when the page finishes or fails, and on a load or SSL error
 * showErrorPage puts a no-content view above the WebView.
 */
package com.mobile.cloudcubic.operatinginstructions;

import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Utils;

/**
 * 操作指南
 */
public class OperatingInstructionsActivity extends BaseActivity {
    private WebView webView;
    boolean mIsErrorPage;
    private String base;
    private String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        base = getIntent().getStringExtra("base");
        value = getIntent().getStringExtra("value");
        webView = findViewById(R.id.webView_web);
        setLoadingDiaLog(true);
        setUpView();
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_push_businesrules_main);
    }

    @Override
    protected String setTitleString() {
        return "操作指南";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    // 加载操作指南页面
    private void setUpView() {
        // With no "value" extra a fixed guide page loads. Otherwise base and value go into the
        // help URL as module and subModule, joined unencoded, so a null base appears as the text
        // "null".
        if (TextUtils.isEmpty(value)) {
            webView.loadUrl("http://4vd32p.epub360.cn/v2/manage/book/5ofqae/");
        } else {
            webView.loadUrl("https://m.cubehelp.example/help/index.html?module=" + base + "&subModule=" + value);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // JavaScript is turned on for the guide pages, and wide viewport with overview mode fits
        // the page width to the screen.
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(webClient);
    }

    @Override
    public void onSuccess(String responseInfo, int paramet) {

    }

    @Override
    public void onFailure(Object failure, int paramet) {

    }

    /**
     * webView客户端加载状态的代理方法
     */
    WebViewClient webClient = new WebViewClient() {
        // WebView请求发生错误
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            setLoadingDiaLog(false);
            showErrorPage();
        }

        // WebView加载页面完成
        @Override
        public void onPageFinished(WebView view, String url) {
            setLoadingDiaLog(false);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The load is cancelled on any certificate error rather than proceeding, and the error
            // view is shown.
            handler.cancel();
            setLoadingDiaLog(false);
            showErrorPage();
        }
    };

    protected void showErrorPage() {
        LinearLayout webParentView = (LinearLayout) webView.getParent();
        // Removes children from the front until one is left, which is the last child. A parent
        // holding [header, webView] keeps only webView, and a second call also removes an earlier
        // error view.
        while (webParentView.getChildCount() > 1) {
            webParentView.removeViewAt(0);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.all_nocontent, null);
        ImageView errorImageView = view.findViewById(R.id.nocontent_img);
        errorImageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 1.0)));
        errorImageView.setVisibility(View.VISIBLE);
        webParentView.addView(view, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIsErrorPage = true;
    }
}
