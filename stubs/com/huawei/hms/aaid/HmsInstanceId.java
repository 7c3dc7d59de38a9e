// Stand-in written for this project: Huawei HMS push (com.huawei.hms.aaid), which no registry serves.
// Without HMS Core on the device there is no push token: getToken fails.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(ApiException.SERVICE_MISSING, "HMS Core is not available");
    }
}
