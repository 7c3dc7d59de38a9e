/*
 * Holds one row of the site statistics table: four text cells and a trend flag, which
 * SiteStatisicsAdapter displays, plus id, name, node count and four integer scores.
 */
package com.mobile.cloudcubic.home.board.adapter;

public class SiteStatisics {
	public int id;
	public String name;
	// 综合管理
	public String lable1;
	public String lable2;
	public String lable3;
	public String lable4;
	public int judge;// 1为上下降0为打平2为上升
	public int haierlable1;//进度
	public int haierlable2;//成本
	public int haierlable3;//利润
	public int haierlable4;//问题
	
	public int nodeCount;
	
	public SiteStatisics(){
		
	}
	
	public void setJudge(int judge) {
		this.judge = judge;
	}

	/**
	 * Fills only the fields the table displays; the rest keep their defaults.
	 */
	public SiteStatisics(String lable1,String lable2,String lable3,String lable4,int judge){
		this.lable1 =lable1;
		this.lable2 =lable2;
		this.lable3 =lable3;
		this.lable4 =lable4;
		this.judge =judge;
	}
}
