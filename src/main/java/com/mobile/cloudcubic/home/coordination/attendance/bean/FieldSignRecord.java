/*
 * Groups FieldSignRecordChild entries under one id with year, day and time strings.
 */
package com.mobile.cloudcubic.home.coordination.attendance.bean;

import java.util.List;

public class FieldSignRecord {
    public List<FieldSignRecordChild> mList;
    public String year,day,time;
    public int id;
}
