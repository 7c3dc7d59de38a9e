/*
 * Wraps Android runtime permissions for fixed feature groups and for custom lists. request finds
 * the permissions not yet granted, either calls back at once when none are missing or records each
 * one as asked in SharedPreferences and starts one system request with CODE_MULTI_PERMISSION. The
 * Activity must pass its onRequestPermissionsResult to requestPermissionsResult, which calls back
 * only when every result is granted. getNoGrantedPermission uses the asked flags to leave out
 * permissions the user has blocked from further prompts.
 */
package com.mobile.cloudcubic.runtimepermissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：按功能分组申请权限、处理申请结果
 */
public class PermissionUtils {

    /** 所有多权限申请使用的请求码，结果回调PermissionGrant.onPermissionGranted(CODE_MULTI_PERMISSION) */
    public static final int CODE_MULTI_PERMISSION = 100;

    /**
     * Holds the asked_<permission> flags that request writes and getNoGrantedPermission reads.
     */
    private static final String PREFERENCES_NAME = "permission_params";

    /**
     * 权限分组
     * 0 电话：拨打电话、读取电话状态
     * 1 登录：定位、日历、文件存储
     * 4 工地：定位、文件存储、相机、联系人与拨打电话
     */
    private static String[] getGroupPermissions(int group) {
        // Only groups 0, 1 and 4 are defined; any other number gives an empty array, so request
        // finds nothing missing and calls grant right away.
        switch (group) {
            case 0:
                return new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
            case 1:
                return concat(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, storagePermissions());
            // On Android 13 and later this group has seven entries: two location, two media,
            // camera, contacts and call phone.
            case 4:
                return concat(concat(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        storagePermissions()), new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE});
            default:
                return new String[0];
        }
    }

    /** 文件存储权限：Android 13起按图片、视频申请 */
    private static String[] storagePermissions() {
        // Builds with lower SDK levels still return the external storage pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Joins two arrays in order; duplicates are kept.
     */
    private static String[] concat(String[] a, String[] b) {
        String[] result = new String[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    private static List<String> getNoGranted(Context context, String[] permissions) {
        List<String> list = new ArrayList<String>();
        for (String permission : permissions) {
            // Checks each permission separately, so the result keeps the input order and may
            // contain some of the group.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }

    /**
     * 分组中尚未授予的权限
     *
     * @param isAll true为全部未授予的权限；false只算还能弹窗申请的（不含用户已选择不再询问的）
     */
    public static List<String> getNoGrantedPermission(Activity activity, boolean isAll, int group) {
        List<String> list = getNoGranted(activity, getGroupPermissions(group));
        if (!isAll) {
            List<String> askable = new ArrayList<String>();
            SharedPreferences sp = activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            // A permission stays askable if it was never requested, or if the system still wants a
            // rationale shown; one that was requested before and gets no rationale counts as
            // denied for good.
            for (String permission : list) {
                // 申请过且不再弹出说明的权限视为已被永久拒绝
                boolean asked = sp.getBoolean("asked_" + permission, false);
                if (!asked || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    askable.add(permission);
                }
            }
            return askable;
        }
        return list;
    }

    /**
     * 申请分组中尚未授予的权限
     *
     * @return true 已发起申请（结果在onRequestPermissionsResult中交给requestPermissionsResult）；false 全部已授予
     */
    public static boolean requestMultiPermissions(Activity activity, PermissionGrant grant, int group) {
        // Returns false both when everything is granted and when the group is unknown; in both
        // cases grant has already been called.
        return request(activity, getGroupPermissions(group), grant);
    }

    /**
     * 申请指定的权限；全部已授予时直接回调grant
     */
    public static void requestCustomerMultiPermissions(Activity activity, String[] permissions, PermissionGrant grant) {
        // Same flow as a group request, with the true or false result dropped.
        request(activity, permissions, grant);
    }

    private static boolean request(Activity activity, String[] permissions, PermissionGrant grant) {
        List<String> noGranted = getNoGranted(activity, permissions);
        // When none are missing, grant is called with the same code a successful request would
        // report, so callers handle both paths in one place.
        if (noGranted.size() == 0) {
            if (grant != null) {
                grant.onPermissionGranted(CODE_MULTI_PERMISSION);
            }
            return false;
        }
        // The flags are written before the request starts, so a later getNoGrantedPermission sees
        // them even if the request ends without a result.
        SharedPreferences.Editor editor = activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        for (String permission : noGranted) {
            editor.putBoolean("asked_" + permission, true);
        }
        editor.apply();
        // Only missing permissions are requested, so the result arrays cover just those.
        ActivityCompat.requestPermissions(activity, noGranted.toArray(new String[noGranted.size()]), CODE_MULTI_PERMISSION);
        return true;
    }

    /**
     * 在Activity.onRequestPermissionsResult中调用：全部授予时回调grant，否则提示被拒绝
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant) {
        // Results with other request codes belong to other callers and are ignored.
        if (activity == null || requestCode != CODE_MULTI_PERMISSION) {
            return;
        }
        // Empty results, which arrive when the request is interrupted, count as not granted.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            if (grant != null) {
                grant.onPermissionGranted(requestCode);
            }
        } else {
            // When any permission is denied, grant is never called and only this toast is shown.
            Toast.makeText(activity, "部分权限未授予，相关功能将无法使用，可在系统设置中开启", Toast.LENGTH_SHORT).show();
        }
    }

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }
}
