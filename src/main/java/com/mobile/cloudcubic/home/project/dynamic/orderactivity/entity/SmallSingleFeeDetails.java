/*
 * Plain data record for one fee detail row: node and title, money and number, status text with its
 * colours, edit, delete, check, select, audit-button and flow flags, and its pictures.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity;

import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;

public class SmallSingleFeeDetails {
    public int id;
    public int status;
    public int type;
    public String nodeName;
    public String title;
    public String remark;
    public String money;
    public String number;
    public int isEdit;
    public int isDel;
    public String createTime;
    public String statusStr;
    public String nodeCurrentStr;

    public String statusfontcolor;//状态字体颜色

    public String statusbackcolor;//状态背景颜色
    public int isCheck ;//选中按钮状态
    public int isSelect ;//审核按钮

    public int auditBtn; //按钮状态

    public int isChonseFlow;
    /**
     * No constructor creates this list, so it stays null until it is assigned, unlike the lists in
     * FindNotice.
     */
    public ArrayList<PicsItems> pics;//当前待确认的图片
    public int myWorkFlow;// 审批流程

}
