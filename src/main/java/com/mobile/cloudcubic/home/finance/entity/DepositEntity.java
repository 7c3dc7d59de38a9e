/*
 * Plain data holder for a deposit row: title, time, bill flag and id.
 */
package com.mobile.cloudcubic.home.finance.entity;

public class DepositEntity {
	public String title;
	public String time;
	public int isBill;
	public int id;
}
