// Stand-in written for this project for the Baidu location SDK's client options (no SDK can be
// had): it keeps the settings; LocationClient reads the coordinate type and scan span.
package com.baidu.location;

/**
 * LocationClient passes only coorType to BDLocation.fromSetting, so isNeedAddress and
 * isNeedLocationDescribe never reach the reported location, unlike the SDK, which adds the address
 * and the location description only when they are set.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors, Fuzzy_Locating
    }

    public enum FirstLocType {
        SPEED_IN_FIRST_LOC, ACCURACY_IN_FIRST_LOC
    }

    String coorType = "gcj02";
    int scanSpan = 0;
    LocationMode locationMode = LocationMode.Hight_Accuracy;
    FirstLocType firstLocType = FirstLocType.SPEED_IN_FIRST_LOC;
    boolean openGnss;
    boolean locationNotify;
    boolean ignoreKillProcess = true;
    boolean ignoreCacheException = true;
    long wifiCacheTimeOut;
    boolean enableSimulateGnss;
    boolean needNewVersionRgc;
    boolean isNeedAddress;
    boolean isNeedLocationDescribe;
    boolean isEnableBeidouMode;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setFirstLocType(FirstLocType firstLocType) {
        this.firstLocType = firstLocType;
    }

    public void setOpenGnss(boolean openGnss) {
        this.openGnss = openGnss;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
        this.ignoreCacheException = ignoreCacheException;
    }

    public void setWifiCacheTimeOut(int wifiCacheTimeOut) {
        this.wifiCacheTimeOut = wifiCacheTimeOut;
    }

    public void setEnableSimulateGnss(boolean enableSimulateGnss) {
        this.enableSimulateGnss = enableSimulateGnss;
    }

    public void setNeedNewVersionRgc(boolean needNewVersionRgc) {
        this.needNewVersionRgc = needNewVersionRgc;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
        this.isNeedLocationDescribe = isNeedLocationDescribe;
    }

    public void setIsEnableBeidouMode(boolean isEnableBeidouMode) {
        this.isEnableBeidouMode = isEnableBeidouMode;
    }
}
