package com.mobile.cloudcubic.home.report_form.entity;

/**
 * One page entry; isMove 0 means movable, 1 fixed.
 */
public class PageEntity {
    public int id;
    public String name;
    public int state; //根据state 确定移动以后是否 刷新列表
    public int isMove; //0可移动 1不可移动
}
