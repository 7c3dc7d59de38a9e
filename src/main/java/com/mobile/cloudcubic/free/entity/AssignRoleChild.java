/*
 * Holds one permission entry: its id, name and selected flag.
 */
package com.mobile.cloudcubic.free.entity;

/**
 * 权限管理
 **/
public class AssignRoleChild {
    public int id;
    public String name;
    public int isCheck;//是否被选中
}
