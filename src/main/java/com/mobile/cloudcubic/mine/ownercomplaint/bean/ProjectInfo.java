/*
 * Plain mutable holder of a project's id, names and assigned staff.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.bean;

public class ProjectInfo {
	public int id;
	public String projcetName;
	public String companyName;
	public String salerMan;
	public String deisgner;
	public String engineerManager;
	public String projectManager;
}
