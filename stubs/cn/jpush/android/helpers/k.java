// Stand-in written for this project: JPush SDK internals (cn.jpush.android.helpers), which no registry serves.
// Reports of pushed messages and installs: kept locally (no push server).
package cn.jpush.android.helpers;

import android.content.Context;

import org.json.JSONObject;

import cn.jpush.android.util.ReportStore;

public class k {
    public static void a(String messageId, int code, Context context) {
        ActionHelper.reportAction(messageId, code, context);
    }

    public static void a(Context context, JSONObject report) {
        ReportStore.add(context, report);
    }
}
