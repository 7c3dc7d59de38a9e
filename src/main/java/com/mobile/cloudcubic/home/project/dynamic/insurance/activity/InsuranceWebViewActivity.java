/*
 * Shows either a web page or an HTML string in an X5WebView behind a loading dialog. The "path"
 * extra is loaded as a URL when it contains "http" and as inline HTML otherwise. A finished page
 * hides the dialog after 1.5 s and marks the load done. A 20-second timer shows a failure toast if
 * no page has finished by then. WeChat, Alipay and tel links go to other apps, the back key walks
 * the view's history, and on destroy the activity sends an "Insurance" broadcast and destroys the
 * view after a delay.
 */
package com.mobile.cloudcubic.home.project.dynamic.insurance.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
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
 * @Description:打开web浏览界面
 */
public class InsuranceWebViewActivity extends BaseActivity {
    /**
     * Never null, because a missing extra becomes an empty string.
     */
    private String pathStr;
    private LoadingDialog mDialog;
    private X5WebView webView;
    private LinearLayout mMake720TitleLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);//管理Activity
        pathStr = getIntent().getStringExtra("path") == null ? "" : getIntent().getStringExtra("path");
        mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        mMake720TitleLinear = findViewById(R.id.make_720_title_linear);
        webView = (X5WebView) findViewById(R.id.webView_web);
        WebSettings settings = webView.getSettings();
        // "iPhone" is appended to the default user agent string that the pages receive.
        settings.setUserAgentString(settings.getUserAgentString() + "iPhone");
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(this.getDir("appcache", 0).getPath());
        settings.setDatabasePath(this.getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Records that a page finished, which stops the 20-second timer from reporting a
                // failure.
                isProcess = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingDiaLog(false);
                    }
                }, 1500);
            }

            @Override
            public void onReceivedError(WebView webview, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webview, request, error);
                // Only main-frame errors close the dialog and show a toast, so a failing image or
                // script does not.
                if (request.isForMainFrame()) {
                    setLoadingDiaLog(false);
                    ToastUtils.showShortToast(InsuranceWebViewActivity.this, "获取失败");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the view handle a null URL itself.
                if(url == null) return false;
                try {
                    // These schemes are opened through ACTION_VIEW. If no app handles one,
                    // startActivity throws and false is returned, so the view tries the link
                    // itself.
                    if(url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("tel://")) //电话
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }

                }catch (Exception e){
                    return false;
                }
                // All other links load in this same view rather than an outside browser.
                view.loadUrl(url);
                return true;
            }
        });
        // Hides the dialog and reports failure if no page has finished within 20000 ms of
        // creation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isProcess) {
                    setLoadingDiaLog(false);
                    ToastUtils.showShortToast(InsuranceWebViewActivity.this, "获取失败");
                }
            }
        }, 20000);
        // This overrides the earlier setSupportZoom(false), so zoom ends up enabled for both URLs
        // and inline HTML.
        settings.setSupportZoom(true);
        if (pathStr.contains("http")) {
            mDialog.setText("页面获取中");
            setLoadingDiaLog(true);
            webView.loadUrl(pathStr);
        } else {
            // Inline HTML is shown with a null base URL, at the largest text size with zoom
            // controls.
            settings.setDisplayZoomControls(true);
            settings.setTextSize(WebSettings.TextSize.LARGEST);
            webView.loadDataWithBaseURL(null, pathStr, "text/html", "utf-8", null);
        }
    }

    /**
     * Set by onPageFinished and read by the 20-second timeout runnable.
     */
    private boolean isProcess;
    /**
     * Runs the 1.5 s dismissal and the 20 s timeout. Its pending callbacks are cleared in
     * onDestroy.
     */
    Handler handler = new Handler(Looper.myLooper());

    /**
     * 加载对话框
     *
     * @param isOpen 是否打开
     */
    @Override
    protected void setLoadingDiaLog(boolean isOpen) {
        // Uses this activity's own dialog. After onDestroy sets it to null, any late call only
        // logs.
        if (mDialog == null) {
            Log.i("BaseActivity.this", "对话框为空！");
            return;
        }

        if (isOpen) {
            mDialog.show();
        } else {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending dismissal and timeout runnables so they do not touch a destroyed
        // screen.
        handler.removeCallbacksAndMessages(null);
        try {

            BRConstants.sendBroadcastActivity(InsuranceWebViewActivity.this, new String[]{"Insurance"});

            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            if (webView != null) {
                WebSettings settings = webView.getSettings();
                settings.setBuiltInZoomControls(true);
                // The view is hidden at once but destroyed only after the zoom-controls timeout.
                // The Timer runs on a background thread, so it posts a message and mHander
                // performs the destroy.
                webView.setVisibility(View.GONE);
                long time = ViewConfiguration.getZoomControlsTimeout();
                Log.i("time==", "" + time);
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        mHander.sendEmptyMessage(0x0156);
                        timer.cancel();
                    }
                }, time);
            }
        } catch (Exception e) {
            Log.e("OfficeWebView", e.toString());
        }

    }

    /**
     * Created without a looper argument, so it uses the looper of the thread that creates the
     * activity.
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // In landscape the title row is hidden to give the page the full height.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横向屏幕
            mMake720TitleLinear.setVisibility(View.GONE);
        } else {
            mMake720TitleLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String setTitleString() {
        return "";
    }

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
        // Sharing happens only when the "isSuffix" extra is 1. The path becomes the shared link,
        // with the project name stored in preferences.
        if (getIntent().getIntExtra("isSuffix", 0) == 1) {
            new ShareUtils(this).builder().getShareDialog("施工甘特图", SharePreferencesUtils.getBasePreferencesStr(this, "mProjectName"),
                    pathStr, R.mipmap.ic_launcher_cloudcubic).show();
        }
    }


    @Override
    public void onSuccess(String result, int flag) {

    }

    @Override
    public void onFailure(Object result, int flag) {

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history before it falls through to closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
