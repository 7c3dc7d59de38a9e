/*
 * Serializable record for one selectable person, so it can be carried in Intent or Bundle extras.
 * Each constructor fills a different subset of the id, name, check flag, type, pinyin, avatar and
 * default flag, and any field left unset keeps its Java default of 0 or null.
 */
package com.mobile.cloudcubic.home.coordination.workplan.old;

import java.io.Serializable;

public class Plan implements Serializable {
	private int id;
	private String name;
	/**
	 * Only this private field has a setter, so a selection can be toggled after construction.
	 */
	private int isCheked; //1 为选中

	private String type;
	private String pinyin;//拼音
	private String avtars;//头像
	private int isdefault;//是否默认选中

	public String getType() {
		return type;
	}
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public int getIsCheked() {
		return isCheked;
	}
	public void setIsCheked(int isCheked) {
		this.isCheked = isCheked;
	}
	public String getPinyin() {
		return pinyin;
	}
	public String getAvtars() {
		return avtars;
	}
	public int getIsdefault() {
		return isdefault;
	}
	
	/**
	 * These public fields are set by no constructor; callers assign them directly.
	 */
	public int typeInt;
	public String personnelName,mobile,commonTelephone,stockerName;//部门负责人
	public String balance,bankName,bankAccount,bankAddress;//财务人员
	public int isDepart;

	
	public Plan(){

	}

	/***选负责人**/
	public Plan(int id, String name, int isCheked,String type) {
		this.id = id;
		this.name = name;
		this.isCheked = isCheked;
		this.type = type;
	}

	/**选联系人**/

	public Plan(int id, String name, int isCheked,String pinyin, String avtars) {
		this.id = id;
		this.name = name;
		this.isCheked = isCheked;
		this.pinyin = pinyin;
		this.avtars = avtars;
	}

	/**选抄送人**/
	public Plan(int id, String name,String pinyin,String avtars) {
		this.id = id;
		this.name = name;
		this.pinyin = pinyin;
		this.avtars = avtars;
	}
	/**从联系人中选择负责人**/
	
	public Plan(int id, String name,String pinyin,String avtars,String type) {
		this.id = id;
		this.name = name;
		this.pinyin = pinyin;
		this.avtars = avtars;
		this.type = type;
	}
	/**编辑联系人**/

	public Plan(int id, String name, int isCheked,String pinyin, String avtars, String type) {
		this.id = id;
		this.name = name;
		this.isCheked = isCheked;
		this.pinyin = pinyin;
		this.avtars = avtars;
		this.type = type;
	}

	/**
	 * Only this constructor sets isdefault; every other one leaves it at 0.
	 */
	public Plan(int id, String name, int isCheked,String pinyin, String avtars, String type,int isdefault) {
		this.id = id;
		this.name = name;
		this.isCheked = isCheked;
		this.pinyin = pinyin;
		this.avtars = avtars;
		this.type = type;
		this.isdefault=isdefault;
	}
	
}
