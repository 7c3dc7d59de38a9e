/*
 * Loads the page named by the intent's "path" extra into an X5WebView, titled from the "title"
 * extra, behind a loading dialog. Two delayed tasks on handler close the dialog: one runs 1.5 s
 * after onPageFinished, and the other runs at 20 s and shows a failure toast if onPageFinished
 * never set isProcess. The back key steps back through web history before it leaves the screen. A
 * broadcast hides a floating window on create and shows it again on destroy, where pending handler
 * tasks are dropped and the web view is hidden, then destroyed later through mHander.
 */
package com.mobile.cloudcubic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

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
 * 功能介绍:帮助和反馈
 */
public class UseHelpWebViewActivity extends BaseActivity {
    private X5WebView webView;
    /**
     * Set only by onPageFinished, and read by the 20-second timeout task to decide whether to
     * report failure.
     */
    private boolean isProcess;
    /**
     * Bound to the looper of the thread that builds the activity, so its tasks can touch the
     * dialog; onDestroy clears it.
     */
    Handler handler = new Handler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);//将所有Activity放入集合中
        setTitleContent(getIntent().getStringExtra("title"));
        webView = (X5WebView) findViewById(R.id.webView_web);
        WebSettings webSettings = webView.getSettings();
        String originalAgent = webSettings.getUserAgentString();//获取原userAgent
        // "iPhone" is joined directly onto the existing user agent with no separator.
        String agent = originalAgent + "iPhone";
        webSettings.setUserAgentString(agent);
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        // A later setSupportZoom(true) call comes before loadUrl, so zoom support is on when the
        // page loads.
        webSettings.setSupportZoom(false); // 不支持缩放
        webSettings.setBuiltInZoomControls(false); // 不出现缩放工具
        webSettings.setSupportMultipleWindows(false); // 不支持多窗口
        webSettings.setJavaScriptEnabled(true);// 设置WebView是否支持与Javascript脚本语言。
        webSettings.setUseWideViewPort(true); //设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true); //开启缓存机制
        // 设置缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // 设置HTML5缓存文件的最大值
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        //获取APP目录及缓存目录
        String appCacheDir = this.getDir("appcache", Context.MODE_PRIVATE)
                .getPath();
        String databaseDir = this.getDir("databases", Context.MODE_PRIVATE)
                .getPath();
        String geolocationDir = this.getDir("geolocation",
                Context.MODE_PRIVATE).getPath();
        // 设置HTML5 缓存文件路径
        webSettings.setAppCachePath(appCacheDir);
        // 设置Application database缓存路径（此步为了LBS打开Application database）
        webSettings.setDatabasePath(databaseDir);
        // 设置Application geolocation缓存路径（此步为了LBS打开Application database）
        webSettings.setGeolocationDatabasePath(geolocationDir);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                isProcess = true;
                // onPageFinished may fire more than once, and each call queues its own hide 1.5 s
                // later.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingDiaLog(false);
                    }
                }, 1500);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors on subresources such as images or scripts are ignored; a null request
                // counts as the main frame.
                if (request != null && !request.isForMainFrame()) {
                    return;
                }
                setLoadingDiaLog(false);
                ToastUtils.showShortToast(UseHelpWebViewActivity.this, "获取失败");
            }
        });
        // Only onPageFinished sets isProcess, so after an error reported through onReceivedError
        // this task still shows the toast at 20 s unless onDestroy removed it first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isProcess == false) {
                    setLoadingDiaLog(false);
                    ToastUtils.showShortToast(UseHelpWebViewActivity.this, "获取失败");
                }
            }
        }, 20000);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        setLoadingContent("页面获取中");
        setLoadingDiaLog(true);
        webView.loadUrl(getIntent().getStringExtra("path"));
        sendBroadcast(new Intent("Update.suspension.window").putExtra("isShow", 0));//隐藏悬浮窗
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_panorama_make720findwebview_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "知识";
    }

    //监听 返回键，实现网页的回退，通过点击返回键回退网页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the key only while there is web history; otherwise the default back handling
        // ends the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuccess(String result, int VolleyType) {

    }

    @Override
    public void onFailure(Object result, int VolleyType) {

    }

    /**
     * Runs on the looper of the thread that creates the activity, and destroys the web view for
     * any message whatever its code; exceptions from destroy are swallowed.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                webView.destroy();
            } catch (Exception ex) {
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable and message, so neither delayed dialog task
        // runs after destruction.
        handler.removeCallbacksAndMessages(null);
        try {
            //取消显示dialog
            setLoadingDiaLog(false);
            if (webView != null) {
                webView.getSettings().setBuiltInZoomControls(true);
                //取消显示webView
                webView.setVisibility(View.GONE);
                //延时销毁webView
                long time = ViewConfiguration.getZoomControlsTimeout();
                Log.i("time==", time + "");
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHander.sendEmptyMessage(342);
                        timer.cancel();
                    }
                }, time);
            }
            sendBroadcast(new Intent("Update.suspension.window").putExtra("isShow", 1));//显示悬浮窗
        } catch (Exception ex) {
            Log.e("OfficeWebView", ex.toString());
        }
    }
}
