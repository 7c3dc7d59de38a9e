/*
 * Plain data holder for one cost line, with every amount stored as a string.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair.entity;

/**
 * 费用总计
 */
public class TotalCost {
	public int id,tid;
	public String name,count,money,remark,price,realMoney,discountMoney;
	public TotalCost() {
		super();
	}


}
