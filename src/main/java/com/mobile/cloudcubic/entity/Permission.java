/*
 * Holds one account's permission flags: ten int values, including whether ERP is open and whether
 * signing is allowed. The only constructor takes all ten, so every instance starts fully set. Each
 * flag also has its own getter and setter. No value is checked, so the meaning of each number is
 * left to the code that builds and reads these objects.
 */
package com.mobile.cloudcubic.entity;

import java.io.Serializable;

public class Permission implements Serializable {
	private int jianliStatus;
	private int wlStatus;
	private int cloudStatus;
	private int clientStatus;
	private int jingliStatus;
	private int nbStatus;
	private int gongchengguanli;
	private int zongjingli;
	private int isOpenERP;//是否开通erp功能
    private int isapplyStatus;//是否允许签约
	
	public int getJianliStatus() {
		return jianliStatus;
	}
	public void setJianliStatus(int jianliStatus) {
		this.jianliStatus = jianliStatus;
	}
	
	public int getWlStatus() {
		return wlStatus;
	}
	public void setWlStatus(int wlStatus) {
		this.wlStatus = wlStatus;
	}
	public int getCloudStatus() {
		return cloudStatus;
	}
	public void setCloudStatus(int cloudStatus) {
		this.cloudStatus = cloudStatus;
	}
	
	public int getClientStatus() {
		return clientStatus;
	}
	public void setClientStatus(int clientStatus) {
		this.clientStatus = clientStatus;
	}
	
	public int getJingliStatus() {
		return jingliStatus;
	}
	public void setJingliStatus(int jingliStatus) {
		this.jingliStatus = jingliStatus;
	}
	
	public int getNbStatus() {
		return nbStatus;
	}
	public void setNbStatus(int nbStatus) {
		this.nbStatus = nbStatus;
	}
	
	public int getGongchengguanli() {
		return gongchengguanli;
	}
	public void setGongchengguanli(int gongchengguanli) {
		this.gongchengguanli = gongchengguanli;
	}
	
	public int getZongjingli() {
		return zongjingli;
	}
	public void setZongjingli(int zongjingli) {
		this.zongjingli = zongjingli;
	}
	
	/**
	 * Returns the stored int as is; the class never turns it into a boolean.
	 */
	public int getIsOpenERP() {
		return isOpenERP;
	}
	public void setIsOpenERP(int isOpenERP) {
		this.isOpenERP = isOpenERP;
	}

    public int getIsapplyStatus() {
        return isapplyStatus;
    }

    public void setIsapplyStatus(int isapplyStatus) {
        this.isapplyStatus = isapplyStatus;
    }

    /**
     * Arguments follow the field declaration order. Since all ten are ints, swapping two at a call
     * site still compiles and stores each value under the other's name.
     */
    public Permission(int jianliStatus,int wlStatus,int cloudStatus,int clientStatus,int jingliStatus,int nbStatus,int gongchengguanli,int zongjingli,int isOpenERP, int isapplyStatus){
		this.jianliStatus=jianliStatus;
		this.wlStatus=wlStatus;
		this.cloudStatus=cloudStatus;
		this.clientStatus=clientStatus;
		this.jingliStatus=jingliStatus;
		this.nbStatus=nbStatus;
		this.gongchengguanli=gongchengguanli;
		this.zongjingli=zongjingli;
		this.isOpenERP=isOpenERP;
        this.isapplyStatus = isapplyStatus;
	}
}
