/*
 * One row of a card's chart: its label, the pie and bar value num, a second bar value num1, and
 * the line points.
 */
package com.mobile.cloudcubic.home.board.adapter;

import java.util.ArrayList;
import java.util.List;

public class BossBoardListChild {
    public int id;
    public String name;
    public float num;
    public List<Float> dataList = new ArrayList<>();
    public float num1;
}
