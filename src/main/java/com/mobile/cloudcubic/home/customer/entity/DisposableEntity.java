/*
 * One selectable category or brand entry with an int isCheck flag.
 */
package com.mobile.cloudcubic.home.customer.entity;

/**
 * 描述：选择相关品类或品牌实体表
 *
 */
public class DisposableEntity {
	public int id;
	public String name;
	public int type;
	public int isCheck;
}
