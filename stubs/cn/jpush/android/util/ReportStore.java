// Stand-in written for this project: JPush SDK internals (cn.jpush.android.util), which no registry serves.
// Reports meant for the push server, which is not to be had: they are kept locally (a JSON array in the SDK preferences).
package cn.jpush.android.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportStore {
    private static final String KEY = "pending_reports";

    public static synchronized void add(Context context, JSONObject report) {
        if (context == null || report == null) {
            return;
        }
        JSONArray reports = all(context);
        try {
            report.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            // keep the report without its time
        }
        reports.put(report);
        DataHelper.prefs(context).edit().putString(KEY, reports.toString()).apply();
    }

    public static synchronized JSONArray all(Context context) {
        try {
            return new JSONArray(DataHelper.prefs(context).getString(KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static JSONObject of(String type, String key, Object value) {
        JSONObject report = new JSONObject();
        try {
            report.put("type", type);
            report.put(key, value);
        } catch (JSONException e) {
            // an empty report is still kept
        }
        return report;
    }
}
