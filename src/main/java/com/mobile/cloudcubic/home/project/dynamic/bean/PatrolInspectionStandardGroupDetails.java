/*
 * Titled, expandable group of AcceptanceStandardEntity items keyed by an int id; the list starts
 * null.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.util.ArrayList;

/**
 * 巡检节点
 */
public class PatrolInspectionStandardGroupDetails {
    public String title;
    public boolean isExpanded;
    public int id;
    public ArrayList<AcceptanceStandardEntity> mList;
}
