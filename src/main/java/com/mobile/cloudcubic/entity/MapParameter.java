/*
 * Holds one request parameter; the value is an Object, so any type can be stored.
 */
package com.mobile.cloudcubic.entity;

/**
 * 请求参数的一个键值对
 */
public class MapParameter {
    private String key;
    private Object value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
