// Stand-in written for this project: JPush SDK internals (cn.jpush.android.cell), which no registry serves.
// Receives the end of a Wi-Fi scan and hands the results to its LocationCollector.
package cn.jpush.android.cell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

public class WifiScanReceiver extends BroadcastReceiver {
    private final LocationCollector collector;

    public WifiScanReceiver(LocationCollector collector, byte unused) {
        this.collector = collector;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            collector.setCachedCells(collector.wifiCollector.collectWifi());
        }
    }
}
