/*
 * Holds one attendance sign record with its time, address, stage and photos.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity;

import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;

/**
 * 考勤签退打卡时间
 */
public class SignDetailsEntity {

    public String signIsUpDown;
    public ArrayList<PicsItems> imageRows;
    public String signTime, signAddress, signStage;
    public int id;
}
