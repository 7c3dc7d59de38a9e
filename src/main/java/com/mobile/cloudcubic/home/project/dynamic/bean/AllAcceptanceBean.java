/*
 * Data holder for one acceptance record in list screens, holding date, content and status strings,
 * a list of ProjectPersonBean entries and a list of ImageBean images; every field is public and
 * starts as null until assigned.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.util.List;

/**
 * 责任制未验收、验收待整、验收全部
 */
public class AllAcceptanceBean {
    public String date;             //日期
    public String content;        //内容
    public String evaluateContent;  //评价内容
    public String status;           //使用->评星  状态
    public String acceptanceCount;  //评星->验收项数
    public List<ProjectPersonBean> persons;
    public List<ImageBean> imgs; //隐藏
    public String realName;
    public String avatar;
    public String standard;

}
