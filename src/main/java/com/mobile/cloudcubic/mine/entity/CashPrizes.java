/*
 * Holds one prize record as eight values set once by the constructor and read back through
 * getters; with no setters, a changed value means building a new instance.
 */
package com.mobile.cloudcubic.mine.entity;

public class CashPrizes {
    private int prizesid;
    private String prizesname;
    private String money;
    private String type;
    private String classify;
    private int articletype;
    private String prizesimg;
    private String exchangestate;
    public String toString;

    public int getPrizesid() {
        return prizesid;
    }

    public String getPrizesname() {
        return prizesname;
    }

    public String getMoney() {
        return money;
    }

    public String getType() {
        return type;
    }

    public String getClassify() {
        return classify;
    }

    public int getArticletype() {
        return articletype;
    }

    public String getPrizesimg() {
        return prizesimg;
    }

    public String getExchangestate() {
        return exchangestate;
    }

    /**
     * Stores each argument in declaration order without checks, so null strings pass straight
     * through to the getters. money stays text and is never parsed into a number here.
     */
    public CashPrizes(int prizesid, String prizesname, String money, String type, String classify, int articletype, String prizesimg, String exchangestate) {
        this.prizesid = prizesid;
        this.prizesname = prizesname;
        this.money = money;
        this.type = type;
        this.classify = classify;
        this.articletype = articletype;
        this.prizesimg = prizesimg;
        this.exchangestate = exchangestate;
    }
}
