/*
 * Data holder for one project activity feed entry: module code, linked change id, creator and
 * project, numeric status with its text and colours, log text, attachment and remark counts, and a
 * short list of ProjectDynamicRemarkBean remarks. Several ints, such as cspId, nodeCount and
 * remouldId, also mark what kind of entry this is; as ints they read 0 when never set.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.util.List;

public class ProjectDynamicBean {

    public int id;
    public int isNewData;   //是否是新验收或者新责任制
    public int module;   // 记录层级（101:项目进度, 102:图纸变更, 103:变更洽商, 104:项目风貌,
    public String name; //姓名
    public int projectChangeId;  //关联id
    public int isCollect;//是否收藏
    public String createTime;
    public String realName;
    public int isBZ;//是否有备注（大于0有备注数量）
    public String avatars;
    public String projectName;
    public int status;
    public String statusStr;//状态文字
    public String textColor;
    public String backColor;
    public int projectId;
    public int cspId;       //图纸变更id（存在此字段，跳分享链接，module是103）
    public String moduleName; //任务的类型说明
    public int nodeCount;  //存在就是施工任务
    public String logTime;
    public String logContent;
    public int attachmentCount;
    public int commentCount; //备注数量
    public int remouldId;  //子项id，大于0跳转任务子项
    public List<ProjectDynamicRemarkBean> markList; //前3条备注信息

}
