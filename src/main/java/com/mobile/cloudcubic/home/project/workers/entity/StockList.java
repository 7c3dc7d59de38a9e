/*
 * Serializable material entry with int flags and an mList of StockChild items that starts as an
 * empty ArrayList when constructed.
 */
package com.mobile.cloudcubic.home.project.workers.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 物料列表
 */
public class StockList implements Serializable {

    public int id;
    public int isHashValue;//是否有哈希值
    public String name;
    public String number;
    public int isMoreRG;//是否定额领用
    public List<StockChild> mList = new ArrayList<>();
}
