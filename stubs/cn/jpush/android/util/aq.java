// Stand-in written for this project: JPush SDK internals (cn.jpush.android.util), which no registry serves.
// String helper: a(s) tells whether s is null or empty.
package cn.jpush.android.util;

public class aq {
    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }
}
