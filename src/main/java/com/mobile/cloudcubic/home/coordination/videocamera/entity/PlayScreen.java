package com.mobile.cloudcubic.home.coordination.videocamera.entity;

import java.util.List;

/**
 * One cell of the multi-screen player grid; mList holds every cell of the same grid.
 */
public class PlayScreen {

	public int id; // 监控设备Id
	public int childIndex; // 通道号
	public String deviceCode; // 监控设备编号
	public int projectid;
	public String name; // 监控名称
	public int groupIndex; // 当前设备所在组
	public int isChoise;// 当前设备是否被选中
	public int isCurrentDevice;// 是否显示当前设备图标
	public List<PlayScreen> mList;// 当前九宫格中所有item 数据源

}
