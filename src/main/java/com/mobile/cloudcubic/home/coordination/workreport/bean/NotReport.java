/*
 * Record of one reporter: id, name, userhead, department, and the unreported day count kept as a
 * string.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

public class NotReport {
    public int id;//汇报人id
    public String name;
    public String userhead;
    public String department;
    public String days;//未汇报天数
}
