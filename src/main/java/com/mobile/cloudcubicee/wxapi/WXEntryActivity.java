/*
 * Receives WeChat SDK callbacks for login and share results and turns each into a toast or a
 * broadcast, then finishes. onCreate passes the incoming intent to the shared api in
 * DecorateLoginActivity, or to a newly registered one if that call throws. The SDK then calls
 * onReq or onResp.
 */
package com.mobile.cloudcubicee.wxapi;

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
			// Any exception here, including a null static api, falls back to a new instance. That
			// instance is created and registered with the configured app id, then handles the same
			// intent.
			DecorateLoginActivity.api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
			IWXAPI  api_two = WXAPIFactory.createWXAPI(this, ProjectDisUtils.getSDKAppId("WxAppId"),false);
			api_two.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));
			api_two.handleIntent(getIntent(), this);
		}

	
		
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		// A request coming from WeChat is treated as a login error: the error action, ending in
		// the package name, is broadcast and the activity closes.
		Intent intent = new Intent();
        intent.setAction("WxLogin.err." + ProjectDisUtils.getPackName());
        sendBroadcast(intent);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) { 
		// errCode picks the outcome. Within each case, type 2 is handled as a share and any other
		// type as a login, and every path ends in finish.
		switch (resp.errCode) {
		//拒绝授权  拒绝分享
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			//用户拒绝授权
			if(2 == resp.getType()){
				ToastUtils.showShortToast(this, "分享被拒绝");
				this.finish();
			}else{
				ToastUtils.showShortToast(this, "拒绝登录");
				this.finish();
			}
			
			break;
		//用户取消 点击取消后的回调函数
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			//用户取消
			if(2 == resp.getType()){//消息的分享
				ToastUtils.showShortToast(this, "分享取消");
				this.finish();
			}else{
				ToastUtils.showShortToast(this, "取消登录");
				this.finish();
			}
			
			break;
		//发送成功，认证通过，登录成功 
		case BaseResp.ErrCode.ERR_OK:
			//用户同意
			
			if(2 == resp.getType()){
				ToastUtils.showShortToast(this, "分享成功");
				this.finish();
			}else{
				// Only the login branch casts to SendAuth.Resp to read the auth code. setPackage
				// limits the success broadcast to this app's package.
				String code = ((SendAuth.Resp) resp).code;

			    Intent intent = new Intent();
			    intent.putExtra("code", code);
			    intent.setAction("WxLogin.url.success." + ProjectDisUtils.getPackName());
			    intent.setPackage(getPackageName());
			    sendBroadcast(intent);
			    this.finish();
			    
			    
			}
			break;
		default:
			// Any other error code shows a share or login failure, depending on the type.
			ToastUtils.showShortToast(this, 2 == resp.getType() ? "分享失败" : "登录失败");
			this.finish();
			break;
		}
	}

}
