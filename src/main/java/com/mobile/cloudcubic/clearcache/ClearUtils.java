/*
 * Cache-cleaning helpers: one reports whether primary external storage is removable, the other
 * returns the app's external cache folder, building a path under the storage root when the system
 * gives none.
 */
package com.mobile.cloudcubic.clearcache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清理缓存用：外部存储是否可移除、应用的外部缓存目录
 */
public class ClearUtils {

    /**
     * 外部存储是否为可移除的（如SD卡）
     */
    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /**
     * 应用的外部缓存目录（/Android/data/包名/cache），系统没有给出时按该路径建立
     */
    public static File getExternalCacheDir(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            return cacheDir;
        }
        // The fallback is "<storage root>/Android/data/<package>/cache/". The result of mkdirs is
        // not checked, so the returned folder may not exist.
        final String dir = "/Android/data/" + context.getPackageName() + "/cache/";
        cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + dir);
        cacheDir.mkdirs();
        return cacheDir;
    }
}
