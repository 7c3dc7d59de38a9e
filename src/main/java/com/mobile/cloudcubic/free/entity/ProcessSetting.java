package com.mobile.cloudcubic.free.entity;

/**
 * Description: 审批设置实体
 */
public class ProcessSetting {
	public int id; //表id
	public String fileUserName; //文件
	public String fileTypeName; //分类
	public String formName; //表单
	public int status; //状态
	public String statusStr;
	/**
	 * isFree marks whether this item is exempt from approval.
	 */
	public int isFree; //是否免审
	public String name;
}
