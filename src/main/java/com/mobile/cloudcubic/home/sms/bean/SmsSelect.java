/*
 * Holds a mode code in tpye, meant to be one of the six distinct constants 0 through 5, along with
 * page and id values.
 */
package com.mobile.cloudcubic.home.sms.bean;

public class SmsSelect {

    public static final int EDIT = 0;  //编辑
    public static final int UNEDIT = 1;  //非编辑
    public static final int SELALL = 2;  //全选
    public static final int UNSELALL = 3;  //取消
    public static final int ADD = 4;  //添加
    public static final int DELETE_OR_REFRESh = 5;  //删除或刷新
    public int tpye; //0为编辑，1为取消，2为全选
    public int page;
    public int id;
}
