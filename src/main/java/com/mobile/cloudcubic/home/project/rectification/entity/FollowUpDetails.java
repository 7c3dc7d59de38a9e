/*
 * Groups follow-up entries under one type, with an id, a count and the entries in chilRows.
 */
package com.mobile.cloudcubic.home.project.rectification.entity;

import java.util.ArrayList;

public class FollowUpDetails {
    public int id, type, count;
    public String typeStr;
    public ArrayList<FollowUpDeatilsItem> chilRows;
}
