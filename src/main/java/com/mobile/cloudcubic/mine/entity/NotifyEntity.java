/*
 * Plain public-field record for a notification item; isforbidden is an int, not a boolean.
 */
package com.mobile.cloudcubic.mine.entity;

public class NotifyEntity {

    public String id;
    public String lastNoticeDate;
    public int isforbidden;
    public String imgpath;
    public String name;
}
