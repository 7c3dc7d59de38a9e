package com.mobile.cloudcubic.home.custom_report;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * A custom report, on the company's own host (https://company code.cloudcubic.net, pointed at the stand-in by
 * the run's hosts file and trust store): the list, the report's filter, and the report shows the records
 * that fall within the chosen dates.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomReportTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static Activity report(Activity list, String begin, String end) throws Exception {
        assertTrue(AppHost.tap(list, "收款明细表"));
        Activity filter = AppHost.launch(AppHost.startedActivity(5000));
        // the date pickers write the chosen day into these fields
        ((TextView) filter.findViewById(R.id.startDate_bt)).setText(begin);
        ((TextView) filter.findViewById(R.id.stopDate_bt)).setText(end);
        filter.findViewById(R.id.go_report_btn).performClick();
        return AppHost.launch(AppHost.startedActivity(5000));
    }

    @Test
    public void aReportShowsTheRecordsOfTheChosenDates() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1100500", "自定义报表").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("付款明细表"), 15000));

        Activity autumn = report(list, "2026-10-01", "2026-11-30");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(autumn).contains("SK20261105001"), 15000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(autumn).contains("SK20261010001"), 10000));

        Activity november = report(list, "2026-11-01", "2026-11-30");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(november).contains("SK20261105001"), 15000));
        assertFalse(AppHost.screenText(november).contains("SK20261010001"));
    }
}
