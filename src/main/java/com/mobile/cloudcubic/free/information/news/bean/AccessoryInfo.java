/*
 * Holds an attachment's file path and display name.
 */
package com.mobile.cloudcubic.free.information.news.bean;

/**
 * 附件
 */
public class AccessoryInfo {
    public String filePath;// 路径
    public String fileName; // 名称
}
