package com.mobile.cloudcubic.free.entity;

import com.mobile.cloudcubic.home.design.details.entity.CostStructure;

import java.util.ArrayList;

/**
 * Description: 模板节点实体
 */
public class TemplateNode {
	/**
	 * chilList holds child nodes, so the nodes form a tree.
	 */
	public int id; //节点id
	public String name; //名称
	public String remark; //备注
	public int leve; //级别
	public int chilCount; //子节点数量
	public double totalAmount; //成本总金额
	public int checkId; //选中状态
	public ArrayList<TemplateNode> chilList; //成本结构子链表
	/**
	 * mList holds the cost detail lines for this node.
	 */
	public ArrayList<CostStructure> mList; //机构成本明细链表
}
