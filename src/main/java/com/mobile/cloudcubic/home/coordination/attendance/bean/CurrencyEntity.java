/*
 * Plain holder of an id, a name and a quantity, with no logic.
 */
package com.mobile.cloudcubic.home.coordination.attendance.bean;

/**
 * 通用实体
 */
public class CurrencyEntity {
    public int id;
    public String name;//名称
    public int quantity;
}
