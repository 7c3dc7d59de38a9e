/*
 * Holds one department staff member's details as public mutable fields with no behaviour; callers
 * read and write them directly.
 */
package com.mobile.cloudcubic.home.sms.bean;

/**
 * 部门内工作人员对象
 */
public class DepartmentMember {
    public int id; //id
    public String name; //名称
    public String mobile; //手机
    public String surname; //姓氏
    public String pinyin; //全称拼音
    public String positionStr; //岗位
    public String company; //企业
    public String time; //加入时间
    public int colorR;
    public int colorG;
    public int colorB;
    public String colorValue;
    public String img;
    public int checkId;
    public int state;
}
