/*
 * Holds one tab's label, which TabInfoAdapter shows, and the count tied to it.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.beans;

public class TabInfo {

    public int id;
    public String tabString;//tab描述
    public int count;//tab描述对应的个数

}
