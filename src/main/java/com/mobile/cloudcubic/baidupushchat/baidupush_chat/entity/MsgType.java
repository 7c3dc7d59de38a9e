/*
 * Lists the six kinds of content a chat message may carry.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity;

/**
 * 消息类型
 */

public enum MsgType {
    TEXT, AUDIO, VIDEO, IMAGE, FILE, LOCATION
}
