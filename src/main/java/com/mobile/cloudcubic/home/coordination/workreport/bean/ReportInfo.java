package com.mobile.cloudcubic.home.coordination.workreport.bean;

import java.io.Serializable;

/**
 * Serializable so it can be passed between screens.
 */
public class ReportInfo implements Serializable {
    public int readCount = 0;
    /**
     * 0 means not commented, 1 means unread, 2 means commented and read.
     */
    public int status=0;//0:未评论、 1:未阅读、2、已评论、已阅读
    /**
     * Selects the row layout: 1 shows user info, 2 shows statistics, 3 shows a translucent shade.
     */
    public int itemType=1;//1.展示用户信息  2:展示统计 3:展示半透明阴影
    public int type;
    //日志属性
    public String startTime;
    public String endTime;
    public String completedWork;
    public String helpWork;
    public int cspStatus;
    public String missionTitle;

    //公共属性
    public String userHead;
    public String userName;
    public String content;
    //日期
    public String time;
    //项目
    public String projectName;
    public String backcolor;
    public String color;
    public int id;
    public int userinfoId;//评论日志人
    public int ifRead;
    public String typeStr;//运营评估 日志说的：星级
    /**
     * Tells how typeStr is read: 1 means a log type, 2 means a star rating.
     */
    public int isRegular;//1：日志类型 2：星级
    public int projectId;// 项目ID
    public String projectNameStr;// 项目名称
    public int cspId;// 计划ID
    public String executorStr;// 指定人
    /**
     * 0 means no, 1 means a project message.
     */
    public int projectInfo;// 是否项目消息(0:否 1:是)
}
