/*
 * Holds one clock-in entry: its date, result label and punch time.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.beans;

public class InfoList {

    public String signDate;
    public String clockInExplain;//打卡解释(正常、迟到、早退)
    public String clockInTime;//打卡时间

}
