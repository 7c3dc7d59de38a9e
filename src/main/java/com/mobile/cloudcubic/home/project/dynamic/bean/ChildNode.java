/*
 * Data holder for one child node listed in ProgressNodeBean.chilRows, carrying its name, display
 * colours, a numeric status alongside a separate text form, an exception text and counters.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

public class ChildNode {
    public int id;
    public String name;
    public String backColor;
    public String fontColor;             //名称字体颜色
    public String exceptionColor;             //异常字体颜色
    public String YZColor;
    public int status;             //状态(0:未完成1:可上传2：完成)
    public String statusStr;     //根据后台查询出来的状态值为依据赋值
    public int otherStatus;
    public String exception;
    public int videoStutus;
    public int isHasYZ;//是否有验证标准0 没有 1有
    public int chilCount;

}
