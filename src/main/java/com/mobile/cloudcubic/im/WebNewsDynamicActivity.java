/*
 * Shows a web page whose address comes in the "url" intent extra, in a WebView with JavaScript and
 * a wide viewport turned on. When the WebView reports a load error, showErrorPage puts a
 * no-content view into the WebView's parent layout and sets mIsErrorPage. The screen sends no
 * network requests of its own, so onSuccess and onFailure do nothing.
 */
package com.mobile.cloudcubic.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class WebNewsDynamicActivity extends BaseActivity{
    private WebView webView;
    private String url;
    /**
     * Set to true once the error view has been put in place; nothing here sets it back.
     */
    boolean mIsErrorPage;
    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(WebNewsDynamicActivity.this);
        // getStringExtra gives null when the intent has no "url" extra.
        url=getIntent().getStringExtra("url");
        webView=(WebView)findViewById(R.id.webView_web);
        setUpView();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
       setContentView(R.layout.home_push_businesrules_main);
    }

    @Override
    protected String setTitleString() {
        return "最新动态";
    }

    @Override
    public void onSuccess(String result, int requestCode) {

    }

    @Override
    public void onFailure(Object error, int requestCode) {

    }
    private void setUpView() {
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A wide viewport with overview mode lays the page out at its own width and then zooms out
        // to fit it to the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(webClient);
    }
    WebViewClient webClient = new WebViewClient(){
        @Override
        public void onPageFinished(WebView view, String url) {

        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showErrorPage();
        }
    };

    protected void showErrorPage() {
        // The WebView's parent must be a LinearLayout, or this cast throws.
        LinearLayout linearLayout1 = (LinearLayout) webView.getParent();
        // Removes children from the front until one is left; with three children, index 0 is
        // removed twice, which keeps the one that was last.
        while (linearLayout1.getChildCount() > 1) {
            linearLayout1.removeViewAt(0);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.all_nocontent, null);
        ImageView img = (ImageView) view.findViewById(R.id.nocontent_img);
        int w = LinearLayout.LayoutParams.MATCH_PARENT;
        int h = Utils.getUISize(this, 1.0);
        img.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
        img.setVisibility(View.VISIBLE);
        // The no-content view goes in at index 0, ahead of the child that is left, and is set to
        // fill the parent.
        linearLayout1.addView(view, 0, new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIsErrorPage = true;
    }
}
