/*
 * Holds one entry of the report list reply: its id, display name, url and the filter fields for
 * that report.
 */
package com.mobile.cloudcubic.home.custom_report;

public class CustomReport {

    public String id;
    public String name;
    public String url;
    public String project;
    public String Store;
    public String Supplier;
    public String Goods;
    public String Internal;
    public String Stuff;
    public String queryWorkers;
}
