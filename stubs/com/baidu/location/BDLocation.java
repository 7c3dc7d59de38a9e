// Stand-in written for this project for the Baidu location SDK's fix (no SDK can be had): a plain
// value holder; LocationClient fills it from LocationSetting (Java system properties).
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType = TypeServerError;
    private double latitude;
    private double longitude;
    private float radius;
    private float direction = -1f;
    private String coorType;
    private String time;
    private String addrStr;
    private String country;
    private String province;
    private String city;
    private String district;
    private String town;
    private String street;
    private String adCode;
    private String locationDescribe;
    private String gnssProvider;

    BDLocation() {
    }

    static BDLocation fromSetting(String coorType) {
        BDLocation location = new BDLocation();
        location.locType = LocationSetting.locType();
        location.time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA)
                .format(new java.util.Date());
        // A failed fix returns here with latitude and longitude left at 0.0 and every address
        // field null, whereas the Baidu SDK reports 4.9E-324 for both coordinates when location
        // fails.
        if (!location.isFix()) {
            return location;
        }
        location.latitude = LocationSetting.latitude();
        location.longitude = LocationSetting.longitude();
        location.radius = LocationSetting.radius();
        location.coorType = coorType;
        location.addrStr = LocationSetting.address();
        location.country = LocationSetting.country();
        location.province = LocationSetting.province();
        location.city = LocationSetting.city();
        location.district = LocationSetting.district();
        location.town = LocationSetting.town();
        location.street = LocationSetting.street();
        location.adCode = LocationSetting.adCode();
        location.locationDescribe = "在" + LocationSetting.poi() + "附近";
        if (location.locType == TypeGpsLocation) {
            location.gnssProvider = "system";
        }
        return location;
    }

    private boolean isFix() {
        return locType == TypeGpsLocation || locType == TypeOffLineLocation || locType == TypeNetWorkLocation;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        switch (locType) {
            case TypeGpsLocation:
                return "GPS location successful!";
            case TypeNetWorkLocation:
                return "NetWork location successful!";
            case TypeOffLineLocation:
                return "Offline location successful!";
            case TypeCriteriaException:
                return "Location failed because we can not get any loc information!";
            case TypeNetWorkException:
                return "Network exception, location failed!";
            default:
                return "Location failed, error code " + locType;
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public String getCoorType() {
        return coorType;
    }

    public String getTime() {
        return time;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getAddress() {
        return addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTown() {
        return town;
    }

    public String getStreet() {
        return street;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public String getGnssProvider() {
        return gnssProvider;
    }
}
