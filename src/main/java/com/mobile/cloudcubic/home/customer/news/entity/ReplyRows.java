/*
 * Plain data record for one reply; picList and attaRows start as empty lists, so readers need no
 * null check unless a caller assigns null.
 */
package com.mobile.cloudcubic.home.customer.news.entity;

import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;

import java.util.ArrayList;
import java.util.List;

public class ReplyRows {
    public int  id;
    public int replyId;
    public String remark;
    public String userName;
    public int IsReply;
    public int IsShowReplyPop;
    public String replyHead;
    public String  replyTime;
    public String  replyUserName;
    public int projectid;
    public int currentUserID;
    public int fromUserID;
    public int cspId;
    public List<String> picList = new ArrayList<>();
    public List<FileProjectDynamic> attaRows = new ArrayList<>(); // 附件集合

}
