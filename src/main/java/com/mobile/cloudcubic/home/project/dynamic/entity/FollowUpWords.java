package com.mobile.cloudcubic.home.project.dynamic.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: Sample data entities related to follow-up
 */
public class FollowUpWords {
	public int id;
	public String remark; // Sample data
	/**
	 * Values are 1 and 2, not 0 and 1.
	 */
	public int isChonse; //   Identifies whether this piece of data is selected，1--Not selected，2--Selected
	public int isEdit; //  Identifies whether a sample data can be edited, 1--Can't edit, 2--Can edit
	public int isDel; //  Identifies whether a sample data can be deleted，1：Can't delete，2：Can delete
	public List<String> path; //  A collection of sample photos

	/**
	 * Starting path as an empty list lets callers add or iterate without a null check.
	 */
	public FollowUpWords() {
		path = new ArrayList<>();
	}
}
