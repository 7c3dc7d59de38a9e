/*
 * Public fields for one decoration-standard item parsed from server JSON.
 */
package com.mobile.cloudcubic.home.project.standard;

public class EntityDecoration {
    public int id, cspId, num,templateType;
	public String urlHead, name, dTitle, time,dContent;
}
