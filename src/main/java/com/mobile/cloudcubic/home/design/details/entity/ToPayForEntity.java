/*
 * Holds one pending-payment row: id, name, type, a status code with three status strings, and
 * receivable and received amounts as Strings.
 */
package com.mobile.cloudcubic.home.design.details.entity;

/**
 * 待付款entity
 */
public class ToPayForEntity {
    public int id;
    public String name;
    public int status;
    public String statusStr;
    public String backColor;
    public String fontColor;
    public String receivable;
    public String netReceipts;
    public int type;
}
