/*
 * Serializable row for one bidding unit. The price, duration, score and remark strings default to
 * empty, not null, while id and name start null.
 */
package com.mobile.cloudcubic.home.customer.bid.entity;

import java.io.Serializable;

public class ParticipatingUnits implements Serializable {

	public int sort;
	public String bidder = "";
	public String lowerRate = ""; //下浮比例
	public String tenderPrice = ""; //投标总价
	public String tenderDuration = "";
	public String businessScore = ""; //商务
	public String creditScore = ""; //信誉
	public String skillScore = ""; //技术
	public String totalScore = ""; //总分
	public String remark = "";
	public String id;//新增为0
	public String name;
	public int isMore;
	
	public int isNew;//1新增，0编辑
	public int ischoose;//是否能被编辑或删除
}
