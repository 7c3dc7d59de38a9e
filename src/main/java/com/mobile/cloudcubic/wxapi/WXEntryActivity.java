/*
 * Receives OpenSDK callbacks, turns them into toasts or broadcasts, then closes itself. onCreate
 * passes the launch intent to the api held on DecorateLoginActivity. If that field is null, it
 * builds and registers a new api from the "WxAppId" key instead. A successful login broadcasts the
 * auth code under an action ending in the package name. Requests, unknown results and other error
 * codes broadcast an error action. Responses of type 2 are treated as share results and only show
 * a toast.
 */
package com.mobile.cloudcubic.wxapi;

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
            // A null static api throws here; the catch builds a replacement that handles the same
            // intent.
            DecorateLoginActivity.api.handleIntent(getIntent(), this);
        } catch (NullPointerException e) {
            e.printStackTrace();
            IWXAPI api = WXAPIFactory.createWXAPI(this, ProjectDisUtils.getSDKAppId("WxAppId"), false);
            api.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        Intent intent = new Intent();
        intent.setAction("WxLogin.err." + ProjectDisUtils.getPackName());
        WXEntryActivity.this.sendBroadcast(intent);
        WXEntryActivity.this.finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // In each branch, type 2 gets the share wording and any other type gets the login
                // wording.
                if (2 == resp.getType()) {
                    ToastUtils.showShortToast(this, "分享被拒绝");
                    this.finish();
                } else {
                    ToastUtils.showShortToast(this, "拒绝登录");
                    this.finish();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (2 == resp.getType()) {
                    ToastUtils.showShortToast(this, "分享取消");
                    this.finish();
                } else {
                    ToastUtils.showShortToast(this, "取消登录");
                    this.finish();
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (2 == resp.getType()) {
                    ToastUtils.showShortToast(this, "分享成功");
                    this.finish();
                } else {
                    // Only a successful non-share response is cast to SendAuth.Resp; its code goes
                    // to whichever receiver listens for the success action.
                    String code = ((SendAuth.Resp) resp).code;
                    Intent intent = new Intent();
                    intent.putExtra("code", code);
                    intent.setAction("WxLogin.url.success." + ProjectDisUtils.getPackName());
                    // setPackage limits the success broadcast to this app; the error broadcasts
                    // set no package.
                    intent.setPackage(getPackageName());
                    WXEntryActivity.this.sendBroadcast(intent);
                    WXEntryActivity.this.finish();
                }
                break;
            // Any other error code gets the same error broadcast as onReq, whatever the response
            // type.
            default:
                Intent errIntent = new Intent();
                errIntent.setAction("WxLogin.err." + ProjectDisUtils.getPackName());
                WXEntryActivity.this.sendBroadcast(errIntent);
                WXEntryActivity.this.finish();
                break;
        }
    }
}
