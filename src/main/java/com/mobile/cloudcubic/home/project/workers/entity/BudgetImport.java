/*
 * Holds one budget import row as public string fields plus an isCheck boolean flag.
 */
package com.mobile.cloudcubic.home.project.workers.entity;

//预算导入
public class BudgetImport {
    public String id;
    public String name;
    public String charge;
    public String projectName;
    public String cost;
    public String time;
    public String total;
    public boolean isCheck;
}
