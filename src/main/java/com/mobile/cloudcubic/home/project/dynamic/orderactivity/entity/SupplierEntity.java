/*
 * Serializable id-and-name pair for a supplier, so it can be put into a Bundle or Intent extra.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity;

import java.io.Serializable;

public class SupplierEntity implements Serializable {
    public int id;
    public String name;
}
