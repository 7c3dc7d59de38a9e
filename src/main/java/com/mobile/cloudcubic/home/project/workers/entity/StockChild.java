/*
 * Serializable material sub-item held in a StockList's mList, with name, number, double amounts
 * and a string costInfo.
 */
package com.mobile.cloudcubic.home.project.workers.entity;

import java.io.Serializable;

/**
 * 物料子条目
 */
public class StockChild implements Serializable {

    public int mid;
    public String name;
    public String number;
    public double totalPrice;//总金额
    public double payableAmount;//应领用数量
    public String costInfo;//资金计划id
}
