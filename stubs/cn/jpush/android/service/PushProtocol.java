// Stand-in written for this project: JPush SDK internals (cn.jpush.android.service), which no registry serves.
// Frames sent on the push connection; with no connection (handle 0) nothing can be sent and -1 is returned.
package cn.jpush.android.service;

public class PushProtocol {
    public static int HbJPush(long connection, Long uid, int sid, long sequence, short imLoginFlag) {
        return connection == 0L ? -1 : 0;
    }

    public static int IMProtocol(long connection, byte[] data, int flag) {
        return connection == 0L ? -1 : 0;
    }
}
