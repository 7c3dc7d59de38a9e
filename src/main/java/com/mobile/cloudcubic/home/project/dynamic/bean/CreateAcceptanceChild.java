/*
 * Data holder for one acceptance record held in CreateAcceptanceBean and AllAceeptanceDetails
 * lists: who created it and when, its state as a number and as text, remark texts, and two image
 * lists with their own counts. The counts imageCount and tImageCount are separate ints and are not
 * derived from the lists.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.util.List;

public class CreateAcceptanceChild {
    public String acceptanceCount;//随项验收0项
    public String avatar; //头像地址
    public String realName;  //名字
    public String createTime;
    public int state;  //验收状态
    public int id;
    public String stateStr;
    public String name;
    public int imageCount;
    public String remark;  //阶段描述
    public int typePe;
    public List<ImageBean> mImgs;
    public int isBatch;//0正常1废弃2重整
    public String imgUrl;
    public String tRemark;  //阶段描述
    public List<ImageBean> templemImgs; //模板介绍视频图片
    public int tImageCount; //模版视频数量

    //电子验收专用
    public List<ProjectPersonBean> acimglist; //隐藏
    public int isScan;  //是否展示扫描按钮 【小于 0 不显示，大于0显示】】
}
