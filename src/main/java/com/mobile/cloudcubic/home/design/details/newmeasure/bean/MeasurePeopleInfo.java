package com.mobile.cloudcubic.home.design.details.newmeasure.bean;

/**
 * Selection state is kept on the item itself through isSelect.
 */
public class MeasurePeopleInfo {
    //头像
    public String headUrl;
    //名称
    public String name;
    //归属人id
    public String id;
    //归属人的组织信息
    public String eCode;
    //拼音
    public String pinyin;
    //是否选择
    public boolean isSelect;
}
