/*
 * Holds one prize-exchange record as seven values fixed by the constructor and exposed only
 * through getters, so a changed value means building a new instance.
 */
package com.mobile.cloudcubic.mine.entity;

public class PrizeEx {
    private int id;
    private String prizesname;
    private String prizestype;
    private int articletype;
    private String time;
    private String remarks;
    private String state;

    public int getId() {
        return id;
    }

    public String getPrizesname() {
        return prizesname;
    }

    public String getPrizestype() {
        return prizestype;
    }

    public int getArticletype() {
        return articletype;
    }

    public String getTime() {
        return time;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getState() {
        return state;
    }

    /**
     * Stores each argument in declaration order without validation. time and state stay plain
     * strings, so any formatting, parsing or comparison of them is left to the caller.
     */
    public PrizeEx(int id, String prizesname, String prizestype, int articletype, String time, String remarks, String state) {
        this.id = id;
        this.prizesname = prizesname;
        this.prizestype = prizestype;
        this.articletype = articletype;
        this.time = time;
        this.remarks = remarks;
        this.state = state;
    }
}
