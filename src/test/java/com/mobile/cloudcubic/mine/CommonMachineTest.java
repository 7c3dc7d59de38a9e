/*
 * Signs in, opens the common-devices list from the mine tab and removes its top row. The row's
 * swipe menu is opened in code, then its delete action and the confirmation are tapped. The test
 * then checks that only that device left the list, and that the recent sign-ins screen, opened
 * from the home activity, agrees.
 */
package com.mobile.cloudcubic.mine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** The mine tab's 常用设备: the devices the user signed in on, one removed through its row's menu. */
@RunWith(RobolectricTestRunner.class)
public class CommonMachineTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first search in child order, returning the first SwipeMenuLayout found or null if
     * there is none; for a list, this is the top row.
     */
    private static SwipeMenuLayout firstRow(View view) {
        if (view instanceof SwipeMenuLayout) {
            return (SwipeMenuLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SwipeMenuLayout found = firstRow(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aDeviceRemovedFromItsMenuLeavesTheList() throws Exception {
        server = AppHost.startServer();
        Activity home = AppHost.signIn("13800000001", "admin123").get();
        home.findViewById(R.id.tab_rb_d).performClick();
        assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.common_equipment_re) != null, 10000));
        home.findViewById(R.id.common_equipment_re).performClick();
        Activity devices = AppHost.launch(AppHost.startedActivity(5000));
        // newest first: the phone signed in on 12-08 heads the list
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(devices).contains("HUAWEI Mate 40"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(devices).contains("iPad Air"), 10000));

        // The search starts at the decor view, so it covers every view in the window.
        SwipeMenuLayout row = firstRow(devices.getWindow().getDecorView());
        // The menu is opened in code instead of by a swipe gesture. It animates, so isOpen is
        // polled.
        row.smoothOpenMenu();
        assertTrue(AppHost.runUntil(row::isOpen, 5000));
        assertTrue(AppHost.tap(devices, "删除"));
        // Delete asks for confirmation; the device is removed only after 确定.
        assertTrue(AppHost.tap(devices, "确定"));
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(devices).contains("HUAWEI Mate 40"), 10000));
        // The other device must still be listed, which shows that exactly one row was removed.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(devices).contains("iPad Air"), 10000));

        // the recent sign-ins list the same devices
        home.findViewById(R.id.recent_login_linear).performClick();
        // The recent sign-ins screen reads the same device records, so the removed device must be
        // missing there too.
        Activity recent = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(recent).contains("iPad Air"), 10000));
        assertFalse(AppHost.screenText(recent).contains("HUAWEI Mate 40"));
    }
}
