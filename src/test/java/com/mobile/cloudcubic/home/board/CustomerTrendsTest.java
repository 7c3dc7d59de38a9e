/*
 * Checks that the customer total on the trend screen rises by exactly one after a customer is
 * submitted through the new-customer form. The trend screen is opened twice through openTrend,
 * once before and once after the submit. The first total is parsed as an int, and the second is
 * compared as text with that number plus one.
 */
package com.mobile.cloudcubic.home.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The customer trend of the income analysis counts the company's customers: one more customer shows in the
 * total when the analysis is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerTrendsTest {
    /**
     * Assigned inside the test method, and stopped by tearDown after each test.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the TextView itself and not its text, so the caller reads the total only after the
     * wait below has seen it filled.
     */
    private static TextView openTrend(Activity main) throws Exception {
        Activity list = AppHost.openModule(main, "1100100", "收入分析").get();
        assertTrue(AppHost.tap(list, "客户趋势"));
        // The tap starts the trend screen by intent; startedActivity waits up to 5000 ms for that
        // intent, and launch brings the screen up.
        Activity trend = AppHost.launch(AppHost.startedActivity(5000));
        TextView total = trend.findViewById(R.id.piegraph_value);
        // The total is filled only after the screen has loaded. Reading it earlier would give an
        // empty string, and parseInt would throw.
        assertTrue(AppHost.runUntil(() -> total.getText().length() > 0, 10000));
        return total;
    }

    @Test
    public void theTotalOfCustomersFollowsTheStore() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        // The total must be plain digits. If it reads "12", before is 12 and the last check
        // expects "13".
        int before = Integer.parseInt(openTrend(main).getText().toString());

        // a customer added through the customer module's own form
        Activity form = AppHost.openModule(main, "1070200", "新建客户").get();
        // Typing waits until the form's ylf_tuis text is filled, which marks the form as loaded.
        assertTrue(AppHost.runUntil(() -> ((TextView) form.findViewById(R.id.ylf_tuis)).getText().length() > 0, 10000));
        ((EditText) form.findViewById(R.id.jinname_ed)).setText("滨江花园");
        ((EditText) form.findViewById(R.id.yezhuname_ed)).setText("周先生");
        ((EditText) form.findViewById(R.id.yezhuphone_ed)).setText("13900002701");
        assertTrue(AppHost.tap(form, "提交"));
        // Waits until the store holds the new customer, so the second trend read cannot run ahead
        // of the save.
        assertTrue(AppHost.runUntil(() -> server.store().first("customers", "name", "周先生") != null, 10000));
        // A fresh trend screen is opened, and it loads the count again.
        assertEquals(String.valueOf(before + 1), openTrend(main).getText().toString());
    }
}
