package com.mobile.cloudcubic.free.skydrive.bean;

/**
 * 云盘 文档  文件夹 bean
 * */
public class DocumentInfo {

    public String name; // 名称
    public String personnelName; // 文档 所属人
    public String code;
    public String filepath; // 文档路径
    public String filesize; // 文档大小
    public String createTime; // 时间
    /**
     * 0 means a document and 1 a folder; DocumentAdapter uses this as its view type.
     */
    public int isfolder; // 是否文件夹0否1是
    public int id;
    public int projectid;
    public int isPanorama; // 0无全景视图，1有全景视图
    public String panoramaStr; // 全景视图Json
    public int downLoad; // 是否可下载
}
