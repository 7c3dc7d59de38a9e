// Stand-in written for this project for the Baidu map SDK search (no search service can be had): the
// geocoder answers through its listener on the main looper. It knows only the place of the location
// setting (Java system properties cloudcubic.location.*, see com.baidu.location.LocationSetting):
// geocode finds it when the address is part of its address or name (and the city fits), reverse
// geocode when the point lies within the asked radius of it; anything else is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (option == null || option.address == null) {
            return false;
        }
        final GeoCodeResult result = new GeoCodeResult();
        if (LocationSetting.matches(option.address) && LocationSetting.inCity(option.city)) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.location = new LatLng(LocationSetting.latitude(), LocationSetting.longitude());
            result.address = LocationSetting.address();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        if (LocationSetting.distanceTo(option.location.latitude, option.location.longitude) <= option.radius) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
            detail.province = LocationSetting.province();
            detail.city = LocationSetting.city();
            detail.district = LocationSetting.district();
            detail.street = LocationSetting.street();
            result.addressDetail = detail;
            PoiInfo poi = PoiInfo.ofSetting();
            result.poiList.add(poi);
            result.formattedPoiAddress = poi.address + poi.name;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
