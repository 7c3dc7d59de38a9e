/*
 * Holds one event entry for a list that mixes ordinary rows with a banner row, with its text
 * fields, state flags and image paths exposed through getters and setters. itemType picks the row
 * kind and is meant to hold ITEM_TYPE_0 or ITEM_TYPE_1, but nothing checks it. Every time and
 * count value is kept as a String, so callers parse or format it themselves. topImagePaths is a
 * list of paths kept apart from the single imagePath.
 */
package com.mobile.cloudcubic.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class EventModel implements Serializable {
	/**
	 * Value of itemType for an ordinary row; it is also the starting value, since an unset int
	 * field is 0.
	 */
	public static final int ITEM_TYPE_0 = 0; //默认
	public static final int ITEM_TYPE_1 = 1; //banner

	private String title;
	private String regulation;
	private String remarks;
	private String starttime;
	private String endtime;
	private String activeobj;
	private String type;
	private String year;
	private String imagePath;
	private String createtime;
	private int id;
	private int isEnd;// 是否已结束
	private int isThump;// 点赞
	private String commentcount;// 评论数
	private String hobbyperson;//最后一名点赞人姓名

	public int getIsThump() {
		return isThump;
	}

	public void setIsThump(int isThump) {
		this.isThump = isThump;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	public ArrayList<String> gettopImagePaths() {
		return topImagePaths;
	}

	public void settopImagePaths(ArrayList<String> topImagePaths) {
		this.topImagePaths = topImagePaths;
	}

	//0 itemView  1 topView   默认0
	private int itemType;

	/**
	 * Stays null until settopImagePaths is called; nothing in this class creates the list.
	 */
	private ArrayList<String> topImagePaths;


	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public int getid() {
		return id;
	}

	public void setid(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getyear() {
		return year;
	}

	public void setyear(String year) {
		this.year = year;
	}

	public int getisEnd() {
		return isEnd;
	}

	public void setisEnd(int isEnd) {
		this.isEnd = isEnd;
	}

	public String getregulation() {
		return regulation;
	}

	public void setregulation(String regulation) {
		this.regulation = regulation;
	}

	public String getremarks() {
		return remarks;
	}

	public void setremarks(String remarks) {
		this.remarks = remarks;
	}

	public String getstarttime() {
		return starttime;
	}

	public void setstarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getendtime() {
		return endtime;
	}

	public void setendtime(String endtime) {
		this.endtime = endtime;
	}

	public String getactiveobj() {
		return activeobj;
	}

	public void setactiveobj(String activeobj) {
		this.activeobj = activeobj;
	}

	public String gettype() {
		return type;
	}

	public void settype(String type) {
		this.type = type;
	}

	public String getimagePath() {
		return imagePath;
	}

	public void setimagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getcreatetime() {
		return createtime;
	}

	public void setcreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getcommentcount() {
		return commentcount;
	}

	public void setcommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public String gethobbyperson() {
		return hobbyperson;
	}

	public void sethobbyperson(String hobbyperson) {
		this.hobbyperson = hobbyperson;
	}
}
