/*
 * Holds image URL strings in a list that starts empty rather than null.
 */
package com.mobile.cloudcubic.home.design.details.newmeasure.bean;

import java.util.ArrayList;

public class ImageListBean {
    //图片地址集合
    public ArrayList<String> picList = new ArrayList<>();
}
