package com.mobile.cloudcubic.home.sms.bean;

/**
 * 发送记录
 */
public class SendRecord {
    public int id; //发送编号
    public String time; //发送时间
    public String name; //发送标题
    public String textLength; //字数
    public String orderNumber; //订单编号
    public String result; //发送结果
    public String content; //接收人
    public String classify; //签名
}
