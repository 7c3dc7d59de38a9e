// Stand-in written for this project for the Alibaba UTDID SDK (com.ta.utdid2; not to be had): the
// string helper DualPreferences calls.
package com.ta.utdid2.common.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() <= 0;
    }
}
