/*
 * Plain holder of one recharge row, with money and time kept as strings.
 */
package com.mobile.cloudcubic.home.ipmobile.entity;

public class RechargeDetails {
    public int id;
    public String name;
    public String topaytype;
    public String money;
    public String time;
    public int isDetails;
}
