/*
 * Immutable record for one payment notice. The constructor sets every field once, and the getters
 * read them back. There are no setters and no logic.
 */
package com.mobile.cloudcubic.home.entity;

/**
 * 付款通知
 */
public class Notice {
    private int id;
    private int pID;//工地id
    private String projectname;//工地名称
    /**
     * The amount is stored as text, so any arithmetic must parse it first.
     */
    private String addmoney;//金额
    private int skqsid;//收款期数id
    private String skqs;//收款期数
    private int ishandle;//是否已处理
    private String imgPath;
    private String createTime;

    /**
     * Arguments are stored in parameter order without checks, so null or empty strings pass
     * through to the getters unchanged.
     */
    public Notice(int id, int pID, String projectname, String addmoney, int skqsid, String skqs, int ishandle, String imgPath, String createTime) {
        this.id = id;
        this.pID = pID;
        this.projectname = projectname;
        this.addmoney = addmoney;
        this.skqsid = skqsid;
        this.skqs = skqs;
        this.ishandle = ishandle;
        this.imgPath = imgPath;
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public int getpID() {
        return pID;
    }

    public String getProjectname() {
        return projectname;
    }

    public String getAddmoney() {
        return addmoney;
    }

    public int getSkqsid() {
        return skqsid;
    }

    public String getSkqs() {
        return skqs;
    }

    public int getIshandle() {
        return ishandle;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getCreateTime() {
        return createTime;
    }
}
