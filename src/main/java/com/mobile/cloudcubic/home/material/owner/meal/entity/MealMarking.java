package com.mobile.cloudcubic.home.material.owner.meal.entity;

/**
 * 描述:套餐打钩实体对象
 */

public class MealMarking {
    public int id;//物料id
    public String region;//区域code
    public String regionname;//区域名称
    /**
     * Kept apart from state; here 0 means excess and 1 means return.
     */
    public int stage;//状态 0超量 1退货
    public int state;//标记0 未操作 1，退货 2，更换 3，确认
}
