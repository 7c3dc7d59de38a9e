/*
 * Serializable holder for one item in a space's cost structure. It pairs a double total with
 * amounts kept as Strings and int flags, and nests stock child entries in mList.
 */
package com.mobile.cloudcubic.home.design.details.entity;

import com.mobile.cloudcubic.home.project.workers.entity.StockChild;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 空间成本构成
 */
public class CostStructure implements Serializable{
    public String name; //名称
    public String nameStr; 
    /**
     * Only this total is numeric; money, usePrice and balance are Strings and must be parsed
     * before any arithmetic.
     */
    public double totalPrice;
    public String costInfo;
    public String changeLimit;
    public String remark;
    public String number;//编号
    public String hirePurchase;//雇用采购
    public String money;
    public String quota; //定额
    public int postId;
    public int hireId;
    public String usePrice; //单价
    public String balance; //差费
    public int isSystem;
    public int isMoreRG; //1多个人工
    /**
     * Starts empty; serialization also writes each StockChild, so those must be serializable.
     */
    public List<StockChild> mList = new ArrayList<>();
    public int isHashValue; //1隐藏
    public int isSelect;
    public String postStr;
    public int isChose;
    public int platformAccount; //使用平台人工账户 1允许 0不允许
    public int proposedBookItem; //是否提前入账 1提前入账  0 不提前入账
    public int id;
}
