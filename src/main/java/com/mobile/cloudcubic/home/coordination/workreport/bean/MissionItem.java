/*
 * Mission record with public fields and no behavior; per the field notes, isCheck and isComplete
 * use 1 for yes, and all times are kept as strings.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

public class MissionItem {
    public int id;
    public String title;
    public String content;//任务介绍
    public int isCheck;//isCheck=1是
    public String typeStr;
    public String backcolor;
    public String color;
    public String createTime;
    public int isBox;//勾选
    public int cspId;
    public String lastTrackTime;//上次跟进时间
    public int noTrackDays;//未跟进天数
    public int isComplete;//是否完成  0  1 完成
}
