// Stand-in written for this project: JPush SDK internals (cn.jpush.android.service), which no registry serves.
// Opens the push connection. The push server can not be reached from here: the handle stays 0 and the service is told it is not connected.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import cn.jpush.android.util.Logger;

public class ConnectRunnable implements Runnable {
    public static final AtomicBoolean busy = new AtomicBoolean(false);
    public static final AtomicLong connectionHandle = new AtomicLong(0L);

    private final Context context;
    private final Handler handler;
    private final boolean heartbeatOnly;
    private volatile boolean closed;

    public ConnectRunnable(Context context, Handler handler, boolean heartbeatOnly) {
        this.context = context;
        this.handler = handler;
        this.heartbeatOnly = heartbeatOnly;
    }

    @Override
    public void run() {
        if (closed || !busy.compareAndSet(false, true)) {
            return;
        }
        try {
            Logger.info("JPush", "push server not reachable, not connected");
            connectionHandle.set(0L);
        } finally {
            busy.set(false);
        }
        if (!closed) {
            handler.sendMessage(handler.obtainMessage(PushHandler.MSG_DISCONNECTED, 0L));
        }
    }

    public void close() {
        closed = true;
        connectionHandle.set(0L);
    }
}
