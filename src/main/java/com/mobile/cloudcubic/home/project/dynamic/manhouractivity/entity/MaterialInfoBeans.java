/*
 * Plain holder for one material record, with prices kept as text.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity;

/**
 * 材料信息
 */
public class MaterialInfoBeans {
    public int id, checkId;
    public String number;
    public String name, classIfy, size, unit, price, referencePrice;

}
