// Stand-in written for this project: JPush SDK internals (cn.jpush.android.util), which no registry serves.
// String helper.
package cn.jpush.android.util;

public class StringUtils2 {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
