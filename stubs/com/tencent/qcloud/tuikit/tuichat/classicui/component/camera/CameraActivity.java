// Stand-in written for this project: Tencent TUIKit chat module, which no registry serves.
// Plain Activity in place of the TUIKit video recorder: recording needs the camera, which is not
// rebuilt, so it returns RESULT_CANCELED with no video.
package com.tencent.qcloud.tuikit.tuichat.classicui.component.camera;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
