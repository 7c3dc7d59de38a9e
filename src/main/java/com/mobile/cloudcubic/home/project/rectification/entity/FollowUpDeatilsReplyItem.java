/*
 * Holds one reply under a follow-up entry: the reply id, the author, the user replied to, the
 * remark text and the attached images.
 */
package com.mobile.cloudcubic.home.project.rectification.entity;

import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;

import java.util.ArrayList;

public class FollowUpDeatilsReplyItem {
    public int replyId;
    public String userName, replyUserName, remark;
    public ArrayList<FileProjectDynamic> imageRows;
}
