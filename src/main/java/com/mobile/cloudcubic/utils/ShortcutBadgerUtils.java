package com.mobile.cloudcubic.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标
 */
public class ShortcutBadgerUtils {

    /**
     * vivo桌面角标（发送桌面的未读数广播）
     */
    public static void setVivoBadger(Context context, int count) {
        try {
            Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            intent.putExtra("packageName", context.getPackageName());
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null && launch.getComponent() != null) {
                intent.putExtra("className", launch.getComponent().getClassName());
            }
            intent.putExtra("notificationNum", count);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
