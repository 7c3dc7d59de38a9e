// Stand-in written for this project: JPush SDK internals (cn.jpush.android.util), which no registry serves.
// Log helper; the calls without arguments carry no message (their text was stripped) and log nothing.
package cn.jpush.android.util;

import android.util.Log;

public class Logger {
    public static void debug() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void verbose() {
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void info() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn() {
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error() {
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i() {
    }

    public static void e() {
    }

    public static void detail() {
    }

    public static void trace() {
    }
}
