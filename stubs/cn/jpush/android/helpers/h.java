// Stand-in written for this project: JPush SDK internals (cn.jpush.android.helpers), which no registry serves.
// Parses a pushed message from its JSON content and shows it as a notification.
package cn.jpush.android.helpers;

import android.content.Context;

import org.json.JSONObject;

import cn.jpush.android.api.ApiNotifier;
import cn.jpush.android.data.a;
import cn.jpush.android.util.DeviceUtils;

public class h {
    /** content 为消息 JSON（msg_id、title、message）；无法解析时为 null */
    public static a a(Context context, String content, String appId, String extras, String messageId) {
        try {
            JSONObject json = new JSONObject(content);
            a entity = new a();
            entity.messageId = json.optString("msg_id", messageId);
            entity.title = json.optString("title", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
            entity.content = json.optString("message", json.optString("content", null));
            entity.extras = extras;
            entity.appId = appId;
            return entity.content == null ? null : entity;
        } catch (Exception e) {
            return null;
        }
    }

    public static void a(Context context, a entity) {
        int id = String.valueOf(entity.messageId).hashCode();
        DeviceUtils.showNotification(context, entity.title, entity.content, ApiNotifier.fromCode(0));
        IdHelper.add(String.valueOf(entity.content).hashCode());
        k.a(entity.messageId, 1018, context);
    }
}
