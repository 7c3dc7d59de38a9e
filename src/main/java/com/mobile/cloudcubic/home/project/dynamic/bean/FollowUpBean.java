/*
 * Groups FollowRemarkBean entries under a year and a month, both kept as strings.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.util.List;

public class FollowUpBean {
    public String year;
    public String month;
    public List<FollowRemarkBean> remarks;
}
