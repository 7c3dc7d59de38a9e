// Stand-in written for this project for the Tencent QQ open SDK (QQ sign-in and share cannot be had here): the
// user info request; getUserInfo reports an error to its listener, as QQ cannot be reached.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Unavailable;
import com.tencent.tauth.IUiListener;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        Unavailable.report(listener, "getUserInfo");
    }
}
