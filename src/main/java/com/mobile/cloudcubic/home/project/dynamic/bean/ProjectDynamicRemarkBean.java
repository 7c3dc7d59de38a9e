/*
 * Data holder for one comment or reply on a feed entry, with sender and target names, user ids,
 * time, memo text, reply flags and attached files as FileProjectDynamic rows.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.util.List;

public class ProjectDynamicRemarkBean {

    public int id;
    public int projectChangeId;
    public String realName;
    public String torealName;
    public int fromUserID;
    public int currentUserID;
    public int remouldId;
    public int IsShowReplyPop; //是否显示回复框
    public String time;
    public String memo;
    public int IsReply; //1：回复 0：评论（控件一直存在）
    public int replyCount; //回复量大于0是 回复列表
    public List<FileProjectDynamic> attaRows;
}
