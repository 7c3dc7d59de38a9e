// Stand-in written for this project: JPush SDK internals (cn.jpush.android.service), which no registry serves.
// Reports of packages added or removed, kept by helpers.k.
package cn.jpush.android.service;

import org.json.JSONObject;

import cn.jpush.android.util.ReportStore;

public class o {
    public static JSONObject a(String packageName) {
        return ReportStore.of("app_add", "package", packageName);
    }

    public static JSONObject b(String packageName) {
        return ReportStore.of("app_remove", "package", packageName);
    }
}
