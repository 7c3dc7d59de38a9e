/*
 * Serializable holder for one selectable entry, person, company or department, with choisetype
 * giving the kind. Ids, names and a click counter are public fields. CustomViewUtils receives one
 * over EventBus as the people-picker result.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

import java.io.Serializable;

public class CopyPeople implements Serializable {

    public String headUrl;
    public int isdefault;
    /**
     * 0 系统 1自定义
     **/
    public int isSystem;
    public String companyName = "";
    public boolean isCompany;
    /**
     * id 公司ID 部门ID
     **/
    public int id;
    /**
     * 1系统2自定义 3公司 4人员
     **/
    public int choisetype;
    /**
     * 公司id 部门id
     **/
    public int companyId;
    public String name;
    public String stringId;
    public int isChoise;
    /**
     * 点击图片次数
     **/
    public int choiseCount;
    public int departmentId;

}
