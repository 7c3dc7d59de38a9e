/*
 * Holds one displayed figure with its text color and hint.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.beans;

public class ClickInInfo {

    public int id;
    public String quantity;//数值
    public String fontColor;//字体颜色
    public String hint;//提示

}
