// Stand-in written for this project: JPush SDK internals (cn.jpush.android.util), which no registry serves.
// Reports when the app was woken; kept locally (no push server).
package cn.jpush.android.util;

import android.content.Context;

public class WakeHelper {
    public static void report(Context context) {
        ReportStore.add(context, ReportStore.of("wake", "package", context.getPackageName()));
    }
}
