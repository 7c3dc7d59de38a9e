/*
 * Plain data holder for one entry in the work order and news list. It has public fields only, with
 * no methods and no checks, so every field stays 0 or null until a caller fills it. billType tells
 * which kind of record the entry is, and the button flags and isReminder are 0/1 switches read
 * when the entry is shown.
 */
package com.mobile.cloudcubic.mine.workorder.news.entity;

/**
 * 工单新闻订单实体类
 */
public class WorkOrderList {
    public int id;
    public int defineType;//数据类型
    public int billType;//billType: 1.工单，2.客户记录，3.项目新闻，4.工程新闻，5.订单，6.AI对话，7.返修和回访任务,8，项目任务
    public int byTypeID;//任务来源，0.代发，1.自建，2.客户单点，3.批量下发，4.默认来源
    public String byTypeStr;
    public int isReminder;//提醒判断，显示红色，0.无，1.有
    public int statusid;
    public String color;
    public int status;
    public String statusStr;
    public String statusStrcolor;//statusStr的字体颜色
    public String statusStrbgcolor;//statusStr的背景颜色
    public String title;
    public String code;
    public int taskId;
    public String payeeName;//收款人
    /**
     * Money amounts are kept as text rather than numbers, so any sum or comparison needs the
     * caller to parse them first.
     */
    public String allprice;//金额
    public String discountPrice;//优惠金额
    public String realPrice;//实收
    public String receivablePrice;//应收
    public String noPrice;//未收金额
    public String remark;
    public String companyName;//公司名
    public int isAssignment;// 代发（0，内部测试使用）
    public int cspId;
    public int project_C_Id;
    public String project_C_Name;
    public int cId;
    public String cName;
    public String name;
    public int projectId;
    public int dataId;
    public String add_time;
    public int datalocalid;
    public String reminderStr;//提醒信息或记录信息
    public String content;//提醒内容或记录内容
    public int custmoUserID;//单位用户编号
    public int repairDataId;
    public String fksqrUserName;
    public String categoryname;
    public String savePrice;//管家节省
    public int gatheringType;//收款类型，1.未审批，2.未收款，3.无记录，4.已收款。
    public int reminderbtnShow;//app：0.不显示,1显示
    public int feedbackbtnShow;//可以报单：0.不显示,1显示
    public int evaluatebtnShow;//app：0.不显示,1显示
    public int schedulebtnShow;//app：0.不显示,1显示
    public int isShowYSHXBtn;//是否显示付款入口：0.不显示,1显示

}
