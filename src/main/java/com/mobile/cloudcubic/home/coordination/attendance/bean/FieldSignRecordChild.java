/*
 * Plain public-field record of one field sign-in: client, sign-in and sign-out coordinates,
 * address, times, remark, labels, images and 0/1 flags. It has no logic of its own; other classes
 * fill and read its fields.
 */
package com.mobile.cloudcubic.home.coordination.attendance.bean;

import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;

import java.util.ArrayList;
import java.util.List;

/**
 * 外勤签到记录
 */
public class FieldSignRecordChild {

    public int id;
    public int ClientID;//客户编号
    public double SigninLongitude;//签到经度
    public double SigninLatitude;//签到纬度
    public double SignoutLongitude;//签退经度
    public double SignoutLatitude;//签退纬度
    public String address;//签到地址
    public int projectType;//项目类型：0未在客户服务，1在客户服务中，2子服务开启
    public String remark;//外勤备注
    public String signState;
    public String iphoneType;//来源
    public String clientName;//拜访目的地
    public String trackingTime;//跟踪时长

    public String signTime;//签到时间
    public String signDate;//签到日期
    public String deviation;//定位偏差

    public List<FlowLayoutEntity> lables;

    public String img;

    public String visitStr;

    public ArrayList<FileProjectDynamic> imageRows;

    /**
     * Refers to another instance of the same type, and nothing here limits it, so records can nest
     * to any depth.
     */
    public FieldSignRecordChild entity;


    public int isSignOut;//是否签退 0否，1是
    public int isSignOutGone;//是否隐藏未签退文字，0否1是

    public String userName;//签到人姓名
}
