package com.mobile.cloudcubic.home.sms.bean;

/**
 * 充值金额对象
 */
public class ReChargeType {
    public int id;
    public int type; //类型
    public String name; //类型名字
    public String price; //金额
    public String isDiscount; //是否优惠套餐
    public int number; //编号
    public int jinqian;    ///金钱
    public String youhui; //优惠金额
    public int youhuiCount; //优惠人数
    public int count;  //选择数量
    public String hintStr; //提示字符 比如双旦活动等
    public int zfjinqian; //实际金钱 总付款金钱
    /**
     * Only values 1 to 4 have a meaning.
     */
    public int datetype; //1为按月，2为按季度，3为按次，4为按年
    public String latetime;
    public String smsCount;
}
