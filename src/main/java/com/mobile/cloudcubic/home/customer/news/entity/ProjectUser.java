/*
 * Plain data holder for one project member's colour, avatar, name and job text.
 */
package com.mobile.cloudcubic.home.customer.news.entity;

public class ProjectUser {
    public String color;
    public String avatar;
    public String username;
    public String xing;
    public String projectJobStr;
}
