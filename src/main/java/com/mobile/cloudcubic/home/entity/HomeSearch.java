package com.mobile.cloudcubic.home.entity;

import com.mobile.cloudcubic.entity.FlowLayoutEntity;

import java.util.List;

/**
 * 搜索相关的实体
 */
public class HomeSearch {
    /**
     * Shared search result; each group of fields is filled only for its kind of result, and the
     * others keep their defaults.
     */
    public int id;
    public String time;
    public int isExpired;//逾期
    public int itemtype;// 1:项目  3:财务
    public int type;// 1:客户 2:自动 3:跟进 4:投诉 5:审批 6:报装
    public String projectName;
    // 客源
    public String custType;
    public String custTypeInt;//int类型
    public String design;
    public String customerName;
    public String customerMobile;
    public String blanceTime;//结算日
    public String stress;
    public int custSum;
    // 项目
    public String gcName;
    public String jlName;
    public String createName;
    public String dayOrTime;
    public String exName;
    public String projectTypeStr;//项目类型;
    // 自动提醒、跟进
    public String companycode;
    public String companyname;
    public int isReach;// 是否到达
    // 请求变更
    public String measure;
    /**
     * Starts at 0, so a result does not expand unless this is set.
     */
    public int showmore = 0;// 是否点击可以展开

    //进店客户
    public List<FlowLayoutEntity> lables;

    //交易
    public String icon;
    public String mouldtype;
    public String mouldtypeStr;
    public String name;
    public int treasureId;//单据id
    public int negotiateCount;//洽谈次数

    public String negotiate;//洽谈事由
    public String business;//负责人
    public String service;//对接客服
    public String reportDesign;//报单设计
    public String reportService;//报单客服

}
