/*
 * Holds one reply: its text, the author's nickname and avatar, and its creation time. It can also
 * hold a list of child replies of the same type, so replies can nest into a tree. The
 * five-argument constructor leaves childRow null, so code walking the tree has to treat null as
 * having no children.
 */
package com.mobile.cloudcubic.home.push.house.entity;

import java.util.List;

public class ReplyRows {
	private int id;//id
	private String replycontent;//回复内容
	private String nickname;//昵称
	private String avatar;//头像
	private String createtime;//创建时间
	/**
	 * The list passed to the six-argument constructor is stored as given, and getChildRow returns
	 * that same list.
	 */
	private List<ReplyRows> childRow;//子回复

	public int getId() {
		return id;
	}

	public String getReplycontent() {
		return replycontent;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCreatetime() {
		return createtime;
	}

	public List<ReplyRows> getChildRow() {
		return childRow;
	}

	public ReplyRows(int id, String replycontent, String nickname,  String avatar, String createtime, List<ReplyRows> childRow) {
		super();
		this.id = id;
		this.replycontent = replycontent;
		this.nickname = nickname;
		this.avatar = avatar;
		this.createtime = createtime;
		this.childRow = childRow;
	}
	public ReplyRows(int id, String replycontent, String nickname,  String avatar, String createtime) {
		super();
		this.id = id;
		this.replycontent = replycontent;
		this.nickname = nickname;
		this.avatar = avatar;
		this.createtime = createtime;
	}
}
