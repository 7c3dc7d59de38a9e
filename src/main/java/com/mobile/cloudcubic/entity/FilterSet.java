/*
 * Holds one filter option: a key-value pair with an int state and an id.
 */
package com.mobile.cloudcubic.entity;

/**
 * @desc 过滤设置实体对象
 */
public class FilterSet {
    public String key,value;
    public int state,id;
}
