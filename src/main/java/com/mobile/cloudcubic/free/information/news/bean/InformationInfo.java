/*
 * Plain data for one information entry; InformationAdapter reads its title, read counts, status
 * fields and image URL.
 */
package com.mobile.cloudcubic.free.information.news.bean;

import java.util.ArrayList;

/**
 * 信息
 */
public class InformationInfo {
    public int id,isRead,readCount,unReadCount,status,overStatus,infoFileType;
    public String title, imgUrl,name,time,statusStr,content,read;
    public boolean isMustRead,isAllRead;
    /**
     * Starts empty so readers never see a null picture list.
     */
    public ArrayList<String> pics = new ArrayList<>();// 图片
}
