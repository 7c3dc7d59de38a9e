// Stand-in written for this project: JPush SDK internals (cn.jpush.android.util), which no registry serves.
// Boot handling of the push receiver: records the boot time.
package cn.jpush.android.util;

import android.content.Context;

public class p {
    public static void c(Context context) {
        DataHelper.prefs(context).edit().putLong("boot_time", System.currentTimeMillis()).apply();
    }
}
