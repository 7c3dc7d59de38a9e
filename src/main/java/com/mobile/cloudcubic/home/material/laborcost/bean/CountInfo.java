/*
 * Holds one labelled value for display, with an isOver flag and a type. Each constructor fills a
 * different subset of fields. isOver is false unless passed in, and type is -1 in every
 * constructor except the one that takes it.
 */
package com.mobile.cloudcubic.home.material.laborcost.bean;

public class CountInfo {
    public String name;
    public String hint;
    public String count;
    public boolean isOver; //是否被圈中
    public int type;

    public CountInfo(String name, String count) {
        this.name = name;
        this.count = count;
        this.isOver = false;
        this.type = -1;
    }

    public CountInfo(String name, String hint, String count) {
        this.name = name;
        this.hint = hint;
        this.count = count;
        this.isOver = false;
        this.type = -1;
    }

    /**
     * Leaves count and hint null. This is the only constructor that sets type.
     */
    public CountInfo(String name, int type) {
        this.name = name;
        this.isOver = false;
        this.type = type;
    }

    public CountInfo(String name, String count, boolean isOver) {
        this.name = name;
        this.count = count;
        this.isOver = isOver;
        this.type = -1;
    }


    /**
     * Leaves name and hint null, so the value is shown without a label.
     */
    public CountInfo(String count, boolean isOver) {
        this.count = count;
        this.isOver = isOver;
        this.type = -1;
    }


}
