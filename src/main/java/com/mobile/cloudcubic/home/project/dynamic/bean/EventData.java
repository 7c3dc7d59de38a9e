/*
 * An id, an untyped Object payload and a refresh flag; readers must cast data themselves.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

public class EventData {
    public int id;
    public Object data;
    public boolean isRefresh;

}
