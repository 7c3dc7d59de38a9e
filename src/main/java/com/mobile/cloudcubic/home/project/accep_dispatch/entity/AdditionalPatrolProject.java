/*
 * Serializable holder for one patrol project row: its ID, name, address, client, coordinates and
 * selection flag, filled field by field by callers.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch.entity;

import java.io.Serializable;

public class AdditionalPatrolProject implements Serializable {
	public int id; //ID
	public String projectName; //项目名称
	public String projectAddress; //项目地址
	public String customerName; //客户单位
	public String programManager;
	public String checkcount;
	public String lastdayStr;
	public double lat; //lat
	public double lon; //lon
	public int isChose; //是否已选择

}
