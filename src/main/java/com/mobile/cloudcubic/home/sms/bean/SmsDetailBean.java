package com.mobile.cloudcubic.home.sms.bean;

/**
 * 短信详情
 */
public class SmsDetailBean {
    public int id; //短信编号
    public String packageName; //类型 例如 1000条
    /**
     * Despite its name, this field holds the usage hint text.
     */
    public String date; //流量提示语句
    public String sendTime; //发送时间
    public String content; //短信内容
    public String type; //短信类型 例如 日常交流
    public String createtime; //创建时间
    public String deadline; //截至时间
    public String beginDate; //开始时间
    public int amount;
    public int isDetails; //是否显示详情发送情况
    public int sendCount;
    public String title; //标题
}
