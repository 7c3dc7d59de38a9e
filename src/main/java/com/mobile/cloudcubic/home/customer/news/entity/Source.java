/*
 * Plain data holder pairing a source name with its numeric id.
 */
package com.mobile.cloudcubic.home.customer.news.entity;

public class Source {
    public String name;
    public int id;
}
