/*
 * One entry of a report history: handler, progress text, times and states, plus two picture lists
 * (pics and examplePics). Both lists start empty, so pictures can be appended without null checks.
 */
package com.mobile.cloudcubic.home.customer.entity;

import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;

/**
 * 报备历史实体
 * 
 */

public class ReportHistory {
	/** 外联ID **/
	public int id;
	/** 经办人名称 **/
	public String userName;
	/** 进度描述信息 **/
	public String remark;
	/** 创建时间 **/
	public String createTime;
	/** 进度状态 **/
	public String reachState;
	/** 经纪人 **/
	public String treasureUserName;
	/** 到访时间 **/
	public String reachDate;
	/** 项目ID **/
	public int treasureId;
	/** 是否过期 **/
	public int isExpired;
	public int isReach;
	/** 图片 **/
	public ArrayList<PicsItems> pics = new ArrayList<PicsItems>();
	/** 到访时间 **/
	public String treasureDate;
	/** 到访图片** */
	public ArrayList<PicsItems> examplePics = new ArrayList<PicsItems>();
}
