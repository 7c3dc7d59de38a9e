/*
 * Shows one Q&A answer page in a WebView loaded from QAinfo.aspx, using the id from the "data"
 * bundle, and offers two toolbar actions: collecting the answer and sharing its URL. Collecting
 * sends a GET to the path held in the collect field. onSuccess reads the server message and swaps
 * both the icon and that path between the add form and the form without type=add, so each tap acts
 * on the state the last reply reported. Users who are not logged in are sent to the login screen
 * instead of sending the request.
 */
package com.mobile.cloudcubic.information;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 * 知识问答详情：按 "data" 包里的 id 加载问答页面，可收藏（collect.ashx 的 answer）和分享
 */
public class KnowLedgeActivity extends BaseObjectActivity {

    private WebView webview;
    /**
     * Defaults to 0 when no "data" bundle is passed, and that 0 then goes into both the page URL
     * and the collect URL.
     */
    private int id;
    private String title;
    /**
     * Path for the next collect request. It starts in the add form because the page opens with the
     * not-collected icon.
     */
    private String collect;
    private String urlPath;

    WebViewClient webClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Closes the loading dialog that onCreate opens just before loadUrl.
            setLoadingDiaLog(false);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Certificate errors cancel the request instead of proceeding with it.
            handler.cancel();
        }
    };

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mation_could_news_info_webview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle bundle = getIntent().getBundleExtra("data");
        if (bundle != null) {
            id = bundle.getInt("id", 0);
            title = bundle.getString("title");
        }
        if (title == null) {
            title = "知识问答";
        }
        setTitleContent(title);
        setOperationImage(R.mipmap.icon_all_collection_nor);
        setOperationImage1(R.mipmap.icon_all_share);
        collect = "/mobileHandle/users/collect.ashx?action=answer&type=add&id=" + id;

        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // Compatibility mode lets an HTTPS page load some of its content over plain HTTP.
        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webview.setWebViewClient(webClient);
        setLoadingDiaLog(true);
        // The shared link is built from this same path, so sharing points at exactly what the
        // WebView loaded.
        urlPath = Utils.getHost() + "/mobileHandle/users/QAinfo.aspx?id=" + id;
        webview.loadUrl(urlPath);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        if (Utils.isUser(this)) {
            setLoadingContent("添加收藏中");
            setLoadingDiaLog(true);
            // Reuses request code 20872, which onSuccess matches.
            _Volley().volleyRequest_GET(collect, 20872, this);
        } else {
            Utils.loginError = 5;
            startActivity(new Intent(this, DecorateLoginActivity.class));
        }
    }

    @Override
    protected void onIntentClick1(View v) {
        new ShareUtils(this).builder().getShareDialog(title, title, urlPath, R.mipmap.ic_launcher_cloudcubic).show();
    }

    @Override
    protected String setTitleString() {
        return "知识问答";
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        if (flag == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            // 与新闻收藏相同：服务端返回这两句表示已收藏，再点一次即取消
            if ("收藏成功!".equals(json.getString("msg")) || "该记录已收藏!".equals(json.getString("msg"))) {
                setOperationImage(R.mipmap.icon_all_collection_sel);
                collect = "/mobileHandle/users/collect.ashx?action=answer&id=" + id;
            } else {
                // Any other message resets the icon and sets the next request back to the add
                // form.
                setOperationImage(R.mipmap.icon_all_collection_nor);
                collect = "/mobileHandle/users/collect.ashx?action=answer&type=add&id=" + id;
            }
            DialogBox.alert(this, json.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webview != null) {
            // Child views are removed before destroy so the WebView is torn down when the activity
            // ends.
            webview.removeAllViews();
            webview.destroy();
        }
    }
}
