package com.mobile.cloudcubic.home.customer.news.beans;

/**
 * Describe:客户来源
 */
public class Source {

    /**
     * Source entry shown by name and referred to by id.
     */
    public String name; //来源名称
    public int id; //来源id
}
