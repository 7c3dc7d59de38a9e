/*
 * Lists the four states a message's sending can be in.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity;

/**
 * 消息发送状态
 */

public enum MsgSendStatus {
    DEFAULT, SENDING, FAILED, SENT
}
