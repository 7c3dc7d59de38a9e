package com.mobile.cloudcubic.home.finance.entity;

/**
 * 工程款--付款实体对象（同步展至项目）
 *
 */
public class ProjectPayment {
	/**
	 * Amounts are kept as strings, so they are shown as received and never parsed here.
	 */
	public int id;
	public String name;
	public String content;	
	public String contentStr;
	public String money1;
	public String money1Str;
	public String money2;
	public String money2Str;
	public int status;
	public String statusStr;
	public String statusbackcolor;
	public String statusfontcolor;
	public int projectId;
	public int type;//  1项目款  2抵扣款
	public int bytype;//  1项目款  2抵扣款
	public int isNeedCheck;//  是否需要验收  1是   0否
	public int isCheck;//  是否已经验收  1是   0否
	public int dataId;
	//0.确认状态， 1.提交验收状态
	public int checkNull;
}
