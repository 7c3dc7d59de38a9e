/*
 * Plain data holder for a cooperating company: its code, name, address, logo, phone, numeric state
 * flags, and status text with its display colours.
 */
package com.mobile.cloudcubic.home.finance.entity;

public class Cooperative {
	public int id;
	public String companyCode;
	public String companyName;
	public String companyAddress;
	public String imglogo;
	public int stopState;
	public int returnState;
	public String companyTel;
	public int status;
	public String statusbackcolor;
	public String statusfontcolor;
	public String statusStr;
}
