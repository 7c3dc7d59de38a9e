/*
 * Two static helpers for the push feature: one reads a value from the application's manifest
 * meta-data, the other reads the push log saved in shared preferences.
 */
package com.mobile.cloudcubic.service.baidupush;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 百度推送辅助：读取清单中的meta-data（api_key），保存在本地的推送日志
 */
public class BaiduUtils {

    /** 本地推送日志的缓存 */
    public static String logStringCache = "";

    /**
     * 读取清单中application的meta-data值，没有时返回null
     */
    public static String getMetaValue(Context context, String metaKey) {
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData != null) {
                // Non-string values are turned into text, so an integer meta-data value 123 comes
                // back as "123"; a missing key, a missing bundle or an unknown package all give
                // null.
                Object value = metaData.get(metaKey);
                return value == null ? null : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存在本地的推送日志
     */
    public static String getLogText(Context context) {
        // Returns the empty string when nothing has been saved under "log_text".
        SharedPreferences sp = context.getSharedPreferences("baidupush_log", Context.MODE_PRIVATE);
        return sp.getString("log_text", "");
    }
}
