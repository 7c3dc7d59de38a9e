// Stand-in written for this project for the Baidu map SDK's initializer (no SDK can be had): there
// is no engine to start, so initialize only records the application context, which isInitialized
// reports and from which PermissionCheck reads the API key of the manifest.
package com.baidu.mapapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class SDKInitializer {

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    /** The manifest meta-data "com.baidu.lbsapi.API_KEY", or "" before initialize or without it. */
    public static String apiKey() {
        if (appContext == null) {
            return "";
        }
        try {
            ApplicationInfo info = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("com.baidu.lbsapi.API_KEY") != null) {
                return String.valueOf(info.metaData.get("com.baidu.lbsapi.API_KEY"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
