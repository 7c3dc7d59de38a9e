package com.mobile.cloudcubic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.mobile.cloudcubic.DecorationMainActivity;
import com.mobile.cloudcubic.MainActivity;
import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;

import java.util.HashMap;

/**
 * 应用分包（变体）区分：包类型、包名、登录页与主页入口、各SDK的AppId
 * 本工程为默认变体：包类型0，包名 com.mobile.cloudcubic，主页 MainActivity，登录页 DecorateLoginActivity
 */
public class ProjectDisUtils {

    /**
     * 包类型：0 默认版本；1及大于4 的版本使用 DecorationMainActivity 主页
     */
    private static final int APP_PACK_TYPE = 0;
    private static final String PACK_NAME = "com.mobile.cloudcubic";

    /**
     * 得到当前包类型
     */
    public static int getAppPackType() {
        return APP_PACK_TYPE;
    }

    /**
     * 得到当前包名
     */
    public static String getPackName() {
        return PACK_NAME;
    }

    /**
     * 海尔版本条件：0 非海尔版本，1 海尔用户端，2 海尔员工端
     */
    public static int getHaierCondition() {
        return 0;
    }

    /**
     * 分包区分标识（默认版本为空）
     */
    public static String getPackDifferenceUrl() {
        return "";
    }

    /**
     * 会话页面的Uri前缀
     */
    public static String getRongUrl() {
        return "rong://" + getPackName();
    }

    /**
     * 版本更新查询参数
     */
    public static HashMap<String, String> getUpdateUrl() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("packname", getPackName());
        map.put("packtype", String.valueOf(getAppPackType()));
        return map;
    }

    /**
     * 第三方SDK参数，读取应用清单 meta-data 中同名的值（如 WxAppId、QQAppId），没有时返回空字符串
     */
    public static String getSDKAppId(String key) {
        Context context = MyApp.getContextObject();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get(key) != null) {
                return String.valueOf(meta.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 主页类
     */
    private static Class<?> getMainClass() {
        if (getAppPackType() == 1 || getAppPackType() > 4) {
            return DecorationMainActivity.class;
        }
        return MainActivity.class;
    }

    /**
     * 进入登录页
     */
    public static void startIntentLogin(Context context) {
        Intent intent = new Intent(context, DecorateLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 登录后进入主页
     */
    public static void startIntentMain(Context context) {
        Intent intent = new Intent(context, getMainClass());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 重新进入主页（未登录或重新初始化时），清掉其上的页面
     */
    public static void startIntentMainInit(Context context) {
        Intent intent = new Intent(context, getMainClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
