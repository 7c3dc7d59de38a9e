/*
 * Data for one dashboard card: the chart kind, the total, the selected period and the child rows
 * drawn as its chart.
 */
package com.mobile.cloudcubic.home.board.adapter;

import java.util.ArrayList;
import java.util.List;

public class BossBoardList {
    public int id;
    public String name;
    /**
     * Comma-separated labels that the adapter splits on "," and shows as the line chart's date
     * text.
     */
    public String dateTimeList;
    public int type;//1、4为饼图 2直方图 3折线图
    public int sort;
    public String count;//数字
    public String keyName;
    public float countSum;
    public String count1;
    public float countSum1;
    public float maxNumber;//折线图Y轴的最大值
    public String chartTitle;//直方图里面表头的数据
    public int source;//2.本月 1.本季 0.本年
    public List<BossBoardListChild> mList = new ArrayList<>();
}
