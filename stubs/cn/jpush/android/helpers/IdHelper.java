// Stand-in written for this project: JPush SDK internals (cn.jpush.android.helpers), which no registry serves.
// Ids of the notifications the SDK shows, oldest first.
package cn.jpush.android.helpers;

import java.util.LinkedList;

public class IdHelper {
    private static final LinkedList<Integer> IDS = new LinkedList<>();

    public static synchronized void add(int id) {
        IDS.add(id);
    }

    public static synchronized boolean contains(int id) {
        return IDS.contains(id);
    }

    /** 取出最早的通知ID；没有时为 0 */
    public static synchronized int poll() {
        Integer id = IDS.poll();
        return id == null ? 0 : id;
    }

    public static synchronized int size() {
        return IDS.size();
    }
}
