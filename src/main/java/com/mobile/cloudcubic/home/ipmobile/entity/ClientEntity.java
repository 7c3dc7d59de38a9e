/*
 * Plain holder of one client's fields, with no behavior.
 */
package com.mobile.cloudcubic.home.ipmobile.entity;

public class ClientEntity {
    public String num;
    public String name;
    public String clientCount;
    public int id;
    public int icon;
    public int isFree;
}
