/*
 * Serializable data holder for one area choice, with its name, two integer flags and a string ID.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.io.Serializable;

public class AreaMaterial implements Serializable {
    public String areaName;
    public int isSystem;
    public int isChonse;
    public String ID;

}
