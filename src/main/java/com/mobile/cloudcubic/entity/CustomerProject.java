/*
 * Holds one customer project's name, customer, status code, status text and status font color.
 */
package com.mobile.cloudcubic.entity;

/**
 * 客户项目对象
 */
public class CustomerProject {
    public String name, customerName, statusStr, statusFontColor;
    public int status,id;
}
