package com.mobile.cloudcubic.home.project.dynamic.repair.entity;

public class TaskDispatching {
	
	/**
	 * Dispatch record; every field except id is display text.
	 */
	public int  id;//ID
	public String name;//姓名
	public String role;//角色 
	public String position;//岗位
	public String time;//接收时间
	public String remark;
	public String dispatcher;//调度人
}
