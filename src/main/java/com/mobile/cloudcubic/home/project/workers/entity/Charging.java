/*
 * Record with int keys, an orderName that starts null, and seven numbered content strings plus a
 * remark that start as empty strings.
 */
package com.mobile.cloudcubic.home.project.workers.entity;

public class Charging {

    public int id;
    public int type;
    public int category;
    public int checkId;
    public String orderName;
    public String content_1 = "";
    public String content_2 = "";
    public String content_3 = "";
    public String content_4 = "";
    public String content_5 = "";
    public String content_6 = "";
    public String content_7 = "";
    public String remark = "";
}
