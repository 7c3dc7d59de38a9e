/*
 * Holds one chat group's profile: id, avatar, name, member count, creation time, online limit,
 * owner id and introduction, each kept as a String, plus a linked GroupUserInfo record. The
 * getters and setters only store and return values. No field is checked or converted, so a count
 * such as max_number stays text until a caller parses it.
 */
package com.mobile.cloudcubic.entity;

import java.io.Serializable;

public class GroupModel implements Serializable {

	private String groupid;
	private String portrait;// 群头像
	private String name;// 群名称
	private String max_number;// 群成员数
	private String creat_datetime;// 创建时间
	private String number;// 限制在线人数
	private String create_user_id; // 群主ID
	private String introduce;

	/**
	 * Starts null and is set only through setGroupinfo; it is the only field that holds an object
	 * rather than text.
	 */
	private GroupUserInfo groupinfo;

	public GroupUserInfo getGroupinfo() {
		return groupinfo;
	}

	public void setGroupinfo(GroupUserInfo groupinfo) {
		this.groupinfo = groupinfo;
	}

	public String getgroupid() {
		return groupid;
	}

	public void setgroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getportrait() {
		return portrait;
	}

	public void setportrait(String portrait) {
		this.portrait = portrait;
	}

	public String getname() {
		return name;
	}

	public void setname(String name) {
		this.name = name;
	}

	public String getmax_number() {
		return max_number;
	}

	public void setmax_number(String max_number) {
		this.max_number = max_number;
	}

	public String getcreat_datetime() {
		return creat_datetime;
	}

	public void setcreat_datetime(String creat_datetime) {
		this.creat_datetime = creat_datetime;
	}

	public String getnumber() {
		return number;
	}

	public void setnumber(String number) {
		this.number = number;
	}

	public String getcreate_user_id() {
		return create_user_id;
	}

	public void setcreate_user_id(String create_user_id) {
		this.create_user_id = create_user_id;
	}

	public String getintroduce() {
		return introduce;
	}

	public void setintroduce(String introduce) {
		this.introduce = introduce;
	}

}
