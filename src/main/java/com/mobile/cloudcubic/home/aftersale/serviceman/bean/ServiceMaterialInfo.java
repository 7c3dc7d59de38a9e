/*
 * Material row data; count and size are kept as strings, id as int.
 */
package com.mobile.cloudcubic.home.aftersale.serviceman.bean;

public class ServiceMaterialInfo {
    public String title;
    public String model;
    public String size;
    public String count;
    public int id;
    public String picUrl;
}
