/*
 * Checks that a camera's pictures in device monitoring list only that camera's shots with their
 * capture times. The test finds the camera's list row by name and presses its picture button. On
 * the gallery it waits for two shot times and checks that another camera's shot time is absent.
 */
package com.mobile.cloudcubic.home.coordination.videocamera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** 设备监控里一台摄像头的"图片"列出它的监控截图（只它的），带截图时间。 */
@RunWith(RobolectricTestRunner.class)
public class CameraGalleryTest {
    /**
     * Set by the test before anything else and stopped after it.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCamerasPicturesListItsShots() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity monitors = AppHost.openModule(main, "1040900", "设备监控").get();
        // The row helper returns null until the row exists, so it can be polled here while the
        // list loads.
        assertTrue(AppHost.screenText(monitors), AppHost.runUntil(() -> rowOf(monitors.getWindow().getDecorView(), "客厅摄像头") != null, 10000));
        // The picture button is pressed within the named camera's row.
        rowOf(monitors.getWindow().getDecorView(), "客厅摄像头").findViewById(R.id.picture_view).performClick();
        Activity gallery = AppHost.launch(AppHost.startedActivity(5000));
        // Both shot times must be present in the same poll.
        assertTrue(AppHost.screenText(gallery), AppHost.runUntil(() -> AppHost.screenText(gallery).contains("2026-12-05 15:30:00")
                && AppHost.screenText(gallery).contains("2026-12-01 10:00:00"), 10000));
        // 主卧摄像头的截图不在其中
        assertFalse(AppHost.screenText(gallery).contains("2026-12-03 09:00:00"));
    }

    /**
     * Finds, depth first, the first TextView showing exactly the text and climbs to the ancestor
     * whose parent is an AdapterView, which is the list row. It gives null if the text is absent.
     * It also gives null if the climb reaches a parent that is not a View, so text outside any
     * list yields null too.
     */
    private static View rowOf(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View row = view;
            while (row != null && !(row.getParent() instanceof AdapterView)) {
                row = row.getParent() instanceof View ? (View) row.getParent() : null;
            }
            return row;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = rowOf(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
