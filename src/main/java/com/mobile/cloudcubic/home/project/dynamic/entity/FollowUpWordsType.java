package com.mobile.cloudcubic.home.project.dynamic.entity;

/**
 * Describe: The sample data entity Type corresponding to the specific follow-up
 */
public class FollowUpWordsType {
	/**
	 * Plain id and name pair with no defaults.
	 */
	public int id;
	public String name;
}
