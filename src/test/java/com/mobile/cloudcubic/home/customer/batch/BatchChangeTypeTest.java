package com.mobile.cloudcubic.home.customer.batch;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** 潜在客户's batch list: a customer of a group turned into a target customer (转目标客户) is listed under 目标客户. */
@RunWith(RobolectricTestRunner.class)
public class BatchChangeTypeTest {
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

    private Activity archiveList(String kind) throws Exception {
        Activity archives = AppHost.openModule(main, "1010100", "客户档案库").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(archives, kind), 10000));
        return AppHost.launch(AppHost.startedActivity(5000));
    }

    @Test
    public void potentialCustomerTurnedTargetIsListedUnderTarget() throws Exception {
        // 潜在客户 opens its groups; 锦绣路业主名单 lists 陈先生
        Activity groups = archiveList("潜在客户");
        assertTrue(AppHost.runUntil(() -> AppHost.tap(groups, "锦绣路业主名单"), 10000));
        Activity list = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(list, "陈先生"), 10000));
        list.findViewById(R.id.all_operation_btn).performClick();
        Activity batch = AppHost.launch(AppHost.startedActivity(5000));
        // the operation buttons act once their second answer (the operations) is in, its loading box gone
        assertTrue(AppHost.runUntil(() -> shows(batch, "客户:陈先生") && shows(batch, "转目标客户") && !AppHost.loading(batch), 10000));
        assertTrue(AppHost.tap(batch, "客户:陈先生"));
        // the tap sends the change at once (no box asks to confirm it): the screen's toast tells it is done
        assertTrue(AppHost.tap(batch, "转目标客户"));
        assertTrue(AppHost.runUntil(() -> "转目标客户成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

        Activity target = archiveList("目标客户");
        assertTrue(AppHost.runUntil(() -> shows(target, "陈先生"), 10000));
    }
}
