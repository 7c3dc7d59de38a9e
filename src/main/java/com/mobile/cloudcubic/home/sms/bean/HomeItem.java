/*
 * Pairs an icon value with a name; the constructor leaves id at 0.
 */
package com.mobile.cloudcubic.home.sms.bean;

public class HomeItem {
    public int id;
    public int icon;
    public String name;

    public HomeItem(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
