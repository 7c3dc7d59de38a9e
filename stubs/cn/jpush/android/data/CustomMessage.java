// Stand-in written for this project: JPush SDK internals (cn.jpush.android.data), which no registry serves.
// A pushed custom file to download and open.
package cn.jpush.android.data;

public class CustomMessage extends DownloadTask {
    public CustomMessage() {
        type = TYPE_CUSTOM;
    }
}
