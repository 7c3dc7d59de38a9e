package com.mobile.cloudcubic.home.customer.entity;

/**
 * 任务指标统计实体
 * 
 */

public class TargetStatistics {
	/** 指标类型 **/
	public String targetTypeName;
	/** 1.指标类型 2.进度类型 3.回款指标 4.同比指标 **/
	public int targetType;
	/** 目标值 **/
	public String targetValueStr;
	/** 数据体 **/
	public String actualValueStr;
	/** 完成率 **/
	public String completeRateStr;
	/** 进度值 **/
	public String completeRate;
	/** 进度条颜色 **/
	public String color;
	/** 任务目标完成角标文字 **/
	public String reghtUpStr;
	/** 任务目标完成角标背景色 **/
	public String reghtUpStrBgColor;
	/** 任务目标完成角标字体色 **/
	public String reghtUpStrFontColor;
}
