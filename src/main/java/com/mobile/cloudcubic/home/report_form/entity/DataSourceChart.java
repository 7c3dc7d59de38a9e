package com.mobile.cloudcubic.home.report_form.entity;

import java.io.Serializable;

/**
 * One chart entry; the fields ending in 1 describe a second series of the same shape.
 */
public class DataSourceChart implements Serializable {
    public int id;
    public String name; //显示数据名称
    public int count; //显示数量 数额
    public String proportion;//显示占比
    public int isProportion;
    public int width; //是否是宽度属性
    public int height; //是否是高度属性
    public String color; //填充颜色
    /**
     * Fully transparent unless set.
     */
    public String colorback = "#00000000"; //背景颜色
    public int isClick;

    public String name1; //显示数据名称
    public int width1; //是否是宽度属性
    public int height1; //是否是高度属性
    public String color1; //填充颜色
    public String colorback1 = "#00000000"; //背景颜色
    public int isClick1;
}
