/*
 * Holds the data for one home-screen section: a title, a content text, a count and several
 * parallel arrays describing its entries. Three constructors fill different subsets of the arrays.
 * Whatever a constructor leaves out stays null or 0, and only the title and the picture array can
 * be changed afterwards. Arrays are stored as passed, so the caller and this object share them.
 */
package com.mobile.cloudcubic.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Home implements Serializable{
    private String mineTitle;
    private String mimeContent;
    private int[] minePics;
    private String[] minePicName;
    private String[] menuCode;
    private int mineCount;
    private int[] idList;
    private int[] dataIdList;
    private String[] iconList;
    /**
     * Public and set by no constructor, so callers assign these arrays directly.
     */
    public int[] dataCount,isSelect;
    public ArrayList<HomeModular> modulars;
	public void setMineTitle(String mineTitle) {
		this.mineTitle = mineTitle;
	}
	public int[] getIdList() {
		return idList;
	}
	
	
	public int[] getDataIdList() {
		return dataIdList;
	}
	public String[] getIconList() {
		return iconList;
	}
	public int getMineCount() {
		return mineCount;
	}
	public String getMineTitle() {
		return mineTitle;
	}
	public String getMimeContent() {
		return mimeContent;
	}
	public int[] getMinePics() {
		return minePics;
	}
	public void setMinePics(int[] minePics) {
		this.minePics = minePics;
	}
	public String[] getMinePicName() {
		return minePicName;
	}
	public String[] getMenuCode() {
		return menuCode;
	}
	/**
	 * Leaves every field null or 0; callers then use the public fields or the two setters.
	 */
	public Home(){
		
	}
	public  Home(String mineTitle,String mimeContent,int[] minePics,String[] minePicName,int mineCount){
		 this.mineTitle=mineTitle;
		 this.mimeContent=mimeContent;
		 this.minePics=minePics;
		 this.minePicName=minePicName;
		 this.mineCount=mineCount;
	 }
	 
	 public Home(String mineTitle,String mimeContent,int[] idList,int[] dataIdList,String[] iconList,String[] minePicName,int mineCount){
		 this.mineTitle=mineTitle;
		 this.mimeContent=mimeContent;
		 this.idList=idList;
		 this.dataIdList=dataIdList;
		 this.iconList=iconList;
		 this.minePicName=minePicName;
		 this.mineCount=mineCount;
	 }
	 /**
	  * Same as the constructor above, plus menuCode.
	  */
	 public Home(String mineTitle,String mimeContent,int[] idList,int[] dataIdList,String[] iconList,String[] minePicName,String[] menuCode,int mineCount){
		 this.mineTitle=mineTitle;
		 this.mimeContent=mimeContent;
		 this.idList=idList;
		 this.dataIdList=dataIdList;
		 this.iconList=iconList;
		 this.minePicName=minePicName;
		 this.menuCode=menuCode;
		 this.mineCount=mineCount;
	 }
}
