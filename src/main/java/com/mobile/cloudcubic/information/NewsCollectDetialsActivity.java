/*
 * Shows one collected news item in a WebView and lets the user toggle its collected state with the
 * title bar button. onCreate reads id and iscollect from the "data" Bundle, then picks the
 * starting icon and the collect path, which carries type=add only when the item is not collected.
 * It then loads the article page for that id. Each tap sends the current collect path with flag
 * 20872 if the user is logged in; otherwise it opens the login screen. onSuccess sets the icon and
 * the path from the reply's msg, so collect holds the request for the next tap.
 */
package com.mobile.cloudcubic.information;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.InformationModel;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 * Description
 * 云资讯详情
 */
public class NewsCollectDetialsActivity extends BaseActivity {

    public TextView textnewsinfotitle;
    public TextView textnewsinfocontent;
    public Drawable bmreurnall;
    public InformationModel info;

    private WebView webview;

    private int id;
    private int iscollect;//是否收藏
    /**
     * The request path for the next button tap: with type=add while the item is not collected, and
     * without it once it is.
     */
    private String collect;

    /** 加载网页失败不会继续请求 */
    WebViewClient webClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            setLoadingDiaLog(false);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling means any certificate error stops the page from loading, with nothing
            // shown in its place.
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

        /***获取到传值*/
        Intent intent = getIntent();
        // getBundleExtra returns null when the "data" extra is absent, so callers must pass the
        // Bundle the way NewsCollectActivity does.
        Bundle bundleflag = intent.getBundleExtra("data");
        id = bundleflag.getInt("id");
        iscollect = bundleflag.getInt("iscollect");

        // Any iscollect other than 0 is treated as collected; for example, 1 from the list screen
        // selects the filled icon and the path without type=add.
        if (iscollect == 0) {//未收藏
            setOperationImage(R.mipmap.icon_all_collection_nor);
            collect = "/mobileHandle/users/collect.ashx?" + "action=" + "news" + "&type=add&id="
                    + id;
        } else {//已收藏
            setOperationImage(R.mipmap.icon_all_collection_sel);
            collect = "/mobileHandle/users/collect.ashx?" + "action=" + "news" + "&id=" + id;
        }

        webview = (WebView) this.findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        //android 5.0以上默认不支持Mixed Content
        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webview.loadUrl(Utils.getHost() + "/mobileHandle/users/newsinfolist.aspx?id=" + id);
        webview.setWebViewClient(webClient);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Only a logged-in user sends the request. Otherwise Utils.loginError is set to 5 before
        // the login screen opens, and collect is left as it was.
        if (Utils.isUser(NewsCollectDetialsActivity.this)) {
            _Volley().volleyRequest_GET(collect, 20872, this);
        } else {
            Utils.loginError = 5;
            Intent intent = new Intent(NewsCollectDetialsActivity.this, DecorateLoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected String setTitleString() {
        return "新闻内容";
    }

    @Override
    public void onSuccess(String result, int flag) {
        JSONObject json = JSON.parseObject(result);
        // Either of the two literal msg values means the item is now collected, so the selected
        // icon is shown and the next tap omits type=add. Any other msg resets the icon and the
        // path to the not-collected state.
        if (json.getString("msg").equals("收藏成功!") || json.getString("msg").equals("该记录已收藏!")) {
            setOperationImage(R.mipmap.icon_all_collection_sel);
            collect = "/mobileHandle/users/collect.ashx?"
                    + "action="
                    + "news"
                    + "&id="
                    + id;
        } else {
            setOperationImage(R.mipmap.icon_all_collection_nor);
            collect = "/mobileHandle/users/collect.ashx?"
                    + "action="
                    + "news"
                    + "&type=add&id="
                    + id;
        }
        DialogBox.alert(NewsCollectDetialsActivity.this, json.getString("msg"));
    }

    @Override
    public void onFailure(Object error, int flag) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView when the screen closes. webview is assigned in onCreate, so it is
        // set by this point.
        webview.removeAllViews();
        webview.destroy();
    }

}
