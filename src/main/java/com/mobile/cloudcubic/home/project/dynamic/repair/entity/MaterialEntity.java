/*
 * Holds one purchase or return bill: id, bill number, creation time text, project id, and its
 * material lines, which start as an empty list.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair.entity;

import com.mobile.cloudcubic.home.material.owner.entity.Material;

import java.util.ArrayList;

/**
 * 采购清单，退货清单
 */
public class MaterialEntity {
	public int id;
	public String billNo,createTimeText;//单据号 ,时间
	public int projectId;//项目id
	public ArrayList<Material.PurchaseMaterialList> mList;
	public MaterialEntity() {
		super();
		 mList = new ArrayList<Material.PurchaseMaterialList>();
	}

}
