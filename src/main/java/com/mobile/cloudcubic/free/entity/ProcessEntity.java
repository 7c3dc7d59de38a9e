package com.mobile.cloudcubic.free.entity;

import java.io.Serializable;

/**
 * Description: 流程节点实体
 */
public class ProcessEntity implements Serializable {
	/**
	 * Serializable so a process node can be passed between screens.
	 */
	public int id; //节点id
	public String nodeName; //名称
	public int userId; //用户id
	public int processType; //节点类型
	public String addAuditStatus;  //审批状态
}
