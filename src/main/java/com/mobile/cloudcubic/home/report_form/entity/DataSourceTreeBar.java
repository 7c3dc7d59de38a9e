/*
 * Holds one bar's data as public fields that callers set directly; the one-argument constructor
 * fills only name, leaving numbers zero and other strings null.
 */
package com.mobile.cloudcubic.home.report_form.entity;

import java.io.Serializable;

public class DataSourceTreeBar implements Serializable {
    public String name;
    public int id;
    public int clickState;
    public double barCount;
    public int isProportion; //是否是占比
    public String proportionStr; //占比文字
    public String unit;//金额单位
    public int sort;
    public String color;

    public DataSourceTreeBar() {
    }

    public DataSourceTreeBar(String name) {
        this.name = name;
    }
}
