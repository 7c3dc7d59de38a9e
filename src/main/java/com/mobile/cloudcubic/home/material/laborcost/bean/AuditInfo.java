/*
 * Plain holder for one audit record: auditor, time, result, status, remark, and several int flags.
 */
package com.mobile.cloudcubic.home.material.laborcost.bean;

/**
 * 审核信息
 */

public class AuditInfo {
    public String name;
    public String time;
    public String result;
    public int status;
    public String remark;
    public String serial;
    public String title;
    public int auditUserId;
    public int audit;
    public int isRangePerson;
    public int userListType;
}
