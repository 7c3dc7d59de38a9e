package com.mobile.cloudcubic.home.project.change.entity;

/**
 * A change type option; isDefault marks the entry to preselect.
 */
public class ChangeType {
    public int id;//是	Integer	标识
    public String name;//	是	String	类型名称
    public int isDefault;//	是	Integer	是否默认
}
