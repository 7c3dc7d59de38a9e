/*
 * Plain holder for one contract row: names, codes, a creation time, a price as a String, numeric
 * status and e-sign codes with their string forms, and int flags.
 */
package com.mobile.cloudcubic.home.design.details.entity;

public class ContractList {
    public String name;
    public String createTime;
    public String contractName;
    public String clientContractCode;
    public int esignStatus;
    public int status;
    public String statusStr;
    public int isShowMoney;
    public String price;
    public int id;
    public int isDel;
    public int isEdit;
    public int isHidePayPlanBtn;
    public int isAudit;
    public int isShowesign;
    public String esignStatusStr;
    public int type;
}
