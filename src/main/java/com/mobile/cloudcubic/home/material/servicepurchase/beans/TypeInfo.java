/*
 * A plain id and name pair with public fields and no behaviour.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.beans;

public class TypeInfo {
    public int id;
    public String name;
}
