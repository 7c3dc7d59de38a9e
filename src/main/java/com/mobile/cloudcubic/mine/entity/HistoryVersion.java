/*
 * Carries one version-history entry as four public fields with no logic.
 */
package com.mobile.cloudcubic.mine.entity;

//版本更新
public class HistoryVersion {

    public int id;
    public String androidversion;
    public String name;
    public String time;
}
