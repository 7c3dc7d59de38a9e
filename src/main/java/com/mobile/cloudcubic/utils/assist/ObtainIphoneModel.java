/*
 * Classifies the device by case-insensitive substring matches on the manufacturer string, testing
 * the three vendor groups in order and returning SYS_OTHER when none match.
 */
package com.mobile.cloudcubic.utils.assist;

import android.os.Build;

/**
 * 手机系统（厂商定制系统）类型
 */
public class ObtainIphoneModel {

    public static final String SYS_EMUI = "sys_emui";
    public static final String SYS_MIUI = "sys_miui";
    public static final String SYS_FLYME = "sys_flyme";
    public static final String SYS_OTHER = "sys_other";

    public static String getSystem() {
        // A null manufacturer becomes an empty string and so yields SYS_OTHER.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("xiaomi") || manufacturer.contains("redmi")) {
            return SYS_MIUI;
        } else if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return SYS_EMUI;
        } else if (manufacturer.contains("meizu")) {
            return SYS_FLYME;
        }
        return SYS_OTHER;
    }
}
