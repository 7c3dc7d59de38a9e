/*
 * Plain holder of one log entry: id, name, time, remark.
 */
package com.mobile.cloudcubic.home.ipmobile.entity;

public class IpMobileLog {
    public int id;
    public String name;
    public String createtime;
    public String remark;
}
