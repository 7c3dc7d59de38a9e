// Stand-in written for this project: JPush SDK internals (cn.jpush.android.service), which no registry serves.
// Checks the connection after a delay (seconds); the push server can not be reached, so it reports not connected.
package cn.jpush.android.service;

public class ConnectThread implements Runnable {
    private final PushService service;
    private final long delaySeconds;

    public ConnectThread(PushService service, long delaySeconds) {
        this.service = service;
        this.delaySeconds = delaySeconds;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delaySeconds * 1000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        if (service.handler != null && ConnectRunnable.connectionHandle.get() == 0L) {
            service.handler.sendMessage(service.handler.obtainMessage(PushHandler.MSG_DISCONNECTED, 0L));
        }
    }
}
