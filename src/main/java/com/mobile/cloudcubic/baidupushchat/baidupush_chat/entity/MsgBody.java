package com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity;

import java.io.Serializable;

/**
 * 消息体基类（文本、图片）
 */
public class MsgBody implements Serializable {
}
