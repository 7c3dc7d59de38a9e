/*
 * Holds one project budget detail node, with amounts kept as Strings and int flags for cost
 * visibility, expansion and line display.
 */
package com.mobile.cloudcubic.home.design.details.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 工程预算详情 单个
 */
public class BudgetDetails {
    public String name;
    public String totalAmount;
    public String totalCost;
    public int isShowCost;
    public String fontColor;
    public int isExpand;
    public int id;
    public int type;
    public int isShowLine;

    /**
     * Starts empty rather than null, so child nodes can be appended directly and the nodes can
     * nest as a tree.
     */
    public List<BudgetDetails> mList = new ArrayList<>();
}
