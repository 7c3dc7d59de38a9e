/*
 * Plain data holder for one call record: contact, time, duration, company, url, access and level
 * values, play flag and FlowLayoutEntity labels.
 */
package com.mobile.cloudcubic.home.ipmobile.entity;

import com.mobile.cloudcubic.entity.FlowLayoutEntity;

import java.util.List;

public class CallRecords {

    public int id;
    public int callType;
    public String name;
    public String contactMobile;
    public String createTime;
    public String duration;
    public String companyName;
    public String url;
    public int accessRight;
    public int level;
    public int isPlay;
    public List<FlowLayoutEntity> lables;
}
