// Stand-in written for this project: Tencent TUIKit offline-push module, which no registry serves.
// Tells the phone's maker from android.os.Build.
package com.tencent.qcloud.tim.tuiofflinepush.utils;

import android.os.Build;

public class BrandUtil {
    public static boolean isBrandHuawei() {
        return "huawei".equalsIgnoreCase(Build.BRAND) || "huawei".equalsIgnoreCase(Build.MANUFACTURER) || isBrandHonor();
    }

    public static boolean isBrandHonor() {
        return "honor".equalsIgnoreCase(Build.BRAND);
    }

    /** 荣耀独立后的新机型由 HONOR 制造，不再带华为推送 */
    public static boolean isHonorNewDevice() {
        return isBrandHonor() && "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
