/*
 * Serializable chat message record made of plain fields set and read through accessors. The
 * payload is any MsgBody subtype, and the direction is carried in senderId. Only getSenderId
 * changes what it returns: it maps null to an empty string so that comparisons need no null check.
 * The primitive fields read 0 until they are set.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity;

import java.io.Serializable;

/**
 * 一条聊天消息。senderId 为 "right" 表示自己发出（显示在右边），"left" 表示收到
 */
public class Message implements Serializable {

    private String uuid;
    private String msgId;
    private MsgType msgType;
    /**
     * Holds any MsgBody subtype, such as TextMsgBody or ImageMsgBody; getBody returns the base
     * type, so callers must check the subtype before casting.
     */
    private MsgBody body;
    /**
     * Stored as given; nothing in this class changes it, so status updates go through
     * setSentStatus.
     */
    private MsgSendStatus sentStatus;
    private String senderId;
    private String targetId;
    /**
     * sentTime, chatType and contactsId are primitives and read 0 until set, unlike the object
     * fields, which read null.
     */
    private long sentTime;
    private int chatType;
    private String portraitUrl;
    private String userId;
    private String userName;
    private String userMobile;
    private String userChatMobile;
    private String deviceId;
    private String deviceChatId;
    private int contactsId;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    public MsgBody getBody() {
        return body;
    }

    public void setBody(MsgBody body) {
        this.body = body;
    }

    public MsgSendStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(MsgSendStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public String getSenderId() {
        // Null is mapped to an empty string, so equals on the result cannot throw; the other
        // getters return null when a value was never set.
        return senderId == null ? "" : senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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

    public String getUserChatMobile() {
        return userChatMobile;
    }

    public void setUserChatMobile(String userChatMobile) {
        this.userChatMobile = userChatMobile;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceChatId() {
        return deviceChatId;
    }

    public void setDeviceChatId(String deviceChatId) {
        this.deviceChatId = deviceChatId;
    }

    public int getContactsId() {
        return contactsId;
    }

    public void setContactsId(int contactsId) {
        this.contactsId = contactsId;
    }
}
