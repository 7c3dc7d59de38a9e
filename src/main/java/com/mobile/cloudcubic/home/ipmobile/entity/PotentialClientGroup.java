/*
 * Plain holder of one client group with its name, remark and counts.
 */
package com.mobile.cloudcubic.home.ipmobile.entity;

public class PotentialClientGroup {
    public int totalPersonCount;
    public String name;
    public String remark;
    public int id;
    public int alreadyCount;
    public int alreadyCount1;
}
