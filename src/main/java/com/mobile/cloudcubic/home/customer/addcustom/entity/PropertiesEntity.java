package com.mobile.cloudcubic.home.customer.addcustom.entity;

import java.io.Serializable;

/**
 * Serializable so it can be passed between screens as an Intent extra; all fields are primitives
 * or strings.
 */
public class PropertiesEntity implements Serializable {
    /**
     * 追加地址三级
     */
    public String province;// 省
    public String city;// 市
    public String county;// 县、区
    public String propterName;// 楼盘名称
    public String propterAddress;// 详细地址
    public String bankcode;// 未知--接口返回
    public String banktypecode;// 客户类型
    public int id;// 关联id----可是联系人id--识别使用
    public int hasChild;// 是否有子集
    /**
     * A double, so allocation quantities may be fractional.
     */
    public double validQty;// 最大可分配量
    public double latitude;// 纬度
    public double longitude;// 经度
    public int supplierlocalid;
    public int projectId;
}
