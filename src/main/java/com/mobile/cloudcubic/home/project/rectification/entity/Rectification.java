/*
 * Holds one rectification record: id, title, category, time and content, a status with its display
 * text and color, and an e-sign flag and status.
 */
package com.mobile.cloudcubic.home.project.rectification.entity;

public class Rectification {
    public int id;
    public String title;
    public int status;
    public String statusStr;
    public String color;
    public String categoryname;
    public String add_time;
    public String content;//内容
    public int isShowesign;//是否显示电子签
    public int esignStatus;
    public String esignStatusStr;//合同显示
}
