/*
 * Text message payload holding the message string as its single field.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity;

/**
 * 文本消息体
 */
public class TextMsgBody extends MsgBody {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
