/*
 * Holds one permission group, whose children list its entries and whose assign list nests further
 * groups.
 */
package com.mobile.cloudcubic.free.entity;

import java.util.ArrayList;

/**
 * 权限管理
 **/
public class AssignRolePermissions {
    public int id;
    public String name;
    public int isMemu;//0没有层级 >0 有层级
    public ArrayList<AssignRoleChild> children;//获取权限
    public ArrayList<AssignRolePermissions> assign;//赋权
}
