// Stand-in written for this project: Baidu Cloud Push SDK (com.baidu.android.pushservice), which no
// registry serves. The push cloud can't be had: starting work binds nothing, as on a device where
// the push service can't reach its server, and no bind result is broadcast.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
    public static void startWork(Context context, int loginType, String apiKey) {
        Log.w("PushManager", "Baidu push service not available, startWork(" + loginType + ") not bound");
    }
}
