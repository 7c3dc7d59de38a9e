/*
 * Data holder for one acceptance result entry with its name, count, display colours, label, remark
 * and template type id.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

public class AcceptanceSuccessEntity {
    public int id;
    public String name;
    public String count;
    public String textColor;
    public String backColor;
    public String lable;
    public String remark;
    public int templateTypeId;
}
