/*
 * Holds one flow-layout tag: its lable text, background color, text color and id.
 */
package com.mobile.cloudcubic.entity;

import java.io.Serializable;

/**
 * @desc 该类为FlowLayout实体类
 */
public class FlowLayoutEntity implements Serializable  {
    public String lable,backColor,textColor;
    public int id;
}
