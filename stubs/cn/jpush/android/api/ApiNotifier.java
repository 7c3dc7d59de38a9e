// Stand-in written for this project: JPush SDK internals (cn.jpush.android.api), which no registry serves.
// Posts and cancels the SDK notifications; their ids are kept by IdHelper.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

import cn.jpush.android.data.DownloadTask;
import cn.jpush.android.helpers.IdHelper;
import cn.jpush.android.util.DeviceUtils;

public class ApiNotifier {
    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void cancel(Context context, int id) {
        NotificationManager nm = manager(context);
        if (nm != null) {
            nm.cancel(id);
        }
    }

    public static void cancelAll(Context context) {
        int id;
        while ((id = IdHelper.poll()) != 0) {
            cancel(context, id);
        }
    }

    public static void cancelOldest(Context context, int count) {
        for (int n = 0; n < count; n++) {
            int id = IdHelper.poll();
            if (id == 0) {
                return;
            }
            cancel(context, id);
        }
    }

    /** 通知的提醒方式：1 声音，2 震动，4 灯光，-1 全部 */
    public static int fromCode(int code) {
        return code == 0 ? android.app.Notification.DEFAULT_ALL : code;
    }

    /** state 0 撤下该消息的通知；1 通知下载已完成 */
    public static void updateNotification(Context context, DownloadTask task, int state) {
        int id = String.valueOf(task.messageId).hashCode();
        if (state == 0) {
            cancel(context, id);
            return;
        }
        NotificationManager nm = manager(context);
        if (nm != null) {
            nm.notify(id, DeviceUtils.buildNotification(context, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(),
                    task.filePath, 0));
            IdHelper.add(id);
        }
    }
}
