/*
 * Holds one member's names, role, department, company codes, avatar and flags.
 * CheckFrameLevelActivity fills only name, userName, avatars and departmentName.
 */
package com.mobile.cloudcubic.free.entity;

public class MemberInfo {
	public String userName;
	public String name;
	public String roleName;
	public String departmentName;
	public String companyCode;
	public String departmentaName;
	public String choseChildCompanyCode;//选中成员所属公司编号
	public int choseChilCompanyID;//选中成员所属公司id
	public String avatars;
	public int state;
	public int isChonse;
}
