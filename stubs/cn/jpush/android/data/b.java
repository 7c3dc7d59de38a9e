// Stand-in written for this project: JPush SDK internals (cn.jpush.android.data), which no registry serves.
// Install tracking: what was stored for a package that a pushed message asked to install.
package cn.jpush.android.data;

import android.content.Context;

import cn.jpush.android.util.DataHelper;

public class b {
    /** 取出并删除为该包记下的安装信息；没有时为 null */
    public static String a(Context context, String packageName) {
        String key = "install_" + packageName;
        String stored = DataHelper.prefs(context).getString(key, null);
        if (stored != null) {
            DataHelper.prefs(context).edit().remove(key).apply();
        }
        return stored;
    }
}
