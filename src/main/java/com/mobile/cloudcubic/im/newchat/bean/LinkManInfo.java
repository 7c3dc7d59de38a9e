/*
 * Plain mutable record for one contact. The adapters read headUrl, name, eCode, requestStatus and
 * isSelect, and SelectMemberAdapter writes isSelect when a row is tapped.
 */
package com.mobile.cloudcubic.im.newchat.bean;

/**
 * 类描述：联系人信息
 */
public class LinkManInfo {
    public int id;
    public String headUrl;
    public String name;
    public String statusStr;
    public String eCode;
    public String pinyin;
    public String firstName;
    public String mobile;
    public int requestStatus;
    public boolean isSelect;
    public String groupName;
    public String groupId;
    public String introduce;
    public String secusername;
    public String nickname;
    public String signature;
    public String backcolor;
    public int membertype;
    public int type;
    public int isEdit;
}
