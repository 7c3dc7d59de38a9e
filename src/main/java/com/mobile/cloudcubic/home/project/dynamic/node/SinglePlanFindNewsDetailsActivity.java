/*
 * Loads the URL from the intent in an X5 WebView, with the title also taken from the intent, and
 * shows a loading dialog until the page finishes. onPageFinished sets isProcess and closes the
 * dialog 1.5 s later. A 20 s watchdog on the same handler shows a failure toast if isProcess is
 * still false, and main-frame load errors close the dialog at once. onDestroy cancels those
 * pending tasks, hides the view, and destroys the WebView later through mHander. The back key
 * steps back through the page history before leaving the screen.
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 发现新闻详情页
 */
public class SinglePlanFindNewsDetailsActivity extends BaseActivity {

    private X5WebView webView;
    /**
     * Becomes true once any page finishes loading; the 20 s watchdog reads it to decide whether to
     * report failure.
     */
    private boolean isProcess;

    /**
     * Bound to the looper of the thread that creates the activity; the delayed dismissal and the
     * watchdog are posted here so that onDestroy can cancel them together.
     */
    Handler handler = new Handler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        setTitleContent(getIntent().getStringExtra("title"));
        webView = (X5WebView) findViewById(R.id.webView_web);
        WebSettings webSettings = webView.getSettings();
        // "iPhone" is appended directly to the default user-agent string, with no separator.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "iPhone");
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportMultipleWindows(false);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // The app cache, databases and geolocation data are kept in app-private directories
        // created by getDir.
        String appCachePath = getDir("appcache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        String databasePath = getDir("databases", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        String geoLocationDirectory = getDir("geolocation", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(geoLocationDirectory);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                isProcess = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingDiaLog(false);
                    }
                }, 1500);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Only errors for the main document close the dialog and show the toast; failed
                // sub-resources such as images are ignored.
                if (webResourceRequest.isForMainFrame()) {
                    setLoadingDiaLog(false);
                    ToastUtils.showShortToast(SinglePlanFindNewsDetailsActivity.this, "获取失败");
                }
            }
        });

        // Watchdog: if no page has finished 20000 ms after start, the dialog is closed and "获取失败"
        // is shown. It still runs after an earlier main-frame error, so that toast can appear
        // twice.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isProcess) {
                    setLoadingDiaLog(false);
                    ToastUtils.showShortToast(SinglePlanFindNewsDetailsActivity.this, "获取失败");
                }
            }
        }, 20000);

        // Zoom support was switched off earlier; this call switches it on again before loading, so
        // it ends enabled.
        webSettings.setSupportZoom(true);
        setLoadingContent("页面获取中");
        setLoadingDiaLog(true);

        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks cancels the pending 1.5 s dismissal and the 20 s watchdog, so
        // neither runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        try {
            setLoadingDiaLog(false);
            if (webView != null) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.setVisibility(View.GONE);
                // The WebView is destroyed only after the system's zoom-controls timeout: a Timer
                // thread waits that long, then sends message 342 to mHander and cancels itself.
                long timeout = ViewConfiguration.getZoomControlsTimeout();
                Log.i("time==", "" + timeout);
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHander.sendEmptyMessage(342);
                        timer.cancel();
                    }
                }, timeout);
            }
        } catch (Exception e) {
            Log.e("OfficeWebView", e.toString());
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * builds the activity. Any message it receives destroys webView, and exceptions from destroy
     * are discarded.
     */
    private Handler mHander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                webView.destroy();

            } catch (Exception e) {
            }
        }
    };


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_panorama_make720findwebview_activity);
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
        return "知识";
    }

    @Override
    public void onSuccess(String result, int requestCode) {
    }

    @Override
    public void onFailure(Object result, int requestCode) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, the back key goes to the previous page and is consumed;
        // otherwise the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
