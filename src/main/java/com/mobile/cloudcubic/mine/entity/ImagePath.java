/*
 * Serializable pair of an image path and its text label.
 */
package com.mobile.cloudcubic.mine.entity;

import java.io.Serializable;

/**
 * 评分星星/标签：path 为图片地址（xx.png 满星、xx2.png 半星），text 为说明文字
 */
public class ImagePath implements Serializable {

    private String path;
    private String text;

    public ImagePath(String path, String text) {
        this.path = path;
        this.text = text;
    }

    public String getPath() {
        // A null path reads as an empty string, while getText can still return null.
        return path == null ? "" : path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
