package com.mobile.cloudcubic.free.skydrive.bean;

/**
 * 云盘 地址 bean
 * */
public class IndexInfo {
    public String titleString; // 名称
    /**
     * Stored with a title for one step of the cloud drive path.
     */
    public int lastId; // 最后一次的id值
}
