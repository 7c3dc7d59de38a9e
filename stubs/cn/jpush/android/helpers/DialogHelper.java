// Stand-in written for this project: JPush SDK internals (cn.jpush.android.helpers), which no registry serves.
// Shows a debug message in a dialog.
package cn.jpush.android.helpers;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogHelper {
    public static void show(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
