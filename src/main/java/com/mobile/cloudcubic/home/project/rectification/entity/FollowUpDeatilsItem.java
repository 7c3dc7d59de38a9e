/*
 * Holds one follow-up entry: author, time, remark, reply target, attached images and the replies
 * listed under it; the details adapter uses id for reply actions and replyCount for its label.
 */
package com.mobile.cloudcubic.home.project.rectification.entity;

import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;

import java.util.ArrayList;

public class FollowUpDeatilsItem {
    public int id, isReply, state, replyCount;
    public String userName, avatar, createTime, stateStr, remark, replyUserName;
    public ArrayList<FileProjectDynamic> imageRows;
    public ArrayList<FollowUpDeatilsReplyItem> replyRows;
}
