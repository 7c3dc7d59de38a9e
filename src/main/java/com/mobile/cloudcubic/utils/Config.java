/*
 * Holds app-wide settings as mutable static fields and turns request failures into toast text.
 * Both failure entry points funnel into getFailureMsg, which maps Volley error types, JSON bodies
 * with a msg field and plain strings to a message, falling back to RequestFailure. The other
 * helpers stand alone: they save a project name in preferences, split comma-separated paths into a
 * JSON array, map location error codes to text, read a map key from manifest meta-data while
 * storing a flag, and post a failure result to a URL without handling the reply.
 */
package com.mobile.cloudcubic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局配置：分页大小、图片数量、请求失败处理等
 */
public class Config {

    /**
     * 列表分页大小
     */
    public static int pageSize = 10;
    /**
     * 最多可选择的图片/文件数量
     */
    public static int fileMaxSize = 30;
    /**
     * 一次直接上传的图片数量上限，超过时走离线上传
     */
    public static int fileLimitSize = 9;

    /**
     * 请求失败的默认提示
     */
    public static String RequestFailure = "网络请求失败，请检查网络后重试";

    /**
     * 企业微信分享参数（由服务器下发）
     */
    public static String QW_APPID = "";
    public static String QW_AGENTID = "";
    public static String QW_SCHEMA = "";

    /**
     * 请求失败提示：服务器返回的 {"status":..,"msg":..} 显示其msg，Volley错误按类型提示
     */
    public static void setRequestFailure(Context context, Object failure) {
        // No toast is shown for a null context or for an Activity that is already finishing; other
        // contexts, such as an application context, still get one.
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        ToastUtils.showShortToast(context, getFailureMsg(failure));
    }

    /**
     * 请求（Volley的响应）失败提示
     */
    public static void setRequestFailureResponse(Context context, Object failure) {
        setRequestFailure(context, failure);
    }

