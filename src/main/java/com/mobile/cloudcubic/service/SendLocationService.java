/*
 * Runs a background loop that uploads each usable location fix to the server. onCreate builds and
 * configures the location client once. onStartCommand checks the saved "location_state" preference
 * and either stops the service or starts the client, and onDestroy stops the client. The client
 * then calls the inner listener about every five minutes, and each accepted fix is posted as
 * longitude, latitude and address, with responses arriving in onSuccess and onFailure under
 * request code 732.
 */
package com.mobile.cloudcubic.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * 后台定位上传：设置中打开"上传位置"（Cloudcubic_Location / location_state 为 true）时启动，
 * 每 5 分钟定位一次，把经纬度和地址发到 /mobileHandle/users/locus.ashx?Action=add；stopService 时停止定位
 */
public class SendLocationService extends Service implements HttpManagerIn {

    /**
     * Interval between fixes in milliseconds: 5 × 60 × 1000 = 300000, passed to setScanSpan.
     */
    private static final int SCAN_SPAN = 5 * 60 * 1000;

    private LocationClient mLocationClient;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Any exception while building the client is printed and leaves mLocationClient null,
        // which onStartCommand and onDestroy check before use.
        try {
            LocationClient.setAgreePrivacy(true);
            mLocationClient = new LocationClient(getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setCoorType(Config.getBDLocationCoorType());
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setScanSpan(SCAN_SPAN);
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            option.setOpenGnss(true);
            mLocationClient.setLocOption(option);
            mLocationClient.registerLocationListener(new SendLocationListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The preference is read on every start, including a sticky restart by the system, so
        // turning the setting off makes the next start stop the service; any value other than the
        // exact string "true", including a missing key, counts as off.
        String state = getSharedPreferences("Cloudcubic_Location", MODE_PRIVATE).getString("location_state", "");
        if (!"true".equals(state)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (mLocationClient != null) {
            mLocationClient.start();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs the
        // preference check again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    private class SendLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null) return;
            int locType = bdLocation.getLocType();
            // Only GPS, offline and network fixes are uploaded; any other location type sends
            // nothing.
            if (locType == BDLocation.TypeGpsLocation
                    || locType == BDLocation.TypeOffLineLocation
                    || locType == BDLocation.TypeNetWorkLocation) {
                Map<String, String> param = new HashMap<>();
                param.put("longitude", bdLocation.getLongitude() + "");
                param.put("latitude", bdLocation.getLatitude() + "");
                // Street address and location description are joined without a separator, and a
                // null part counts as empty, so address "A" with no description gives "A".
                String address = (bdLocation.getAddrStr() == null ? "" : bdLocation.getAddrStr())
                        + (bdLocation.getLocationDescribe() == null ? "" : bdLocation.getLocationDescribe());
                param.put("address", address);
                HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/users/locus.ashx?Action=add", 732, param, SendLocationService.this);
            }
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
    }

    @Override
    public void onFailure(Object failure, int requestCode) {
    }
}
