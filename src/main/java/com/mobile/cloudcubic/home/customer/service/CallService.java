/*
 * Runs as a started, unbound service that listens for phone call state changes for as long as it
 * lives. onCreate registers a listener with TelephonyManager, and onDestroy unregisters the same
 * instance. The listener remembers whether an off-hook state has been seen, and on the next return
 * to idle it sends a broadcast limited to this package.
 */
package com.mobile.cloudcubic.home.customer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 监听电话拨打情况：通话（摘机）结束回到空闲时发送 "com.cloudcubic.mobile.call" 广播，
 * 客户详情页收到后读取通话记录并登记跟进
 */
public class CallService extends Service {

    private TelephonyManager telephonyManager;
    private CallStateListener listener;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        listener = new CallStateListener();
        if (telephonyManager != null) {
            try {
                telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (telephonyManager != null) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * A missed incoming call goes from ringing to idle without going off-hook, so inCall stays
     * false and no broadcast is sent.
     */
    private class CallStateListener extends PhoneStateListener {
        /**
         * 是否有正在进行的通话
         */
        private boolean inCall = false;

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    inCall = true;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (inCall) {
                        inCall = false;
                        Intent intent = new Intent("com.cloudcubic.mobile.call");
                        // Limits delivery to receivers inside this app.
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
