package com.mobile.cloudcubic.free.entity;

import java.io.Serializable;

/**
 * @description 公司成员
 */
public class CompanyMember implements Serializable {
    /**
     * Serializable so a member can be passed whole between screens.
     */
    public int id;//用户ID
    public String name;//姓名
    public String createTime;//加入时间
    public int status;//状态
    public String statusStr;//状态文字描述
    public String ip;//ip
    public String method;//登陆来源
    /**
     * isLoginMachine flags a login from an unusual location; ip, method and address describe that
     * login.
     */
    public int isLoginMachine;//异地登陆
    public String address;//地点
    public String mobile;//电话
}
