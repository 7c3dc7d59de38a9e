/*
 * Holds filter selections as strings, one for each status kind, plus btype.
 */
package com.mobile.cloudcubic.home.material.laborcost.bean;

public class ScreenBean {
    public String closeStatus;
    public String clthstatus;
    public String grgfstatus;
    public String sgstatus;
    public String sgclstatus;
    public String sbsgstatus;
    public String btype;
}
