// Stand-in written for this project: JPush SDK internals (cn.jpush.android.service), which no registry serves.
// Starts and stops the push service and keeps its started/stopped state.
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.PushSettings;
import cn.jpush.android.data.DownloadTask;
import cn.jpush.android.helpers.k;
import cn.jpush.android.util.DataHelper;

public class ServiceInterface {
    public static final String ACTION_CONNECTIVITY = "cn.jpush.android.intent.CONNECTIVITY_CHANGED";

    public static boolean isPushStopped(Context context) {
        return PushSettings.getServiceStopFlag(context) > 0;
    }

    public static void setServiceStarted(Context context, boolean started) {
        DataHelper.prefs(context).edit().putBoolean("service_started", started).apply();
    }

    public static void startDownload(Context context, DownloadTask task) {
        DownloadService.enqueue(context, task);
    }

    /** 唤醒推送服务 */
    public static void b(Context context) {
        if (!isPushStopped(context)) {
            start(context, new Intent(context, PushService.class));
        }
    }

    /** 记下某包的安装/卸载 */
    public static void b(Context context, String packageName) {
        k.a(context, o.a(packageName));
    }

    /** 延时（毫秒）后唤醒推送服务 */
    public static void c(final Context context, int delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                b(context);
            }
        }, delayMillis);
    }

    /** 推送是否已被停止 */
    public static boolean e(Context context) {
        return isPushStopped(context);
    }

    /** 网络连通 */
    public static void f(Context context) {
        connectivity(context, true);
    }

    /** 网络断开 */
    public static void g(Context context) {
        connectivity(context, false);
    }

    private static void connectivity(Context context, boolean connected) {
        if (isPushStopped(context)) {
            return;
        }
        Intent intent = new Intent(context, PushService.class).setAction(ACTION_CONNECTIVITY);
        intent.putExtra("connection_state", connected ? ConnectionState.a.name() : ConnectionState.b.name());
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            // 后台时不允许启动服务：等下次唤醒
        }
    }
}
