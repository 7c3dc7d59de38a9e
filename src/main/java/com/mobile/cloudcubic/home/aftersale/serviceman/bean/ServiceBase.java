/*
 * Shared keys for arguments and intent extras, plus integer codes for service kinds and material
 * views.
 */
package com.mobile.cloudcubic.home.aftersale.serviceman.bean;

public class ServiceBase {
    /**
     * ServiceFragment reads its kind under this key and also uses it as an extra key.
     */
    public static final String TYPE = "serviceType";
    //咨询
    public static final int CONSULT = 1;
    //建议
    public static final int SUGGEST = 2;
    //投诉
    public static final int COMPLAIN = 3;
    //查看材料
    public static final int CHECKMATIAL = 4;
    //添加材料
    public static final int ADDMATERIAL = 5;
    //维修
    public static final int SERVICE = 6;

    public static final String TITLE = "title";
    public static final String MATERIAL_TYPE="materialType";
    public static final String MATERIAL_CLASSIFY_TYPE="materialCheckType";

    /**
     * Material codes start at 7, past the service codes 1 to 6.
     */
    public static final int ALL_MATERIAL=7;
    public static final int MAIN_MATERIAL=8;
    public static final int ASSIST_MATERIAL=9;
    public static final int BUDGET_MATERIAL=10;
}
