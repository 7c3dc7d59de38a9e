/*
 * Holds one measurement opinion: its text, time, head image string, id and name.
 */
package com.mobile.cloudcubic.home.design.details.entity;

/**
 * 量房意见
 */
public class MeasureOpinion {
    public String opinion;
    public String time;
    public String headImg;
    public int id;
    public String name;
}
