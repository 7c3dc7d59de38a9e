/*
 * Holds static camera-module state shared across the app: the current account number, and the last
 * detected network type, which verifyNetwork refreshes each time it checks connectivity.
 */
package com.mobile.cloudcubic.home.coordination.camera.global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 摄像头模块公共状态
 */
public class NpcCommon {
    /**
     * 当前主账号编号，"0517401" 表示未登录
     */
    public static String mThreeNum = "0517401";

    public enum NETWORK_TYPE {
        NETWORK_NONE, NETWORK_WIFI, NETWORK_2GOR3G
    }

    public static NETWORK_TYPE mNetWorkType = NETWORK_TYPE.NETWORK_NONE;

    /**
     * 检测当前网络类型并记录到 mNetWorkType
     */
    public static boolean verifyNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing ConnectivityManager, no active network and an unconnected network all count as
        // no network.
        if (info == null || !info.isConnected()) {
            mNetWorkType = NETWORK_TYPE.NETWORK_NONE;
            return false;
        }
        // Any connected type other than Wi-Fi, such as mobile data, is recorded as NETWORK_2GOR3G.
        mNetWorkType = info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_TYPE.NETWORK_WIFI : NETWORK_TYPE.NETWORK_2GOR3G;
        return true;
    }
}
