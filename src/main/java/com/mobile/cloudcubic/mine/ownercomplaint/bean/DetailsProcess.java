/*
 * Plain mutable holder of a text, status, icon id and font color.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.bean;

public class DetailsProcess {
	public String nametx;
	public int status;
	public int iconId;
	public String colorFont;
}
