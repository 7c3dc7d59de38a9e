/*
 * Two int counts, mytempcount and companycount, both 0 until set.
 */
package com.mobile.cloudcubic.home.sms.bean;

/**
 * 模板编辑返回列表
 */
public class TemplateCount {
    public int mytempcount; //我的模板
    public int companycount; //集团模板
}
