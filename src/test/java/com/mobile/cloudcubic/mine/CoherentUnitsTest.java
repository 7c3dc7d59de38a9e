package com.mobile.cloudcubic.mine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mobile.cloudcubic.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * Cooperative units: each tab (cooperating, applied, paused) lists the company's units in that state.
 */
@RunWith(RobolectricTestRunner.class)
public class CoherentUnitsTest {
    private AppServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void eachTabListsItsUnits() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity units = AppHost.openModule(main, "合作单位", "合作单位").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(units).contains("上海优品建材"), 10000));
        assertFalse(AppHost.screenText(units).contains("申城水电工程队"));
        assertTrue(AppHost.tap(units, "已申请"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(units).contains("申城水电工程队"), 10000));
        assertFalse(AppHost.screenText(units).contains("上海优品建材"));
        assertTrue(AppHost.tap(units, "已暂停"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(units).contains("沪西木作坊"), 10000));
    }
}
