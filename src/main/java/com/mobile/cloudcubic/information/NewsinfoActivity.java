/*
 * Shows a news article in a WebView with a collect button and a share button. The news arrives as
 * a NewsModel extra or, failing that, as an InformationModel under FragmentNews.SER_KEY. onCreate
 * sets a starting icon and collect path from the passed iscollect and asks the server for the real
 * state with flag 357; the reply in onSuccess overrides both. The collect button sends the current
 * path with flag 20872, and onSuccess sets the icon and the path from the reply's msg. The share
 * button passes title, content and urlPath to ShareUtils. onSuccess uses the flag argument to tell
 * the two replies apart.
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.entity.InformationModel;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.fragment.FragmentNews;
import com.mobile.cloudcubic.information.entity.NewsModel;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 * Description
 * 云资讯详情
 */
public class NewsinfoActivity extends BaseObjectActivity {

    public InformationModel info;

    private WebView webview;

    private int id;
    private int iscollect;//是否收藏
    /**
     * The request path for the next collect tap: with type=add while the item is not collected,
     * and without it once it is.
     */
    private String collect;

    /**
     * These three fields are set once in onCreate and read only by the share button.
     */
    private String title;
    private String content;
    private String urlPath;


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

		/* 接收新闻数据并加载 */
        NewsModel newss = (NewsModel) getIntent().getSerializableExtra("com.tutor.objecttran.ser");
        // This is the fallback path. If neither extra is present, a toast is shown and the screen
        // goes on with a freshly created NewsModel.
        if (newss == null) {
            newss = new NewsModel();
            InformationModel data0 = (InformationModel) getIntent().getSerializableExtra(FragmentNews.SER_KEY);
            // info keeps data0 even when it is null; that null later decides where title and
            // content come from.
            info = data0;
            if (data0 != null) {
                newss.setId(data0.id);
            } else {
                Toast.makeText(this, "请求服务器失败！", Toast.LENGTH_SHORT).show();
            }
        }

        id = newss.getId();
        // The dialog is hidden by onSuccess, onFailure or onPageFinished, whichever runs first.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/news/news.ashx?" + "action=" + "getCollect&id=" + id, 357, this);

        // The icon and path set from the passed iscollect are provisional, because the flag 357
        // reply replaces them once it arrives.
        iscollect = newss.getIscollect();
        setOperationImage1(R.mipmap.icon_all_share);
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

        // On the NewsModel path, or with no extras at all, title and content come from newss and
        // info becomes an empty model. Otherwise they come from the InformationModel fields.
        if (info == null) {
            info = new InformationModel();
            title = newss.getTitle();
            content = newss.getText();
        } else {
            title = info.title;
            content = info.content;
        }


        // Kept in a field because the share dialog reuses the same address.
        urlPath = Utils.getHost() + "/mobileHandle/users/newsinfolist.aspx?id=" + newss.getId();
        webview.loadUrl(urlPath);

        webview.setWebViewClient(webClient);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        if (Utils.isUser(this)) {
            // The loading dialog shown here is hidden again in onSuccess or onFailure.
            setLoadingContent("添加收藏中");
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET(collect, 20872, this);
        } else {
            Utils.loginError = 5;
            Intent intent = new Intent(this, DecorateLoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onIntentClick1(View v) {
        new ShareUtils(this).builder().getShareDialog(title, content, urlPath, R.mipmap.ic_launcher_cloudcubic).show();
    }

    @Override
    protected String setTitleString() {
        return "新闻内容";
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // Flag 357 is the collected-state query from onCreate, and 20872 is a collect button
        // request. A reply with any other flag only hides the dialog.
        if (flag == 357) {
            // 返回数据
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject dataJSON = JSON.parseObject(json.getString("data"));
                // The server's iscollect replaces the value from the intent: 0 leads to the path
                // with type=add, and any other value to the path without it.
                iscollect = dataJSON.getIntValue("iscollect");
                if (iscollect == 0) {// 未收藏
                    setOperationImage(R.mipmap.icon_all_collection_nor);
                    collect = "/mobileHandle/users/collect.ashx?"
                            + "action="
                            + "news"
                            + "&type=add&id=" + id;
                } else {// 已收藏
                    setOperationImage(R.mipmap.icon_all_collection_sel);
                    collect = "/mobileHandle/users/collect.ashx?"
                            + "action="
                            + "news"
                            + "&id=" + id;
                }
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (flag == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            // Either of the two literal msg values marks the item as collected. Any other msg
            // resets the icon and the path to the not-collected state, and the msg is shown in a
            // dialog either way.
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
            DialogBox.alert(this, json.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        // This runs for both flags without checking which one failed, so the icon and collect stay
        // unchanged and the next tap repeats the same request.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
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
