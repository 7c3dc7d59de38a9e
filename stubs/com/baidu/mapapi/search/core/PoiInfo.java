// Stand-in written for this project for the Baidu map SDK search (no search service can be had): a
// point of interest in a search result.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public String address;
    public String province;
    public String city;
    public String area;
    public LatLng location;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public LatLng getLocation() {
        return location;
    }

    /** The place of the stand-in location setting as a POI. */
    public static PoiInfo ofSetting() {
        PoiInfo info = new PoiInfo();
        info.name = com.baidu.location.LocationSetting.poi();
        info.address = com.baidu.location.LocationSetting.address();
        info.province = com.baidu.location.LocationSetting.province();
        info.city = com.baidu.location.LocationSetting.city();
        info.area = com.baidu.location.LocationSetting.district();
        info.location = new LatLng(com.baidu.location.LocationSetting.latitude(),
                com.baidu.location.LocationSetting.longitude());
        return info;
    }
}
