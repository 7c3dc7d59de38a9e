/*
 * Holds one information post: id, type, count, title, content, image path, author name and avatar,
 * time text and type text, plus an optional Bitmap. Fields are public and also have getters and
 * setters, so both routes read and write the same values. The full constructor fills every field
 * except bm, which stays null until setbm is called.
 */
package com.mobile.cloudcubic.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class InformationModel implements Serializable {

	public Bitmap bm;
	public int id;
	public String title;
	public String content;

	public int type;
	public String ImagePath;
	public int count;
	public String username;
	public String userimages;
	public String timeStr;
	public String typeStr;
	
	public int getid(){
		return id;
	}
	
	public void setid(int id){
		this.id=id;
	}
	
	public int gettype(){
		return type;
	}
	public void settype(int type){
		this.type=type;
	}
	
	
	public int getcount(){
		return count;
	}
	
	public void setcount(int count){
		this.count=count;
	}
	
	
	public String gettitle() {
		return title;
	}

	public void settitle(String title) {
		this.title = title;
	}

	public String getcontent() {
		return content;
	}

	public void setcontent(String content) {
		this.content = content;
	}


	public String getImagePath() {
		return ImagePath;
	}

	public void setImagePath(String s) {
		this.ImagePath = s;
	}
	public String getusername(){
		return username;
	}
	public void setusername(String username){
		this.username=username;
	}
	public String getuserimages(){
		return userimages;
	}
	public void setuserimages(String userimages){
		this.userimages=userimages;
	}
	
	public String gettimeStr(){
		return timeStr;
	}
	public void settimeStr(String timeStr){
		this.timeStr=timeStr;
	}
	public String gettypeStr() {
		return typeStr;
	}

	public void settypeStr(String typeStr) {
		this.typeStr = typeStr;
	}
	
	public Bitmap getbm(){
		return bm;
	}
	public void setbm(Bitmap bm){
		this.bm=bm;
	}
	public InformationModel() {
	}

	/**
	 * The time argument is stored in timeStr; the argument order differs from the field order,
	 * with the three ints first.
	 */
	public InformationModel(int id, int type, int count, String title,
			String content,String ImagePath,String username,String userimages,String time,String typeStr) {
		this.id = id;
		this.type = type;
		this.count = count;
		this.title = title;
		this.content = content;
		this.ImagePath = ImagePath;
		this.username = username;
		this.userimages = userimages;
		this.timeStr = time;
		this.typeStr = typeStr;
	}

	/**
	 * Always returns 0, whatever type holds, so every instance reports the default item kind.
	 */
	public int getItemType() {
		return 0;
	}

}
