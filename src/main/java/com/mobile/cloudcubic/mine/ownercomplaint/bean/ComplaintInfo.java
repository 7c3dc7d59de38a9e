/*
 * Holds one complaint row, filled field by field from the complaint list response.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.bean;

public class  ComplaintInfo{
	public int id;
	public int projectid;
	public String content;
	public String time;
	public int statusid;
	public int pjstatus;
	public String statusStr;
	public String strpj;
}
