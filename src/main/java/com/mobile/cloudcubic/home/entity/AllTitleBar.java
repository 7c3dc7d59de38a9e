package com.mobile.cloudcubic.home.entity;

import java.io.Serializable;

/**
 * 功能：公共的属性实体类
 * 说明：收款单、订单、采购单、
 */
public class AllTitleBar implements Serializable {
    /**
     * Shared attribute row; the public fields are read and written directly, and it is
     * Serializable so it can be passed as a whole.
     */
    public String name;//属性名称
    public String keyName;
    public int width;//宽度
    public int type;//类型
    public String keyUrl;//url
    public int isCheck;//是否必填 0:非必填 1:必填
    public int id;//属性id
    public String fee;
    public String totalFee;
    public String ysPrice;
    public String ysRemain;
    public String usedFee;//使用金额

    public int isShowToTalFeeInput;//是否显示金额值（0：不显示,编辑补偿单费用使用）
    public String realPrice;//最新金额（编辑时使用）
}
