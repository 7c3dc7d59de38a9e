/*
 * Plain data record for one follow-up entry, with public mutable fields set by callers.
 * FollowInfoAdapter reads headUrl, name, date, content, nextFollow, commentPics, commentContents,
 * projectId and id to draw a row and start a reply. The list fields start as empty lists, not
 * null, so readers can call size() without a null check unless a caller assigns null.
 */
package com.mobile.cloudcubic.home.customer.news.entity;

import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;
import java.util.List;

public class FollowBenas {
    public int id;
    public String name;
    public String time;
    public String content;
    public int isJoin;//  	是否可添加回复0 不可添加1 可添加
    /**
     * Picture URLs that PictureAdapter shows as the row's three-column grid.
     */
    public List<String> commentPics = new ArrayList<>();
    /**
     * Replies bound to the row's comment list; when this list is empty the list view is hidden.
     */
    public List<ReplyRows> commentContents = new ArrayList<>();
    public String headUrl;
    public String date;
    public String nextFollow;
    public int projectId;
    public String clientName;
    public int type;
    public int ismarkednew;
    public String confirmStr;
    public int state;
    public String stateMemo;
    public ArrayList<PicsItems> pics = new ArrayList<>();
    public String trackingLogTime;
    public String trackingStateStr;
    public String replyUserName;
    public int IsReply;
    public int currentUserID;
    public int IsShowReplyPop;
    public int noCustomerVisualEdit;// 	显示黄色	 1:显示黄色 编辑权限
    public int noCustomerVisual;// 	显示蓝色 	可视权限 1:显示蓝色
    public String visualStr;// 	显示蓝色名称
    public String visualStrcolor;// 	显示蓝色 圆形空心字颜色（RGB值）
    public String visualStrbgcolor;// 	显示蓝色 圆形底色（RGB值）
    public int pj_score;// 	项目评分
    public int templateType;// 	模板状态值
    public String confirmStrcolor;
    public String confirmStrbgcolor;
    public int fromUserID;// 	当前用户ID (表示自己写的动态)
    public int isHide;// 	是否折叠 0显示，1为折叠
    public String nextTime;// 	工作交接下次提醒时间
    public int isMarkNew;// 	是否标记 0未标记 1标记
    public int cspId;// 	用户ID
    public int isDelete;// 	1可以删除 0不可删除
    public String projectName;// 		项目名称
    public int replyCount;// 	回复总数
    public int confirmState;
    public int isShow;
    public int isFree;
    public int custTypeInt;
    public int isAppaise;
    public int isConfirmShow;
    public int isConfirm;
}
