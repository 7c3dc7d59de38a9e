// Stand-in written for this project: Tencent TUIKit chat module, which no registry serves.
// General chat settings.
package com.tencent.qcloud.tuikit.tuichat.config;

public class GeneralConfig {
    private int videoRecordMaxTime = 15;

    public int getVideoRecordMaxTime() {
        return videoRecordMaxTime;
    }

    public void setVideoRecordMaxTime(int videoRecordMaxTime) {
        this.videoRecordMaxTime = videoRecordMaxTime;
    }
}
