/*
 * Holds one row of the contacts message list: the contact's name, mobile number and portrait URL,
 * a pin flag with the time it was pinned, and the newest Message. Each is read and written through
 * plain accessors with no checks.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity;

/**
 * 通讯录消息列表实体引用封装
 */
public class ContactsMessageList {
    private String userName;//用户名称
    private String userMobile;//手机号码
    private String portraitUrl;//用户头像
    private long roofPTime;//置顶时候間戳
    /**
     * An int flag rather than a boolean; nothing here limits which values it may hold.
     */
    private int isRoofP;//是否置顶
    private Message msg;//最新一条消息

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public long getRoofPTime() {
        return roofPTime;
    }

    public void setRoofPTime(long roofPTime) {
        this.roofPTime = roofPTime;
    }

    public int getIsRoofP() {
        return isRoofP;
    }

    public void setIsRoofP(int isRoofP) {
        this.isRoofP = isRoofP;
    }

    public Message getMsg() {
        return msg;
    }

    public void setMsg(Message msg) {
        this.msg = msg;
    }
}
