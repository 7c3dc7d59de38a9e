/*
 * Shows a report whose location or content arrives as the intent's "path" extra. A path containing
 * ".pdf" goes to FileLoaderUtil. A path containing "http" loads in the web view, with Office
 * document extensions sent through an online Office viewer. Anything else is rendered as inline
 * HTML. The loading dialog is shown only for the http branch and is cleared by the finish
 * callback, a main-frame error, or the 20 s fallback. On destroy, pending callbacks are removed
 * and the hidden web view is destroyed on the main thread after the zoom-controls timeout.
 */
package com.mobile.cloudcubic.home.custom_report;

import android.net.Uri;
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
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 报表webView
 */

public class ReportWebViewActivity extends BottomActivity implements View.OnClickListener {
    private String pathStr;
    private X5WebView webView;
    private View signView;
    /**
     * Set by onPageFinished, or at once for the PDF branch; the 20 s fallback reads it to decide
     * whether to report failure.
     */
    private boolean isProcess; // 是否加载完成
    /**
     * 加载对话框
     */
    private LoadingDialog mDialog;
    /**
     * Bound to the looper of the thread creating the activity; onDestroy clears it so the delayed
     * dismiss and toast runnables cannot run after teardown.
     */
    Handler handler = new Handler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.home_custom_report_reportwebview_activity);
        // A missing extra ends the activity before any view setup, so the code below works with a
        // non-null pathStr.
        if (getIntent().getStringExtra("path") == null) {
            ToastUtils.showShortToast(this, "路径获取失败");
            finish();
            return;
        }
        pathStr = getIntent().getStringExtra("path") == null ? "" : getIntent().getStringExtra("path");
        mDialog = new LoadingDialog(ReportWebViewActivity.this, R.style.LodingDialogStyle);
        signView = findViewById(R.id.back_view);
        signView.setOnClickListener(this);
        webView = findViewById(R.id.webView_web);
        WebSettings webSettings = webView.getSettings();
        // The literal "iPhone" is appended straight onto the existing user agent with no
        // separator.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "iPhone");

        webSettings.setAllowFileAccess(true);
        // Zoom support is switched back on before any page is loaded, so this false value never
        // takes effect for a load.
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportMultipleWindows(false);   // 多窗口
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);    // 启用定位
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);     // AppCache最大缓存值

        // getDir with mode 0 creates each private directory if needed, giving app cache, databases
        // and geolocation separate stores.
        webSettings.setAppCachePath(this.getDir("appcache", 0).getPath());  // 设置缓存地址
        webSettings.setDatabasePath(this.getDir("databases", 0).getPath());     // 数据库地址
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                isProcess = true;
                // The dialog is dismissed 1500 ms after the finish callback, not at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingDiaLog(false);
                    }
                }, 1500);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                // Only main-frame failures end the dialog and toast; a failing image or script
                // leaves the partly loaded page and dialog alone.
                if (request.isForMainFrame()) {
                    setLoadingDiaLog(false);
                    ToastUtils.showShortToast(ReportWebViewActivity.this, "获取失败");
                }
            }
        });
        // Fallback if no finish or error callback arrives within 20 s. It is posted even for the
        // PDF and HTML branches, where no dialog is shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isProcess) {
                    setLoadingDiaLog(false);
                    ToastUtils.showShortToast(ReportWebViewActivity.this, "获取失败");
                }
            }
        }, 20000);


        webSettings.setSupportZoom(true);           //支持缩放
        // The checks are substring matches and their order matters: a URL containing both ".pdf"
        // and "http" goes to the file loader, and ".pdf" anywhere in the string matches.
        if (pathStr.contains(".pdf")) {
            isProcess = true;
            FileLoaderUtil.getInstance(this).mFindFile(pathStr, "");    // 打开文件
        } else if (pathStr.contains("http")) {
            mDialog.setText("页面获取中");
            setLoadingDiaLog(true);
            if (pathStr.contains(".doc") || pathStr.contains(".docx") || pathStr.contains(".xls") || pathStr.contains(".xlsx") || pathStr.contains(".ppt") || pathStr.contains(".pptx")) {
                webView.loadUrl("https://view.officeapps.live.com/op/view.aspx?src=" + Uri.encode(pathStr));
            } else {
                webView.loadUrl(pathStr);
            }
        } else {
            webSettings.setDisplayZoomControls(true);
            webSettings.setTextSize(WebSettings.TextSize.LARGEST);
            // The path string itself is the HTML markup, loaded with no base URL.
            webView.loadDataWithBaseURL(null, pathStr, "text/html", "utf-8", null);
        }
    }

    /**
     * 网络加载对话框
     *
     * @param show
     */
    protected void setLoadingDiaLog(boolean show) {
        // mDialog is nulled in onDestroy, so late callers only log instead of touching a dismissed
        // dialog.
        if (mDialog == null) {
            Log.i("BaseActivity.this", "对话框为空！");
            return;
        }
        if (show) {
            mDialog.show();
        } else {
            mDialog.dismiss();
        }
    }

    /**
     * Created with the no-argument Handler, so it belongs to the creating thread's looper; the
     * Timer thread sends to it so destroy runs there. Any exception from destroy is dropped.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                webView.destroy();
            } catch (Exception e) {

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 1500 ms dismiss and the 20 s fallback.
        handler.removeCallbacksAndMessages(null);
        try {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            if (webView != null) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.setVisibility(View.GONE);

                // 等缩放控件超时后再销毁webView
                long time = ViewConfiguration.getZoomControlsTimeout();
                Log.i("time==", time + "");
                // A one-shot timer; cancelling inside run lets the timer's thread end after it
                // fires.
                Timer timer = new Timer();
                TimerTask mTask = new TimerTask() {
                    @Override
                    public void run() {
                        mHander.sendEmptyMessage(342);
                        timer.cancel();
                    }
                };
                timer.schedule(mTask, time);
            }
        } catch (Exception e) {
            Log.e("OfficeWebView", e.toString());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_view) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web history; only when there is nothing to go back to does the
        // default handling apply.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
