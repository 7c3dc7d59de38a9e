package com.mobile.cloudcubic.home.city;

/**
 * 定位类型
 */
public class LocateState {

	// 正在定位
	public final static int LOCATING = 111;

	// 定位失败
	public final static int FAILED = 666;

	// 定位成功
	public final static int SUCCESS = 888;
}
