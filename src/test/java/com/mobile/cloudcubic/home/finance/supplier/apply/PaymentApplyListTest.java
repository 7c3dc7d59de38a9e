/*
 * Signs in as the admin against a test server, opens the payment-application module and waits
 * until a project row shows both its address and its client-and-address label. It then selects
 * that row by clicking its view.
 */
package com.mobile.cloudcubic.home.finance.supplier.apply;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * 付款申请 (10900): the projects are listed, with no tab sent, by address and name, and a row is selected for the
 * application.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentApplyListTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    @Test
    public void projectsAreListedAndSelected() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "10900", "付款申请").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "上海市静安区共和新路1200号1503") && shows(list, "孙女士·共和新路1200号1503"), 10000));
        // The view is clicked by id and the selection counter is then polled until it reads one
        // selected, which confirms the click registered.
        list.findViewById(R.id.fund_view).performClick();
        assertTrue(AppHost.runUntil(() -> shows(list, "已选1"), 5000));
    }
}
