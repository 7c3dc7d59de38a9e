/*
 * A plain holder of public fields with no methods; each amount appears twice, as a double and as a
 * String, and the sent and total quantities are kept as doubles.
 */
package com.mobile.cloudcubic.home.project.dynamic.sale.entity;

/**
 * 说明：销售单列表实体类
 */
public class SaleList {
    public String billNo;
    public int id;
    public String date;
    public String externalstaffuser;
    public double totalAmount;
    public String totalAmountStr;
    public double totalTaxAmount;
    public String totalTaxAmountStr;
    public double imprest;
    public String imprestStr;
    public String statusStr;
    public String storehousestatusStr;
    public String imprestRealPrice;
    public int ststus;
    public int datatype;
    public int projectInfo;
    public String typecolor;
    public String statusColor;
    //发货数量
    public double sendQty;
    public double totalQty;
}
