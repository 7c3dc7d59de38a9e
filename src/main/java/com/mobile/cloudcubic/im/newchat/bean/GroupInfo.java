/*
 * Holds a group's id, name, avatar value and introduction as public fields.
 */
package com.mobile.cloudcubic.im.newchat.bean;

/**
 * 类描述：群组信息
 */
public class GroupInfo {
    public String groupId;
    public String groupname;
    public String groupavatars;
    public String introduce;
}
