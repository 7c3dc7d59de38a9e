/*
 * Public id and name pair, the element type of SignInfo's contents.
 */
package com.mobile.cloudcubic.home.analysisreport.statement.bean;

public class SignChildInfo {
    public int id;
    public String name;
}
