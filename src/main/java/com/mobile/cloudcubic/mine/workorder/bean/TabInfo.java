package com.mobile.cloudcubic.mine.workorder.bean;

/**
 * @Descibe 切换tab数据
 */

public class TabInfo {
    /**
     * Plain holder for one tab choice: an id and its display name.
     */
    public int id;//标识id
    public String name;//名称
}
