/*
 * Mutable bean for one row of the news list. It implements Serializable so a row can travel in a
 * Bundle or Intent extra, and every setter stores its value without checks.
 */
package com.mobile.cloudcubic.information.entity;

/**
 * 资讯列表的一行：itemType 1 为头条（toptitle/topimg/toptime），0 为普通资讯（标题、摘要、日期、图片）
 */
public class NewsModel implements java.io.Serializable {

    /**
     * Selects which group of fields a row uses. Nothing here rejects values other than 0 and 1.
     */
    private int itemType;
    private int id;
    private String title;
    private String text;
    private String date;
    private String imgurl;
    private int iscollect;
    private String toptitle;
    private String topimg;
    /**
     * Used only by headline rows, and left null on ordinary rows unless set.
     */
    private String toptime;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getIscollect() {
        return iscollect;
    }

    public void setIscollect(int iscollect) {
        this.iscollect = iscollect;
    }

    public String gettoptitle() {
        return toptitle;
    }

    public void settoptitle(String toptitle) {
        this.toptitle = toptitle;
    }

    public String gettopimg() {
        return topimg;
    }

    public void settopimg(String topimg) {
        this.topimg = topimg;
    }

    public String gettoptime() {
        return toptime;
    }

    /**
     * Despite its spelling, this is the setter for toptime, and gettoptime returns what it stores.
     */
    public void settoptitme(String toptime) {
        this.toptime = toptime;
    }

}
