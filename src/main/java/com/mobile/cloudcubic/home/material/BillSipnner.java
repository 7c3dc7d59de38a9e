/*
 * Immutable id and name pair for one filter option, set by the constructor and read through
 * getters.
 */
package com.mobile.cloudcubic.home.material;

/**
 * 材料清单筛选项（品牌、分类、产地）
 */
public class BillSipnner {
    private int id;
    private String name;

    public BillSipnner(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
