package com.mobile.cloudcubic.home.customer.entity;

/**
 * 客户信息列表实体
 */
public class DocuLog {
	public String userName; // 跟进人名称
	public String memo; // 跟进内容
	public String createTime;
	/**
	 * Image paths are kept as a plain array; it is null until filled.
	 */
	public String[] imageRows; // 存放网络图片路径的数组
	public String nextTrackingDate; // 下次跟踪时间
	public String replyMemo; // 回复内容
	public String[] replyImageRows; // 存放回复图片路径的数组
	/**
	 * This id is used for deletion, separate from any display field.
	 */
	public int trackingLogId; //删除用id
	public String avatars;
	public String replyNextTrackingDate; //回复内容下次跟踪时间
	public String time;
}
