/*
 * Holds one home-page module's numeric ids, counts and display texts, all as public fields.
 */
package com.mobile.cloudcubic.entity;

import java.io.Serializable;

/**
 * 首页模块对象
 */
public class HomeModular implements Serializable {
    public int pics, ids, dataIds, dataCount;
    public String name, contentStr, iconStr, menucode, hintStr;
}
