// Stand-in written for this project: JPush SDK internals (cn.jpush.android.service), which no registry serves.
// Message loop of the push service: retries, heartbeats and their timeouts.
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class PushHandler extends Handler {
    static final int MSG_STOP = 1003;
    static final int MSG_HEARTBEAT_DELAYED = 1004;
    static final int MSG_HEARTBEAT = 1005;
    static final int MSG_HEARTBEAT_NOW = 1006;
    static final int MSG_RETRY = 1011;
    static final int MSG_HEARTBEAT_TIMEOUT = 1022;
    static final int MSG_CONNECTED = 7301;
    static final int MSG_DISCONNECTED = 7302;
    static final int MSG_HEARTBEAT_ACK = 7303;

    private final WeakReference<PushService> serviceRef;

    public PushHandler(PushService service) {
        super(Looper.getMainLooper());
        serviceRef = new WeakReference<>(service);
    }

    @Override
    public void handleMessage(Message msg) {
        PushService service = serviceRef.get();
        if (service == null) {
            return;
        }
        switch (msg.what) {
            case MSG_STOP:
                service.stopSelf();
                break;
            case MSG_HEARTBEAT:
                PushService.sendHeartbeat(service, false);
                break;
            case MSG_HEARTBEAT_DELAYED:
            case MSG_HEARTBEAT_NOW:
                PushService.sendHeartbeat(service, true);
                break;
            case MSG_RETRY:
                service.connectIfNeeded();
                break;
            case MSG_HEARTBEAT_TIMEOUT:
                PushService.onHeartbeatTimeout(service);
                break;
            case MSG_CONNECTED:
                PushService.onConnected(service, (Long) msg.obj);
                break;
            case MSG_DISCONNECTED:
                PushService.onDisconnected(service, (Long) msg.obj);
                break;
            case MSG_HEARTBEAT_ACK:
                PushService.onHeartbeatAck(service, (Long) msg.obj);
                break;
            default:
                break;
        }
    }
}
