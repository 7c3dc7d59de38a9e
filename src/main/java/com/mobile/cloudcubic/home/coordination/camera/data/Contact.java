package com.mobile.cloudcubic.home.coordination.camera.data;

import java.io.Serializable;

/**
 * 监控摄像头设备（联系人）
 */
public class Contact implements Serializable {
    /**
     * 服务器记录id
     */
    public int id;
    /**
     * 设备名称
     */
    public String contactName;
    /**
     * 设备id
     */
    public String contactId;
    /**
     * 设备密码
     */
    public String contactPassword;
    /**
     * 访客密码
     */
    public String userPassword;
    /**
     * 设备类型
     */
    public int contactType;
    /**
     * 未读消息数
     */
    public int messageCount;
    /**
     * 服务器记录的在线状态
     */
    public int onlinestate;
    /**
     * 设备实时在线状态（1 在线）
     */
    public int onLineState;
    /**
     * 布防状态
     */
    public int defenceState;
    /**
     * 是否公开（1 公开）
     */
    public int isPublic;
    /**
     * 是否是我的设备（1 是）
     */
    public int isMyContact;
    /**
     * 创建用户
     */
    public String activeUser;
    /**
     * 是否连接的是设备的 AP 热点
     */
    public boolean isConnectApWifi;
}
