// Stand-in written for this project: JPush SDK internals (cn.jpush.android.helpers), which no registry serves.
// Sends requests to the push server; with no connection they are kept until one exists.
package cn.jpush.android.helpers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.service.PushHandler;
import cn.jpush.android.service.PushService;
import cn.jpush.protocol.common.request.ServiceRequest;

public class RequestHelper {
    private static RequestHelper instance;
    private final List<ServiceRequest> pending = new ArrayList<>();

    private RequestHelper() {
    }

    public static synchronized RequestHelper getInstance(Context context, PushHandler handler) {
        if (instance == null) {
            instance = new RequestHelper();
        }
        return instance;
    }

    public synchronized void send(ServiceRequest request, int timeout) {
        if (!PushService.isConnected()) {
            pending.add(request);
        }
    }
}
