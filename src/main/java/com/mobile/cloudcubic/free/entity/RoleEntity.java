package com.mobile.cloudcubic.free.entity;

/**
 * Description: 角色实体
 */
public class RoleEntity {
	public int id; //表id
	public String name; //名字
	/**
	 * The role colour is stored as three separate RGB channels.
	 */
	public int colorR; //颜色RBG
	public int colorG;
	public int colorB;
	public int checkId; //选中
	public int authorizeCount;
}
