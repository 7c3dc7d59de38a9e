package com.mobile.cloudcubic.home.sms.bean;

/**
 * beanId is the id used for selection and for opening the detail screen.
 */
public class SmsContentBean {
    public int id; //id
    public String beanId; //id
    public String name; //名称
    public String title; //标题
    public String content; //content
    public String subcontent; //content
    public String textLength; //短信长度
    public String time; //开始时间
    public String createtime; //结束时间
    public boolean isSelect; //是否选择
}
