// Stand-in written for this project: JPush SDK internals (cn.jpush.android), which no registry serves.
// SDK configuration: the app key is read from the manifest meta-data JPUSH_APPKEY.
package cn.jpush.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class DebugConfig {
    public static boolean enabled = false;
    public static boolean serviceRunning = false;
    /** 是否另起线程定时连接；推送服务器不可用，默认关闭 */
    public static boolean connectThreadEnabled = false;
    public static String appKey = "";
    /** 0 未读取，1 有效，-1 缺少 AppKey */
    public static int configState = 0;

    public static boolean isConfigValid(Context context) {
        String key = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get("JPUSH_APPKEY");
                key = value == null ? null : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            key = null;
        }
        if (key == null || key.trim().length() == 0) {
            configState = -1;
            return false;
        }
        appKey = key.trim();
        configState = 1;
        return true;
    }
}
