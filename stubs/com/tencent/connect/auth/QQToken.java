// Stand-in written for this project for the Tencent QQ open SDK (QQ sign-in and share cannot be had here): the
// token of a QQ session: app id, access token, expiry and open id.
package com.tencent.connect.auth;

public class QQToken {

    private final String appId;
    private String accessToken;
    private long expireTimeMillis;
    private String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresInSeconds);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        this.expireTimeMillis = System.currentTimeMillis() + seconds * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expireTimeMillis;
    }

    public void clear() {
        accessToken = null;
        openId = null;
        expireTimeMillis = 0;
    }
}
