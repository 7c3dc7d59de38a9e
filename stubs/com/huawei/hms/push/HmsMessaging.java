// Stand-in written for this project: Huawei HMS push (com.huawei.hms.push), which no registry serves.
// Without HMS Core on the device, turning push on completes unsuccessfully.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

public class HmsMessaging {
    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public Task<Void> turnOnPush() {
        return new Task<>(null, new ApiException(ApiException.SERVICE_MISSING, "HMS Core is not available"));
    }
}
