/*
 * Handles WeChat SDK callbacks for login and share results. onCreate routes the intent to the api
 * held by DecorateLoginActivity, and the SDK then calls onReq or onResp on this activity. A
 * request from WeChat is broadcast as a login error. A response becomes a toast, or for a
 * successful login a package-limited broadcast carrying the auth code. Each path finishes the
 * activity.
 */
package com.mobile.faso.wxapi;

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
            // Only a NullPointerException, such as a static api that was never set, leads to the
            // fallback, which creates and registers a new api with the configured app id. Any
            // other exception propagates out of onCreate.
            DecorateLoginActivity.api.handleIntent(getIntent(), this);
        } catch (NullPointerException e) {
            e.printStackTrace();
            IWXAPI api_two = WXAPIFactory.createWXAPI(this, ProjectDisUtils.getSDKAppId("WxAppId"), false);
            api_two.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));
            api_two.handleIntent(getIntent(), this);
        }

    }

    //微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        // The error action is a fixed prefix plus the package name, and this broadcast carries no
        // extras and no target package.
        Intent intent = new Intent();
        intent.setAction("WxLogin.err." + ProjectDisUtils.getPackName());
        sendBroadcast(intent);
        finish();
    }

    /**
     * Cases are chosen by errCode and then by type. Type 2 is handled as a share and any other
     * type as a login, and only the login branch casts to SendAuth.Resp.
     */
    @Override
    public void onResp(BaseResp resp) {
        // Error codes not listed here fall to the default case, which shows a message and closes the activity.
        switch (resp.errCode) {
            //拒绝授权  拒绝分享
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                if (2 == resp.getType()) {
                    ToastUtils.showShortToast(this, "分享被拒绝");
                    finish();
                } else {
                    ToastUtils.showShortToast(this, "拒绝登录");
                    finish();
                }

                break;
            //用户取消 点击取消后的回调函数
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if (2 == resp.getType()) {//消息的分享
                    ToastUtils.showShortToast(this, "分享取消");
                    finish();
                } else {
                    ToastUtils.showShortToast(this, "取消登录");
                    finish();
                }

                break;
            //发送成功，认证通过，登录成功
            case BaseResp.ErrCode.ERR_OK:
                //用户同意

                if (2 == resp.getType()) {
                    ToastUtils.showShortToast(this, "分享成功");
                    finish();
                } else {
                    // The auth code is sent as the "code" extra. setPackage keeps this broadcast
                    // inside the app, unlike the error broadcast in onReq.
                    String code = ((SendAuth.Resp) resp).code;
                    Intent intent = new Intent();
                    intent.putExtra("code", code);
                    intent.setAction("WxLogin.url.success." + ProjectDisUtils.getPackName());
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    finish();
                }
                break;
            default:
                // Unlike the other cases, the default text is the same for shares and logins.
                ToastUtils.showShortToast(this, "操作失败");
                finish();
                break;
        }
    }
}
