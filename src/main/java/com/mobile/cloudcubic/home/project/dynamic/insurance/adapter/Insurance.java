package com.mobile.cloudcubic.home.project.dynamic.insurance.adapter;

/**
 * Plain row model for one insurance policy; every field is shown as returned, and only
 * insurancePhone and insuranceFileUrl are parsed by the adapter.
 */
public class Insurance {
    public int id;
    public String name;
    public String statusStr;//状态
    public String statusFontColor;//状态字体颜色
    public String certificate;//保单号
    public String date;//签订日期
    public String period;//保险期限
    public String premium;//保险费用
    public String works;//施工工程数量
    public String total;//总费用
    public String insurancePhone;//手机号信息
    public String insuranceFileUrl;//保单信息
}
