/*
 * Serializable record of one worker: contact details, bank details, budget and actual running
 * totals kept as strings, and the two limit switches kept as ints. stockRows starts as an empty
 * list, so it is not null unless reassigned. Its AllTitleBar items are written with this object
 * whenever it is serialized.
 */
package com.mobile.cloudcubic.home.material.laborcost.bean;

import com.mobile.cloudcubic.home.entity.AllTitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PeopleInfo implements Serializable {
    public int id;
    public String headUrl;//头地址
    public String name;//姓名
    public String mobile;//手机
    public int isOpenXZ;//是否限制，发放累计申请金额不能超过预算累计金额的总开关
    public int isOpenTotalXZ;//是否限制，单个工人单次申请不能超过同一供应商供应范围，单次申请总金额上线的总开关

    public String ysTotal;//预算累计金额
    public String ysRemain;//预算剩余申请金额
    public String ysRealTotal;//实际累计金额
    public String ysTotalRemain;//实际剩余申请金额

    public String realPrice;//实发金额
    public String stockerName;//名称

    public String pinyin;//拼音搜索
    public String bankName;//银行名称
    public String bankAccount;//银行账号
    public String ysPrice;//预算金额

    public List<AllTitleBar> stockRows = new ArrayList<>();
}
