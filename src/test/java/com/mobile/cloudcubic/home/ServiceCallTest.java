/*
 * Signs in, opens the workbench's full list and its customer service entry, and checks that the
 * local-call option starts the dialer with the service number. CALL_PHONE is granted before
 * anything is tapped. The activities queued by sign-in are dropped first, so each later
 * startedActivity returns the screen the last tap opened.
 */
package com.mobile.cloudcubic.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.mobile.cloudcubic.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** 客服 (the workbench's 全部) offers a call to the service number and 本机呼叫 opens the dialer with it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCallTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void serviceDialsTheServiceNumber() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Drains every activity that sign-in started. Without this, the next startedActivity could
        // return one of those instead of the full list.
        while (AppHost.nextStartedActivity() != null) {
            // drops what signing in started
        }
        // The tap is retried for up to 15000, since the workbench entry may not be on screen yet
        // after sign-in.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(main, "全部"), 15000));
        Activity all = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(all, "客服"), 10000));
        // The screen text is the failure message, so a mismatch shows what was actually displayed.
        assertTrue(AppHost.screenText(all), AppHost.runUntil(() -> AppHost.screenText(all).contains("客服电话：4000000000"), 10000));

        assertTrue(AppHost.tap(all, "本机呼叫"));
        Intent dial = AppHost.startedActivity(3000);
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in rather than
        // placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
