package com.mobile.cloudcubic.home.customer.entity;

/**
 * One selectable project; isCurrentProject marks the one now in use.
 */
public class ProjectListEntity {

	/** 项目的id */
	public int id;
	/** 项目name **/
	public String name;
	/** 地址信息 */
	public String address;
	/** 是否自动跳转 1.是 0.否 */
	public int type;
	//是否为当前项目
	public int isCurrentProject;
}
