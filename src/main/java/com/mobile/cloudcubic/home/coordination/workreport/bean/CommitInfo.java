/*
 * Pairs a name with an int count, both set by the constructor and kept as public fields.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

public class CommitInfo {

    public String name;
    public int count;

    public CommitInfo(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
