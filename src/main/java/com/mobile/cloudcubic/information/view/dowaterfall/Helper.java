/*
 * Network availability check used by the waterfall loader.
 */
package com.mobile.cloudcubic.information.view.dowaterfall;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 瀑布流加载用的工具
 */
public class Helper {

    /**
     * 当前是否有可用网络
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        // Returns false when the connectivity service is unavailable, when there is no active
        // network, or when the active network is not yet connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
