package com.mobile.cloudcubic.home.customer.entity;

import com.mobile.cloudcubic.entity.FlowLayoutEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 全部客户列表数据
 * 
 */

public class AllCustomerList implements Serializable {

	/** 标签集 **/
	public List<FlowLayoutEntity> lables;

	/** 是否显示待办跟待阅已读/未读 0.未读 1.已读 **/
	public String isRead;
	/** 联系人 **/
	public String customerName;
	/** 联系人手机号 **/
	public String customerMobile;
	/** 项目进度状态 **/
	public String statusStr;
	/** 跟踪日期 **/
	public String time;
	/** 客户id **/
	public int id;
	/** 跟进状态背景色 **/
	public String statusbackcolor;
	/** 跟进状态字体色 **/
	public String statusfontcolor;
	/** 是否第一季 **/
	public int isShow;
	/** 记录单id **/
	public int treasureId;
	/** 记录单数量 **/
	public int custSum;
	/** 合作信息 **/
	public String cooperationStr;
	/** 记录单纬度 **/
	public String Latitude;
	/** 记录单经度 **/
	public String Longitude;
	/** 合作状态 **/
	public String custType;
	/** 跟踪时间段 **/
	public String dayOrTime;
	public String bgcolor;
	/** 状态值 **/
	public int status;
	/** 区域 **/
	public String area;
	/** 到访状态 **/
	public int isReach;
	/**
	 * Kept beside isReach as a separate int flag; no value range is defined in this class.
	 */
	public int isAssignment;
	/** 在合同中的客户姓名 **/
	public String realClientName;
	/** 联系状态 **/
	public int isExpired;
	/** 相关分配、首创人、分析师、客户经理 **/
	public String measure; // 一级量房
	public String negotiate; // 认识/项目地址
	public String service; // 服务管家
	public String stress; // 重点关注人
	public String business; // 商务

	/** 合同总价 **/
	public String allPrice;
	/** 合同金额类型 1.展示 2.隐藏 **/
	public int isShowAmount;

	/** 客户级别 **/
	public int custTypeInt;
	/** 洽谈次数 **/
	public int negotiateCount;
	/** 合同实际金额 **/
	public String realPrice;
	/** 收款金额总额 **/
	public String amount;
	/**
	 * Held as a string like the other time fields; no date parsing happens in this class.
	 */
	public String blanceTime;
	/** 跟进总人数是否显示 1.显示 0.不显示 **/
	public int isCooperation;
	/** 是否是经理层 **/
	public int isManager;
	/** 条目是否要隐藏，预留协同下拉刷新后的点击 **/
	public int isSelect;
	/** 项目信息 **/
	public String projectName;
	/** 多上线项目id **/
	public int projectType;
	/** 派单信息 **/
	public int paiDanStatu;
	/**
	 * These report and design fields are plain strings and may be null when a response omits them.
	 */
	public String letterTime;
	public String reportService;
	public String reportDesign;
	public String design;
	/** 量房师 **/
	public String exName;
	/** 工程主管 **/
	public String gcName;
	/** 项目经理 **/
	public String jlName;
	/** 公司信息 **/
	public String companyname;
	/** 公司号码 **/
	public String companycode;

	/**增加客户*/
	public String createName;
}
