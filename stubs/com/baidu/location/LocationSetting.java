// Stand-in written for this project: no Baidu location SDK can be had, so this reads the fix the
// stand-in LocationClient reports (and the stand-in reverse geocoder answers with) from Java system
// properties. It is no part of the Baidu API. The stand-in searches (geocoder, POI and suggestion
// search) know this one place only: they find it when a keyword is part of its name or address,
// and reverse geocoding answers with it within the asked radius of its point.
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

    /** Whether a search keyword names the set place: part of its name or address. */
    public static boolean matches(String keyword) {
        if (keyword == null || keyword.trim().length() == 0) {
            return false;
        }
        String k = keyword.trim();
        return poi().contains(k) || address().contains(k);
    }

    /** Whether the given city (if any) is the set place's city, e.g. "广州" or "广州市". */
    public static boolean inCity(String city) {
        return city == null || city.trim().length() == 0 || city().contains(city.trim()) || city.trim().contains(city());
    }

    /** Great-circle distance in metres from the set point. */
    public static double distanceTo(double lat, double lng) {
        double lat1 = Math.toRadians(latitude());
        double lat2 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(lng - longitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
