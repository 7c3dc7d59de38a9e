package com.mobile.cloudcubic.home.material.equipment.entity;

/**
 * Description:物品总数
 */
public class AllEquipment {
    /**
     * Server id of the item.
     */
    public int id;  //	物品id
    public String barCode; //	条形码
    public String name;  //物品名称
    public String number;  //物品编号
    public String categoryName; //物品分类名称
    public String storehouseName; //所在仓库名称
    /**
     * Numeric status, with statusStr as its display text.
     */
    public int status; //	item状态
    public String statusStr; //item状态str
    public int type;
    public String projectName; //绑定工程名称
    /**
     * Text and background colours for statusStr.
     */
    public String statusStrcolor; // 颜色
    public String statusStrbgcolor; // 颜色
    public String brandName;   //品牌名

}
