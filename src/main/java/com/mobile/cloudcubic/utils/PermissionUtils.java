package com.mobile.cloudcubic.utils;

import android.content.Context;

/**
 * 服务器下发的功能开关（签到、分公司、流程等），保存在基础数据中
 */
public class PermissionUtils {

    public static void setSignPermission(Context context, String key, int value) {
        SharePreferencesUtils.setBasePreferencesInteger(context, key, value);
    }

    public static int getSignPermission(Context context, String key) {
        if (context == null) {
            return 0;
        }
        return SharePreferencesUtils.getBasePreferencesInteger(context, key);
    }
}
