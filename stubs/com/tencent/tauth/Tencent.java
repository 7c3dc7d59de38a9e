// Stand-in written for this project for the Tencent QQ open SDK (QQ sign-in and share cannot be had here): the QQ
// sign-in entry. login reports an error to its listener (QQ cannot be reached); the session is valid
// only after setAccessToken/setOpenId with an unexpired token, and logout clears it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Unavailable;

public class Tencent {

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Unavailable.report(listener, "login");
        return -1;
    }

    public void logout(Context context) {
        token.clear();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    /** No QQ activity was started, so no result belongs to the SDK. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
