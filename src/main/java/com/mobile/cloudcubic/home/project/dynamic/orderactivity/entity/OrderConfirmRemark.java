/*
 * Plain data record for one confirmation remark: who created and signed it and when, counts and
 * amounts, status, full remark, edit flag, avatar and attached file rows.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity;

import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;

import java.util.ArrayList;

public class OrderConfirmRemark {
    public String createName ;
    public String signDate ;
    public String createTime ;
    public String signName ;
    public String count ;
    public int id;
    public String signAmount ;
    public int status ;
    public String remark ;
    public String remarkAll;
    public int isEdit;
    public String imgUrl ;
    public String Avatars;
    public int amount ;

    /**
     * No constructor creates this list, so it stays null until it is assigned.
     */
    public ArrayList<FileProjectDynamic> imageRows;
}
