/*
 * Plain data holder for one child option: id, remark, labelData, checkStatus and code.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

public class CalendrCustomChildBean {
    public int id;
    public String remark;
    public String labelData;
    public int checkStatus;
    public String code;
}
