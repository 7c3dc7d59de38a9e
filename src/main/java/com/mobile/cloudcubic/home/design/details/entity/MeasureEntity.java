/*
 * Holds one measurement list row: a status code with three status strings, plus planned and actual
 * times.
 */
package com.mobile.cloudcubic.home.design.details.entity;

/**
 * 量房列表
 */
public class MeasureEntity {
    public int id;
    public String name;
    public int type;
    public int status;
    public String statusStr;
    public String statusFont;
    public String statusback;
    public String plannedTime;
    public String actualTime;
}
