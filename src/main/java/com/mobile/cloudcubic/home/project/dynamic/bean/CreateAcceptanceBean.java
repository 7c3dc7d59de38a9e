/*
 * One selectable acceptance item with a title, status text, submit state and choice flag, owning
 * its child records as a list of CreateAcceptanceChild entries.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.util.List;

public class CreateAcceptanceBean {

    public String title;  //名字
    public String status;//随项验收0项
    public int submitState; //"submitState":子项是否包含已提交0未提交1已提交
    public int isChoise;  // 0:不选中，1选中
    public List<CreateAcceptanceChild> mChild;
}
