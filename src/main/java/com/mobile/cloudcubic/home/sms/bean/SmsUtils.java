/*
 * Shared constants: the "isReceiver" string key and two role codes, 0 and 1.
 */
package com.mobile.cloudcubic.home.sms.bean;

public class SmsUtils {
    public static final String ISRECEIVER = "isReceiver";
    public static final int Manager = 0;//经理
    public static final int Employee = 1;
}
