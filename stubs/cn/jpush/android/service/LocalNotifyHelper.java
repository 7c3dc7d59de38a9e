// Stand-in written for this project: JPush SDK internals (cn.jpush.android.service), which no registry serves.
// Notifications the app schedules on the device: kept, and shown once their time has come.
package cn.jpush.android.service;

import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.util.DeviceUtils;

public class LocalNotifyHelper {
    private static LocalNotifyHelper instance;
    private final List<JPushLocalNotification> pending = new ArrayList<>();

    public static synchronized LocalNotifyHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocalNotifyHelper();
        }
        return instance;
    }

    public synchronized void addNotification(Context context, JPushLocalNotification notification) {
        if (notification == null) {
            return;
        }
        removeNotification(context, notification.getNotificationId());
        pending.add(notification);
        checkPending(context);
    }

    public synchronized void removeNotification(Context context, long notificationId) {
        Iterator<JPushLocalNotification> it = pending.iterator();
        while (it.hasNext()) {
            if (it.next().getNotificationId() == notificationId) {
                it.remove();
            }
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel((int) notificationId);
        }
    }

    public synchronized void clearNotifications(Context context) {
        for (JPushLocalNotification notification : new ArrayList<>(pending)) {
            removeNotification(context, notification.getNotificationId());
        }
    }

    /** 显示已到时间的通知 */
    public synchronized void checkPending(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        long now = System.currentTimeMillis();
        Iterator<JPushLocalNotification> it = pending.iterator();
        while (it.hasNext()) {
            JPushLocalNotification notification = it.next();
            if (notification.getBroadcastTime() <= now) {
                it.remove();
                if (nm != null) {
                    nm.notify((int) notification.getNotificationId(), DeviceUtils.buildNotification(context,
                            notification.getTitle(), notification.getContent(), 0));
                }
            }
        }
    }
}
