/*
 * Material filter option with id, name, a selected flag and optional child options, so options
 * form a filter tree.
 */
package com.mobile.cloudcubic.home.material.purchase;

import java.util.List;

/**
 * 材料筛选项（品牌、分类等），可带下一级筛选项
 */
public class BillSipnner {
    public int id;
    public String name;
    /**
     * 1 选中，0 未选中
     */
    public int state;
    /**
     * 下一级筛选项
     */
    public List<BillSipnner> sipnnerList;
}
