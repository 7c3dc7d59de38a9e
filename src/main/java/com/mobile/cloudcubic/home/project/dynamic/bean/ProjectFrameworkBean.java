/*
 * Recursive person node: name, avatar, shenfen text, child count, child rows of the same type in
 * chilRow, and an isOpen flag that defaults to false.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.util.List;

/**
 * 项目风貌
 */
public class ProjectFrameworkBean {
    public String realName;
    public String avatar;
    public String shenfen;
    public int chilCount;

    public List<ProjectFrameworkBean> chilRow;

    public boolean isOpen;

}
