/*
 * Groups one date's counts with a list of SmsDetailBean; beanList starts as an empty list rather
 * than null.
 */
package com.mobile.cloudcubic.home.sms.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信月度统计
 */
public class SmsMonthBean {
    public String date; //时间
    public String getCount; //入账
    public String useCount; //使用
    public List<SmsDetailBean> beanList = new ArrayList<>();
}
