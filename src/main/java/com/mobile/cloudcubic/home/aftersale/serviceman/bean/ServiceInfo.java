/*
 * List row data for a service item: texts, picture, status display and numeric id.
 */
package com.mobile.cloudcubic.home.aftersale.serviceman.bean;

public class ServiceInfo  {
    public String title;
    public String content;
    public String time;
    public String picUrl;
    public String statusStr;
    public String statusColor;
    public int id;
}
