package com.mobile.cloudcubic.information.view.dowaterfall;

/**
 * Fixed settings for the two-column waterfall view.
 */
public class MapConstants {
	/** 瀑布流每行显示数量 **/
	public static final int COLUMN_COUNT = 2;
	/** 每次加载图片数量 **/
	public static final int PICTURE_COUNT_PER_LOAD = 10;
	/** 图片总数量 **/
	public static final int PICTURE_TOTAL_COUNT = 10000;
	/** 异步加载消息延迟 **/
	public static final int MESSAGE_DELAY = 200;
	/** handler标识变量 **/
	public static final int HANDLER_WHAT = 1;
}
