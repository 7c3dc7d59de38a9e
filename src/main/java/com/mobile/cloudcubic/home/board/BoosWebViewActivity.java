/*
 * Loads the page or file given by the "path" intent extra into a web view and shows a loading
 * dialog while it loads. If the extra is missing, the screen closes at once. When a page finishes
 * loading, isProcess is set and the dialog is hidden 1.5 seconds later. A main-frame load error
 * closes the screen, and a 10-second check on the same handler closes it if no page has finished
 * by then. On destroy, pending callbacks are dropped, the dialog is dismissed, and the web view is
 * hidden, then destroyed on the main thread after the zoom controls timeout. In landscape, the
 * title bar is hidden.
 */
package com.mobile.cloudcubic.home.board;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.AdvancedWebView;

import java.util.Timer;
import java.util.TimerTask;

public class BoosWebViewActivity extends BaseActivity {
    private AdvancedWebView webView;
    private LinearLayout mMake720TitleLinear;
    private LoadingDialog mDialog;
    /**
     * False until the first onPageFinished call; the 10-second check reads it to decide whether to
     * give up.
     */
    private boolean isProcess;
    /**
     * Tied to the looper of the thread that builds the activity, so the delayed runnables run on
     * that thread.
     */
    Handler handler = new Handler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Checked before any view setup, so a missing path never reaches loadUrl.
        if (getIntent().getStringExtra("path") == null) {
            ToastUtils.showShortToast(BoosWebViewActivity.this, "文件路径获取失败");
            finish();
            return;
        }
        setTitleContent(getIntent().getStringExtra("title") + "");
        //设置背景色加载层
        mDialog = new LoadingDialog(BoosWebViewActivity.this, R.style.LodingDialogStyle);
        mMake720TitleLinear = (LinearLayout) findViewById(R.id.make_720_title_linear);
        webView = (AdvancedWebView) findViewById(R.id.webView_web);
        //获取webView的配置项
        webView.getSettings().setJavaScriptEnabled(true);
        // Desktop mode is turned on only when the API level equals 26 exactly, not on later
        // levels.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            webView.setDesktopMode(true);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                isProcess = true;
                // The dialog stays up for 1.5 seconds after the page finishes, then closes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingDiaLog(false);
                    }
                }, 1500);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This callback fires for any failed resource, sub-resources included; only a
                // main frame failure closes the screen.
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    ToastUtils.showShortToast(BoosWebViewActivity.this, "文件获取失败");
                    finish();
                }
            }

        });
        //10秒内页面未加载完成则退出
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // onDestroy removes this callback, so it does not run after the screen is
                // destroyed.
                if (!isProcess) {
                    ToastUtils.showShortToast(BoosWebViewActivity.this, "文件获取失败");
                    finish();
                }
            }
        }, 10000);
        // The dialog is shown before loadUrl, so onPageFinished always has a dialog to hide.
        setLoadingContent("获取文件中");
        setLoadingDiaLog(true);
        //设置观看比例
        webView.getSettings().setBuiltInZoomControls(true);
        //加载需要显示的网页
        webView.loadUrl(getIntent().getStringExtra("path"));

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_panorama_make720findwebview_new_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    /**
     * Uses this screen's own mDialog, which onDestroy sets to null; after that, calls only log a
     * message.
     */
    @Override
    protected void setLoadingDiaLog(boolean show) {
        if (mDialog == null) {
            Log.i("BaseActivity.this", "对话框为空！");
            return;
        } else {
            if (show) {
                mDialog.show();
            } else {
                mDialog.dismiss();
            }
        }
    }

    @Override
    public void onSuccess(String data, int requestCode) {
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object data, int requestCode) {
        setLoadingDiaLog(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops both the 1.5-second hide and the 10-second timeout so neither runs after destroy.
        handler.removeCallbacksAndMessages(null);
        try {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            if (webView != null) {
                // Built-in zoom controls are still on, so destroy waits for their timeout before
                // tearing down the web view.
                webView.getSettings().setBuiltInZoomControls(true);
                webView.setVisibility(View.GONE);
                //获取默认间隔时间，之后再销毁webView
                long time = ViewConfiguration.getZoomControlsTimeout();
                Log.i("time==", time + "");
                // The Timer runs on its own thread, so destroy is not called there; it posts to
                // mHander, which runs it on the handler's thread.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // handleMessage ignores the message code, so any message sent to mHander
                        // destroys the web view.
                        mHander.sendEmptyMessage(0x156);
                        timer.cancel();
                    }
                }, time);
            }
        } catch (Exception e) {
            // A failure while tearing down is only logged, so the activity still finishes
            // destroying.
            Log.e("OfficeWebView", e.toString());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //获取当前横竖屏模式
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mMake720TitleLinear.setVisibility(View.GONE);
        } else {
            mMake720TitleLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Created when the activity is built, so handleMessage runs on that thread's looper and is
     * where the timed destroy from onDestroy takes place.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            try {
                webView.destroy();
            } catch (Exception e) {
                ;
            }
        }
    };
}
