/*
 * Plain data holder for one repair record in a list: ids, title, code, description, submit time,
 * status values and colors, the people involved, and location text. It contains no logic.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair.entity;

public class RepairList {
    public int id;
    public String name;//标题
    public String code;//编号
    public String content;//描述
    public String add_time;//提交时间
    public int status;
    public String clientName;//客户名称
    public int taskId;
    public String dutyPerson;
    public String externalName,createName;

    public int isAssignment,projectId;
    public String statusStrbgcolor,reminderStr,statusStrcolor,servererName,clerkerName,designerName,color;
    public String statusStr;
    public String propertyName,roomCode,gcName,projectAddress,floorCode;
    public int statusid;
    public int repairDataId;
}
