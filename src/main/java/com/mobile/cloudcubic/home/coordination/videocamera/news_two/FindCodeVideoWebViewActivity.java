/*
 * Opens the target of a scanned code, given as the "path" extra. A path containing ".apk" goes to
 * an external browser, and one containing "barPDF" goes to an external viewer; in both cases the
 * activity finishes at once. Any other path is shown in an X5 WebView: as a URL when it contains
 * "http", otherwise as inline HTML. A loading dialog covers URL loads and is cleared by page
 * finish, a main-frame error or a 20-second watchdog. The operation button downloads the PDF or
 * shares a Gantt chart. On destroy, the WebView is hidden and destroyed later on the handler
 * thread.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news_two;

import android.content.Context;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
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

public class FindCodeVideoWebViewActivity extends BaseActivity {
    private X5WebView webView;
    private RelativeLayout alloperationRela;
    private Button alloperationBtn;
    private LinearLayout mMake720TitleLinear;
    private LoadingDialog mDialog;
    private String pathStr;
    /**
     * Bound to the looper of the thread that creates the activity. It runs the delayed dialog
     * dismissal and the 20-second watchdog, and both are cleared in onDestroy.
     */
    Handler handler=new Handler(Looper.myLooper());
    /**
     * Set true only in onPageFinished; the watchdog reads it to decide whether the load failed.
     */
    private boolean isProcess;//当前是否加载完成isProcess=false
    /**
     * Defaults to 1 when the extra is absent, so the operation button downloads unless the caller
     * passes another value.
     */
    private int downLoad;//1下载PDF
    private String fileName;//文件名

    /**
     * Handler with no explicit looper, so it is bound to the creating thread. The Timer in
     * onDestroy posts here so that destroy() runs on that thread rather than on the Timer thread.
     * Exceptions from destroy() are swallowed, and the message's what value is not read.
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
        //硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        SysApplication.getInstance().addActivity(this);

        fileName = getIntent().getStringExtra("fileName");
        // A missing path becomes "" so the contains() checks below cannot throw.
        pathStr = getIntent().getStringExtra("path") == null ? "" : getIntent().getStringExtra("path");
        //安装apk（使用外部浏览器下载）
        if (pathStr.contains(".apk")){
            openBrowser(FindCodeVideoWebViewActivity.this,pathStr);
            finish();
            return;
        }
        downLoad = getIntent().getIntExtra("downLoad",1);
        // The button label appears only for PDFs, but onIntentClick downloads whenever downLoad is
        // 1, with or without a label.
        if(downLoad==1 && pathStr.contains(".pdf")){
            setOperationContent("下载查看");
        }
        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
        // Despite its name, this holds 80dp in pixels; the operation container and the button are
        // both set to that width.
        int mScreenWidth =  ViewUtils.dip2px(FindCodeVideoWebViewActivity.this,80);
        DynamicView.dynamicSizeRela(mScreenWidth,ViewGroup.LayoutParams.WRAP_CONTENT,alloperationRela);
        DynamicView.dynamicSizeRela(mScreenWidth,ViewGroup.LayoutParams.WRAP_CONTENT,alloperationBtn);
        setTitleContent("扫码预览");
        // Hands the path to any app that handles ACTION_VIEW for it, then finishes. Because of the
        // return, mDialog and webView stay unassigned on this route.
        if (pathStr.contains("barPDF")){//PDF交给外部应用查看
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(pathStr));//url为你要链接的地址
            startActivity(intent);
            finish();
            return ;
        }

        // Created only after both early exits, which is why setLoadingDiaLog must tolerate a null
        // dialog.
        mDialog = new LoadingDialog(FindCodeVideoWebViewActivity.this, R.style.LodingDialogStyle);
        //来自甘特图或验收报告
        if (getIntent().getIntExtra("isSuffix", 0) == 1) {
            setTitleContent("查看甘特图");
            setOperationImage(R.mipmap.icon_all_share);
        } else if (getIntent().getIntExtra("isSuffix", 0) == 2) {
            setTitleContent("查看验收报告");
        }
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            setTitleContent(getIntent().getStringExtra("title"));
        }
        mMake720TitleLinear = (LinearLayout) findViewById(R.id.make_720_title_linear);
        webView = (X5WebView) findViewById(R.id.webView_web);
        WebSettings web = webView.getSettings();
        // Appends "iPhone" directly to the default user agent with no separator, so the string
        // simply ends in "...iPhone".
        web.setUserAgentString(web.getUserAgentString() +"iPhone");
        web.setAllowFileAccess(true);
        // Overridden by setSupportZoom(true) before loading, so zoom ends up enabled.
        web.setSupportZoom(false);
        web.setBuiltInZoomControls(true);
        web.setSupportMultipleWindows(false);
        web.setJavaScriptEnabled(true);
        web.setJavaScriptCanOpenWindowsAutomatically(true);
        web.setUseWideViewPort(true);
        web.setLoadWithOverviewMode(true);
        web.setAppCacheEnabled(true);
        web.setDomStorageEnabled(true);
        web.setGeolocationEnabled(true);
        web.setUseWideViewPort(true);
        web.setLoadWithOverviewMode(true);
        web.setMediaPlaybackRequiresUserGesture(false);

        // The cache, database and geolocation stores live in private app directories (mode 0); the
        // cache size is left unbounded.
        web.setAppCacheMaxSize(Long.MAX_VALUE);
        web.setAppCachePath(this.getDir("appcache", 0).getPath());
        web.setDatabasePath(this.getDir("databases", 0).getPath());

        web.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        // The video parameters are applied only when the X5 extension object is available; the
        // inline comments give the meaning of each value.
        if (webView.getX5WebViewExtension() != null) {
            ToastUtils.showShortCenterToast(this, "如果弹出该Toast就能全屏");
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);// true表示标准全屏，falses表示X5全屏；不设置默认false，
            data.putBoolean("supportLiteWnd", true);// false：关闭小窗；true：开启小窗；不设置默认true，
            data.putInt("DefaultVideoScreen", 1);// 1：以页面内开始播放，2：以全屏开始播放；不设置默认：1
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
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
                // Only main-frame failures end the loading state and show the error toast; failed
                // sub-resources such as images or scripts are ignored.
                if (request.isForMainFrame()) {
                    setLoadingDiaLog(false);
                    ToastUtils.showShortToast(FindCodeVideoWebViewActivity.this, "获取失败");
                }
            }
        });
        //延时20秒，判断是否加载中和加载失败
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 20 seconds after onCreate whether the path was a URL or inline HTML. If no
                // page has finished by then, it hides the dialog and reports failure.
                if (!isProcess) {
                    setLoadingDiaLog(false);
                    ToastUtils.showShortToast(FindCodeVideoWebViewActivity.this, "获取失败");
                }
            }
        }, 20000);
        // Final zoom setting, applied after the earlier false.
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
        // Drops the pending dismissal and watchdog runnables so they cannot touch the dialog after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
        try{
            BRConstants.sendBroadcastActivity(this,new String[]{"Insurance"});
            if(mDialog!=null){
                mDialog.dismiss();
                mDialog = null;
            }
            if (webView != null) {
                // The WebView is hidden at once but destroyed only after the zoom controls
                // timeout. The Timer fires on its own thread, so it posts to mHander, and cancel()
                // ends that thread after the single run.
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

    @Override
    protected void onIntentClick(View mView) {
        // When downLoad is 1, the viewer prefix is stripped before downloading:
        // "base/pdf/web/viewer.html?file=doc.pdf" becomes "base/doc.pdf". Otherwise the chart is
        // shared only for isSuffix 1, and for any other combination the click does nothing.
        if(downLoad==1) {
            //下载PDF->>FILE
            FileLoaderUtil.getInstance(this).mFindFile(pathStr.replace("pdf/web/viewer.html?file=", ""),fileName);
        } else //分享
        if(getIntent().getIntExtra("isSuffix", 0) == 1){
            //分享
            ShareUtils shareUtils = new ShareUtils(this);
            // Shares the path as the link, with a fixed chart title, the project name stored in
            // preferences and the launcher icon.
            shareUtils.builder()
                    .getShareDialog("施工甘特图", SharePreferencesUtils.getBasePreferencesStr(this, "mProjectName"),
                            pathStr, R.mipmap.ic_launcher_cloudcubic).show();
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Only request code 357 is handled. On status 200 the unmodified pathStr is downloaded;
        // any other status shows the server's msg. The dialog is hidden for every callback.
        if (requestCode == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                //下载PDF->>FILE
                FileLoaderUtil.getInstance(this).mFindFile(pathStr,fileName);
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCodeorflag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(FindCodeVideoWebViewActivity.this, error);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Back first steps through WebView history. If the activity finished early, webView is
            // still null, and the catch lets the key fall through to the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onKeyDown(keyCode, event);
    }

    //使用外部浏览器打开Url
    public static void openBrowser(final Context context, final String url){
        // Opens the URL in whichever app handles ACTION_VIEW. startActivity throws
        // ActivityNotFoundException when no app can handle it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }
}
