/*
 * One worker's hour report; times, prices and amounts are strings that the adapters show directly.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity;

/**
 * 工人报工信息
 */
public class WrokerHourBeans {

    public String dateTime, workTime, stockerName, payment, amount, remark;

    public String userName, totalPrice, unitPrice, unitName, userAvatar;

    public int userId, id;
}
