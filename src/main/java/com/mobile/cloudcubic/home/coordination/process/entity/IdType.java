/*
 * Pairs a record id with its label id, type, sub item id, a check-null flag and a show flag, all
 * set through one of two constructors.
 */
package com.mobile.cloudcubic.home.coordination.process.entity;

public class IdType {
    public int id;
    public int type;
    public int subItemId;
    public int checkNull;
    public int lableid;
    public int isShow;
    /**
     * Arguments are ordered id, lableid, type, and so on, so lableid comes before type. This form
     * leaves isShow at its default of 0.
     */
    public IdType(int id, int lableid, int type, int subItemId, int checkNull) {
        this.id = id;
        this.lableid = lableid;
        this.type = type;
        this.subItemId = subItemId;
        this.checkNull = checkNull;
    }

    /**
     * Same as the five-argument form, but also sets isShow.
     */
    public IdType(int id, int lableid, int type, int subItemId, int checkNull,int isShow) {
        this.id = id;
        this.lableid = lableid;
        this.type = type;
        this.subItemId = subItemId;
        this.checkNull = checkNull;
        this.isShow = isShow;
    }
}
