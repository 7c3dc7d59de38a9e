// Stand-in written for this project: JPush SDK internals (cn.jpush.android.cell), which no registry serves.
// Message loop of a LocationCollector scan.
package cn.jpush.android.cell;

import android.os.Handler;
import android.os.Looper;

public class ScanResultHandler extends Handler {
    public ScanResultHandler() {
        super(Looper.getMainLooper());
    }
}
