/*
 * Holds an inspection entry's id, type, penalty, reward and two further text fields.
 */
package com.mobile.cloudcubic.home.project.dynamic.entity;

public class SiteInspection {

	public int id;
	public int type;
	public String fine;  //Penalty
	public String reward; //Reward
	public String last;
	public String str;
}
