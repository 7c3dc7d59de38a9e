// Stand-in written for this project for the Tencent QQ open SDK (QQ sign-in and share cannot be had here): the
// QQ app registration that gives the token for sharing.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

    private final QQToken token;

    private QQAuth(String appId) {
        token = new QQToken(appId);
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }

    public QQToken getQQToken() {
        return token;
    }
}
