/*
 * Callback contract that hands a time value, as a string, to its implementer.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news.httpbase;

/**
 * @Description 时间轴接口
 */
public interface TimeLineInterface {
    void getTime(String time);
}
