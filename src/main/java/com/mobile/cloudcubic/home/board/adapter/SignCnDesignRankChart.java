/*
 * One ranked bar: a label, its percentage as progress, and a value text.
 */
package com.mobile.cloudcubic.home.board.adapter;

public class SignCnDesignRankChart {
    public int id;
    public String name;
    public float progress;
    public String value;
}
