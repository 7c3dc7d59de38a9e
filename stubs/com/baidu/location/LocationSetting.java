// Stand-in written for this project: no Baidu location SDK can be had, so this reads the fix the
// stand-in LocationClient reports (and the stand-in reverse geocoder answers with) from Java system
// properties. It is no part of the Baidu API.
//   cloudcubic.location.lat       latitude  (default 23.129112, Guangzhou, Yuexiu district)
//   cloudcubic.location.lng       longitude (default 113.264385)
//   cloudcubic.location.addr      address string (default 中国广东省广州市越秀区府前路1号)
//   cloudcubic.location.country / .province / .city / .district / .town / .street / .adcode
//   cloudcubic.location.poi       name of the place at the fix (location describe "在<poi>附近")
//   cloudcubic.location.radius    accuracy in metres (default 30)
//   cloudcubic.location.type      BDLocation loc type code (default 161, a network fix; e.g. 62 or 167 for a failure)
package com.baidu.location;

public final class LocationSetting {

    private LocationSetting() {
    }

    public static String get(String key, String def) {
        String value = System.getProperty("cloudcubic.location." + key);
        return value == null || value.trim().length() == 0 ? def : value.trim();
    }

    private static double getDouble(String key, double def) {
        try {
            return Double.parseDouble(get(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static double latitude() {
        return getDouble("lat", 23.129112);
    }

    public static double longitude() {
        return getDouble("lng", 113.264385);
    }

    public static String address() {
        return get("addr", "中国广东省广州市越秀区府前路1号");
    }

    public static String country() {
        return get("country", "中国");
    }

    public static String province() {
        return get("province", "广东省");
    }

    public static String city() {
        return get("city", "广州市");
    }

    public static String district() {
        return get("district", "越秀区");
    }

    public static String town() {
        return get("town", "");
    }

    public static String street() {
        return get("street", "府前路");
    }

    public static String adCode() {
        return get("adcode", "440104");
    }

    public static String poi() {
        return get("poi", "广州市人民政府");
    }

    public static float radius() {
        return (float) getDouble("radius", 30);
    }

    public static int locType() {
        return (int) getDouble("type", BDLocation.TypeNetWorkLocation);
    }
}
