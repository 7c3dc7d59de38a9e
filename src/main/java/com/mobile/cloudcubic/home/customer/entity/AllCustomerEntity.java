/*
 * Holds one top-level row of a two-level expandable list: a display name, an int expand flag
 * (isClick), two nested ChangeScreen lists, and custom-field settings.
 */
package com.mobile.cloudcubic.home.customer.entity;

import java.util.List;

/**
 * 上下级关系的一级列表实体
 * 
 */

public class AllCustomerEntity {
	/**姓名**/
	public String name;
	/**状态 （0.不展开 1.展开）**/
	public int isClick;
	/**查询当前模块ID**/
	public String moduleIDStr;
	/**商务角色信息集**/
	public List<ChangeScreen> mScreenList;
	/**获取客户类型相关信息**/
	public int number;
	/**是否为可扩展集*/
	public int isExtend;
	
	/**自定义字段属性*/
	public int CustomFieldId;
	/**
	 * Plain int custom-field settings that, like CustomFieldId, start at 0.
	 */
	public int CustomFieldType;
	public int CustomFieldNumber;
	public int isCustomField;
	public int isMultipleChoice ;
	/**自定义类型保存的跟进阶段*/
	public List<ChangeScreen> mScreenTypeList;
}
