/*
 * Shows a document in an X5 WebView and offers e-sign actions around it: revoking, copying a check
 * URL, offline signing by upload, and online signing. onCreate reads intent extras to decide which
 * buttons are visible and configures the web settings. It then chooses one of three ways to show
 * pathStr: FileLoaderUtil for PDFs, a URL load for http paths, or rendering the string as HTML.
 * The isProcess flag is shared by the WebViewClient, the PDF branch and the 20-second timeout.
 * Network results come back through onSuccess by request code, and offline signing chains upload
 * (20840) into OfflineSigning (5717).
 */
package com.mobile.cloudcubic.home.e_sign_treasure;

import android.content.ClipboardManager;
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

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.chose_file.CloudFileManagerActivity;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Title: CloudCubic_Android
 * Description: pdf跳转外网webView显示页面
 */

public class ESignPDFWebViewActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Configured and loaded in onCreate; destroyed later on the main thread through mHander, not
     * directly in onDestroy.
     */
    private X5WebView webView;
    private LoadingDialog mDialog;
    /**
     * Hidden in landscape and shown again in portrait by onConfigurationChanged.
     */
    private LinearLayout mMake720TitleLinear;//全屏后竖屏标题
    private View signView,signOfflineView;//签名按钮
    /**
     * pathStr is either an http URL, a path containing ".pdf", or HTML markup rendered as-is;
     * checkEsignUrl may be null when the extra is absent.
     */
    private String pathStr,checkEsignUrl;

    /**
     * Created on the looper of the thread running field initialisation, the main thread for an
     * activity. It carries the delayed dialog dismissal and the 20-second timeout, and onDestroy
     * clears it so neither runs after destruction.
     */
    Handler handler = new Handler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // With no path the activity finishes here, before any view lookup or web setup, so webView
        // and mDialog stay null.
        if (getIntent().getStringExtra("path") == null) {
            ToastUtils.showShortToast(ESignPDFWebViewActivity.this,"路径获取失败");
            finish();
        } else {
            //获取url链接
            pathStr = getIntent().getStringExtra("path") == null ? "" : getIntent().getStringExtra("path");

            setTitleContent(getIntent().getStringExtra("title") == null ? "PDF查看" : getIntent().getStringExtra("title"));
            checkEsignUrl = getIntent().getStringExtra("checkEsignUrl");
            // esignBottomButton 0 (also the default when missing) hides the whole bottom bar, 1
            // hides the revoke button and wires only copy-URL, and 2 wires both. Any other value
            // leaves the bar visible with no listeners attached.
            if (getIntent().getIntExtra("esignBottomButton",0) == 0){
                //不加载底部按钮
                findViewById(R.id.esign_bottom_linear).setVisibility(View.GONE);
            }else if (getIntent().getIntExtra("esignBottomButton",0) == 1){
                //仅显示复制URL按钮
                findViewById(R.id.back_esign_linear).setVisibility(View.GONE);
                findViewById(R.id.esign_url_linear).setOnClickListener(this);
            }else if (getIntent().getIntExtra("esignBottomButton",0) == 2){
                //全部按钮
                findViewById(R.id.back_esign_linear).setOnClickListener(this);
                findViewById(R.id.esign_url_linear).setOnClickListener(this);
            }

            mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);
            mMake720TitleLinear = findViewById(R.id.make_720_title_linear);

            signView = findViewById(R.id.sign_view); //签名按钮设置
            signView.setOnClickListener(this);
            signOfflineView = findViewById(R.id.offline_sign_view); //线下签名按钮设置
            signOfflineView.setOnClickListener(this);

            if (getIntent().getIntExtra("id",0) == 0){
                signView.setVisibility(View.GONE);
                signOfflineView.setVisibility(View.GONE);
            }

            // Visibility of both sign buttons is decided here from isShowesignbutton, whatever the
            // id check above set; only value 1 shows them.
            if (getIntent().getIntExtra("isShowesignbutton",0) == 1){//是否显示签名按钮
                signView.setVisibility(View.VISIBLE);
                signOfflineView.setVisibility(View.VISIBLE);
            }else {
                signView.setVisibility(View.GONE);
                signOfflineView.setVisibility(View.GONE);
            }

            // The offline button is then hidden again when this string extra is missing, empty or
            // "0", so it shows only if isShowesignbutton is 1 and this extra holds another value.
            if (TextUtils.isEmpty(getIntent().getStringExtra("isShowUnlineSignBtn")) || "0".equals(getIntent().getStringExtra("isShowUnlineSignBtn"))){//是否显示线下签名按钮
                signOfflineView.setVisibility(View.GONE);
            }

            webView = (X5WebView) findViewById(R.id.webView_web);
            // 获取WebSettings对象
            WebSettings webSettings = webView.getSettings();
            // The text "iPhone" is appended directly to the existing user agent, with no
            // separator.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + "iPhone");
            //设置WebView属性,运行执行js脚本
            //以下是页面用到的参数
            webSettings.setAllowFileAccess(true);
            // Zoom support is switched back on further down, before any load call, so pages load
            // with it enabled.
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportMultipleWindows(false);
            webSettings.setJavaScriptEnabled(true);
            //适应分辨率
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            // 缓存
            webSettings.setAppCacheEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setGeolocationEnabled(true);

            // Passing the largest long means this setting places no practical limit on the app
            // cache size.
            webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
            // getDir with mode 0 (MODE_PRIVATE) creates the directory in app-private storage if it
            // does not exist and returns it.
            String appCachePath = this.getDir("appcache", 0).getPath();
            webSettings.setAppCachePath(appCachePath);
            webSettings.setDatabasePath(this.getDir("databases", 0)
                    .getPath());
            webSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                    .getPath());

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView arg0, String arg1) {
                    // Setting the flag here keeps the 20-second timeout from reporting a failure
                    // once any page has finished.
                    isProcess = true;
                    // Dismissal runs 1500 ms after the finish callback. Because it goes through
                    // handler, onDestroy's removeCallbacksAndMessages cancels it if the activity
                    // closes first.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setLoadingDiaLog(false);
                        }
                    }, 1500);
                }

                @Override
                public void onReceivedError(WebView arg0, WebResourceRequest arg1, WebResourceError arg2) {
                    super.onReceivedError(arg0, arg1, arg2);

                    // Only main-frame errors close the dialog and show the toast; failures of
                    // images, scripts or other subresources are ignored here.
                    if (arg1.isForMainFrame()) {
                        setLoadingDiaLog(false);
                        ToastUtils.showShortToast(ESignPDFWebViewActivity.this,"获取失败");
                    }
                }
            });

            // This is a 20 second watchdog. If isProcess has not been set by then, the loading
            // dialog is closed and a failure toast is shown. It is posted on every path; the
            // FileLoaderUtil branch sets isProcess itself, since no page finishes there.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isProcess){//访问超时
                        setLoadingDiaLog(false);
                        ToastUtils.showShortToast(ESignPDFWebViewActivity.this,"获取失败");
                    }
                }
            }, 20000);

            // 设置是否开启缩放机制
            webSettings.setSupportZoom(true);

            if (pathStr.contains(".pdf") && !pathStr.contains("/pdf/web/viewer.html?file=")) {// PDF文件
                isProcess = true;
                // On this branch the WebView is never loaded and no loading dialog is shown;
                // isProcess is set first so the timeout stays silent.
                FileLoaderUtil.getInstance(this).mFindFile(pathStr,"");
            } else if (pathStr.contains("http")) {
                mDialog.setText("页面获取中");
                setLoadingDiaLog(true);

                if (pathStr.contains(".doc") || pathStr.contains(".docx") || pathStr.contains(".xls") || pathStr.contains(".xlsx")
                        || pathStr.contains(".ppt") || pathStr.contains(".pptx")) {
                    webView.loadUrl("https://view.officeapps.live.com/op/view.aspx?src="+Uri.encode(pathStr));
                } else {
                    webView.loadUrl(pathStr);
                }

            } else {
                //显示缩放工具
                webSettings.setDisplayZoomControls(true);
                //调整web字体显示大小
                WebSettings settings = webView.getSettings();
                settings.setTextSize(WebSettings.TextSize.LARGEST);// 字体大小为最大

                // A null base URL means relative links inside the markup have no page address to
                // resolve against.
                webView.loadDataWithBaseURL(null, pathStr, "text/html", "utf-8", null);
            }
        }
    }

    /**
     * mDialog is null after onDestroy, so late calls such as network callbacks arriving after the
     * activity closed only log and return.
     */
    @Override
    protected void setLoadingDiaLog(boolean isShow) {
        if (mDialog == null) {
            Log.i("BaseActivity.this", "对话框为空！");
            return;
        } else {
            if (isShow) {
                mDialog.show();
            } else {
                mDialog.dismiss();
            }
        }
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    /**
     * The no-argument Handler binds to the main looper here, so destroy runs on the UI thread even
     * though the Timer thread triggers it. The message code is not inspected, and any exception
     * from destroy is dropped.
     */
    private Handler mHander = new Handler(){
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
        // Drops the pending 1.5-second dismissal and the 20-second timeout so neither touches the
        // dialog or shows a toast after destruction.
        handler.removeCallbacksAndMessages(null);
        try {
            if (mDialog != null) {
                mDialog.dismiss();
                // Nulling the dialog turns later setLoadingDiaLog calls into no-ops through its
                // null guard.
                mDialog = null;
            }

            if (webView != null) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.setVisibility(View.GONE);

                // 等缩放控件超时后再销毁webView
                long ssdTime = ViewConfiguration.getZoomControlsTimeout();
                Log.i("time==", ssdTime+"");
                // Timer runs its task on a background thread, so the task only posts to mHander.
                // Cancelling the timer inside its own task ends that thread after this single run.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHander.sendEmptyMessage(0x156);
                        timer.cancel();
                    }
                }, ssdTime);
            }
        } catch (Exception e) {
            // Cleanup errors are logged and swallowed; super.onDestroy has already run by this
            // point.
            Log.e("OfficeWebView", e.toString());
        }
    }

    //针对全屏后的设置
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mMake720TitleLinear.setVisibility(View.GONE);
        } else {
            mMake720TitleLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set true by the PDF branch or by onPageFinished, and read only by the 20-second timeout
     * runnable.
     */
    private boolean isProcess;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The findViewById calls in onCreate need this layout to be in place before they run.
        setContentView(R.layout.home_e_sign_pdfwebview_activity);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.back_esign_linear: {
                // The dialog is shown first, then the revoke POST carries the ids from the
                // launching intent; the "type" key takes the typeId extra. The reply arrives in
                // onSuccess under code 20872.
                setLoadingDiaLog(true);
                setLoadingContent("数据提交中");

                //撤销
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/Esign/RevokeEsign", 20872, mapParameter(
                        put("projectId", getIntent().getIntExtra("projectId",0)),
                        put("id", getIntent().getIntExtra("id",0)),
                        put("module", getIntent().getIntExtra("module",0)),
                        put("type", getIntent().getIntExtra("typeId",0))
                ), this);
                break;
            }
            case R.id.esign_url_linear: {
                // isEmpty covers both a missing extra (null) and an empty string.
                if (TextUtils.isEmpty(checkEsignUrl)){
                    DialogBox.alert(this, "还未产生对应URL，无法查看!");
                    break;
                }
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Puts checkEsignUrl on the clipboard as plain text through the android.content
                // ClipboardManager.
                cmb.setText(checkEsignUrl);
                DialogBox.alert(this, "URL复制成功!");
                break;
            }
            case R.id.offline_sign_view://线下签名
                // Camera and gallery both return under request code 732, while the file manager
                // uses code 1. onActivityResult turns either result into an upload with code
                // 20840.
                new ActionSheetDialog(this)
                    .builder().setTitle("选择照片来源[0/9]")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // The continuous camera is capped at 9 images, while the
                                    // gallery selector uses Config.fileMaxSize.
                                    Intent intent = new Intent(ESignPDFWebViewActivity.this,ContinuityCameraNewActivity.class);
                                    // max number of images to be selected
                                    intent.putExtra("selector_max_image_number", 9);
                                    // min size of image which will be shown; to filter tiny images (mainly icons)
                                    intent.putExtra("selector_min_image_size", 100000);
                                    // show camera or not
                                    intent.putExtra("selector_show_camera", true);
                                    // pass current selected images as the initial value
                                    ArrayList<String> selectedImages = new ArrayList<String>();
                                    intent.putStringArrayListExtra("selector_initial_selected_list", selectedImages);
                                    // start the selector
                                    startActivityForResult(intent, 732);
                                }
                            })
                    .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // start multi-image selector
                                Intent intent = new Intent(ESignPDFWebViewActivity.this, ImagesSelectorActivity.class);
                                // max number of images to be selected
                                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                                // min size of image which will be shown; to filter tiny images (mainly icons)
                                intent.putExtra("selector_min_image_size", 100000);
                                // show camera or not
                                intent.putExtra("selector_show_camera", true);
                                // pass current selected images as the initial value
                                ArrayList<String> selectedImages = new ArrayList<String>();
                                intent.putStringArrayListExtra("selector_initial_selected_list", selectedImages);
                                // start the selector
                                startActivityForResult(intent, 732);
                            }
                        })
                    .addSheetItem("选择文件上传", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent = new Intent(ESignPDFWebViewActivity.this, CloudFileManagerActivity.class);
                                    intent.putExtra("selectSize", 9);
                                    startActivityForResult(intent, 1);
                                }
                            })
                    .show();
                break;
            case R.id.sign_view: //签名按钮
                // The signing choices open only when the AccountStatus extra is 200; otherwise the
                // AccountMsg extra is shown as the alert text.
                if (getIntent().getIntExtra("AccountStatus",0) == 200){
                    new ActionSheetDialog(this)
                        .builder().setTitle("请选择签署方式")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("个人签署", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // The personal and company options pass the same ids; they
                                    // differ only in title and signtype, 0 for personal and 1 for
                                    // company.
                                    Intent intent = new Intent(ESignPDFWebViewActivity.this, CreateLaunchSignActivity.class);
                                    intent.putExtra("title","个人签署方资料");
                                    intent.putExtra("signtype",0);
                                    intent.putExtra("projectId",getIntent().getIntExtra("projectId",0));
                                    intent.putExtra("typeId",getIntent().getIntExtra("typeId",0));
                                    intent.putExtra("id",getIntent().getIntExtra("id",0));
                                    intent.putExtra("module",getIntent().getIntExtra("module",0));
                                    intent.putExtra("templateId",getIntent().getIntExtra("templateId",0));
                                    startActivity(intent);
                                }
                            })
                        .addSheetItem("公司签署", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent = new Intent(ESignPDFWebViewActivity.this, CreateLaunchSignActivity.class);
                                    intent.putExtra("title","公司签署方资料");
                                    intent.putExtra("signtype",1);
                                    intent.putExtra("projectId",getIntent().getIntExtra("projectId",0));
                                    intent.putExtra("typeId",getIntent().getIntExtra("typeId",0));
                                    intent.putExtra("id",getIntent().getIntExtra("id",0));
                                    intent.putExtra("module",getIntent().getIntExtra("module",0));
                                    intent.putExtra("templateId",getIntent().getIntExtra("templateId",0));
                                    startActivity(intent);
                                }
                            })
                        .show();
                }else {
                    DialogBox.alert(ESignPDFWebViewActivity.this,getIntent().getStringExtra("AccountMsg"));
                }
                break;
        }
    }

    @Override
    protected void onBackClick(View view) {
        // The title-bar back button closes the page directly, unlike the hardware back key, which
        // first steps back through WebView history.
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Opens the file named by the separate downPath extra, not pathStr.
        FileLoaderUtil.getInstance(ESignPDFWebViewActivity.this).mFindFile(getIntent().getStringExtra("downPath"),"");
    }

    @Override
    public void onSuccess(String response, int what) {
        // The dialog is closed for every response and reopened only when the upload result starts
        // the follow-up request.
        setLoadingDiaLog(false);
        // The upload reply is turned into a file list by Config.getFilePathList. The whole object
        // is then serialised into one string under "With_array" and posted as OfflineSigning,
        // whose reply returns as 5717.
        if (what == 20840){ //提交数据
            setLoadingDiaLog(true);

            JSONObject contentObject = new JSONObject();
            contentObject.put("projectId",getIntent().getIntExtra("projectId",0));
            contentObject.put("id",getIntent().getIntExtra("id",0));
            contentObject.put("module",getIntent().getIntExtra("module",0));
            contentObject.put("type",getIntent().getIntExtra("typeId",0));
            contentObject.put("templateId",getIntent().getIntExtra("templateId",0));
            contentObject.put("fileList", Config.getFilePathList(response));

            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Esign/OfflineSigning", 5717, mapParameter(
                put("With_array", contentObject.toString())
            ), this);
        }else if (what == 20872){ //撤销
            JSONObject jsonObject = Utils.jsonIsTrue(response);
            // On status 200 the three contract-related keys are broadcast, a success toast is
            // shown and the page closes; any other status only shows the server's msg.
            if (jsonObject.getIntValue("status") == 200) {
                String[] refresh = {
                        "design_contract_details",
                        "design_contract_other",
                        "project_topayfor"
                };
                BRConstants.sendBroadcastActivity(this,refresh, true);//刷新合同

                ToastUtils.showShortCenterToast(ESignPDFWebViewActivity.this, R.mipmap.icon_prompt_one_nor, "撤销成功");
                finish();
            }else{
                ToastUtils.showShortCenterToast(ESignPDFWebViewActivity.this, jsonObject.getString("msg"));
            }
        }else if (what == 5717){ //提交数据
            JSONObject jsonObject = Utils.jsonIsTrue(response);
            if (jsonObject.getIntValue("status") == 200) {
                String[] refresh = {
                        "design_contract_details",
                        "design_contract_other",
                        "project_topayfor"
                };
                BRConstants.sendBroadcastActivity(this,refresh, true);//刷新合同

                // Unlike revoke, a successful offline signing shows the server's own msg text
                // instead of a fixed message.
                ToastUtils.showShortCenterToast(ESignPDFWebViewActivity.this, R.mipmap.icon_prompt_one_nor, jsonObject.getString("msg"));
                finish();
            }else{
                ToastUtils.showShortCenterToast(ESignPDFWebViewActivity.this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object message, int what) {
        setLoadingDiaLog(false);
        // Every request code fails the same way: the dialog closes and Config reports the message.
        Config.setRequestFailure(ESignPDFWebViewActivity.this, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // selector_results holds the chosen image paths from either the camera or the
                // gallery selector.
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");

                // The loading text changes only for a non-empty list, but the upload starts even
                // when the list is empty.
                if(images.size() > 0){
                    setLoadingContent("上传图片中");
                }

                setLoadingDiaLog(true);
                _Volley().volleyUpload(images, 20840, this);
            }
        } else if(requestCode == 1){
            if (resultCode == RESULT_OK){
                HashSet<FileInfo> files = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator iterator = files.iterator();
                ArrayList<String> images = new ArrayList<>();
                while (iterator.hasNext()){
                    FileInfo fileInfo = (FileInfo) iterator.next();
                    images.add(AboutUsActivity.getPath(this,Uri.parse("file://" + fileInfo.getFilePath())));
                }

                if(images.size() > 0){
                    setLoadingContent("上传文件中");
                }

                setLoadingDiaLog(true);
                _Volley().volleyUpload(images, 20840, this);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first walks back through WebView history, and default handling, which
        // closes the page, runs only when there is no history left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
