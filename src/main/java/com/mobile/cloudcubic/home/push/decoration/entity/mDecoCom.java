/*
 * Immutable holder for one decoration company record: every field is set once through the
 * constructor and read through getters, and there are no setters.
 */
package com.mobile.cloudcubic.home.push.decoration.entity;

/**
 * 装修公司
 */
public class mDecoCom {
    private int id;
    private String companyName;
    private String logo;
    private int user_level;//会员等级
    private int isopencloudserver;//是否开通云服务
    /**
     * Coordinates are kept as the strings passed in; nothing here parses them.
     */
    private String x;//经度
    private String y;//纬度
    private String distance;//距离
    private String complaintmobile;//投诉电话
    private String tc;//提成区间
    private int isRathingIndex;//评分（星数）
    private int commentCount;//评价人数
    /**
     * The array reference is stored and returned as is, so a change made through the array from
     * getIsavg also shows in this object.
     */
    private int[] isavg;//评分星星图标

    /**
     * Parameters follow field order. x, y, distance, complaintmobile and tc are five consecutive
     * Strings, so swapping two of them still compiles.
     */
    public mDecoCom(int id, String companyName, String logo, int user_level, int isopencloudserver, String x, String y,
                    String distance, String complaintmobile, String tc, int isRathingIndex, int commentCount, int[] isavg) {
        this.id = id;
        this.companyName = companyName;
        this.logo = logo;
        this.user_level = user_level;
        this.isopencloudserver = isopencloudserver;
        this.x = x;
        this.y = y;
        this.distance = distance;
        this.complaintmobile = complaintmobile;
        this.tc = tc;
        this.isRathingIndex = isRathingIndex;
        this.commentCount = commentCount;
        this.isavg = isavg;
    }

    public int getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getLogo() {
        return logo;
    }

    public int getUser_level() {
        return user_level;
    }

    public int getIsopencloudserver() {
        return isopencloudserver;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public String getDistance() {
        return distance;
    }

    public String getComplaintmobile() {
        return complaintmobile;
    }

    public String getTc() {
        return tc;
    }

    public int getIsRathingIndex() {
        return isRathingIndex;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int[] getIsavg() {
        return isavg;
    }
}
