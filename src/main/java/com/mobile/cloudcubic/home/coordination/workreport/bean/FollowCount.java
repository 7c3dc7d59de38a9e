/*
 * Holds a title, content text, a module number and a count, set field by field.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

public class FollowCount {
    public String title,content;
    public int module;
    public int count;//数量
}
