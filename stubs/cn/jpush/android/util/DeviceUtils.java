// Stand-in written for this project: JPush SDK internals (cn.jpush.android.util), which no registry serves.
// Device helpers of the push SDK (permissions, network, wake lock, notifications that open the app, launching).
package cn.jpush.android.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;

import cn.jpush.android.data.DownloadTask;

public class DeviceUtils {
    static final String CHANNEL_ID = "jpush";
    private static PowerManager.WakeLock wakeLock;

    public static boolean hasPermission(Context context, String permission) {
        return context != null && permission != null
                && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean canScanWifi(Context context) {
        return hasPermission(context, android.Manifest.permission.ACCESS_WIFI_STATE)
                && hasPermission(context, android.Manifest.permission.CHANGE_WIFI_STATE);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** 1 为 WIFI，2 为移动网络，0 为无网络 */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static String getNetworkTypeName(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "unknown";
            default:
                return "3G";
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 服务是否可用：应用在清单中声明了推送服务 */
    public static boolean isServiceEnabled(Context context) {
        Intent intent = new Intent().setClassName(context.getPackageName(), "cn.jpush.android.service.PushService");
        return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }

    public static void onServiceCreated(Context context) {
        DataHelper.prefs(context).edit().putLong("service_created", System.currentTimeMillis()).apply();
    }

    public static void onServiceDestroyed(Context context) {
        DataHelper.prefs(context).edit().putLong("service_destroyed", System.currentTimeMillis()).apply();
    }

    public static synchronized void acquireWakeLock(Context context) {
        if (!hasPermission(context, android.Manifest.permission.WAKE_LOCK)) {
            return;
        }
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm == null) {
                return;
            }
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "jpush:service");
        }
        wakeLock.acquire(10000L);
    }

    public static synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public static void sendBroadcast(Context context, String key, String action) {
        Intent intent = new Intent(action);
        intent.putExtra(key, action);
        intent.addCategory(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void installApk(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /** 打开应用本身（带上消息ID） */
    public static Intent buildLaunchIntent(Context context, DownloadTask task, boolean newTask) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        intent.putExtra("cn.jpush.android.MSG_ID", task.messageId);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void showNotification(Context context, String title, String content, int defaults) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        nm.notify(String.valueOf(content).hashCode(), buildNotification(context, title, content, defaults));
    }

    public static Notification buildNotification(Context context, String title, String content, int defaults) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "JPush", NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            // 点开通知即打开应用
            builder.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        int icon = context.getApplicationInfo().icon;
        return builder.setContentTitle(title).setContentText(content).setDefaults(defaults)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setAutoCancel(true).build();
    }
}
