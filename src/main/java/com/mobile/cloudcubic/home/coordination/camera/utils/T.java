/*
 * Shows short toasts from either a text or a string resource id.
 */
package com.mobile.cloudcubic.home.coordination.camera.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 简写
 */
public class T {
    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        // resId must name an existing string resource, or the lookup throws.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
