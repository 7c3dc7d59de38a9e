/*
 * Holds a server reply: a status code and a data object parsed from JSON with fastjson. Setdata
 * turns a JSON string into data. data.setrows reads the question array of another JSON string into
 * rows.
 */
package com.mobile.cloudcubic.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class Informationresult {

	public int status;
	public data data;
	
	public int getStatus(){
		return status;
	}
	
	public void setStatus(int status){
		this.status = status; 
	}
	
	public data getdata(){
		return data;
	}
	
	public void Setdata(String json){
		data = JSON.parseObject(json, data.class);
	}
	
	public class data{
		public java.util.List<rows> rows = new java.util.ArrayList<rows>();

		public List<rows> getrows(){
			return rows;
		}
		
		public void setrows(String address){
			
			JSONArray arr=JSON.parseObject(address).getJSONArray("question");
			// Each element is parsed on its own and appended to the existing list, so calling
			// setrows twice keeps the earlier rows too.
			for(int i=0;i<arr.size();i++){
				
				rows rows = JSON.parseObject(arr.get(i).toString(),rows.class);
				this.rows.add(rows);
			}
		}

		public static class rows{
			public int id;
			public int type;
			public int count;
			public String title;
			public String content;
			public String ImagePath;
			public String username;
			public String userimages;
			public String timeStr;
			public String typeStr;
		}
	}
	
}
