/*
 * Builds an action sheet of installed map apps and sends a geo: view intent to the chosen one,
 * plus a last item that opens the system chooser. getNavigationDialog rebuilds the dialog through
 * builder on every call, so items never pile up between calls; getGeoUri supplies the shared URI
 * and startNavigation launches it. A separate static helper takes the city part out of a Chinese
 * address.
 */
package com.mobile.cloudcubic.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

/**
 * 地址导航：弹出手机上已安装的地图应用，按坐标或地址发起导航
 */
public class NavigationUtils {

    /** 支持 geo: 协议的常用地图应用 */
    private static final String[][] MAP_APPS = {
            {"百度地图", "com.baidu.BaiduMap"},
            {"高德地图", "com.autonavi.minimap"},
            {"腾讯地图", "com.tencent.map"},
            {"谷歌地图", "com.google.android.apps.maps"}
    };

    private Context mContext;
    /**
     * Replaced with a new dialog each time builder runs.
     */
    private ActionSheetDialog mDialog;

    public NavigationUtils(Context context) {
        this.mContext = context;
    }

    //加载弹框
    public NavigationUtils builder() {
        mDialog = new ActionSheetDialog(mContext).builder()
                .setTitle("选择导航应用")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        return this;
    }

    /**
     * 显示导航选择框
     *
     * @param mLatitude   起点纬度（0为当前位置）
     * @param mLongitude  起点经度（0为当前位置）
     * @param latitude    终点纬度（0时按地址导航）
     * @param longitude   终点经度（0时按地址导航）
     * @param address     终点地址
     */
    public void getNavigationDialog(double mLatitude, double mLongitude, double latitude, double longitude, String address) {
        builder();
        final Uri uri = getGeoUri(latitude, longitude, address);
        int count = 0;
        for (final String[] app : MAP_APPS) {
            // Only entries for which Utils.isAvilible returns true for their package get an item,
            // and the intent is pinned to that package.
            if (Utils.isAvilible(mContext, app[1])) {
                count++;
                mDialog.addSheetItem(app[0], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage(app[1]);
                        startNavigation(intent);
                    }
                });
            }
        }
        // Always added, with a label that depends on whether any listed app was found; the chooser
        // lets any app that handles geo: URIs take the intent.
        mDialog.addSheetItem(count > 0 ? "其他地图应用" : "选择地图应用", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                startNavigation(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), "选择地图应用"));
            }
        });
        mDialog.show();
    }

    private Uri getGeoUri(double latitude, double longitude, String address) {
        String name = address == null ? "" : address.trim();
        // Coordinates are used when either is non-zero: 22.5, 113.9 with address A gives
        // geo:22.5,113.9?q=22.5,113.9(A). Only when both are 0 is the encoded address searched
        // from geo:0,0.
        if (latitude != 0 || longitude != 0) {
            return Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude
                    + (TextUtils.isEmpty(name) ? "" : "(" + Uri.encode(name) + ")"));
        }
        return Uri.parse("geo:0,0?q=" + Uri.encode(name));
    }

    private void startNavigation(Intent intent) {
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; a missing
        // handler shows a toast instead of throwing.
        if (!(mContext instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortCenterToast(mContext, "手机上没有可导航的地图应用，请先安装地图应用");
        }
    }

    /**
     * 从中文地址中取出城市，例："中国广东省深圳市南山区科技园" 得到 "深圳市"，"北京市朝阳区" 得到 "北京市"
     *
     * @return 未找到城市时返回空字符串
     */
    public static String getCityFromAddress(Context context, String address) {
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        String str = address.trim();
        // Traced on 中国广东省深圳市南山区科技园: dropping 中国 and everything through 省 leaves 深圳市南山区科技园, then 市
        // at index 2 gives cityEnd 3.
        if (str.startsWith("中国")) {
            str = str.substring(2);
        }
        // 去掉省份（直辖市本身就是"市"，不受影响）
        int province = str.indexOf("省");
        if (province < 0) {
            province = str.indexOf("自治区");
            if (province >= 0) {
                // Adding 2 moves the index onto the last character of 自治区, so the substring below
                // starts right after it; a province marker that is the final character is left in
                // place.
                province += 2;
            }
        }
        if (province >= 0 && province + 1 < str.length()) {
            str = str.substring(province + 1);
        }
        // 取最先出现的地级单位，如"恩施土家族苗族自治州恩施市"得到"恩施土家族苗族自治州"
        String[] ends = {"市", "自治州", "地区", "盟"};
        int cityEnd = -1;
        for (String end : ends) {
            int index = str.indexOf(end);
            // index > 0 ignores a suffix at the very start, and the earliest end across all
            // suffixes wins.
            if (index > 0 && (cityEnd < 0 || index + end.length() < cityEnd)) {
                cityEnd = index + end.length();
            }
        }
        return cityEnd > 0 ? str.substring(0, cityEnd) : "";
    }
}
