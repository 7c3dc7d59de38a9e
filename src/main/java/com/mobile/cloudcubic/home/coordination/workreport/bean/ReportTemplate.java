/*
 * Holds one template entry: id, title, remark, a type code, a bound EditText and two JSON arrays
 * of custom rows, all null until set.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;

public class ReportTemplate {
    public int checkNunn;
    public String id;
    public String titleStr;
    public String remark;
    public int type;//1: 今日完成 2今日待完成 0 限选项
    public EditText editText;

    public JSONArray beforeCustomRows;
    public JSONArray afterCustomRows;

}
