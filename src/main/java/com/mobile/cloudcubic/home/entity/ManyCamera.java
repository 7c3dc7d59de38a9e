/*
 * Groups a titled list of picture paths under one id for serialization.
 */
package com.mobile.cloudcubic.home.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 多相机实体类
 */

public class ManyCamera implements Serializable {
    public int id;
    public ArrayList<String> pic;
    public String title;
}