    /**
     * 取得失败信息的文字
     */
    public static String getFailureMsg(Object failure) {
        if (failure == null) {
            return RequestFailure;
        }
        // The checks run in this order because NoConnectionError extends NetworkError in Volley;
        // testing NetworkError first would hide the more specific text. Any other VolleyError gets
        // RequestFailure.
        if (failure instanceof VolleyError) {
            VolleyError error = (VolleyError) failure;
            if (error instanceof TimeoutError) {
                return "请求服务器超时，请重试";
            } else if (error instanceof NoConnectionError) {
                return "无法连接到服务器，请检查手机网络设置";
            } else if (error instanceof AuthFailureError) {
                return "身份验证失败，请重新登录";
            } else if (error instanceof ServerError) {
                // Appends the HTTP status when a response exists, so a 500 reply reads
                // 服务器出现异常500，请稍后再试, and a missing response leaves the number out.
                int code = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                return "服务器出现异常" + (code > 0 ? code : "") + "，请稍后再试";
            } else if (error instanceof NetworkError) {
                return "网络异常，请检查网络后重试";
            } else if (error instanceof ParseError) {
                return "数据解析出现错误，请联系客服";
            }
            return RequestFailure;
        }
        String str = failure.toString();
        if (TextUtils.isEmpty(str)) {
            return RequestFailure;
        }
        // Text that looks like a JSON object yields only its msg field; an empty or missing msg,
        // or a parse failure, gives RequestFailure instead of the raw JSON.
        if (str.trim().startsWith("{")) {
            try {
                JSONObject obj = JSON.parseObject(str);
                if (obj != null && !TextUtils.isEmpty(obj.getString("msg"))) {
                    return obj.getString("msg");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return RequestFailure;
        }
        // Non-JSON Throwables are never shown verbatim; any other object's toString text becomes
        // the message as is.
        if (failure instanceof Throwable) {
            return RequestFailure;
        }
        return str;
    }

    /**
     * 记录拍照水印使用的项目名称（"Cloudcubic_CameraProject"中的"Camera_project"）
     */
    public static void setCameraProjectAddress(Context context, String projectName) {
        // A null name is stored as an empty string; commit writes synchronously on the calling
        // thread.
        if (context == null) {
            return;
        }
        context.getSharedPreferences("Cloudcubic_CameraProject", Context.MODE_PRIVATE)
                .edit().putString("Camera_project", projectName == null ? "" : projectName).commit();
    }

    /**
     * 上传返回的路径（逗号分隔）转为文件集合 [{"path":..}]
     */
    public static JSONArray getFilePathList(String paths) {
        // Always returns an array, never null; for example "a, ,null,b" gives [{path:a},{path:b}],
        // since blank pieces and the literal text null are skipped after trimming.
        JSONArray array = new JSONArray();
        if (TextUtils.isEmpty(paths)) {
            return array;
        }
        String[] items = paths.split(",");
        for (String item : items) {
            String path = item.trim();
            if (TextUtils.isEmpty(path) || path.equals("null")) {
                continue;
            }
            JSONObject obj = new JSONObject();
            obj.put("path", path);
            array.add(obj);
        }
        return array;
    }

    /**
     * 定位坐标类型（百度经纬度）
     */
    public static String getBDLocationCoorType() {
        return "bd09ll";
    }

    /**
     * 百度定位错误码说明
     */
    public static String BDLocationErrorMsg(int errorCode) {
        // Code 505 hits its own case before the default range check, so only the other codes from
        // 502 to 700 get the key-validation text, such as 601 giving 定位Key验证失败（601）; 501 and
        // anything outside the range get the generic text with the code.
        switch (errorCode) {
            case 62:
                return "无法获取有效定位依据，请检查是否开启定位权限或网络";
            case 63:
                return "网络异常，无法获取定位结果";
            case 67:
                return "离线定位失败";
            case 162:
                return "请求串密文解析失败";
            case 167:
                return "服务端定位失败，请检查定位权限是否开启";
            case 505:
                return "定位Key不存在或者非法，请检查Key";
            default:
                if (errorCode > 501 && errorCode <= 700) {
                    return "定位Key验证失败（" + errorCode + "）";
                }
                return "定位失败（" + errorCode + "）";
        }
    }

    /**
     * 读取应用配置的地图Key；没有配置时记录禁止定位打卡（permission_params_Prohibit_Location=1）
     */
    public static String getAMapKey() {
        Context context = MyApp.getContextObject();
        String key = "";
        if (context == null) {
            return key;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                // Reads the first manifest key and falls back to the second only when the first is
                // missing or empty; any lookup exception leaves the key empty.
                key = meta.getString("com.baidu.lbsapi.API_KEY", "");
                if (TextUtils.isEmpty(key)) {
                    key = meta.getString("com.amap.api.v2.apikey", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Written on every call that has a context: 1 when no key was found, otherwise 0.
        SharePreferencesUtils.setBasePreferencesInteger(context, "permission_params_Prohibit_Location", TextUtils.isEmpty(key) ? 1 : 0);
        return key == null ? "" : key;
    }

    /**
     * 报表数据获取失败时，将失败结果同步到回调地址（JSON提交）
     */
    public static void setAddTTCloud(Context context, HttpClientManager manager, String url, String result, Map<String, Object> params) {
        // When params is given, result goes into the caller's own map and replaces any existing
        // result entry; request code 0 and an empty callback mean the reply and any failure are
        // ignored.
        Map<String, Object> map = params == null ? new HashMap<String, Object>() : params;
        map.put("result", result);
        manager.ok_http_netCodeRequest_POST_JSON(url, 0, map, new EmptyCallback());
    }

    /**
     * 报表数据获取失败时，将失败结果同步到回调地址（表单提交）
     */
    public static void setAddRongCloud(Context context, HttpClientManager manager, String url, String result, Map<String, String> params) {
        // Same as setAddTTCloud, but sent as a form post through volleyRequest_POST with string
        // values.
        Map<String, String> map = params == null ? new HashMap<String, String>() : params;
        map.put("result", result);
        manager.volleyRequest_POST(url, 0, map, new EmptyCallback());
    }

    /**
     * 同步请求不需要处理结果
     */
    private static class EmptyCallback implements HttpManagerIn {
        @Override
        public void onSuccess(String result, int paramet) {
        }

        @Override
        public void onFailure(Object failure, int paramet) {
        }
    }
}
