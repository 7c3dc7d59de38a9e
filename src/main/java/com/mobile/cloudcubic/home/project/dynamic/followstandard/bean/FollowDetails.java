/*
 * Groups one titled section of FollowDetailInfo items with an expanded flag; the item list stays
 * null until assigned.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.bean;

import java.util.ArrayList;

//工程跟进详情信息
public class FollowDetails {
    public int id;
    public String title;
    public boolean isExpanded;

    public ArrayList<FollowDetailInfo> followDetailInfoList;

}
