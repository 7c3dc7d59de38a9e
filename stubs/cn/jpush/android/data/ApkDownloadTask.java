// Stand-in written for this project: JPush SDK internals (cn.jpush.android.data), which no registry serves.
// A pushed APK to download and install.
package cn.jpush.android.data;

public class ApkDownloadTask extends DownloadTask {
    public ApkDownloadTask() {
        type = TYPE_APK;
    }
}
