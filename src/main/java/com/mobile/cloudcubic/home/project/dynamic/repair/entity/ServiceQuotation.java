package com.mobile.cloudcubic.home.project.dynamic.repair.entity;

import java.io.Serializable;

/**
 * 服务报价
 */
public class ServiceQuotation implements Serializable {
	/**
	 * Quotation row; price, count and money are strings so they can be bound to EditText directly.
	 */
	public int id;
	public int isChose;
	public int hireId;	//:租赁ID	int	1
	public int goodsId;	//:商品ID	int	1
	public String name;		//名称	string	1
	public String price;	//:单价	number	1
	public String count;	//:数量	number	1
	public String money;	//:金额	number	1
	public String remark;	//:备注	string	1
	/**
	 * The adapter calls replace on costInfo, so it must be non-null when the row is shown.
	 */
	public String costInfo;
	public int postId;//岗位id
	public String postStr,quota;

	public ServiceQuotation(){

    }

}
