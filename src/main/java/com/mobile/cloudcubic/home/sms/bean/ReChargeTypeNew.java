package com.mobile.cloudcubic.home.sms.bean;

/**
 * 充值金额对象
 */
public class ReChargeTypeNew {
    public int id;
    public int type;
    public int datetype;
    public String name;
    public String price;
    public String isDiscount; //是否优惠套餐
    public String smsCount; //短信使用数量
    public int number;
    public double jinqian;    ///金钱
    public String youhui; //优惠金额
    public int youhuiCount; //优惠人数
    public int count;

    public String hintStr; //提示字符 比如双旦活动等
    public double zfjinqian; //实际金钱 总付款金钱

    public String latetime;
}
