/*
 * Playback screen that shows the "path" extra in an X5 WebView: as a URL when it contains "http",
 * otherwise as inline HTML. A loading dialog covers URL loads and is cleared by page finish, a
 * main-frame error or a 20-second watchdog. On destroy, the WebView is hidden and destroyed after
 * a delay on the creating thread. The operation-button and request callbacks do nothing here.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news_two;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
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

public class VideoCameraWebViewActivity extends BaseActivity {
    private X5WebView webView;
    private LinearLayout mMake720TitleLinear;
    private LoadingDialog mDialog;
    private String pathStr;
    /**
     * Runs the delayed dialog dismissal and the watchdog; onDestroy clears both.
     */
    Handler handler=new Handler(Looper.myLooper());
    /**
     * Becomes true once any page finishes; read only by the watchdog.
     */
    private boolean isProcess;//当前是否加载完成isProcess=false

    /**
     * Receives the post from the teardown Timer so that destroy() runs on the thread that created
     * the activity, not on the Timer thread.
     */
    private Handler mHander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                webView.destroy();
            } catch (Exception e) {
            }
        };
    };

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing extra becomes "", which is then loaded as empty inline HTML.
        pathStr = getIntent().getStringExtra("path") == null ? "" : getIntent().getStringExtra("path");
        setTitleContent("回放");
        mDialog = new LoadingDialog(VideoCameraWebViewActivity.this, R.style.LodingDialogStyle);
        mMake720TitleLinear = (LinearLayout) findViewById(R.id.make_720_title_linear);
        webView = (X5WebView) findViewById(R.id.webView_web);
        WebSettings web = webView.getSettings();
        //获取默认ua
        String ua = web.getUserAgentString();
        //在默认UA后追加iPhone
        web.setUserAgentString(ua+"iPhone");
        web.setAllowFileAccess(true);
        // Overridden by setSupportZoom(true) just before loading.
        web.setSupportZoom(false);
        web.setBuiltInZoomControls(true);
        web.setSupportMultipleWindows(false);
        web.setJavaScriptEnabled(true);
        web.setUseWideViewPort(true);
        web.setLoadWithOverviewMode(true);
        web.setAppCacheEnabled(true);
        web.setDomStorageEnabled(true);
        web.setGeolocationEnabled(true);
        web.setAppCacheMaxSize(Long.MAX_VALUE);
        web.setAppCachePath(this.getDir("appcache", 0).getPath());
        web.setDatabasePath(this.getDir("databases", 0).getPath());

        web.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                // Suppresses the watchdog and hides the dialog after a 1.5-second delay.
                isProcess = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingDiaLog(false);
                    }
                }, 1500);
            }

            @Override
            public void onReceivedError(WebView view,
                                        WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Sub-resource failures are ignored; only a main-frame failure shows the toast.
                if (request.isForMainFrame()) {
                    setLoadingDiaLog(false);
                    ToastUtils.showShortToast(VideoCameraWebViewActivity.this, "获取失败");
                }
            }
        });
        //延时20秒，判断是否加载中和加载失败
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fires 20 seconds after onCreate, and reports failure only if no page has
                // finished by then.
                if (!isProcess) {
                    setLoadingDiaLog(false);
                    ToastUtils.showShortToast(VideoCameraWebViewActivity.this, "获取失败");
                }
            }
        }, 20000);
        web.setSupportZoom(true);
        //是否来自地址
        if (pathStr.contains("http")) {
            mDialog.setText("页面获取中");
            setLoadingDiaLog(true);
            webView.loadUrl(pathStr);
        } else {
            web.setDisplayZoomControls(true);
            web.setTextSize(WebSettings.TextSize.LARGEST);
            webView.loadDataWithBaseURL(null, pathStr, "text/html", "utf-8", null);//加载数据
        }
    }

    @Override
    protected void setLoadingDiaLog(boolean isShowLoading) {
        // The dialog is null after onDestroy, so late calls just log.
        if (mDialog == null) {
            Log.i("BaseActivity.this", "对话框为空！");
        } else {
            if (isShowLoading) mDialog.show();
            else mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending runnables before the dialog is dismissed and cleared.
        handler.removeCallbacksAndMessages(null);
        try{
            if(mDialog!=null){
                mDialog.dismiss();
                mDialog = null;
            }
            // Hides the WebView now and destroys it after the zoom controls timeout. cancel()
            // stops the one-shot Timer thread after it has posted.
            if (webView != null) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.setVisibility(View.GONE);
                long timeOut = ViewConfiguration.getZoomControlsTimeout();
                Log.i("time==", timeOut + "");
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHander.sendEmptyMessage(342);
                        timer.cancel();
                    }
                }, timeOut);
            }
        }catch (Exception e){
            Log.e("OfficeWebView",e.toString());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The title bar is hidden in landscape and shown otherwise.
        super.onConfigurationChanged(newConfig);
        //在这里获取横竖屏切换事件 ,此时屏幕已经切换
        //判断横竖屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //隐藏
            mMake720TitleLinear.setVisibility(View.GONE);
            //横屏操作
        } else {
            //显示
            mMake720TitleLinear.setVisibility(View.VISIBLE);
            //竖屏操作
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_panorama_make720findwebview_activity);
    }

    @Override
    protected void onBackClick(View mView) {
        finish();
    }

    /**
     * The operation button has no action on this screen.
     */
    @Override
    protected void onIntentClick(View mView) {

    }

    /**
     * This screen issues no requests here, so success and failure callbacks are ignored.
     */
    @Override
    public void onSuccess(String result, int requestCode) {

    }

    @Override
    public void onFailure(Object error, int requestCode) {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history before leaving. webView is always assigned in
        // onCreate, so no null guard is used.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
