// Stand-in written for this project: JPush SDK internals (cn.jpush.android.api), which no registry serves.
// Requests the app queued for the push server: with no server they stay queued.
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.util.Logger;

public class ApiSession {
    private static final ApiSession INSTANCE = new ApiSession();

    public static ApiSession getInstance() {
        return INSTANCE;
    }

    public void handleRequest(Context context) {
        Logger.debug("JPush", "push server not connected, request kept");
    }
}
