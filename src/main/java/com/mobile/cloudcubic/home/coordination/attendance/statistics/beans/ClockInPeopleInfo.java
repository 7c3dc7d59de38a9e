/*
 * Holds one person's row in clock-in statistics: identity, department, rank, a numeric total with
 * its unit, print status, and the sign chips that WorkSignAdapter draws.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.beans;

import java.util.ArrayList;
import java.util.List;

public class ClockInPeopleInfo {

    public int id;
    public String name;//名字
    public String headUrl;//头像
    public String depatrment;//部门
    public String rank;//职务
    public int quantity;//数值
    public String unit;//单位
    public int isPrint;//1-已打印，2-未打印
    public int printCount;
    /**
     * Starts as an empty list rather than null.
     */
    public List<Sign> signList = new ArrayList<>();//签到情况
    public String value;//时间或者天数或者次数
    public String columnStr;


}
