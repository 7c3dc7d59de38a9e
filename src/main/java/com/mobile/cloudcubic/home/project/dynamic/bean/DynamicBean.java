/*
 * Data holder for one project activity feed entry, with its module, linked ids, names and avatars,
 * timestamps, log text, counters, colours and a short list of ProjectDynamicRemarkBean remarks. It
 * shares most fields with ProjectDynamicBean, but keeps status as a String, adds title, replyCount
 * and a second realName1/avatars1 pair, and lacks projectName and projectId.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.util.List;

public class DynamicBean {

    public int id;
    public int isNewData;
    public int module;
    public int projectChangeId;  //id (日程计划、项目风貌、问题跟踪、)
    public String name;
    public String status;
    public String statusStr;
    public String realName;
    public String realName1;
    public String avatars;
    public String avatars1; //发起人图像
    public String createTime;
    public String logTime;

    public String title;
    public String logContent;
    public int attachmentCount;
    public int replyCount; //隐藏(用来判断类型的)
    public int isCollect;
    public int isBZ;
    public int commentCount;
    public int remouldId;  //整改模板id 大于0是整改
    public int cspId;  //存在 图纸变更 id 无 事务与问题跟踪
    public String textColor;
    public String backColor;
    public String moduleName;
    public int nodeCount;
    public List<ProjectDynamicRemarkBean> markList; //前3条备注信息

}
