/*
 * Mutable holder for one location result: status codes and an error text as public fields, and
 * coordinates and address parts behind accessors.
 */
package com.mobile.cloudcubic.basedata;

/**
 * 定位结果
 */
public class LocationEntity {
    /**
     * 定位成功码（与定位SDK的成功类型一致）
     */
    public int successCode;
    /**
     * 定位错误码
     */
    public int errorCode;
    /**
     * 定位错误说明
     */
    public String errorDescription = "";

    private double latitude;
    private double longitude;
    /**
     * String fields start as empty strings rather than null, so display code can use them without
     * null checks; latitude and longitude read 0.0 until they are set.
     */
    private String address = "";
    private String province = "";
    private String city = "";
    private String district = "";

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
