/*
 * Opens 刘女士 from 我的客户's 目标客户 list on the IP phone's follow screen. Saving with nothing written
 * must show the toast and add no tracking log. A written follow-up must then appear on the screen,
 * along with 王总.
 */
package com.mobile.cloudcubic.home.ipmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.ipmobile.activity.CustomerFollowActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** The IP phone's follow screen of a customer: a written follow-up is listed there; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class CustomerFollowTest {
    /**
     * Assigned inside the test and stopped after it.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFollowUpWrittenOnTheFollowScreenIsListed() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity clients = AppHost.openModule(main, "1010400", "我的客户").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(clients, "目标客户"), 10000));
        Activity list = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "客户：刘女士"), 10000));
        Activity follow = AppHost.launch(AppHost.startedActivity(5000));
        assertEquals(CustomerFollowActivity.class, follow.getClass());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(follow).contains("目标客户"), 10000));

        // nothing written: the server's message, nothing kept
        int logs = server.store().where("trackingLogs", "projectInfoId", 2).size();
        follow.findViewById(R.id.btn_save).performClick();
        // The toast must appear and the screen must still show 目标客户.
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("请输入跟进内容") && AppHost.screenText(follow).contains("目标客户"), 10000));
        // The empty save added no log.
        assertEquals(logs, server.store().where("trackingLogs", "projectInfoId", 2).size());

        ((EditText) follow.findViewById(R.id.et_log)).setText("客户确认周六上午量房");
        follow.findViewById(R.id.btn_save).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(follow).contains("客户确认周六上午量房"), 10000));
        // The screen must also show 王总.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(follow).contains("王总"), 10000));
    }
}
