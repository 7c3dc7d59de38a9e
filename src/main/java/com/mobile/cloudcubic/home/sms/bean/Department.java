package com.mobile.cloudcubic.home.sms.bean;

/**
 * 部门对象
 */
public class Department {
    public int id; //id
    public String name; //名称
    public int number; //人数
    public int checkId; //选择的人
}
