/*
 * Data holder for one follow-up remark: author name and avatar, state, times, memo and
 * rectification remark text, and attached images as PicsItems rows.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;

public class FollowRemarkBean {
    public int id;
    public String time;
    public String state;
    public String avatars;
    public String remouldRemark;
    public String createTime;
    public String userName;
    public String memo;
    public String imgUrl;
    public ArrayList<PicsItems> imageRows;

}
