// Stand-in written for this project: JPush SDK internals (cn.jpush.android.api), which no registry serves.
// Clears the notification of a pushed message once its app is installed.
package cn.jpush.android.api;

import android.content.Context;

public class n {
    public static void a(Context context, String messageId) {
        ApiNotifier.cancel(context, String.valueOf(messageId).hashCode());
    }
}
