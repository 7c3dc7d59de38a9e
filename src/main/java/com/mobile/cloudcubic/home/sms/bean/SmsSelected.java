/*
 * Keeps an initially empty list of selected SmsCustomerBean entries, plus two role codes, 1 and 2.
 */
package com.mobile.cloudcubic.home.sms.bean;

import java.util.ArrayList;

public class SmsSelected {
    public static final int EMPLOYEES = 1;  //员工
    public static final int MANAGER = 2; //经理
    public ArrayList<SmsCustomerBean> selectList = new ArrayList<SmsCustomerBean>();
}
