package com.mobile.cloudcubic.im.news.push;

/**
 * Description:离线消息json信息封装
 */
public class OfflineMessageContainerBean {
    /**
     * 离线消息内容已封装在本Object中。
     */
    public OfflineMessageBean entity;
}
