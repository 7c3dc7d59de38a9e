/*
 * Holds the fields the list adapter binds to one row, with the colour values kept as text for the
 * adapter to parse into colours.
 */
package com.mobile.cloudcubic.home.project.idea_signing.entity;

public class IdeaSigning {
    public int id;
    public int projectId;
    public String title;
    public String name;
    public String projectName;
    public int status;
    public String statusStr;  // 状态
    public String color;  // 颜色
    public String add_time;
    public int isAssignment;

    public String statusStrcolor;
    public String statusStrbgcolor;
    public String reminderStr;
}
