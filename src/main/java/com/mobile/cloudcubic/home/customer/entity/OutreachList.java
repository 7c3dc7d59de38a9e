package com.mobile.cloudcubic.home.customer.entity;

/**
 * 客户信息列表实体
 */
public class OutreachList {

	/**外联Id**/
	public int id;
	/**上级Id**/
	public int parentId;
	/**名称**/
	public String name;
	/** 客户类型**/
	public String customerType;
	public String mobile;
	public String company;
	public String createData;
	public String service;
	/**
	 * typeID sits beside customerType, which holds the type as text.
	 */
	public int typeID;
	/** 0 正常状态 1 子级拉出或者一线 **/
	public int isParentShow;
	/** 0 正常状态 1 父级状态 包含数据可以截取 **/
	public int isChildShow;
}
