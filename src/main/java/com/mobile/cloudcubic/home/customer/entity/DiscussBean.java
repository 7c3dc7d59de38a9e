/*
 * Holds one communication record as an id paired with text.
 */
package com.mobile.cloudcubic.home.customer.entity;

/**
 * 描述：沟通交流记录
 *
 */
public class DiscussBean {
		public int id;
		public String value;
}
