// Stand-in written for this project: Tencent TUIKit chat module, which no registry serves.
// Log helper of the chat module.
package com.tencent.qcloud.tuikit.tuichat.util;

import android.util.Log;

public class TUIChatLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
