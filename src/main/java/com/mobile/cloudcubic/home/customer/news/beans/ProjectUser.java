package com.mobile.cloudcubic.home.customer.news.beans;

/**
 * Describe:执行人实体
 */
public class ProjectUser {
    /**
     * Assignee shown as an avatar or a surname on a coloured background.
     */
    public String color; //头像底色
    public String projectJobStr;//身份显示信息
    public String avatar; //头像地址
    public String xing; //执行人姓氏
    public String username; //执行人姓名


}
