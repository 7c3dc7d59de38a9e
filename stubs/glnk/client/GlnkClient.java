// Stand-in written for this project for the Glnk (GooLink) camera SDK (no device or server can be had): the
// client that watches devices by GID. No Glnk server can be reached, so every device added is
// reported offline (status 0) to the status listener on the main looper.
package glnk.client;

import android.os.Handler;
import android.os.Looper;

import glnk.io.OnDeviceStatusChangedListener;

import java.util.LinkedHashSet;
import java.util.Set;

public class GlnkClient {

    private static final GlnkClient INSTANCE = new GlnkClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> gids = new LinkedHashSet<>();
    private OnDeviceStatusChangedListener listener;

    private GlnkClient() {
    }

    public static GlnkClient getInstance() {
        return INSTANCE;
    }

    public void setOnDeviceStatusChangedListener(OnDeviceStatusChangedListener listener) {
        this.listener = listener;
    }

    public synchronized int addGID(final String gid) {
        if (gid == null || !gids.add(gid)) {
            return -1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && gids.contains(gid)) {
                    listener.onChanged(gid, 0);
                }
            }
        });
        return 0;
    }

    public synchronized int removeGid(String gid) {
        return gids.remove(gid) ? 0 : -1;
    }

    public synchronized void release() {
        gids.clear();
        listener = null;
    }
}
