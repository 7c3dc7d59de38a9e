/*
 * Holds one log entry's content text and its time string.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

public class DynamicDetailsBean {
    public String logContent;
    public String logTime;

}
