package com.mobile.cloudcubic.mine.workorder.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Descibe 工单信息
 */

public class WorkOrderInfo {
    public int id;
    public String name;//工单名字
    public String time;//时间
    public String content;//工单描述
    public String date;//还差天数
    public String stastus;//状态
    /**
     * Defaults to 0 until a status id is assigned; the services list starts empty.
     */
    public int statusid=0;
    public List<ChildOrderInfo>childOrderInfoList=new ArrayList<>();//工单服务
}
