// Stand-in written for this project: JPush SDK internals (cn.jpush.android.data), which no registry serves.
// A pushed message whose content (an APK or custom file) is to be downloaded.
package cn.jpush.android.data;

import java.io.Serializable;

public class DownloadTask implements Serializable {
    public static final int TYPE_APK = 1;
    public static final int TYPE_CUSTOM = 2;

    public String messageId;
    public int type;
    public String url;
    public String launchParam;
    public String filePath;

    public boolean isApkTask() {
        return type == TYPE_APK;
    }

    public boolean isCustomMessage() {
        return type == TYPE_CUSTOM;
    }
}
