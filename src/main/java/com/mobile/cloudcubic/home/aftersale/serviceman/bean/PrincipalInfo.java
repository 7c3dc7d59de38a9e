/*
 * Plain data holder of five public string fields, with no behaviour.
 */
package com.mobile.cloudcubic.home.aftersale.serviceman.bean;

public class PrincipalInfo {
    public String title;
    public String titleName;
    public String serviceMan;
    public String serviceManName;
    public String number;
}
