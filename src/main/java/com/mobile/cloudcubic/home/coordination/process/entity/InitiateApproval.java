/*
 * Describes one workflow that can be started, with its icon, form id, counts and flags, and
 * optionally a nested list of further entries.
 */
package com.mobile.cloudcubic.home.coordination.process.entity;

import java.util.ArrayList;

public class InitiateApproval {
    public int id;
    public String name;
    public String workFlowName;//发起审批流程
    public int workFlowInfoCount;
    public int isFrontWork;
    public int isBackWorkflow;
    public String icon;//图标地址
    public String fromId;
    /**
     * Holds entries of the same type, so entries can form a tree.
     */
    public ArrayList<InitiateApproval> applist;
    public int signCardTomorrowTime;//签卡日期限制0为不限制,1为不能超过1个月,2为不能超过两个月4为无权限修改
}
