/*
 * One row of a share list: a label, the number text shown beside it and a percentage printed with
 * "%".
 */
package com.mobile.cloudcubic.home.board.adapter;

public class CustomerTrends {
    public int id;
    public String name;
    public String progressNum;
    public float progress;

    public CustomerTrends( String name, String progressNum, float progress) {
        this.name = name;
        this.progressNum = progressNum;
        this.progress = progress;
    }

}
