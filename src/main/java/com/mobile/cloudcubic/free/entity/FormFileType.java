/*
 * Holds one file type: its id, name and built-in flag.
 */
package com.mobile.cloudcubic.free.entity;

/**
 * 文件主题
 **/
public class FormFileType {
    public int id;
    public String name;//名称
    public int isItem;//是否内置
}
