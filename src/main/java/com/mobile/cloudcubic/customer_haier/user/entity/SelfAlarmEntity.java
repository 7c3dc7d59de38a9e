/*
 * Carries one self-check alarm row for display, with the delay figures kept as strings.
 */
package com.mobile.cloudcubic.customer_haier.user.entity;

import java.io.Serializable;

/**
 * 自检报警项：名称、类型（文字和状态底色）、时间、延期天数和延期前后的计划时间
 */
public class SelfAlarmEntity implements Serializable {
    public int id;
    public int type;
    public String name;
    public String typeStr;
    public String time;
    public String days;
    public String delayBeginTime;
    public String delayPlansToStart;
    public String delayPlanedCompletion;
    /**
     * Grey ARGB default used until a status color is assigned.
     */
    public String statusbackcolor = "#FF999999";
}
