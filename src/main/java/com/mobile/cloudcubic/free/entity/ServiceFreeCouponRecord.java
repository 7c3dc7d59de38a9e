package com.mobile.cloudcubic.free.entity;

/**
 * Description: 免费体验券记录实体
 */
public class ServiceFreeCouponRecord {
	/**
	 * One record of a free trial coupon; time is when the coupon was used.
	 */
	public int id; //表id
	public String name; //名称
	public String state; //状态 
	public String time;//使用时间
	public String content; //内容描述
}
