/*
 * Plain holder for one entry in a project budget list; its fields are public and mutable, and
 * imageRows stays null until a caller assigns a list.
 */
package com.mobile.cloudcubic.home.design.details.entity;

import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;

import java.util.ArrayList;

/**
 * 工程预算列表
 */
public class Budget {
    public int id;
    public String budgetName;
    public String budgetType;
    public int status;
    public int count;
    public String budgetContent;
    public String budgetInfo;
    public String createDate;
    public String fontColor;
    public int isNewData;
    public ArrayList<FileProjectDynamic> imageRows;
}
