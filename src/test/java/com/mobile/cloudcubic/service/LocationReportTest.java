/*
 * Signs in, opens the settings screen from the mine tab and turns on its location switch. It then
 * reads the service start the app requested, runs that service by hand with Robolectric, and waits
 * for a location record to appear on the test server. Turning the switch off must then request a
 * stop of the same service.
 */
package com.mobile.cloudcubic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.AppServer;

/** Turning location upload on in the settings starts the app's location service, which sends the location stand-in's fix to the server; turning it off stops it. */
@RunWith(RobolectricTestRunner.class)
public class LocationReportTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void settingsSwitchStartsTheServiceThatReportsTheFix() throws Exception {
        server = AppHost.startServer();
        Activity home = AppHost.signIn("13800000001", "admin123").get();
        home.findViewById(R.id.tab_rb_d).performClick();
        // The settings row is not there right after the tab click, so the test waits for it before
        // clicking.
        assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.site_re) != null, 10000));
        home.findViewById(R.id.site_re).performClick();
        Activity settings = AppHost.launch(AppHost.startedActivity(5000));
        ((Switch) settings.findViewById(R.id.open_location_sw)).setChecked(true);

        // Robolectric records service starts instead of running them, so the test reads the
        // requested intent and builds the service itself below.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        assertEquals(SendLocationService.class.getName(), started.getComponent().getClassName());
        // Calling create and then startCommand with flags 0 and start id 1 runs the service the
        // way the system would after startService.
        ServiceController<SendLocationService> service = Robolectric.buildService(SendLocationService.class, started).create().startCommand(0, 1);
        // The service reports asynchronously, so this polls the store's locus list for up to 10
        // seconds.
        assertTrue(AppHost.runUntil(() -> !server.store().list("locus").isEmpty(), 10000));
        JSONObject fix = server.store().list("locus").get(0);
        // The first record must belong to user 1 and carry a non-empty latitude; the exact
        // coordinates are not checked.
        assertEquals(1, fix.getIntValue("userId"));
        assertTrue(fix.getString("latitude").length() > 0);

        ((Switch) settings.findViewById(R.id.open_location_sw)).setChecked(false);
        // The off switch must ask to stop the service. The service built above is not stopped by
        // that request under Robolectric, so the test destroys it by hand at the end.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(SendLocationService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
    }
}
