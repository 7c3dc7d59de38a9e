/*
 * Plain holder for one payment record, with every value kept as a string.
 */
package com.mobile.cloudcubic.home.material.laborcost.bean;

public class PayInfo {

    public String payName;//发放名称
    public String payUserMobile;//联系人电话
    public String payOrder;
    public String payDate;//发放时间
    public String realPrice;//实发金额
}
