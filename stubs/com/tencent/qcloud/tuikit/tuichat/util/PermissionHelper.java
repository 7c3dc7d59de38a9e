// Stand-in written for this project: Tencent TUIKit chat module, which no registry serves.
// Answers whether the app holds a permission (1 microphone, 2 camera, 3 storage); it shows no
// request screen of its own, so a permission not yet held is reported denied.
package com.tencent.qcloud.tuikit.tuichat.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.tencent.qcloud.tuicore.TUILogin;

public class PermissionHelper {
    public static final int PERMISSION_MICROPHONE = 1;
    public static final int PERMISSION_CAMERA = 2;
    public static final int PERMISSION_STORAGE = 3;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static void requestPermission(int type, PermissionCallback callback) {
        String permission;
        if (type == PERMISSION_MICROPHONE) {
            permission = Manifest.permission.RECORD_AUDIO;
        } else if (type == PERMISSION_CAMERA) {
            permission = Manifest.permission.CAMERA;
        } else if (type == PERMISSION_STORAGE) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else {
            permission = null;
        }
        Context context = TUILogin.getAppContext();
        boolean granted = permission != null && context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        if (callback == null) {
            return;
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
