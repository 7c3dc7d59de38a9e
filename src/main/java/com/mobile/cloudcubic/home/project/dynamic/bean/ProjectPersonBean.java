/*
 * Person data with avatar, real name, shenfen text and mobile number. The three-argument
 * constructor leaves mobile null, and the empty constructor leaves every field null.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

public class ProjectPersonBean {
    public String avatar;
    public String realName;
    public String shenfen;
    public String mobile;

    public ProjectPersonBean(String avatar, String realName, String shenfen) {
        this.avatar = avatar;
        this.realName = realName;
        this.shenfen = shenfen;
    }

    public ProjectPersonBean() {

    }
}
