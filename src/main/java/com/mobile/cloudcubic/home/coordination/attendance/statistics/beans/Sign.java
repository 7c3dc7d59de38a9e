/*
 * Holds one chip's text and three color strings that WorkSignAdapter passes to Color.parseColor.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.beans;

public class Sign {

    public String content;//内容
    public String fontColor;//字体颜色
    public String backColor;//背景颜色
    public String borderColor;//边框颜色

}
