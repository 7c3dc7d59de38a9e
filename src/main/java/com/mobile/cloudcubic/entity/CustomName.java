package com.mobile.cloudcubic.entity;

/**
 * @desc 自定义key-value 参数类
 */
public class CustomName {
    /**
     * Note the order: value is declared first and params holds the key.
     */
    public String value; //value 
    public String params;//key
}
