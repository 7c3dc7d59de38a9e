/*
 * Holds one line item of a service, purchase or material-transfer request as a Serializable bean,
 * so it can travel in a Bundle or Intent extra. It carries work item, machine details, quantities,
 * and price, tax and profit figures, most of them kept as strings.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.beans;

import java.io.Serializable;

public class MachineInfo implements Serializable {
    public int id;
    public String workImg;
    public String workId;
    public String workName;
    public String machineName;
    public String machineCount;
    public String unit;
    public String amount;
    public String remark;
    public boolean isChoise;
    /**
     * These price, tax, total and profit fields start as empty strings, while the other String
     * fields stay null until set.
     */
    public String taxrate = "";//税率
    public String taxAmount = "";//税金
    public String spec = "";//规格
    public String unitPrice = "";//单价
    public String salesPrice = "";
    public String totalMoney = "";//总金额
    public String salesAmount = "";
    public String profits = "";//总利润
    public String costPrice = "";
    public String machineClassify;
    public String machineNumber;
    public String machineModel;
    public String machinePrice;
    public String machineReferencePrice;
    public int source;
    public int grgsId;
    public int labourDetailId;
    public String tax;
    public double count;
    public int tid;//0服务，1采购，2物资调剂
    public String blanceQty;
    public boolean isAdd;
    /**
     * Claim quantities are doubles, while machineCount and blanceQty hold counts as strings.
     */
    public double requestedCount;//申请数
    public double consumedCount;//已领用
    public int qingId;//配置申领id
    public int proposedId;
    public int externalStaffId;//外部员工id
}
