package com.mobile.cloudcubic.home.coordination.workreport.bean;

import java.util.ArrayList;

/**
 * One custom form field from the server. type decides how it is drawn; childList holds its
 * options.
 */
public class CalendrCustomBean {

    /**
     * CheckNull : 0
     * ID : 1
     * Remark : sssss
     * Title : 自定义照片
     * Type : 104
     */
    public int checkNull;
    public int id;
    public String remark;
    public String title;
    /**
     * 0文本框输入,1数字输入,2日期,3多行输入,101单行 ,102多行 ,103文字输入,104照片, 105日期,106单选,107多选,108定位,109显示,110相片选择
     **/
    public int type;
    /**
     * type111 标题id
     *
     * checkNull判断默认内容是文本还是下拉   默认文本checkNull==0    checkNull==1 文本
     * defaultContent内容判断,下拉记录新增的id,文本是内容.多个id通过","隔开
     * defaultContent: 单选 若多个字段隔开 type=111,判断newItemId字段
     * 单选多选checkNull等于1 判断
     * app计划_清单选中labelDataID  111
     * tpye=111判断下单选 多选defaultContent
     * defaultContent = 0  日志内容  （0,1,"ss"）第一个标识拿type 2,3标识拿id 5价签生成价格
     **/
    public String defaultContent;
    /**
     * 判断多个标签id
     **/
    public String muliteItemID;

    /**
     * Lists start empty so callers can add without a null check.
     */
    public ArrayList<CalendrCustomChildBean> childList = new ArrayList<>();
    public int customLableItemInfo;
    public int customLabelDataID;
    public int singleButtonId;
    public boolean hasChilds = false;
    public ArrayList<CopyPeople> selectPeopleList = new ArrayList<>();
}
