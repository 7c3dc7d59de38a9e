/*
 * Holds one user's id, mobile number, username and avatar. The constructor sets all four once and
 * they are only read afterwards, since there are no setters.
 */
package com.mobile.cloudcubic.entity;

public class GroupUserInfo {

	private String id;
	private String mobile;
	private String username;
	private String avatars;
	
	public String getMobile() {
		return mobile;
	}
	public String getId() {
		return id;
	}
	public String getUsername() {
		return username;
	}
	public String getAvatars() {
		return avatars;
	}

	public GroupUserInfo(String id,String mobile,String username,String avatars){
		this.id=id;
		this.mobile=mobile;
		this.username=username;
		this.avatars=avatars;
	}
	
}
