// Stand-in written for this project: JPush SDK internals (cn.jpush.android.util), which no registry serves.
// Device and package checks used by the push receiver.
package cn.jpush.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationManagerCompat;

public class b {
    /** 包 packageName 是否含有组件 className */
    public static boolean a(Context context, String packageName, String className) {
        try {
            context.getPackageManager().getActivityInfo(new ComponentName(packageName, className), 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    /** 本应用是否有接收该广播的接收器 */
    public static boolean a(Context context, String action, boolean ownPackageOnly) {
        Intent intent = new Intent(action);
        if (ownPackageOnly) {
            intent.setPackage(context.getPackageName());
        }
        return !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
    }

    /** 记下网络是否连通 */
    public static void a(Context context, boolean connected) {
        DataHelper.prefs(context).edit().putBoolean("network_connected", connected).apply();
    }

    /** 应用没有声明接收推送消息的接收器 */
    public static void e(Context context) {
        Logger.warn("JPush", "no receiver declared for push messages in " + context.getPackageName());
    }

    /** 应用的通知是否打开 */
    public static boolean o(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
