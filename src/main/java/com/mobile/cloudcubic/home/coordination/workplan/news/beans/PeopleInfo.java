/*
 * Plain holder of three public string fields for a person: id, name and head image URL.
 */
package com.mobile.cloudcubic.home.coordination.workplan.news.beans;

/**
 * 人员信息
 */

public class PeopleInfo {
    public String id;
    public String name;
    public String headUrl;
}
