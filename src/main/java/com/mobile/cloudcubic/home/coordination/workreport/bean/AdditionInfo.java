/*
 * Plain data holder with an int id and two strings, titile and hint, and no behaviour.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

public class AdditionInfo {

    public int id;
    public String titile;
    public String hint;
}
