// Stand-in written for this project: JPush SDK internals (cn.jpush.android.helpers), which no registry serves.
// Tells the app when the push connection goes up or down.
package cn.jpush.android.helpers;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.service.ConnectionState;

public class ConnectingHelper {
    public static final String ACTION_CONNECTION = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    private static boolean stoppedByRegister = false;

    public static void sendConnectionChanged(Context context, ConnectionState state) {
        Intent intent = new Intent(ACTION_CONNECTION);
        intent.putExtra(EXTRA_CONNECTION_CHANGE, state == ConnectionState.a);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** IM 登录标志：未登录为 0 */
    public static short getIMLoginFlag() {
        return 0;
    }

    public static boolean isServiceStopedByRegister() {
        return stoppedByRegister;
    }
}
