/*
 * Image message payload holding the local thumbnail path and the remote thumbnail URL as plain
 * fields; neither field is checked or derived from the other.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity;

/**
 * 图片消息体：thumbPath 为发送中的本地路径，thumbUrl 为上传后的地址
 */
public class ImageMsgBody extends MsgBody {

    private String thumbPath;
    private String thumbUrl;

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
