/*
 * Plain data holder for one sold goods row: image url, name, spec, model number, price, count and
 * id.
 */
package com.mobile.cloudcubic.home.finance.entity;

/**
 * 销售详情（商品）实体类
 *
 */
public class SalesDetails {
	public String imgUrl;
	public String name;
	public String spec;
	public String number;
	public String price;
	public String count;
	public int id;
}
