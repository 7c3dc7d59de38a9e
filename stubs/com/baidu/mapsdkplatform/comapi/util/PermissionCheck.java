// Stand-in written for this project for the Baidu map SDK's key check (no SDK can be had): it
// reports the API key from the manifest meta-data "com.baidu.lbsapi.API_KEY" that the SDK reads,
// once SDKInitializer has been given a context.
package com.baidu.mapsdkplatform.comapi.util;

public class PermissionCheck {

    public static String getApiKey() {
        return com.baidu.mapapi.SDKInitializer.apiKey();
    }
}
