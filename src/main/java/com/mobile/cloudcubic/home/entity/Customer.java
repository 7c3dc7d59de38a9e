/*
 * Describes a followed customer's project: address parts, client contact and branch company, plus
 * either a status or finance figures depending on the constructor used. There are no setters, so
 * each field keeps what its constructor gave it or its default, which is null for strings and 0
 * for ints.
 */
package com.mobile.cloudcubic.home.entity;

public class Customer {
	// 关注客户
	private int projectId;//项目id
	private String projectname;
	private String propertyName;// 小区地址
	private String floorCode;// 楼栋代码
	private String roomCode;// 房间代码
	private String summation;
	private String expend;
	private String imgPath;// 首页图片
	private String projectType;
	private String designname;//信息客服

	private String clientname;// 客户名称
	private String contactMobile;// 客户手机
	private String projectaddress;// 项目地址
	/**
	 * Written only by the fifteen-argument constructor. Objects built by the other constructors
	 * report 0.
	 */
	private int iscloud;// 是否接入了财务云
	private String companyname;// 分公司名称
	/**
	 * Written only by the ten-argument constructor, so the fifteen-argument form leaves it at 0.
	 */
	private int CurrentProjectStatus;

	public int getProjectId() {
		return projectId;
	}

	public String getProjectname() {
		return projectname;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getFloorCode() {
		return floorCode;
	}

	public String getRoomCode() {
		return roomCode;
	}

	public String getSummation() {
		return summation;
	}

	public String getExpend() {
		return expend;
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getProjectType() {
		return projectType;
	}

	public String getDesignname() {
		return designname;
	}

	public String getClientname() {
		return clientname;
	}

	public String getContactMobile() {
		return contactMobile;
	}

	public String getProjectaddress() {
		return projectaddress;
	}

	public int getIscloud() {
		return iscloud;
	}

	public String getCompanyname() {
		return companyname;
	}

	public int getCurrentProjectStatus() {
		return CurrentProjectStatus;
	}

	/**
	 * Short form that sets the address parts, image, client, contact, company and status. It
	 * leaves summation, expend, projectType, designname, projectaddress and iscloud null or 0.
	 */
	public Customer(int projectId, String projectname, String propertyName,
					String floorCode, String roomCode, String imgPath,
					String clientname, String contactMobile, String companyname,
					int currentProjectStatus) {
		this.projectId = projectId;
		this.projectname = projectname;
		this.propertyName = propertyName;
		this.floorCode = floorCode;
		this.roomCode = roomCode;
		this.imgPath = imgPath;
		this.clientname = clientname;
		this.contactMobile = contactMobile;
		this.companyname = companyname;
		CurrentProjectStatus = currentProjectStatus;
	}

	/**
	 * Long form that adds finance totals and project details. CurrentProjectStatus is not one of
	 * its parameters, so it stays 0.
	 */
	public Customer(int projectId, String projectname, String propertyName,
					String floorCode, String roomCode, String summation,
					String expend, String imgPath, String projectType,
					String designname, String clientname, String contactMobile,
					String projectaddress, int iscloud, String companyname) {
		this.projectId = projectId;
		this.projectname = projectname;
		this.propertyName = propertyName;
		this.floorCode = floorCode;
		this.roomCode = roomCode;
		this.summation = summation;
		this.expend = expend;
		this.imgPath = imgPath;
		this.projectType = projectType;
		this.designname = designname;
		this.clientname = clientname;
		this.contactMobile = contactMobile;
		this.projectaddress = projectaddress;
		this.iscloud = iscloud;
		this.companyname = companyname;
	}

	/**
	 * Every getter on an instance built this way returns null or 0, since no setter can fill the
	 * fields afterwards.
	 */
	public Customer() {
	}
}
