/*
 * Row object for schedule, progress and rating lists whose private fields are set only through one
 * of three constructors and read through getters, with no setters. Each constructor fills a
 * different subset, so fields outside that subset stay null or 0; for example the rating
 * constructor leaves plansToStart, overdue and state null and scheduleId 0. Callers must build
 * each row with the constructor that matches its list and read only the getters for the fields
 * that constructor sets.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import com.mobile.cloudcubic.mine.entity.ImagePath;

import java.util.List;

public class Speed {

    //日程增加的属性
    private String overdue;//**拖期天数**,红色展示时：逾期 不显示 ，橙色展示显示拖期天数

    //日程专有的属性
    private int scheduleId;
    private String state;//标识状态 0,1,2
    private String readStatus;
    private String markedDate;//日期

    //py_list
    private String totalPerson;//**点评人数**
    private String totalcomment;//**总点评数**
    /**
     * Stored as the caller's list reference, so later changes the caller makes to that list show
     * through getMyavgstartimgpath.
     */
    private List<ImagePath> myavgstartimgpath;//星星集合

    /**
     * Set by the progress and rating constructors; the schedule constructor leaves it 0 and keys
     * the row by scheduleId instead.
     */
    private int id;
    private String name;
    private String plansToStart;
    private String plannedCompletion;
    private String actualStart;
    private String practicalCompletion;
    private String planDays;
    private String actualDays;
    private String avgGrade;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPlansToStart() {
        return plansToStart;
    }

    public String getPlannedCompletion() {
        return plannedCompletion;
    }

    public String getActualStart() {
        return actualStart;
    }

    public String getPracticalCompletion() {
        return practicalCompletion;
    }

    public String getPlanDays() {
        return planDays;
    }

    public String getActualDays() {
        return actualDays;
    }

    public int getScheduleId() {
        return scheduleId;
    }

    public String getState() {
        return state;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public String getMarkedDate() {
        return markedDate;
    }

    public String getAvgGrade() {
        return avgGrade;
    }

    public String getTotalPerson() {
        return totalPerson;
    }

    public String getTotalcomment() {
        return totalcomment;
    }

    public String getOverdue() {
        return overdue;
    }

    /**
     * Returns null for rows not built with the rating constructor, so check before iterating.
     */
    public List<ImagePath> getMyavgstartimgpath() {
        return myavgstartimgpath;
    }

    /**
     * Progress row constructor: fills id, name, planned and actual start and completion dates,
     * both day counts and overdue, leaving scheduleId 0 and the schedule and rating fields null.
     */
    public Speed(int id, String name, String plansToStart, String plannedCompletion, String actualStart, String practicalCompletion, String planDays, String actualDays,
                 String overdue) {
        this.id = id;
        this.name = name;
        this.plansToStart = plansToStart;
        this.plannedCompletion = plannedCompletion;
        this.actualStart = actualStart;
        this.practicalCompletion = practicalCompletion;
        this.planDays = planDays;
        this.actualDays = actualDays;
        this.overdue = overdue;
    }

    /**
     * Schedule row constructor: sets name, scheduleId, state, readStatus and markedDate; id stays
     * 0 and every date, day count and rating field stays null.
     */
    public Speed(String name, int scheduleId, String state, String readStatus, String markedDate) {
        this.name = name;
        this.scheduleId = scheduleId;
        this.state = state;
        this.readStatus = readStatus;
        this.markedDate = markedDate;
    }

    /**
     * Rating row constructor: sets id, name, avgGrade, the two count strings and the star image
     * list; the date, schedule and overdue fields stay null and scheduleId stays 0.
     */
    public Speed(int id, String name, String avgGrade, String totalPerson, String totalcomment, List<ImagePath> myavgstartimgpath) {
        this.id = id;
        this.name = name;
        this.avgGrade = avgGrade;
        this.totalPerson = totalPerson;
        this.totalcomment = totalcomment;
        this.myavgstartimgpath = myavgstartimgpath;
    }

}
