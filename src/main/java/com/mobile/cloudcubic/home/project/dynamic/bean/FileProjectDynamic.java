package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable and nests itself through files, so the whole tree gets serialized with it.
 */
public class FileProjectDynamic implements Serializable {
    public int id;
    /**
     * When fileType is 4 the file is a settlement list, and isDwg 1 then means it is signed.
     */
    public int fileType;  // 文件类型若为4， 则为结算清单（再通过isDwg为1判断是否签名）
    public String fileName = "";
    public String size;
    public String path;
    public String url;
    public int isUpload;   //0是未上传  1是上传
    /**
     * status is only read when this string is empty.
     */
    public String isUploadStr;   //和下面的status连用判断（只有在为（“”）的时候status才有用）
    /**
     * Defaults to 1, meaning download is offered.
     */
    public int downLoad = 1;  //status   1 带有下载
    public int isPanorama; //是否为全景照片 0:非，1：是
    public String panoramaStr;;//——全景(蓝色)
    public ArrayList<FileProjectDynamic> files; //sf:(文件上传失败)错误消息提示。 sfb：全景照片背景颜色（isUpload：{{0：上传失败}},（子文件id:{"id": 0,"fileNmae": "上传失败", "size": "","path":"","url":"","uploadTime":"1"}）

    //图纸变更
    public String shareTitle;
    public int isDwg; //是否是图纸 1 是
    public int isProportion;//是否带比率 1是
    public int notViewImage;  //无法查看标识1标识
    /**
     * The message is shown as it is, without any check.
     */
    public String notViewImageErrorMsg;//错误信息(不用判断，直接显示就可以)

}
