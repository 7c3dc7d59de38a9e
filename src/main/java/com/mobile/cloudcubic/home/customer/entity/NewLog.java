/*
 * Groups DocuLog follow-up entries under year and month strings; memos starts empty.
 */
package com.mobile.cloudcubic.home.customer.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 年月实体
 */
public class NewLog {
	public String year;
	public String month;
	public List<DocuLog> memos =new ArrayList<DocuLog>();
}
