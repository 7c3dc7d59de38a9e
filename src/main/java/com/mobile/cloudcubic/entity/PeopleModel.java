/*
 * Holds one contact-list entry, which can be a person, a company or a project according to state.
 * It carries ids, names, an avatar, a signature, a type, a message text and an unread-message
 * count. Every field is private and reached only through its getter and setter, and none of them
 * checks or converts its value. userId is a String while id is an int, and neither is filled from
 * the other.
 */
package com.mobile.cloudcubic.entity;

import java.io.Serializable;

public class PeopleModel implements Serializable {

    private String userId;
    private String nickName;
    private String sortLetters;
    private int id;
    /**
     * The capitalised name is kept as is; its accessors are getMessage and setMessage.
     */
    private String Message;
    private String type;
    private String avatars;
    private String realname;
    private String secusername;
    private String signature;
    private String username;
    /**
     * Stays 0 until setlastreadmsgcount is called.
     */
    private int lastreadmsgcount;//消息数目
    /**
     * No check limits this to 1, 2 or 3; setstate stores any int.
     */
    private int state;//1为人员，2为企业，3为项目

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
    public int getid(){
	return id;
    }
    
    public void setid(int id){
	this.id=id;
    }
    
    public String getMessage(){
	return Message;
    }
    public void setMessage(String Message){
	this.Message=Message;
    }
    
    public String gettype(){
	return type;
    }
    public void settype(String type){
	this.type=type;
    }
    
    
    public String getavatars(){
	return avatars;
    }
    public void setavatars(String avatars){
	this.avatars=avatars;
    }
    
    public String getusername(){
	return username;
    }
    public void setusername(String username){
	this.username=username;
    }
    
    public String getrealname(){
	return realname;
    }
    public void setrealname(String realname){
	this.realname=realname;
    }
    
    public String getsecusername(){
	return secusername;
    }
    public void setsecusername(String secusername){
	this.secusername=secusername;
    }
    
    public String getsignature(){
	return signature;
    }
    public void setsignature(String signature){
	this.signature=signature;
    }
    
    public void setlastreadmsgcount(int lastreadmsgcount){
	this.lastreadmsgcount=lastreadmsgcount;
    }
    public int getlastreadmsgcount(){
	return lastreadmsgcount;
    }
    
    public void setstate(int state){
	this.state=state;
    }
    public int getstate(){
	return state;
    }
}
