package com.mobile.cloudcubic.home.report_form.entity;

import java.io.Serializable;

/**
 * One index entry; isProportion picks whether countStr or proportionStr is shown.
 */
public class DataIndex implements Serializable {
    public int id;
    public String name;
    public String countStr;//金额 或者 台数 字符串
    public int isProportion; //0 显示金额 1显示 显示占比
    public String proportionStr;//占比 文字
}
