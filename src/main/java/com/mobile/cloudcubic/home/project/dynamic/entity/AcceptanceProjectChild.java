package com.mobile.cloudcubic.home.project.dynamic.entity;

import java.util.List;

/**
 * Describe: Acceptance page parameters
 */
public class AcceptanceProjectChild {
	public int id;
	public int type;
	public String name;
	public String num;
	public String remouldRemark;
	/**
	 * Values are 1 and 2; stateStr carries the matching display text.
	 */
	public int state;   //Use the include interface，1--To be startd，2--Has begun
	public String stateStr;
	public int remarkId; //Id of modifying sample text
	public int submitState; //1--To be submitted，2--Has been submitted
	public String submitStateStr;
	public String time;
	public String acceptacnStr;
	public String childname;
	/**
	 * Declared as a non-static inner class, so each ChildRows instance is tied to an enclosing
	 * AcceptanceProjectChild.
	 */
	public List<ChildRows> chilrows;
	class ChildRows {
		public int id;
		public int state;
		public String name;
		public String stateStr;
		public String time;
	}
}
