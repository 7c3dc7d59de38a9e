// Stand-in written for this project: JPush SDK internals (cn.jpush.android.util), which no registry serves.
// Log helper of the push receiver; the calls without arguments carry no message and log nothing.
package cn.jpush.android.util;

import android.util.Log;

public class ae {
    public static void b() {
    }

    public static void b(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void c() {
    }

    public static void d() {
    }

    public static void d(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e() {
    }
}
