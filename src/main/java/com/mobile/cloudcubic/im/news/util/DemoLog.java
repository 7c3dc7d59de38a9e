/*
 * Thin wrappers that pass tag and message straight to Android's info and error logs.
 */
package com.mobile.cloudcubic.im.news.util;

import android.util.Log;

/**
 * 腾讯IM模块日志
 */
public class DemoLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
