// Stand-in written for this project: JPush SDK internals (cn.jpush.android.service), which no registry serves.
// Network state seen by the push receiver.
package cn.jpush.android.service;

public class b {
    /** 网络是否连通 */
    public static boolean b = false;
}
