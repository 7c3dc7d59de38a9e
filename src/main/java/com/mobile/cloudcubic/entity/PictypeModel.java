/*
 * Holds four lists of id-value pairs, colors, styles, spaces and locals, each built from two
 * parallel String arrays. Each add method builds a fresh list and replaces the old one, so despite
 * its name it does not append. Each getter returns null until its add method has run. The entry
 * classes are inner classes, created inside these methods, and each holds only an id and a value.
 */
package com.mobile.cloudcubic.entity;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class PictypeModel implements Serializable {
	private ArrayList<color> colors;
	private ArrayList<style> styles;
	private ArrayList<space> spaces;
	private ArrayList<local> locals;
	public ArrayList<color> getcolors(){
		return colors;
	}
	/**
	 * Pairs colorid[i] with colorname[i]: colorid {"1","2"} with colorname {"red","blue"} stores
	 * (1, red) and (2, blue). The loop runs over colorid, so a shorter colorname throws
	 * ArrayIndexOutOfBoundsException and extra names are ignored.
	 */
	public void addcolors(String[] colorid,String[] colorname){
		ArrayList<color> colors = new ArrayList<color>();
		for(int i=0;i<colorid.length;i++){
			color color = new color();
			color.setid(colorid[i]);
			color.setvalue(colorname[i]);
			colors.add(color);
		}
		this.colors = colors;
	}
	public ArrayList<style> getstyles(){
		return styles;
	}
	/**
	 * Builds styles the same way as addcolors, with the same length rule.
	 */
	public void addstyles(String[] styleid,String[] stylename){
		ArrayList<style> styles = new ArrayList<style>();
		for(int i=0;i<styleid.length;i++){
			style style = new style();
			style.setid(styleid[i]);
			style.setvalue(stylename[i]);
			styles.add(style);
		}
		this.styles = styles;
	}
	public ArrayList<space> getspaces(){
		return spaces;
	}
	public void addspace(String[] spaceid,String[] spacename){
		ArrayList<space> spaces = new ArrayList<space>();
		for(int i=0;i<spaceid.length;i++){
			space space = new space();
			space.setid(spaceid[i]);
			space.setvalue(spacename[i]);
			spaces.add(space);
		}
		this.spaces = spaces;
	}
	public ArrayList<local> getlocals(){
		return locals;
	}
	public void addlocal(String[] localid,String[] localname){
		ArrayList<local> locals = new ArrayList<local>();
		for(int i=0;i<localid.length;i++){
			local local = new local();
			local.setid(localid[i]);
			local.setvalue(localname[i]);
			locals.add(local);
		}
		this.locals = locals;
	}

/**
 * Non-static, so each color belongs to a PictypeModel instance and is created with new color()
 * inside one of its methods.
 */
public class color{
	private String id;
	private String value;
	public String getid(){
		return id;
	}
	public String getvalue(){
		return value;
	}
	public void setid(String colorid){
		this.id = colorid;
	}
	public void setvalue(String colorname){
		this.value = colorname;
	}
}
	public class style{
		private String id;
		private String value;
		public String getid(){
			return id;
		}
		public String getvalue(){
			return value;
		}
		public void setid(String styleid){
			this.id = styleid;
		}
		public void setvalue(String stylename){
			this.value = stylename;
		}
	}
	public class space{
		private String id;
		private String value;
		public String getid(){
			return id;
		}
		public String getvalue(){
			return value;
		}
		public void setid(String spaceid){
			this.id = spaceid;
		}
		public void setvalue(String spacename){
			this.value = spacename;
		}
	}
	public class local{
		private String id;
		private String value;
		public String getid(){
			return id;
		}
		public String getvalue(){
			return value;
		}
		public void setid(String localid){
			this.id = localid;
		}
		public void setvalue(String localname){
			this.value = localname;
		}
	}
}
