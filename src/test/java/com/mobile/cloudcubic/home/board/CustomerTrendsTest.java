package com.mobile.cloudcubic.home.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static TextView openTrend(Activity main) throws Exception {
        Activity list = AppHost.openModule(main, "1100100", "收入分析").get();
        assertTrue(AppHost.tap(list, "客户趋势"));
        Activity trend = AppHost.launch(AppHost.startedActivity(5000));
        TextView total = trend.findViewById(R.id.piegraph_value);
        assertTrue(AppHost.runUntil(() -> total.getText().length() > 0, 10000));
        return total;
    }

    @Test
    public void theTotalOfCustomersFollowsTheStore() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        int before = Integer.parseInt(openTrend(main).getText().toString());

        // a customer that another screen (the customer module's form) adds
        JSONObject customer = new JSONObject();
        customer.put("id", 2701);
        customer.put("companyId", 1);
        customer.put("name", "周先生");
        customer.put("mobile", "13900002701");
        customer.put("userId", 2);
        customer.put("state", 2);
        server.store().add("customers", customer);
        assertEquals(String.valueOf(before + 1), openTrend(main).getText().toString());
    }
}
