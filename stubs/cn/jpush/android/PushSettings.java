// Stand-in written for this project: JPush SDK internals (cn.jpush.android), which no registry serves.
// Settings of the push connection and reports: kept in memory, and in the SDK preferences where a Context is given.
package cn.jpush.android;

import android.content.Context;

import cn.jpush.android.util.DataHelper;

public class PushSettings {
    private static long uid = 0L;
    private static int sid = 0;
    private static long heartbeatSequence = 0L;
    private static String storedAppKey = "";
    /** 心跳间隔（秒） */
    private static int heartbeatInterval = 290;

    public static Long getUid() {
        return uid;
    }

    public static int getSid() {
        return sid;
    }

    public static synchronized long getHeartbeatSequence() {
        return ++heartbeatSequence;
    }

    public static String getStoredAppKey() {
        return storedAppKey;
    }

    public static void clearStoredData() {
        uid = 0L;
        sid = 0;
        heartbeatSequence = 0L;
        storedAppKey = "";
    }

    public static int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public static boolean isSystemReportEnabled() {
        return true;
    }

    public static boolean isWakeReportEnabled() {
        return true;
    }

    public static boolean isCategoryReportEnabled() {
        return false;
    }

    public static boolean isActionReportEnabled(Context context) {
        return true;
    }

    /** 距上次上报超过一天 */
    public static boolean isActionReportDue(Context context) {
        return System.currentTimeMillis() - DataHelper.prefs(context).getLong("action_report_time", 0L) > 24L * 3600 * 1000;
    }

    public static void setActionReportTime(Context context) {
        DataHelper.prefs(context).edit().putLong("action_report_time", System.currentTimeMillis()).apply();
    }

    public static boolean isPowerReportEnabled(Context context) {
        return true;
    }

    public static int getServiceStopFlag(Context context) {
        return DataHelper.prefs(context).getInt("service_stop", 0);
    }

    public static void setServiceStopFlag(Context context, int flag) {
        DataHelper.prefs(context).edit().putInt("service_stop", flag).apply();
    }

    public static void setDeveloperInfo(Context context, String appKey, String developerTag) {
        storedAppKey = appKey == null ? "" : appKey;
        DataHelper.prefs(context).edit().putString("app_key", appKey).putString("developer_tag", developerTag).apply();
    }

    public static int getNotificationLimit(Context context) {
        return DataHelper.prefs(context).getInt("notification_limit", 5);
    }

    public static void setNotificationLimit(Context context, int limit) {
        DataHelper.prefs(context).edit().putInt("notification_limit", limit).apply();
    }

    public static void setGcmId(Context context, String gcmId) {
        DataHelper.prefs(context).edit().putString("gcm_id", gcmId).apply();
    }

    public static void setKey(Context context, String key) {
        DataHelper.prefs(context).edit().putString("key", key).apply();
    }

    public static void setTestMode(Context context, boolean test) {
        DataHelper.prefs(context).edit().putBoolean("test_mode", test).apply();
    }
}
