// Stand-in written for this project: JPush SDK internals (cn.jpush.android.util), which no registry serves.
// Collects the device facts the SDK reports; kept locally (no push server).
package cn.jpush.android.util;

import android.content.Context;
import android.os.Build;

public class SystemHelper {
    public static void report(Context context) {
        ReportStore.add(context, ReportStore.of("system", "device", Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE));
    }
}
