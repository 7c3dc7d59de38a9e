package com.mobile.cloudcubic.free.entity;

/**
 * Description: 消息中心实体数据
 */
public class Information {
	public String userName; //人员名称
	public int isRead; //阅读状态
	public int id; //表id
	public int isExmine; //审批状态
	public String createTime; //时间
	public String name;  //按钮编号
	/**
	 * isgq is 0 to show the notice and 1 to hide it.
	 */
	public int isgq; //公告 0显示 1 不显示
	public String content;
}
