package com.mobile.cloudcubic.home.customer.news.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:客户跟进实体
 */
public class FollowBenas {

    /**
     * Images attached to this follow-up; starts empty, never null.
     */
    public List<String> commentPics = new ArrayList<>(); //评论图片
    public int projectId; //项目id
    public int replyCount;//回复数量
    public String name; //用户昵称
    public String content;//回复内容
    public int id; //跟进id
    public String date; //跟进时间
    public String nextFollow; //跟进内容
    public String headUrl; //头像地址

    /**
     * Replies to this follow-up; starts empty so callers can iterate without a null check.
     */
    public List<ReplyRows> commentContents = new ArrayList<>();


}
