package com.mobile.cloudcubic.fragment.decoration.entity;

/**
 * 工程框架实体类
 */
public class FrameWorkEntity {

	/**
	 * 图片图标  id
	 */
	public int icon;
	
	/**
	 * 名称
	 */
	public String name;
	
	/**
	 * 值id
	 */
	public int id;
	
}
