/*
 * Holds only a single name string for a department entry.
 */
package com.mobile.cloudcubic.home.sms.bean;

public class SmsDepartment {
    public String name; //名称
}
