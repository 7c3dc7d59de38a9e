package com.mobile.cloudcubic.home.customer.contract.entity;

/**
 * @function 合同管理 -已上传
 * 
 */

public class ContractManagement {
	/**合同id*/
	public int id;
	/**合同的合同类型***/
	public int type;
	/**合同编号***/
	public String clientContractCode;
	/**合同名称**/
	public String name;
	/**合同金额**/
	public String price;
	/**签署日期-创建时间**/
	public String createTime;
	/**合同的状态**/
	public String statusStr;
	/**状态(0.待审核 1.审核中 2.已生效 3.未生效 4.已终止 5.已退回)**/
	public int status;
	/**是否可以编辑合同**/
	public int isEdit;
	/**是否可以删除合同*/
	public int isDel;
	/** 合同是否允许修改*/
	public int isAudit;
}
