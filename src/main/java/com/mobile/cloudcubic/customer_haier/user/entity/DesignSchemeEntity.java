/*
 * Holds one named group of design sketches with its view count.
 */
package com.mobile.cloudcubic.customer_haier.user.entity;

import com.mobile.cloudcubic.home.project.design.Sketch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设计方案的一组图（如"xx平面图"）：名称、浏览数和其中的图纸
 */
public class DesignSchemeEntity implements Serializable {
    public int id;
    public String name;
    public int count;
    /**
     * Starts as an empty list, so new instances can be appended to without a null check.
     */
    public List<Sketch> mList = new ArrayList<Sketch>();
}
