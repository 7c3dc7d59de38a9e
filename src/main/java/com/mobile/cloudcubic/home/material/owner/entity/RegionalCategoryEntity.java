/*
 * Plain holder pairing a numeric id with a name, no behavior.
 */
package com.mobile.cloudcubic.home.material.owner.entity;

public class RegionalCategoryEntity {
    public int id;
    public String name;
}
