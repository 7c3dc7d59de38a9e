/*
 * Holds one device's record as public String fields (address, login, channel, alarm and status
 * values) with no logic, checks or conversion; it is Serializable so instances can go through Java
 * serialization.
 */
package com.mobile.cloudcubic.home.coordination.china_mobile.entity;

import java.io.Serializable;

/**
 * 移动设备实体
 */
public class ChinaMobileDevice implements Serializable {

    public String id;
    public String gid;
    public String ip;
    public String port;
    public String name;
    public String username;
    public String passwd;
    public String descrip;
    public String channels;
    public String type;
    public String alarmSW;
    public String alarmCount;
    public String status;
    public String version;
    public String validation;
    public String reserve1;

}
