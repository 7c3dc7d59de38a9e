package com.mobile.cloudcubic.home.customer.entity;

/**
 * 描述：相关分配实体表
 *
 */
public class Distribution {
	/**
	 * Only postid is typed; postStr carries either 0 or a name as text.
	 */
	public int userid;
	public String name;
	/**字符串值0或名称**/
	public String postStr;
	/**0.所属岗位 1.创建人 2.分析师 3.客户经理 4.服务管家**/
	public int postid;
	/**比例**/
	public String proportion;
	/**备注**/
	public String remark;
}
