// Stand-in written for this project: JPush SDK internals (cn.jpush.android.cell), which no registry serves.
// Lists the Wi-Fi access points around (last scan results).
package cn.jpush.android.cell;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class WifiCollector {
    private final WifiManager wifiManager;

    public WifiCollector(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public boolean isWifiAvailable() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public JSONArray collectWifi() {
        JSONArray array = new JSONArray();
        List<ScanResult> results;
        try {
            results = wifiManager == null ? null : wifiManager.getScanResults();
        } catch (SecurityException e) {
            results = null;
        }
        if (results == null) {
            return array;
        }
        for (ScanResult result : results) {
            try {
                array.put(new JSONObject().put("mac_address", result.BSSID).put("ssid", result.SSID).put("signal_strength", result.level));
            } catch (JSONException e) {
                // skip this entry
            }
        }
        return array;
    }
}
