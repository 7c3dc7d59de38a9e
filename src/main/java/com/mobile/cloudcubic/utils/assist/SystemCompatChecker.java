/*
 * Classifies the device once as HarmonyOS NEXT or Android and caches the answer in a static field.
 * The class requires both a probe for two ohos classes and an ACTION_CREATE_DOCUMENT handler; a
 * separate check uses only system properties.
 */
package com.mobile.cloudcubic.utils.assist;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class SystemCompatChecker {

    private static final int UNKNOWN = 0;
    private static final int ANDROID = 1;
    private static final int HARMONYOS_NEXT = 2;

    private static int sSystemType = UNKNOWN;

    public static int getSystemType(Context context) {
        if (sSystemType == UNKNOWN) {
            // Both tests must pass. For example, if the ohos classes load but no activity handles
            // document creation, the device counts as ANDROID.
            if (isNewHarmonyOS() && hasNewFileAPISupport(context)) {
                sSystemType = HARMONYOS_NEXT;
            } else {
                sSystemType = ANDROID;
            }
        }
        return sSystemType;
    }

    public static boolean isHarmonyOSNext(Context context) {
        return getSystemType(context) == HARMONYOS_NEXT;
    }

    /**
     * 检测是否为鸿蒙系统
     */
    public static boolean isNewHarmonyOS() {
        try {
            // Either class failing to load makes the result false.
            Class.forName("ohos.media.photokit.metadata.AVStorage");
            Class.forName("ohos.utils.net.Uri");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * 是否鸿蒙NEXT系统（HarmonyOS NEXT）
     */
    public static boolean isHarmonyOSNext() {
        // Independent of getSystemType and the cached field. For example, os.name "HarmonyOS" with
        // os.version "6.1" gives true, while version "5.0" gives false.
        String osName = System.getProperty("os.name", "").toLowerCase();
        String astraVersion = System.getProperty("os.version", "");
        boolean isHarmony = osName.contains("harmony");
        boolean isVersionNext = astraVersion.startsWith("6.") || astraVersion.startsWith("7.");
        return isHarmony && isVersionNext;
    }

    /**
     * 是否支持新文件API
     */
    public static boolean hasNewFileAPISupport(Context context) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        ComponentName comp = intent.resolveActivity(context.getPackageManager());
        // resolveActivity returns null when no installed activity can handle the intent.
        return comp != null;
    }

}
