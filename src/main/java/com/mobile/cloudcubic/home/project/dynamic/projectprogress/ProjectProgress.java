/*
 * Plain data record for one progress node: project, node name, plan, actual and remaining time,
 * acceptance and follow-up text, plan colour, icon state, node type and child count.
 */
package com.mobile.cloudcubic.home.project.dynamic.projectprogress;

public class ProjectProgress {
    public int id;
    public int projectID;
    public String projectName;
    public String nodeName;
    public String planTime;
    public String actualTime;
    public String remainingTime;
    public String acceptance;
    public String followup;
    public String planColor;
    public int iconState;//icon状态 0 完成 1 未开始 2 进行中 3 未完成
    public int type;//类型 0_父节点 1_子节点
    public int chilCount;//子节点数量
}
