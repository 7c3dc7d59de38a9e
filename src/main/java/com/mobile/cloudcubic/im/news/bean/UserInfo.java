/*
 * Holds the id and signature of the user logged in to Tencent IM, in one eagerly created instance
 * shared by the whole process; both fields stay null until they are set.
 */
package com.mobile.cloudcubic.im.news.bean;

/**
 * 当前登录腾讯IM的用户
 */
public class UserInfo {
    private static final UserInfo sUserInfo = new UserInfo();

    private String userId;
    private String userSig;

    public static UserInfo getInstance() {
        return sUserInfo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
