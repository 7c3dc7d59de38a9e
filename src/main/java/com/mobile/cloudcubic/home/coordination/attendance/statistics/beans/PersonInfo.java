/*
 * Holds one signed-in person with a counted time, a count and that person's clock-in entries.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.beans;

import java.util.List;

/** 签到人员信息 */
public class PersonInfo {
    public int id;
    public String name;//人员名称
    public String timeCount;//统计时间
    public int count;//统计次数
    public List<InfoList> infoLists;
}
