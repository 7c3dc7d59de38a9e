/*
 * Holds a start and end time as strings that start empty rather than null.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

public class TimeBean {
    public String startTime="";
    public String endTime="";
}
