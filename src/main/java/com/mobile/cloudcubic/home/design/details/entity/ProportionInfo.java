/*
 * Holds payment and pricing details for one project proportion entry. Three totals are doubles,
 * and most other amounts are Strings that must be parsed before arithmetic. The three lists and
 * reminderId start non-null, so callers can append or concatenate without null checks; the other
 * Strings start null.
 */
package com.mobile.cloudcubic.home.design.details.entity;

import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;

import java.util.ArrayList;
import java.util.List;

public class ProportionInfo {
    public int id;
    /**
     * The three double totals are the only numeric money fields, so sums can use them without
     * parsing.
     */
    public double fqMoeny;
    public double hjMoeny;
    public double gdMoeny;
    public String Proportion;
    public String hireMoney;
    public String gfAmount;
    public String remark;
    public int isCheck;
    public int isShowWorkflow;
    public int projectId;
    public int status;
    public String statusStr;
    public String statusFontColor;
    public String lwPrice;  //设计套餐
    public String sfPrice;  //收费均价
    public String clPrice;  //材料均价
    public String bgPrice;  //报规均价
    public String jjAmount; //节假日 加班工费
    public String wxAmount; //无薪工费
    public String hirePurchase; //雇用采购配置
    public int hireId; //空间雇用方式
    public String xdfAmount;
    public String zjAmount; //组件
    public String installmentPayment; //分期付款
    public String aggregateCollection; //分期付款 总款项
    public String fixedCollection; //分期付款 款额
    public int isBuyAlipayInsurance;//0：不支持购买支付宝保险；1：支持购买支付宝保险
    public String alipayTipStr;
    public int alipayBtnShowType;//支付宝保险相关
    public int erCodeShowType;//显示二维码 0：不显示  1：显示
    public String txfsStr;
    public int isShowFuKuanBtn;//0：不显示 1：显示
    public int isShowRefundBtn;//0：不显示 1：显示;

    public List<ProgressNodeBean> mList = new ArrayList<>();

    /**
     * Defaults to 1, so a new instance counts as expanded until it is set to 0.
     */
    public int isExpand = 1; //0 为隐藏
    public List<ProgressNodeBean> mScheduleList = new ArrayList<>();

    /**
     * Starts as an empty string, not null; several ids are joined with commas, so ids 3 and 7 give
     * 3,7.
     */
    public String reminderId = ""; //设计提醒计划id (多个用逗号隔开)
    public String reminderName;
    public String reminderNode;
    public String reminderTime;

    public int isReminderType; //1：申请  0：通过  2：当前方案中添加  3：设计阶段(备注) 4：设计阶段(工作计划内)

    public String nodeId;

    public int isInputPurchase;//是否允许直接录入雇用采购   1：允许录入  0：不允许录入
    public ArrayList<Plan> mPlans = new ArrayList<>();
}
