/*
 * Signs in, opens the equipment module and a device's details, then opens its overhaul and
 * handling record lists and one record from each, checking each screen's text. Every screen
 * started through open() is kept in screens, so tearDown can pause, stop and destroy each one
 * after stopping the server. The see helper polls a screen's text for up to ten seconds.
 */
package com.mobile.cloudcubic.home.material.equipment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * Equipment (1080500 全部仪器): a device's details count its overhaul (检修) and handling (处理) records; each list
 * names its records, which open with their own fields; the records' 时间 panel's 提交 is a button that closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRecordsTest {
    private AppServer server;
    /**
     * Only screens opened through open() go in here; main and devices come from other AppHost
     * calls and are not destroyed by tearDown.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop();
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private Activity open() throws Exception {
        // Waits up to 5000 ms for the activity that the last tap or click started, then builds a
        // controller for it.
        ActivityController<? extends Activity> screen = AppHost.controller(AppHost.startedActivity(5000));
        screens.add(screen);
        return screen.get();
    }

    /**
     * Passes only when every given text shows in a single check of the screen; on timeout, the
     * assertion message is the screen's full text.
     */
    private static void see(Activity screen, String... texts) throws InterruptedException {
        boolean all = AppHost.runUntil(() -> {
            for (String text : texts) {
                if (!AppHost.screenText(screen).contains(text)) {
                    return false;
                }
            }
            return true;
        }, 10000);
        assertTrue(AppHost.screenText(screen), all);
    }

    @Test
    public void aDevicesOverhaulAndHandlingRecordsAreListedAndOpen() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity devices = AppHost.openModule(main, "1080500", "全部仪器").get();
        see(devices, "激光水平仪");
        assertTrue(AppHost.tap(devices, "编号：YQ-001"));
        Activity details = open();
        see(details, "激光水平仪", "YQ-001");
        // the records' rows are at the end of the details
        RecyclerView fields = details.findViewById(R.id.customer_info_recycler);
        // The last row's index is the item count minus one; scrolling there lays out the record
        // rows so their text can be seen.
        fields.scrollToPosition(fields.getAdapter().getItemCount() - 1);
        see(details, "检修记录", "处理记录");

        assertTrue(AppHost.tap(details, "检修记录"));
        Activity overhauls = open();
        see(overhauls, "JX20261115001", "检修结果：需维修", "张工长");
        // 时间's panel: 清空 and 提交 are buttons on the panel's white, not words on it
        assertTrue(AppHost.tap(overhauls, "时间"));
        see(overhauls, "清空", "提交");
        // Neither the clear button nor the submit button may have a plain ColorDrawable
        // background.
        for (int id : new int[] {R.id.clear_screen_tx, R.id.submit_btn}) {
            assertFalse(overhauls.findViewById(id).getBackground() instanceof ColorDrawable);
        }
        AppHost.touch(overhauls.findViewById(R.id.submit_btn));
        // The panel counts as closed once 清空 is gone, within 4000 ms.
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(overhauls).contains("清空"), 4000));
        see(overhauls, "JX20261115001");
        assertTrue(AppHost.tap(overhauls, "单据编号：JX20261115001"));
        Activity overhaul = open();
        see(overhaul, "激光水平仪", "YQ-001", "JX20261115001", "2026-11-15", "激光线偏移");
        // The record screen is finished before the details are tapped again, and the next open()
        // takes the activity that this next tap starts.
        overhaul.finish();

        assertTrue(AppHost.tap(details, "处理记录"));
        Activity handlings = open();
        see(handlings, "CL20261118001", "单据类别：维修");
        assertTrue(AppHost.tap(handlings, "单据编号：CL20261118001"));
        Activity handling = open();
        see(handling, "激光水平仪", "维修", "CL20261118001", "2026-11-18");
    }
}
