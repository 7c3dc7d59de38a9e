package com.mobile.cloudcubic.home.project.inspection.news;

import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;

import java.util.ArrayList;

public class RewardAndPunishment {

    public int id;
    /**
     * Which number means each category is not defined here; the recycler adapter colours the money
     * text by category 2.
     */
    public int category;//类别（赏罚，扣款，任务）
    public String name;//赏罚名称
    public String remark;//说明
    public String money;//单价描述
    public String time;//时间
    /**
     * 0 means not acted on, 1 submitted, 2 saved as draft.
     */
    public int status;// 0-未操作，1-已提交，2-暂存
    public String statusStr;//状态文字
    public String statusback;//状态背景颜色
    public String statusfont;//状态文字颜色
    /**
     * The list adapter colours the money text by type 2.
     */
    public int type;// 类型
    public String typeStr;// 类型
    public ArrayList<FileProjectDynamic> imageRows;//文件
}
