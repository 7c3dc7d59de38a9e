// Stand-in written for this project for the EZVIZ open SDK (com.videogo; no device or EZVIZ server can be had): the
// SDK entry. It keeps the access token; probing a device fails with error 120002 (device not
// found), as no EZVIZ server can be reached.
package com.videogo.openapi;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZProbeDeviceInfo;

public class EZOpenSDK {

    public static final int ERROR_DEVICE_NOT_EXIST = 120002;

    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    private String accessToken;

    private EZOpenSDK() {
    }

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public EZProbeDeviceInfo probeDeviceInfo(String deviceSerial) throws BaseException {
        throw new BaseException("device " + deviceSerial + " not found",
                new ErrorInfo(ERROR_DEVICE_NOT_EXIST, "device not found"));
    }
}
