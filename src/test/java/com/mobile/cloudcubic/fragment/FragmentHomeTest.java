package com.mobile.cloudcubic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.free.skydrive.activity.DocumentCheckActivity;
import com.mobile.cloudcubic.home.AllApplicationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** The workbench (home tab) after signing in: the modules that the server gives the user's role, and what the home stores for other screens. */
@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens "全部" on the workbench; the screen that lists every module of the signed-in user. */
    private Activity openAll(String account, String password) throws Exception {
        Activity main = AppHost.signIn(account, password).get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(main, "全部"), 15000));
        Intent all = AppHost.startedActivity(5000);
        assertNotNull(all);
        assertEquals(AllApplicationActivity.class.getName(), all.getComponent().getClassName());
        Activity screen = AppHost.launch(all);
        AppHost.runUntil(() -> false, 1000);
        return screen;
    }

    @Test
    public void theAdminFindsAnAdminOnlyModuleOnAllAndItReceivesTheCompanyCode() throws Exception {
        Activity all = openAll("13800000001", "admin123");
        assertTrue(AppHost.screenText(all).contains("文档审核"));

        assertTrue(AppHost.tap(all, "文档审核"));
        Intent started = AppHost.startedActivity(5000);
        assertEquals(DocumentCheckActivity.class.getName(), started.getComponent().getClassName());
        // the home stored the company code from its answer; the dispatcher hands it to the screen
        assertEquals("DEMO001", started.getStringExtra("mCompanyCode"));
    }

    @Test
    public void aDesignerDoesNotHaveTheAdminsModules() throws Exception {
        String shown = AppHost.screenText(openAll("13800000002", "design123"));
        assertTrue(shown.contains("需量尺"));
        assertFalse(shown.contains("文档审核"));
    }
}
