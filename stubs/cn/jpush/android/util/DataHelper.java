// Stand-in written for this project: JPush SDK internals (cn.jpush.android.util), which no registry serves.
// Local data of the push SDK, kept in its SharedPreferences.
package cn.jpush.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DataHelper {
    static final String PREFS = "cn.jpush.android.local";

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
