/*
 * Plain holder of one follow-up entry with its comment fields.
 */
package com.mobile.cloudcubic.home.ipmobile.entity;

public class ClientFollow {
    public int id;
    public int isComment;
    public int checkId;
    public String name;
    public String CommentStr;
}
