/*
 * Holds one contracting company, its project count and its projects; mList starts empty and
 * callers fill it.
 */
package com.mobile.cloudcubic.entity;

import java.util.ArrayList;

/**
 * 签约公司对象
 */
public class Contractor {
    public String companyCode, companyName, logo, projectCount; //projectCount 项目数
    public ArrayList<CustomerProject> mList = new ArrayList<>();//该签约公司包含的项目列表
    public int id;
}
