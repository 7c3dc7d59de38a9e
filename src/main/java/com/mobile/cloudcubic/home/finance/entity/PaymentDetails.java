/*
 * Holds one stage payment row for a details list. It keeps display colours for the name, content
 * and status beside the numeric status and intent-money flag. Fields are public and can be set
 * directly or through either constructor.
 */
package com.mobile.cloudcubic.home.finance.entity;

/**
 * 付款详情列表
 *
 */
public class PaymentDetails {
    public String idStr;//项目阶段付款ID
	public String name;//阶段名称   
	public String namecolor;
	public String content;//阶段内容
	public String contentcolor;//阶段内容颜色
	public int isIntent;//是否是意向金   （1.是意向金；0.不是意向金）
	public int status;//状态（1.审核中；2.已付款；3.作废；）
	public String statusStr;//状态（1.审核中；2.已付款；3.作废；）
	public String statusColor;//状态颜色
	public int id;

	/**
	 * Empty constructor for callers that set the public fields one by one.
	 */
	public PaymentDetails(){

	}

	/**
	 * Sets every field except namecolor and id, which keep their defaults of null and 0.
	 */
	public PaymentDetails(String idStr, String name, String content, String contentcolor, int isIntent, int status, String statusStr, String statusColor) {
		this.idStr = idStr;
		this.name = name;
		this.content = content;
		this.contentcolor = contentcolor;
		this.isIntent = isIntent;
		this.status = status;
		this.statusStr = statusStr;
		this.statusColor = statusColor;
	}

	/**
	 * Works like the eight-argument constructor but also leaves statusColor null.
	 */
	public PaymentDetails(String idStr, String name, String content, String contentcolor, int isIntent, int status, String statusStr) {
		this.idStr = idStr;
		this.name = name;
		this.content = content;
		this.contentcolor = contentcolor;
		this.isIntent = isIntent;
		this.status = status;
		this.statusStr = statusStr;
	}
}
