/*
 * Holds a news list response: status, record count, message, a data block of color filters and
 * news items, and a separate top item. setdata parses JSON text with fastjson into a fresh data
 * block. setitem parses JSON text and copies the result into top, creating top first if needed.
 */
package com.mobile.cloudcubic.information.entity;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class NewsResult {

	public int status;
	public int recordcount;
	public String msg;
	public data data;
	public top top;
	public static class data{
		public List<color> color;
		public List<items> items;

		public static class color {
			public int id;
			public String name;

		}
		public static class items {
			public int id;
			public int w;
			public int h;
			public String img_url;
			public String zhaiyao;
			public String add_time;
			public String title;
			public int iscollect;

		}

	}
	public static class top{
		public int id;
		public int w;
		public int h;
		public String img_url;
		public String zhaiyao;
		public String add_time;
		public String title;
		public int iscollect;
	}

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getrecordcount() {
		return recordcount;
	}
	public void setrecordcount(int recordcount) {
		this.recordcount = recordcount;
	}
	public String getmsg() {
		return msg;
	}
	public void setmsg(String msg) {
		this.msg = msg;
	}
	public data getdata() {
		return data;
	}
	/**
	 * Takes raw JSON text rather than a data object, and replaces the whole block with the parsed
	 * result.
	 */
	public void setdata(String data) {
		this.data = JSON.parseObject(data, NewsResult.data.class);
	}
	public top gettop(){
		return top;
	}
	/**
	 * Copies the parsed fields into the top object field by field; if top is still null
	 * a new top object is created first.
	 */
	public void setitem(String item){
		// Parsed into a temporary object whose fields are then copied over, so an existing top
		// object keeps its identity.
		top t = JSON.parseObject(item, NewsResult.top.class);
		if (this.top == null) {
			this.top = new NewsResult.top();
		}
		top.id=t.id;
		top.h=t.h;
		top.w=t.w;
		top.title=t.title;
		top.iscollect=t.iscollect;
		top.zhaiyao=t.zhaiyao;
		top.img_url=t.img_url;
		top.add_time=t.add_time;
	}


}
