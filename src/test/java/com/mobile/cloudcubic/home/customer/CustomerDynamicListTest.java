package com.mobile.cloudcubic.home.customer;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/** The messages tab's 实时推送客户跟进所有动态 (10048) opens 客户动态列表: each followed-up customer with its follow-ups. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDynamicListTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheCustomersFollowUps() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        while (AppHost.nextStartedActivity() != null) {
            // drops what signing in started
        }
        main.findViewById(R.id.tab_rb_c).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(main).contains("客户动态\n实时推送客户跟进所有动态"), 10000));
        assertTrue(AppHost.tap(main, "客户动态"));
        ActivityController<? extends Activity> list = AppHost.controller(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list.get()).contains("电话沟通两室一厅的报价，约下周量房"), 10000));
        String shown = AppHost.screenText(list.get());
        assertTrue(shown.contains("刘女士") && shown.contains("李设计") && shown.contains("下次跟进：2026-12-15 09:00"));
        list.pause().stop().destroy();
    }
}
