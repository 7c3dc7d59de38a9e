package com.mobile.cloudcubic.home.sms.bean;

/**
 * A template with both a numeric id and a string beanId.
 */
public class SmsTemplate {

    public int id; //id
    public String name; //标题
    public String beanId; //id
    public String content; //content
}
