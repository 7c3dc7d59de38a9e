/*
 * A serializable watermark entry, so it can travel as an Intent extra.
 */
package com.mobile.cloudcubic.continuitycamera.utils;

import java.io.Serializable;

public class WaterMarkEntity implements Serializable {

	public int id;
	public String name;
	public String content;
	public int isCheck, lineCount;
}
