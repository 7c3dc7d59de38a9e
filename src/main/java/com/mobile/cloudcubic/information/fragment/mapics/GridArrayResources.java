/*
 * Supplies fixed option lists for picture filters: style, area, apartment type, and color names
 * with matching color values. Each call builds a new array, and index 0 of every list is the "不限"
 * (no limit) entry.
 */
package com.mobile.cloudcubic.information.fragment.mapics;

import android.graphics.Color;

public class GridArrayResources {

	public static final String[] style() {
		String[] sty = {"不限", "宜家" , "现代" , "简欧" , "欧式" , "北欧" , "中式" , "简约" , "地中海" , "日式" , "美式" , "东南亚" , "田园" , "混搭" , "新古典"};
		return sty;
	}
	
	public static final String[] area() {
		String[] area = {"不限", "客厅", "厨房", "卧室", "阳台", "卫生间", "餐厅", "书房", "儿童房", "玄关", "花园", "衣帽间"};
		return area;
	}
	
	public static final String[] apartment() {
		String[] area = {"不限", "一居室", "两居室", "三居室", "四居室", "别墅", "公寓", "复式", "小户型"};
		return area;
	}

	//需要注意的是颜色数组_color要和color_2()的名称数组一一对应
	public static final int[] color_1() {
		// Entry 0 has alpha 0x00, so it is fully transparent and pairs with "不限" in color_2. Both
		// arrays hold 12 entries, so index i here matches name i there.
		int[] _color = {
				Color.argb(0x00, 0xee, 0xdc, 0xce),
				Color.argb(255, 248, 244, 247),Color.argb(255, 238, 209, 73),Color.argb(255, 245, 145, 77),Color.argb(255, 255, 58, 79),
				Color.argb(255, 240, 126, 149),Color.argb(255, 191, 210, 68),Color.argb(255, 107, 156, 212),Color.argb(255, 142, 110, 173),
				Color.argb(255, 17, 17, 17),Color.argb(255, 170, 128, 85),
				Color.argb(255, 154, 154, 154)};
		return _color;
	}

	public static final String[] color_2() {
		String[] color = {"不限", "白色", "黄色", "橙色", "红色", "粉色", "绿色", "蓝色", "紫色", "黑色", "棕色", "灰色"};
		return color;
	}
}
