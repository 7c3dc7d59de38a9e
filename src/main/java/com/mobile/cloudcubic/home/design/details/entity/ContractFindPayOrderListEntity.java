/*
 * Holds one linked payment order row as a name, id and data string.
 */
package com.mobile.cloudcubic.home.design.details.entity;

/**
 * 关联付款单数据
 */
public class ContractFindPayOrderListEntity {
    public String name;
    public int id;
    public String data;
}
