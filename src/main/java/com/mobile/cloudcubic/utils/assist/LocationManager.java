/*
 * Runs one location fix through the location client and saves the result in base preferences.
 * initLocation sets the configured coordinate type, high-accuracy mode and address lookup,
 * registers a listener, then starts the client. The listener saves a good fix and stops the client
 * on the first callback it gets.
 */
package com.mobile.cloudcubic.utils.assist;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;

/**
 * 单次定位：定位成功后把坐标保存到基础数据"latitude,longitude"（"经度,纬度"，供静态地图标记使用）并停止定位
 */
public class LocationManager {

    private final Context mContext;
    private LocationClient mLocationClient;

    public LocationManager(Context context) {
        // Keeps the application context when there is one, so the client does not hold an
        // Activity.
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void initLocation() throws Exception {
        LocationClient.setAgreePrivacy(true);
        mLocationClient = new LocationClient(mContext);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType(Config.getBDLocationCoorType());
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                int code = bdLocation.getLocType();
                // Only GPS, network and offline fixes are saved; any other result code still
                // reaches the stop below, so a failed attempt is not retried.
                if (code == BDLocation.TypeGpsLocation || code == BDLocation.TypeNetWorkLocation || code == BDLocation.TypeOffLineLocation) {
                    // The value is longitude, then latitude, joined by a comma.
                    SharePreferencesUtils.setBasePreferencesStr(mContext, "latitude,longitude",
                            bdLocation.getLongitude() + "," + bdLocation.getLatitude());
                }
                mLocationClient.stop();
            }
        });
        mLocationClient.start();
    }
}
