// Stand-in written for this project: JPush SDK internals (cn.jpush.android.helpers), which no registry serves.
// Reports of what the user did with pushed messages: kept locally (no push server).
package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.android.PushSettings;
import cn.jpush.android.util.ReportStore;

public class ActionHelper {
    public static void reportAction(String messageId, int code, Context context) {
        if (context == null) {
            return;
        }
        org.json.JSONObject report = ReportStore.of("action", "msg_id", messageId);
        try {
            report.put("result", code);
        } catch (org.json.JSONException e) {
            // keep it without the code
        }
        ReportStore.add(context, report);
    }

    public static void reportActions(Context context, boolean force, String appTag, boolean enableReport, boolean enableTrace) {
        PushSettings.setActionReportTime(context);
    }

    public static void reportCategories(Context context, String name) {
        ReportStore.add(context, ReportStore.of("category", "name", name));
    }
}
