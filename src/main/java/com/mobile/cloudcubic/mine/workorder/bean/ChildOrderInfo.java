/*
 * Plain data holder pairing an integer id with a display name.
 */
package com.mobile.cloudcubic.mine.workorder.bean;

public class ChildOrderInfo {
    public int id;
    public String name;
}
