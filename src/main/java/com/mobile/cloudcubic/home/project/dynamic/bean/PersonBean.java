/*
 * Person data shown in a TreeBean node: real name, avatar, the shenfen text and a child count.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

public class PersonBean {
    // 用户真实名称
    public String realName;

    /**
     * 用户头像
     */
    public String avatar;

    /**
     * 用户身份
     */
    public String shenfen;

    public int chilCount;
}
