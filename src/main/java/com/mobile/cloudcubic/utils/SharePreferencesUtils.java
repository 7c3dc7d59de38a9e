package com.mobile.cloudcubic.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mobile.cloudcubic.MyApp;

import java.util.HashMap;

/**
 * 基础数据本地存储（"Cloudcubic_basedata"）
 */
public class SharePreferencesUtils {

    /**
     * 基础数据存储文件名
     */
    public static final String BASE_PREFERENCES = "Cloudcubic_basedata";

    /**
     * 应用的 Context（MyApp 保存的）优先：界面的字段初始化时 Activity 尚未 attach，它本身读不了
     */
    private static SharedPreferences getBase(Context context) {
        Context app = MyApp.getContextObject();
        return (app != null ? app : context).getSharedPreferences(BASE_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void setBasePreferencesInteger(Context context, String key, int value) {
        getBase(context).edit().putInt(key, value).commit();
    }

    /**
     * @return 没有时返回0
     */
    public static int getBasePreferencesInteger(Context context, String key) {
        try {
            return getBase(context).getInt(key, 0);
        } catch (ClassCastException e) {
            return 0;
        }
    }

    public static void setBasePreferencesStr(Context context, String key, String value) {
        getBase(context).edit().putString(key, value).commit();
    }

    /**
     * @return 没有时返回空字符串
     */
    public static String getBasePreferencesStr(Context context, String key) {
        try {
            return getBase(context).getString(key, "");
        } catch (ClassCastException e) {
            return "";
        }
    }

    /**
     * 一次保存多组字符串
     */
    public static void setBasePreferencesStrGroup(Context context, String[] keys, String[] values) {
        SharedPreferences.Editor editor = getBase(context).edit();
        for (int i = 0; i < keys.length && i < values.length; i++) {
            editor.putString(keys[i], values[i]);
        }
        editor.commit();
    }

    /**
     * 一次读取多组字符串
     */
    public static HashMap<String, String> getBasePreferencesStrGroup(Context context, String[] keys) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (String key : keys) {
            map.put(key, getBasePreferencesStr(context, key));
        }
        return map;
    }
}
