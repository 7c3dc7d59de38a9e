/*
 * Turns "ALAEM_NOTIFY" broadcasts into local notifications whose text comes from the "content"
 * extra. An intent with a non-empty NOTIFI_TIMER extra is posted under id 3 and opens the
 * punch-the-clock statistics screen. Any other intent uses the "module" extra to choose between
 * the app's launch intent and the work report home, and NOTIFI_TYPE picks id 1 or 2. Posting with
 * an id that is already shown replaces that notification, so at most one timer, one daily and one
 * weekly notification exist at a time. Both paths get their PendingIntent flags from the same
 * helper.
 */
package com.mobile.cloudcubic.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.PunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.news.WorkReportHomeActivity;

/**
 * 定时器(本地推送通知)
 *
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Passed to setNumber in both builders; it is not the id given to notify.
     */
    private static final int NOTIFICATION_FLAG = 1;

    /**
     * From API 23 (M) the PendingIntent is marked immutable; below that no flag is passed, because
     * FLAG_IMMUTABLE does not exist on those versions.
     */
    private static int pendingIntentFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("ALAEM_NOTIFY")) {
            //打卡定时器
            if (!TextUtils.isEmpty(intent.getStringExtra("NOTIFI_TIMER"))) {
                Intent bindIntent = new Intent(context, PunchTheClockStatisticsActivity.class);
                PendingIntent contentIntent = PendingIntent.getActivity(context,
                        0, bindIntent, pendingIntentFlags());
                try {
                    Notification notification = new Notification.Builder(context)
                            .setSmallIcon(R.mipmap.ic_launcher_cloudcubic) //通知图标
                            .setContentTitle(context.getResources().getString(R.string.activity_name)) //设置通知标题
                            .setContentText(intent.getStringExtra("content")) //设置通知内容
                            .setContentIntent(contentIntent)
                            .setNumber(NOTIFICATION_FLAG)
                            .build();
                    notification.defaults |= Notification.DEFAULT_VIBRATE;  //在通知的时候震动
                    notification.defaults |= Notification.DEFAULT_SOUND; //在通知的时候播放声音默认声音
                    notification.flags |= Notification.FLAG_AUTO_CANCEL; //点击通知自动取消
                    //虽然得到了通知并且设置了通知的属性，但是还需要用NotificationManager把通知发给系统。
                    NotificationManager notifyManger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Id 3 keeps the timer notification apart from the report notifications, which
                    // use ids 1 and 2.
                    notifyManger.notify(3, notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The timer case ends here, so a single broadcast never posts both a timer and a
                // report notification.
                return;
            }

            PendingIntent contentIntent = null;
            // A missing module counts as 2. Values above 2 open the app's launch activity,
            // while 2 or less opens the work report home.
            if (intent.getIntExtra("module",2) > 2) {
                Intent bindIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity; the fallback is limited to this package but has no action or
                // component.
                if (bindIntent == null) {
                    bindIntent = new Intent();
                    bindIntent.setPackage(context.getPackageName());
                }
                contentIntent = PendingIntent.getActivity(context,
                        0, bindIntent, pendingIntentFlags());
            } else {
                Intent bindIntent = new Intent(context, WorkReportHomeActivity.class);
                contentIntent = PendingIntent.getActivity(context,
                        0, bindIntent, pendingIntentFlags());
            }

            // Unlike the timer path, this build is not inside a try, so any exception here leaves
            // onReceive.
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher_cloudcubic) //通知图标
                    .setTicker("TickerText:" + "您有新消息，请注意查收！")
                    .setContentTitle(context.getResources().getString(R.string.activity_name)) //设置通知标题
                    .setContentText(intent.getStringExtra("content")) //设置通知内容
                    .setContentIntent(contentIntent)
                    .setNumber(NOTIFICATION_FLAG)
                    .build();

            notification.defaults |= Notification.DEFAULT_VIBRATE;  //在通知的时候震动
            notification.defaults |= Notification.DEFAULT_SOUND; //在通知的时候播放声音默认声音
            notification.flags |= Notification.FLAG_AUTO_CANCEL; //点击通知自动取消
            //虽然得到了通知并且设置了通知的属性，但是还需要用NotificationManager把通知发给系统。
            NotificationManager notifyManger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // An absent or empty NOTIFI_TYPE posts under id 1, the same id as report_day, so the
            // two replace each other. A non-empty value other than report_day or report_week posts
            // nothing.
            if (!TextUtils.isEmpty(intent.getStringExtra("NOTIFI_TYPE"))) {
                if (intent.getStringExtra("NOTIFI_TYPE").equals("report_day")) {
                    notifyManger.notify(1, notification);
                } else if (intent.getStringExtra("NOTIFI_TYPE").equals("report_week")) {
                    notifyManger.notify(2, notification);
                }
            } else {
                notifyManger.notify(1, notification);
            }
        }
    }

}
