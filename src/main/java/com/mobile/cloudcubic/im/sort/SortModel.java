/*
 * Serializable record for one contact or group entry in a sorted list, holding plain string fields
 * plus a cached avatar bitmap and a selection flag. All values are set and read through simple
 * accessors with no parsing or checks.
 */
package com.mobile.cloudcubic.im.sort;

import android.graphics.Bitmap;

import java.io.Serializable;

public class SortModel implements Serializable {

    /**
     * Primitive int, so it reads 0 until setpeopleid is called.
     */
    private int peopleid;           //人的ID
    private String portrait;    //头像
    private String name;       //姓名
    private String username;
    /**
     * Stored as given; nothing in this class derives it from the name.
     */
    private String sortLetters;  //显示数据拼音的首字母
    /**
     * The field name is capitalised, so setMessage can assign it without "this" because the
     * parameter differs in case.
     */
    private String Message;
    private String type;
    private String avatars;
    private String realname;
    private String secusername;
    private String signature;
    private String groupid;
    private String groupname;
    /**
     * Group size, creation time, member count and creator id are all kept as strings exactly as
     * supplied, with no conversion to numbers or dates.
     */
    private String max_number;
    private String creat_datetime;
    private String number;
    private String create_user_id;
    private String introduce;
    /**
     * Public and set directly by callers, unlike the private fields, and has no accessor here.
     */
    public Bitmap bitAcatars;
    public boolean checkSelect;  //是否选中

    /**
     * The portrait starts as a default group image URL, so getportrait returns that address rather
     * than null until setportrait replaces it.
     */
    public SortModel() {
        this.portrait = "http://m.portal.example/images/defaultgroupportrait.png";
    }


    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public int getpeopleid() {
        return peopleid;
    }

    public void setpeopleid(int peopleid) {
        this.peopleid = peopleid;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String gettype() {
        return type;
    }

    public void settype(String type) {
        this.type = type;
    }

    public String getavatars() {
        return avatars;
    }

    public void setavatars(String avatars) {
        this.avatars = avatars;
    }

    public String getusername() {
        return username;
    }

    public void setusername(String username) {
        this.username = username;
    }


    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }

    public String getrealname() {
        return realname;
    }

    public void setrealname(String realname) {
        this.realname = realname;
    }

    public String getsecusername() {
        return secusername;
    }

    public void setsecusername(String secusername) {
        this.secusername = secusername;
    }

    public String getsignature() {
        return signature;
    }

    public void setsignature(String signature) {
        this.signature = signature;
    }

    public String getgroupid() {
        return groupid;
    }

    public void setgroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getportrait() {
        return portrait;
    }

    /**
     * Passing null here replaces the default portrait with null.
     */
    public void setportrait(String portrait) {
        this.portrait = portrait;
    }

    public String getgroupname() {
        return groupname;
    }

    public void setgroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getmax_number() {
        return max_number;
    }

    public void setmax_number(String max_number) {
        this.max_number = max_number;
    }

    public String getcreat_datetime() {
        return creat_datetime;
    }

    public void setcreat_datetime(String creat_datetime) {
        this.creat_datetime = creat_datetime;
    }

    public String getnumber() {
        return number;
    }

    public void setnumber(String number) {
        this.number = number;
    }

    public String getcreate_user_id() {
        return create_user_id;
    }

    public void setcreate_user_id(String create_user_id) {
        this.create_user_id = create_user_id;
    }


    public String getintroduce() {
        return introduce;
    }

    public void setintroduce(String introduce) {
        this.introduce = introduce;
    }
}
