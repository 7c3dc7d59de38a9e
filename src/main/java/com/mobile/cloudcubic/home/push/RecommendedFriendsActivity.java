/*
 * Builds the "recommend friends" screen, which offers three ways to invite people: showing a QR
 * code, sharing to a WeChat chat, or sharing to the WeChat timeline. onCreate works out nameStr
 * once, from the cached username or the current user, and both WeChat options put that value into
 * the shared link. Each share goes through wechatShare, which builds a fresh WeChat API client and
 * a webpage message on every call.
 */
package com.mobile.cloudcubic.home.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.AESEncryptor;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.zxing.ShowCodeActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class RecommendedFriendsActivity extends BaseActivity implements View.OnClickListener {
    // 推荐朋友

    private RelativeLayout qrcode_cust;
    private RelativeLayout wxbuddy_cust;
    private RelativeLayout wxfriend_cust;
    /**
     * User identifier appended to the shared link; it is set once in onCreate and read by every
     * later share.
     */
    private String nameStr;
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        qrcode_cust = (RelativeLayout) findViewById(R.id.qrcode_cust);
        wxbuddy_cust = (RelativeLayout) findViewById(R.id.wxbuddy_cust);
        wxfriend_cust = (RelativeLayout) findViewById(R.id.wxfriend_cust);

        qrcode_cust.setOnClickListener(this);
        wxbuddy_cust.setOnClickListener(this);
        wxfriend_cust.setOnClickListener(this);


        // The stored username is read with "" as the default, so a missing entry falls through to
        // the fallback two steps below.
        nameStr = getSharedPreferences("cloudcubic", Context.MODE_PRIVATE).getString("username", "");
        try {
            // If decryption throws, the alert is shown and nameStr keeps the raw stored string,
            // which then goes into the link unchanged.
            nameStr = AESEncryptor.decrypt("AES_KEY_PLACEHOLDER", nameStr);
        } catch (Exception e) {
            DialogBox.alert(RecommendedFriendsActivity.this, "加载失败");
        }
        // 没有缓存的用户名时取当前用户名
        nameStr = nameStr.equals("") ? Utils.getUsername(this) : nameStr;

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_push_recommended_main);
    }

    @Override
    protected String setTitleString() {
        return "推荐朋友";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int flag) {
    }

    @Override
    public void onFailure(Object error, int flag) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mback_btn:
                finish();
                break;
            case R.id.qrcode_cust:
                // ShowCodeActivity gets isFriends=1 directly on the intent and a nested "data"
                // bundle holding num=2.
                Intent intent = new Intent(RecommendedFriendsActivity.this,ShowCodeActivity.class);
                intent.putExtra("isFriends",1);
                Bundle extras = new Bundle();
                extras.putInt("num", 2);
                intent.putExtra("data", extras);
                startActivity(intent);
                break;
            case R.id.wxbuddy_cust:
                // Argument 0 selects a WeChat chat session; any other value selects the timeline.
                wechatShare(0);
                break;
            case R.id.wxfriend_cust:
                wechatShare(1);
                break;
            default:
                break;
        }
    }

    private void wechatShare(int i) {
        // The client is created and registered on every tap, using the app id from
        // ProjectDisUtils, rather than being kept from an earlier share.
        wxApi = WXAPIFactory.createWXAPI(this, ProjectDisUtils.getSDKAppId("WxAppId"));
        wxApi.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));
        WXWebpageObject webPage = new WXWebpageObject();
        // The link path ends in nameStr. If the username is "alice", the path ends in "/q/alice".
        webPage.webpageUrl = "http://www.app-share.example/q/"+nameStr;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = "["+getResources().getString(R.string.activity_name)+"]每日红包送不停";
        msg.description = getResources().getString(R.string.activity_name)+"不但是业主装修房子远程监控工程的神器，也是一款集即时交流、互动、资讯以及众多拼人品活动好用又好玩的APP。";
        // The thumbnail is decoded from a bundled drawable each time and handed to the message.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.drawable.icon_share);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction tag, so each request is
        // labelled with a distinct value.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // For example, i=0 gives WXSceneSession (a chat) and i=1 gives WXSceneTimeline.
        req.scene = i == 0 ?  SendMessageToWX.Req.WXSceneSession  : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }
}
