/*
 * Plain data holder for one monitoring device, with public mutable fields for identity, account
 * credentials, status flags, network details and project link, and no logic or validation.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.entity;

public class Equipment {
    public String name;
    public String playbackURL;
    public String deviceCode; // 设备编号
    public String username;
    public String deadline;
    public String statusStr;
    public String userpwd;
    public int id,status,type,isonline,isEdit,isPay,isShare,videoCount,brandInfo,projectid,isShowZoomBtn;
    public String networktype1,networktype1icon,networklevel1,networktype2,networktype2icon,networklevel2,lastday;
    public String imgUrl,companyCode,projectName,op;
}
