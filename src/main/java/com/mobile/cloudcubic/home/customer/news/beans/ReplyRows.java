package com.mobile.cloudcubic.home.customer.news.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:项目动态评论回复
 */
public class ReplyRows {
    public String  replyHead; //头像
    public String  replyUserName; //用户名称
    /**
     * Starts empty so a reply with no images still iterates.
     */
    public List<String> picList = new ArrayList<>(); //图片地址接合
    public String remark; //回复内容
    public String replyTime; //回复时间
    public String userName; //项目负责人
    public int projectid; //项目id
    public int id; //评论id
    /**
     * Two ids are kept: id names the comment and replyId names the reply.
     */
    public int replyId; //回复id


}
