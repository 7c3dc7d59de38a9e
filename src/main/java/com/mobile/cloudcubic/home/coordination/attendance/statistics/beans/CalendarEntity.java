/*
 * Holds one day of an attendance calendar: day number, sign flag, state, marker color, date and
 * work name.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.beans;

public class CalendarEntity {

    public int id;
    public int day;//第几天
    public int isSign;//1-已签到，2-未签到
    public int state;//1-已签到，2-打卡未开始（无数据），3-开始，4-进行中，5-完成，6-过期
    public String colorPoint = "#ff8635";//标记点颜色
    public String signDate;
    public String workName;

}
