package com.mobile.cloudcubic.free.entity;

/**
 * 部门
 */
public class Department {
    public int id;//id
    public String name;//名称
    /**
     * checkId is the selection flag; number is the count of people mentioned.
     */
    public int checkId;//是否被选中
    public int number;//@人的数量
}
