/*
 * Data holder for one follow-up record: who made it, when, and its StandardInfo entries, which
 * start as an empty list.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.bean;

import java.util.ArrayList;
import java.util.List;

//单次跟进信息
public class FollowInfo {
    public int cspid;
    public String userName;
    public String headUrl;
    public int num;
    public String createTime;
    public List<StandardInfo> standardInfoList = new ArrayList<>();

}
