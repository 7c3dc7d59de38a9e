/*
 * Plain data holder for one assignable person's display fields and assignment flags; it has no
 * behavior.
 */
package com.mobile.cloudcubic.home.customer.addcustom.entity;

public class CustomerDistribution {
    public String name;
    public int id;
    public String headUrl;
    public int canAssign;
    public String positionStr;// （维修负责人）
    public int type;// 1 主要负责人 2客户跟踪人
    public int isAssign;// 1已分配 0没有
}
