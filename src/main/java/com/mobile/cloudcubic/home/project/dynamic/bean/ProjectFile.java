/*
 * Serializable record of one project file: numeric file type, uploader name, a path without its
 * base, file name, panorama flag with its label, size, upload time and a fileCheck flag that
 * starts false.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.io.Serializable;

public class ProjectFile implements Serializable {
    public int id;
    public int fileType;// (路径地址1，文件名称2，文件类型3视频，图片4图片)
    public String uploadName;
    public String filePath;   //没有全路径
    public String fileName;    //文件名称（这个不需要是该路径）
    public int isPanorama; //是否为全景照片 0:非，1：是
    public String panoramaStr;// -全景(蓝色)
    public String fileSize;
    public String uploadTime;
    public boolean  fileCheck;

}
