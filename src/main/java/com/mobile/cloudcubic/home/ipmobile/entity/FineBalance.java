/*
 * Plain holder of a time interval, two duration strings and RechargeDetails rows.
 */
package com.mobile.cloudcubic.home.ipmobile.entity;

import java.util.List;

public class FineBalance {
    public int id;
    public String timeInterval;
    public String getDuration;
    public String donorDuration;
    public List<RechargeDetails> rechargeList;

}
