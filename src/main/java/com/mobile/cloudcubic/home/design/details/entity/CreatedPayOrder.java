/*
 * One linked payment order; mList nests children of the same type and is null until assigned.
 */
package com.mobile.cloudcubic.home.design.details.entity;

import java.util.ArrayList;

/**
 * 已关联的付款单
 */
public class CreatedPayOrder {
    public int id;
    public String title;
    public String valueStr;
    public ArrayList<CreatedPayOrder> mList;
}
