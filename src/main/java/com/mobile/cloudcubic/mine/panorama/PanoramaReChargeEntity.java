package com.mobile.cloudcubic.mine.panorama;

/**
 * @description：全景充值套餐
 */
public class PanoramaReChargeEntity {
    public String name; //套餐名称
    public String smsCount;
    public int type;//模块类型
    public String isDiscount;//优惠
    public double zfjinqian;//支付金额
    public int id;
    public int number;//次数
    public int datetype;
    public String latetime;//时间
    public String price;//价格
    public int count;//数量
    public double jinqian;
    /**
     * Shown with strikethrough as the original price.
     */
    public String hintStr;
}
