/*
 * Serializable holder for an area record with numeric and string ids and flags.
 */
package com.mobile.cloudcubic.home.material.owner.entity;

import java.io.Serializable;

public class AreaMaterial implements Serializable {

    public int id;
    public String areaName;
    public String ID;
    public int isChonse;
    public int isSystem;
}
