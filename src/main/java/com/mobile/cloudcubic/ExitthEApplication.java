/*
 * Reacts to Tencent IM SDK connection events for the signed-in user and decides whether to log
 * them out of the app. A failed connection or an expired signature rebuilds the user signature
 * from the current username, stores it in the shared UserInfo singleton and logs in again through
 * TUILogin. Being kicked offline either exits at once or first asks the server for a process list;
 * both HTTP callbacks end in exitAndroid, which clears user data and opens OnInActivity unless
 * getOut exempts the account. The static mContext must hold an Activity before these callbacks
 * run, since every username lookup casts it.
 */
package com.mobile.cloudcubic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.im.news.bean.UserInfo;
import com.mobile.cloudcubic.im.news.signature.GenerateTestUserSig;
import com.mobile.cloudcubic.im.news.util.TUIUtils;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Utils;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserStatus;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

import java.util.List;

public class ExitthEApplication extends V2TIMSDKListener implements HttpManagerIn {
	public static Context mContext;
	@Override
	public void onConnecting() {
		super.onConnecting();
	}
	@Override
	public void onConnectSuccess() {
		super.onConnectSuccess();
	}
	@Override
	public void onConnectFailed(int code, String error) {
		super.onConnectFailed(code, error);
		// Any exception while logging in again, including a failed cast of mContext, is caught and
		// printed, so it does not propagate back into the SDK listener.
		try {
			UserInfo.getInstance().setUserId(Utils.getUsername((Activity) mContext));
			final String userSig = GenerateTestUserSig.genTestUserSig(Utils.getUsername((Activity) mContext));
			UserInfo.getInstance().setUserSig(userSig);
			// Both login callbacks are empty, so success or failure of this retry has no further
			// effect here.
			TUILogin.login(MyApp.getContextObject(), MyApp.instance().getSdkAppId(),
					Utils.getUsername((Activity) mContext), userSig,
					TUIUtils.getLoginConfig(), new TUICallback() {
				@Override
				public void onSuccess() {

				}

				@Override
				public void onError(int i, String s) {

				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	@Override
	public void onKickedOffline() {
		super.onKickedOffline();
		// With no stored username there is nothing to look up on the server, so exitAndroid runs
		// without the network round trip.
		if (TextUtils.isEmpty(Utils.getUsername((Activity) mContext))){
			exitAndroid();
			return;
		}
		if (Utils.getUsername((Activity)mContext).equals("10000000001") || Utils.getUsername((Activity)mContext).equals("15200000010")){
			exitAndroid();
		}else {
			// Request code 339 is passed, but onSuccess and onFailure ignore it, and both paths
			// finish in exitAndroid.
			HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/androidProcessTemp.ashx?action=list"
					,339, this);
		}
	}
	@Override
	public void onUserSigExpired() {
		super.onUserSigExpired();
		UserInfo.getInstance().setUserId(Utils.getUsername((Activity) mContext));
		final String userSig = GenerateTestUserSig.genTestUserSig(Utils.getUsername((Activity) mContext));
		UserInfo.getInstance().setUserSig(userSig);
		TUILogin.login(MyApp.getContextObject(), MyApp.instance().getSdkAppId(),
				Utils.getUsername((Activity) mContext), userSig,
				TUIUtils.getLoginConfig(), new TUICallback() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onError(int i, String s) {

			}
		});
	}
	@Override
	public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
		super.onSelfInfoUpdated(info);
	}
	@Override
	public void onUserStatusChanged(List<V2TIMUserStatus> userStatusList) {
		super.onUserStatusChanged(userStatusList);
	}

	private void exitAndroid() {
		// Both null checks guard the Activity cast and startActivity; after clearUserInfo,
		// OnInActivity is opened with a zoom-in/zoom-out transition.
		if (getOut()){
			if (mContext == null){
				return;
			}
			Utils.clearUserInfo(mContext);
			if (mContext == null){
				return;
			}
			Intent intent =new Intent(mContext,OnInActivity.class);
			mContext.startActivity(intent);
			((Activity)mContext).overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		JSONObject json = Utils.jsonIsTrue(result);
		// Processes are killed only on status 200; any other status skips the loop and still falls
		// through to exitAndroid.
		if (json.getIntValue("status") == 200){
			// Expects data to be a JSON string whose rows field is an array of objects with an
			// integer process field, for example {"rows":[{"process":1234}]} leads to process 1234
			// being killed.
			JSONArray array = JSON.parseArray(JSON.parseObject(json.getString("data")).getString("rows"));
			if (array != null){
				// kill every process id listed by the server before logging out
				for (int i = 0;i<array.size();i++){
					JSONObject  obj = JSON.parseObject(array.get(i).toString());
					if (obj != null){
						android.os.Process.killProcess(obj.getIntValue("process"));
					}
				}
			}
		}
		exitAndroid();
	}

	@Override
	public void onFailure(Object object, int requestCode) {
		// A failed request still logs the user out, so being kicked offline does not depend on the
		// server answering.
		exitAndroid();
	}

	// accounts in this list are never logged out when kicked offline
	private boolean getOut(){
		String userarr[] = {"15200000005","15200000006","15200000007","15200000008","15200000010","13300000010","13300000014","13300000015",
				"13300000020","17900000003","17900000005","17900000010","13900000095","13900000098","13900000099","17900000098","10000000002",
				"17900000097","17900000098","17900000099","15900000066"};
		// A match against any entry returns false, which makes exitAndroid do nothing for that
		// account.
		for (int i=0 ;i<userarr.length;i++){
			if (Utils.getUsername((Activity)mContext).equals(userarr[i])){
				return false;
			}
		}
		return true;
	}
}
