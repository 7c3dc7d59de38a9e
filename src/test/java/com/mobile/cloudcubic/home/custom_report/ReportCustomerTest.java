/*
 * Drives the custom report flow against a server started for this test. It signs in, opens the
 * report module, and fills the filter's start and end date fields directly. It then runs the
 * report and taps a record's number. It checks that the tap starts the customer details activity
 * with an int extra id of 2, and that this screen loads the customer. Each screen is built from
 * the last started intent by AppHost.launch.
 */
package com.mobile.cloudcubic.home.custom_report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** 自定义报表: a tapped cell of a report's record opens its project's customer (checkistoclientdetail on the company's host). */
@RunWith(RobolectricTestRunner.class)
public class ReportCustomerTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRecordsCellOpensItsCustomer() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1100500", "自定义报表").get();
        // The tap is the condition of runUntil, so it is retried while it returns false, until the
        // list has loaded that row.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "收款明细表"), 15000));
        Activity filter = AppHost.launch(AppHost.startedActivity(5000));
        ((TextView) filter.findViewById(R.id.startDate_bt)).setText("2026-11-01");
        ((TextView) filter.findViewById(R.id.stopDate_bt)).setText("2026-11-30");
        filter.findViewById(R.id.go_report_btn).performClick();
        Activity report = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(report).contains("SK20261105001"), 15000));

        assertTrue(AppHost.tap(report, "SK20261105001"));
        Intent started = AppHost.startedActivity(10000);
        assertEquals(CustomerDefineDetailsNewActivity.class.getName(), started.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing id fails here as well as a wrong one.
        assertEquals(2, started.getIntExtra("id", 0));
        Activity customer = AppHost.launch(started);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(customer).contains("刘女士"), 10000));
    }
}
