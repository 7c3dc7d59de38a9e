/*
 * Public fields for one consumption record: project and record ids, number, status code and text,
 * user type, font colour, name, remark, project name, quantity and amount totals, an
 * operate-button value and two date strings.
 */
package com.mobile.cloudcubic.home.material.consume.entity;

public class ConsumptionList {
    public int projectId;
    public int id;
    public String numberStr;
    public String statusStr;
    public int status;
    public String userTypeStr;
    public String fontColor;
    public String name;
    public double totalQty;
    public double totalAmount;
    public int operateBtn;
    public String remark;
    public String projectName;
    public String date;
    public String createDate;
}
