package com.mobile.cloudcubic.home.sms.bean;

/**
 * 短信预览对象
 */
public class SmsType {
    /**
     * 0 means preview; any other value means edit.
     */
    public int type; //类型0代表预览，非零代表编辑
    public String name; //保存的值
    public String stringId; //保存的值
    public int id = 0; //id
}
