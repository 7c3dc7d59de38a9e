/*
 * Mutable record of six fields, built whole by the constructor and afterwards changeable one field
 * at a time through matching getters and setters.
 */
package com.mobile.cloudcubic.mine.entity;

public class mHandler {
    private int id;
    private String title;
    private String Logo;
    private String Content;
    private int Isreceived;
    private String createTime;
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

    public String getLogo() {
        return Logo;
    }

    /**
     * The parameter is lowercase logo while the field is Logo, so the bare assignment reaches the
     * field; giving both the same name would turn this line into a self-assignment. The same holds
     * for Content and Isreceived below.
     */
    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getIsreceived() {
        return Isreceived;
    }

    /**
     * Isreceived is an int rather than a boolean, so any integer is accepted and stored as given.
     */
    public void setIsreceived(int isreceived) {
        Isreceived = isreceived;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public mHandler(int id, String title, String logo, String content, int isreceived, String createTime) {
        this.id = id;
        this.title = title;
        Logo = logo;
        Content = content;
        Isreceived = isreceived;
        this.createTime = createTime;
    }
}
