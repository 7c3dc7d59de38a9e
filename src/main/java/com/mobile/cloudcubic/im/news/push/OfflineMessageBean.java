/*
 * Plain field holder for an offline push payload. Strings default to empty, version and chatType
 * to 1, and action and sendTime to 0.
 */
package com.mobile.cloudcubic.im.news.push;

/**
 * Description:离线推送消息内容（发送方、会话类型、昵称、头像、内容、发送时间）
 */
public class OfflineMessageBean {
    public static final int DEFAULT_VERSION = 1;

    public int version = DEFAULT_VERSION;
    public int chatType = 1;
    public int action;
    public String sender = "";
    public String nickname = "";
    public String faceUrl = "";
    public String content = "";
    public long sendTime = 0;
}
