package com.mobile.cloudcubic.mine.workorder.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Descibe 跟踪回复信息
 */

public class OrderReplyInfo {
    public int id;//标识ID
    public String time;//时间
    public String name;//名字
    public String headUrl;//头像
    public String content;//内容
    /**
     * Starts as an empty list so readers can iterate without a null check.
     */
    public List<String>pisList=new ArrayList<>();//照片
    //判断是否系统消息
    public String issys="0";//0否1是
}
