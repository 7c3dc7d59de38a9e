/*
 * Plain holder for filter values: a start and end time, a keyword, form, state and type ids, and
 * an int current.
 */
package com.mobile.cloudcubic.home.coordination.process.entity;

public class EventBusEntity {
    public String starttime;
    public String endtime;
    public String keyword;
    public String formids;
    public String stateids;
    public String typeids;
    public int current;
}
