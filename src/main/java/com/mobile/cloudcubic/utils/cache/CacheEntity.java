/*
 * Serializable holder pairing a request url with its cached result text.
 */
package com.mobile.cloudcubic.utils.cache;

import java.io.Serializable;

public class CacheEntity implements Serializable {
	public int id;
	
	public String url;
	public String result;
}
