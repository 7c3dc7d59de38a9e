/*
 * Shows a remote file inside a WebView and offers a download through FileLoaderUtil when the
 * preview fails. HTML paths are loaded directly, and any other path is wrapped in an online Office
 * viewer URL. The intent extras path, fileName, downLoad and isSuffix drive every branch, and
 * downLoad decides whether each failure dialog offers a download. A page-finished callback sets
 * isProcess, which a ten-second runnable on the main handler reads to decide whether to report
 * that the file could not be fetched. onDestroy clears that handler, hides the WebView and
 * destroys it after the zoom-controls timeout.
 */
package com.mobile.cloudcubic.home;

import android.net.Uri;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.AdvancedWebView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 文件在线预览
 */
public class OfficeWebViewActivity extends BaseActivity {
    private String fileName;
    private String pathStr;
    private RelativeLayout alloperationRela;
    private Button alloperationBtn;

    /**
     * Read from the intent with a default of 1 when the extra is absent; the error callback, the
     * ten-second runnable and onIntentClick all branch on it.
     */
    private int downLoad;// 1为下载,0为不下载

    private AdvancedWebView webView;

    /**
     * Set only in onPageFinished and read only by the ten-second runnable; once any page has
     * finished, that runnable shows nothing.
     */
    private boolean isProcess;

    @Override
    protected String setTitleString() {
        return "文件预览";
    }

    /**
     * Bound to the looper of the thread creating the activity, so the delayed runnables run on the
     * UI thread and onDestroy can drop them all at once.
     */
    Handler handler = new Handler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Checked first so a missing path finishes the activity before any view, timer or load is
        // set up; later lines call contains on this extra directly.
        if (getIntent().getStringExtra("path") == null) {
            ToastUtils.showShortToast(this, "文件路径获取失败");
            finish();
            return;
        }
        fileName = getIntent().getStringExtra("fileName");
        // 1为下载,0为不下载
        downLoad = getIntent().getIntExtra("downLoad", 1);
        if (downLoad == 1) {
            setOperationContent("下载查看");
        }
        alloperationRela = findViewById(R.id.alloperation_rela);
        alloperationBtn = findViewById(R.id.all_operation_btn);
        // 动态指定文件下载
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80),
                RelativeLayout.LayoutParams.WRAP_CONTENT, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80),
                RelativeLayout.LayoutParams.WRAP_CONTENT, alloperationBtn);

        webView = findViewById(R.id.webView_web);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        // 是否可访问文件
        settings.setAllowFileAccess(true);
        // The comparison is equality, so desktop mode is switched on for API 26 only, not for
        // later releases.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            //进入活动时设置为桌面模式，false则为手机模式
            webView.setDesktopMode(true);
        }

        /**
         * 便于解决微软不能预览部分文件,定时器
         */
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
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of sub-resources such as images or scripts are ignored; only a failed
                // main document produces a dialog.
                if (!request.isForMainFrame()) {
                    return;
                }
                // With downloads disabled only an informational alert is shown; otherwise a
                // non-cancelable dialog offers exit or download.
                if (downLoad == 0) {
                    DialogBox.alertFins(OfficeWebViewActivity.this, "文件预览失败，可联系管理员提供下载权限进行下载查看");
                } else {
                    new AlertDialog(OfficeWebViewActivity.this).builder()
                            .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("文件预览失败，是否尝试下载查看？")
                            .setCancelable(false)
                            .setNegativeButton("退出", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            })
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // pathStr here is the value after the https rewrite below,
                                    // since the dialog can only appear after loading has started.
                                    FileLoaderUtil.getInstance(OfficeWebViewActivity.this).mFindFile(pathStr, fileName);
                                }
                            }).show();
                }
            }
        });
        // Fallback timer: if no page has finished within 10 s, the same choice as an error is
        // shown. It is cancelled in onDestroy, so it cannot fire after the activity is destroyed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isProcess is still false only if no page finished in the 10000 ms since
                // onCreate; the dialogs mirror the ones in onReceivedError with different text.
                if (!isProcess) {
                    if (downLoad == 0) {
                        DialogBox.alertFins(OfficeWebViewActivity.this, "文件获取失败，可联系管理员提供下载权限进行下载查看");
                    } else {
                        new AlertDialog(OfficeWebViewActivity.this).builder()
                                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                .setMsg("文件获取失败，是否尝试下载查看？")
                                .setCancelable(false)
                                .setNegativeButton("退出", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                })
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        FileLoaderUtil.getInstance(OfficeWebViewActivity.this).mFindFile(pathStr, fileName);
                                    }
                                }).show();
                    }
                }
            }
        }, 10000);

        setLoadingContent("获取文件中");
        setLoadingDiaLog(true);
        pathStr = getIntent().getStringExtra("path") == null ? "" : getIntent().getStringExtra("path");
        // isSuffix equal to 1 forces a direct load whatever the path looks like.
        if (getIntent().getIntExtra("isSuffix", 0) == 1) {
            // 针对有些文件本身就是html的,就不用解析了
            webView.getSettings().setBuiltInZoomControls(true);//设置支持缩放
            webView.loadUrl(getIntent().getStringExtra("path"));
        } else {
            if (getIntent().getStringExtra("path").contains(".html")) {
                // 针对有些文件本身就是html的,就不用解析了
                webView.getSettings().setBuiltInZoomControls(true);//设置支持缩放
                webView.loadUrl(getIntent().getStringExtra("path"));
            } else {
                if (!pathStr.contains("https")) {
                    pathStr = pathStr.replace("http", "https");
                }
                // Uri.encode escapes ":" and "/" as well, so the whole file URL travels as the
                // single src query value.
                webView.loadUrl("https://view.officeapps.live.com/op/view.aspx?src=" + Uri.encode(pathStr));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both the 1500 ms and the 10000 ms runnables so neither touches the activity
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        try {
            if (webView != null) {
                webView.getSettings().setBuiltInZoomControls(true);//设置支持缩放
                webView.setVisibility(View.GONE);
                // The delay in milliseconds before destroy; the Timer thread only posts a message,
                // so destroy itself runs on the main thread in mHander.
                long time = ViewConfiguration.getZoomControlsTimeout();
                Log.i("time==", time + "");
                final Timer timer = new Timer();
                TimerTask tt = new TimerTask() {
                    public void run() {
                        mHander.sendEmptyMessage(342);//执行
                        timer.cancel();
                    }
                };
                timer.schedule(tt, time);
            }
        } catch (Exception e) {
            Log.e("OfficeWebView", e.toString());
        }
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the creating thread; it
     * destroys the WebView on any message and swallows any exception from destroy.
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
        setContentView(R.layout.home_office_webview_main);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Same guard as in onCreate, so the title-bar action does nothing when downLoad is 0.
        if (downLoad == 1) {
            // 下载文件
            FileLoaderUtil.getInstance(this).mFindFile(pathStr, fileName);
        }
    }

    @Override
    public void onSuccess(String result, int interfaceId) {

    }

    @Override
    public void onFailure(Object error, int interfaceId) {

    }
}
