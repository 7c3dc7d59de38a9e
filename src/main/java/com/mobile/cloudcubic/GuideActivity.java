/*
 * Shows a full-screen guide image with one start button. Tapping the button stores a marker string
 * under key guide in the private cloudguide preferences, sets the global Utils.Toupdate flag,
 * opens the main screen without a transition animation and finishes. The bitmap decoded in
 * onCreate is released in onDestroy.
 */
package com.mobile.cloudcubic;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;

/**
 * 首次启动的引导页：点击"立即体验"后记录已引导（"cloudguide"中guide），进入主页
 */
public class GuideActivity extends Activity {

    private ImageView mGuideImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_guide_own);
        mGuideImg = (ImageView) findViewById(R.id.guide_own_img);
        mGuideImg.setImageBitmap(Utils.readBitMap(this, R.mipmap.home_page));
        findViewById(R.id.guide_own_start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("cloudguide", MODE_PRIVATE);
                // commit writes synchronously, so the marker is saved before the main screen is
                // started.
                sp.edit().putString("guide", "Not_for_the_first_time").commit();
                Utils.Toupdate = true;
                ProjectDisUtils.startIntentMainInit(GuideActivity.this);
                overridePendingTransition(0, 0);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.ImageViewRecycle(new ImageView[]{mGuideImg});
    }
}
