// Stand-in written for this project: JPush SDK internals (cn.jpush.android), which no registry serves.
// Gate of the push receiver: the SDK works only when its configuration is valid.
package cn.jpush.android;

import android.content.Context;

public class e {
    public static boolean a(Context context) {
        return DebugConfig.isConfigValid(context);
    }
}
