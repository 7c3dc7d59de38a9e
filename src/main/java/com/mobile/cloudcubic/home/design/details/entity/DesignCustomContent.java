/*
 * Holds one item of design customer content: id, title, state, count, and mark rows that stay null
 * until assigned.
 */
package com.mobile.cloudcubic.home.design.details.entity;

import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsItem;

import java.util.ArrayList;

/**
 * 设计客户内容
 */
public class DesignCustomContent {
    public int id;
    public String title;
    public int state;
    public int count;
    public ArrayList<FollowUpDeatilsItem> markRows;
}
