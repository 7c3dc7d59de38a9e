/*
 * Holds one row of the approval list; FragmentApprovalAll.setContent fills it from a server JSON
 * row, and the adapter shows the resulting list.
 */
package com.mobile.cloudcubic.home.coordination.process.entity;

public class Approval {
    public int id;
    public String urlHead;
    public String name; //标题
    public String content;//内容
    public String hint;
    public int isShowAuditUserName;//当前节点如果针对具体人审核，会显示具体审批人姓名
    public String formId;
    /**
     * Filled from the row's status value, not from a separate color field.
     */
    public int isColor;//显示颜色
    public int isShowRequestOrderBillType;
    public String requestOrderBillTypeStr;
    public int checkId;//是否是已批准单据
    public String time;
    public String projectAddress;
}
