package com.mobile.cloudcubic.home.sms.bean;

/**
 * company, showMobile and mobile default to empty rather than null.
 */
public class SmsCustomerBean {
    public int id; //id
    public int number; //编号
    /**
     * A value of 1 marks an entry that is a bare phone number.
     */
    public int peopleType; //1为号码类型
    public String name; //名称
    public String img; //头像
    public String nameStr; //名称拼音
    public String pinyin; //拼音
    public String positionStr; //岗位
    public String company = ""; //公司
    public String showMobile = ""; //展示手机号
    public String mobile = ""; //手机号
    public String eCode; //集团ECODE
    public boolean isSelect; //是否选择
}
