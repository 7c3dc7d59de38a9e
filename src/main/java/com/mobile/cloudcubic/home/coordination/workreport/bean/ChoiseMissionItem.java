/*
 * Plain data holder carrying a single int id.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

public class ChoiseMissionItem {

    public int id;
}
