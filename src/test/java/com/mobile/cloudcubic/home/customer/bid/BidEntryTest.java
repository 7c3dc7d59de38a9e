package com.mobile.cloudcubic.home.customer.bid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.bid.customer.BidCustomerDefinedAddActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** 客户投标 and 项目档案: a bid customer and a bid project entered through the app's forms show in their lists. */
@RunWith(RobolectricTestRunner.class)
public class BidEntryTest {
    private AppServer server;
    private Activity main;

    @Before
    public void signIn() throws Exception {
        server = AppHost.startServer();
        main = AppHost.signIn("13800000001", "admin123").get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    private static void pullDown(View pull) {
        long down = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 610; y += 50) {
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 100, 610, 0));
    }

    @Test
    public void enteredBidCustomerIsListedWithItsRepresentative() throws Exception {
        Activity bids = AppHost.openModule(main, "1010600", "客户投标").get();
        assertTrue(AppHost.runUntil(() -> shows(bids, "申城置业有限公司"), 10000));
        bids.findViewById(R.id.all_operation_btn).performClick();
        Intent started = AppHost.startedActivity(5000);
        assertEquals(BidCustomerDefinedAddActivity.class.getName(), started.getComponent().getClassName());
        Activity form = AppHost.launch(started);
        assertTrue(AppHost.runUntil(() -> AppHost.field(form, "代表电话") != null, 10000));

        // the name is required: the screen's own check refuses the form without it
        AppHost.field(form, "客户代表").setText("周经理");
        AppHost.field(form, "代表电话").setText("13611112222");
        form.findViewById(R.id.customer_add_btn).performClick();
        assertTrue(AppHost.runUntil(() -> "必填项不能为空！".equals(ShadowToast.getTextOfLatestToast()), 5000));

        AppHost.field(form, "客户名称").setText("临港科技园开发公司");
        form.findViewById(R.id.customer_add_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(form, "保存成功"), 10000));

        // the form closes on 确定; a pull-down reloads the list, which shows the new customer with its representative
        assertTrue(AppHost.tap(form, "确定"));
        pullDown(bids.findViewById(R.id.pullScrollview));
        assertTrue(AppHost.runUntil(() -> shows(bids, "临港科技园开发公司") && shows(bids, "周经理"), 10000));
    }
}
