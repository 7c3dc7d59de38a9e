package com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable so it can be passed whole between screens; every field type here is serializable as
 * well.
 */
public class CommodityInfo implements Serializable {
    public int id;
    public int orderDetailId;
    public int retuestOrderId;
    public int goodsId;

    public String j_name;//商品名称
    public String j_spec;//规格

    public float qty;//请购数量
    public String unitName;//采购单位
    public float price;//含税单价
    public String deduction;//折扣
    public String amount;//含税金额
    public String stateStr;//状态
    public String sendAmount;//累计确认数
    public String supplierName;	//供应商
    public float signQty;	//累计验收数
    public float refuseSignQty;	//累计拒收数
    public int selectPicterSum;//选择照片的时候使用
    public int orderStatus;//商品订单的状态  1 未确认 2 确认完成 3 拒绝收货 4 部分确认
    public String orderStatusStr;//商品状态文字
    public int isChoise;
    public int isInput;
    public int isCountOverdue;//确认数是否超出请购数 1 是 2 不是
    public int isMoneyOverdue;//确认金额是否超出预算
    public int viewPrice;//能否查看金额 1否0是
    public String inputCount;//输入确认数
    public String totalAmount;//确认总金额
    public int unControl; //0 按数量验收  1 不按数量验收
    public String j_barCode; //条形码
    public ArrayList<String> picList;//待确认 的图片
    public ArrayList<String> addPicList;//当前待确认的图片

    public String inputMoney;//确认数
    public String remark;//备注
    public int isAllConfirm;//是否全部确认

    public String hintStr = "本次确认数：";//输入框的提示文字
    public double thisConfirmCount;//确认数点击按钮时使用
    public String imgPath;//缩略图的图片

    public String stringsPath = "";//选中图片的路径

    public int isConfirm;//是否确认  1 确认

    public int isChoseGone;//是否隐藏多选框 1 隐藏

    public float confirmCount;//总的确认数

    public String inQty;//入库数量
    public int isShowPostQty;//是否显示寄件数量
    public float postQty;//寄件数量
    public String name;//单位
    public String j_baseUnit;//基本单位

    public float signAmount;//累积验收数

    /**
     * The lists start empty rather than null, so callers can add photos or iterate without a null
     * check.
     */
    public CommodityInfo() {
        picList = new ArrayList<>();
        addPicList = new ArrayList<>();
    }
}
