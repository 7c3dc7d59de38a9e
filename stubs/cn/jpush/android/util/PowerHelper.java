// Stand-in written for this project: JPush SDK internals (cn.jpush.android.util), which no registry serves.
// Reports the battery state; kept locally (no push server).
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class PowerHelper {
    public static void report(Context context) {
        Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        ReportStore.add(context, ReportStore.of("power", "level", level));
    }
}
