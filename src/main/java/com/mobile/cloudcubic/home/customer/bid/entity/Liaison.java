/*
 * Serializable record of one contact's id, name, mobile number and an int flag named first.
 */
package com.mobile.cloudcubic.home.customer.bid.entity;

import java.io.Serializable;

/**
 * 
 *概述:联系人实体类
 */
public class Liaison implements Serializable {

	public int first;
	public String id;
	public String name;
	public String mobile;
}
