/*
 * Started service that watches the phone's call state and turns it into app-wide broadcasts.
 * onCreate first moves the service to the foreground on Android O and later, then registers a
 * MyPhoneStateListener for call-state changes, and onDestroy removes that same listener. The
 * listener sends one broadcast when a call goes off hook and another when the line returns to idle
 * after that, so receivers get a paired start and end signal for each call. onBind returns no
 * binder, so clients start the service rather than bind to it.
 */
package com.mobile.cloudcubic.home.ipmobile.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;

/**
 * 手机电话监听服务
 */
public class CallListenService extends Service {

    private MyPhoneStateListener phoneStateListener;

    @Override
    public void onCreate() {
        super.onCreate();
        // From O onward the notification must name an existing channel, so the channel is
        // registered before the builder uses its id and before startForeground posts the
        // notification with id 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String CHANNEL_ID = "10000";
            String CHANNEL_NAME = "CallService";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);//设置是否应在锁定屏幕上显示此频道的通知
            notificationManager.createNotificationChannel(notificationChannel);
            NotificationCompat.Builder builder=new NotificationCompat.Builder(this).setChannelId(CHANNEL_ID);
            Notification notification =builder.build();
            startForeground(1,notification);
        }

        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A reference to the listener is kept so that onDestroy can unregister it.
        phoneStateListener = new MyPhoneStateListener();
        tm.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }


    public class MyPhoneStateListener extends PhoneStateListener {
        /**
         * Set only by OFFHOOK and cleared by the next IDLE, so an IDLE report with no call picked
         * up or placed before it, such as a ringing call that is never answered, sends no hang-up
         * broadcast.
         */
        private boolean isHangUp = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {

                case TelephonyManager.CALL_STATE_IDLE:
                    /**
                     * 挂断
                     */
                    if (isHangUp) {// 挂机了
                        isHangUp = false;
                        Intent intent = new Intent();
                        intent.setAction("com.cloudcubic.mobile.huagu");
                        sendBroadcast(intent);
                    }
                    break;
                // Sent on every OFFHOOK report, whether the call was answered or dialed out; the
                // flag is raised after sending so that the next IDLE pairs with it.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    /**
                     * 摘机
                     */
                    Intent intent = new Intent();
                    intent.setAction("com.cloudcubic.mobile.call");
                    sendBroadcast(intent);
                    isHangUp = true;
                    break;
                /**
                 * 响铃
                 */
                case TelephonyManager.CALL_STATE_RINGING:

                    System.out.println("来电号码" + incomingNumber);
                    break;

                default:

                    break;
            }


            super.onCallStateChanged(state, incomingNumber);
        }

    }

    @Override
    public void onDestroy() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
