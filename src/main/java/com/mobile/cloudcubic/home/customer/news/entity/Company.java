/*
 * Plain data holder pairing a company code with its display name.
 */
package com.mobile.cloudcubic.home.customer.news.entity;

public class Company {
    public String companycode;
    public String name;
}
