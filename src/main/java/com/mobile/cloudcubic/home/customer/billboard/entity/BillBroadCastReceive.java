package com.mobile.cloudcubic.home.customer.billboard.entity;

/**广播接收数据
 */
public class BillBroadCastReceive {
	/**人员身份类型  , 0全部， 1我相关的，2 我下属的，3同级同事的，4所有人*/
	public String roletype;
	/**指标身份类型*/
	public String flitertype;
	/**指标特殊筛选*/
	public String specialfliter;
	/**模块类型*/
	public String modulefliter;
	/**数据时间类型*/
	public String fliterdatetype;
	/**往前或往后 , 0初始化 1往前推，2往后推*/
	public String prevornext;
	/**  搜索关键词*/
	public String keywords;
	/**  开始日期*/
	public String begindate;
	/**  结束日期*/
	public String enddate;
}
