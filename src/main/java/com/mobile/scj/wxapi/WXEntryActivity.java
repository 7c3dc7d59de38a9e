/*
 * Relays results from the WeChat SDK back into the app once WeChat returns to it. onCreate hands
 * the launching intent to the login page's shared IWXAPI, or to a freshly created and registered
 * one if that is null, and the SDK then calls onReq or onResp on this activity. A successful login
 * sends the auth code to the login page by broadcast, while failures send an error broadcast.
 * Shares, cancels and denials show a toast instead. Each callback ends by finishing the activity.
 */
package com.mobile.scj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The static api field is read directly, so a null field surfaces as the
            // NullPointerException caught below.
            DecorateLoginActivity.api.handleIntent(getIntent(), this);
        }catch (NullPointerException e){
            e.printStackTrace();
            //登录页的 api 未创建时，在此创建并注册
            IWXAPI api =WXAPIFactory.createWXAPI(WXEntryActivity.this,ProjectDisUtils.getSDKAppId("WxAppId"), false);
            api.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));
            // Passing this as the handler is what routes the SDK's callbacks to onReq and onResp.
            api.handleIntent(getIntent(),this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        Intent intent = new Intent();
        // Any incoming request is treated as a login failure, using the same action the default
        // error case uses.
        intent.setAction("WxLogin.err."+ ProjectDisUtils.getPackName());
        sendBroadcast(intent);
        finish();
    }

    /**
     * Error codes other than the three handled here are reported to the login page as an error
     * broadcast, and the activity closes.
     */
    @Override
    public void onResp(BaseResp resp) {
        // 类型 2 为分享，其余按登录授权处理
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if(2 == resp.getType()) {
                    ToastUtils.showShortToast(this, "\u5206\u4eab\u6210\u529f");
                    finish();
                }else {
                    //拿到微信返回的code，广播给登录页
                    String code = ((SendAuth.Resp) resp).code;
                    Intent intent = new Intent();
                    intent.putExtra("code", code);//授权码
                    intent.setAction("WxLogin.url.success."+ ProjectDisUtils.getPackName());
                    // Limiting the broadcast to this package keeps the auth code inside the app;
                    // the error broadcasts set no package.
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if(2 == resp.getType()) {
                    ToastUtils.showShortToast(this, "\u5206\u4eab\u53d6\u6d88");
                    finish();
                }else {
                    ToastUtils.showShortToast(this, "\u53d6\u6d88\u767b\u5f55");
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if(2 == resp.getType()) {
                    ToastUtils.showShortToast(this, "\u5206\u4eab\u88ab\u62d2\u7edd");
                    finish();
                }else {
                    ToastUtils.showShortToast(this, "\u62d2\u7edd\u767b\u5f55");
                    finish();
                }
                break;
            default:
                // Covers every error code other than success, user cancel and auth denied, for
                // shares and logins alike.
                sendBroadcast(new Intent("WxLogin.err."+ ProjectDisUtils.getPackName()));
                finish();
                break;
        }
    }

}
