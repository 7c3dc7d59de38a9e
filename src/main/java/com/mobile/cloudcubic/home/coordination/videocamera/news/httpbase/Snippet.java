/*
 * Holds one recorded segment's start and end as second-level timestamps. Gson fills it, and the
 * list display in VodActivity reads it.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news.httpbase;

/**
 * 一段录像（回放片段），时间为秒级时间戳
 */
public class Snippet {
    private int start;
    private int end;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
