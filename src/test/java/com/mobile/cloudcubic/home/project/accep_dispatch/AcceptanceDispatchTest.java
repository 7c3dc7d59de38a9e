package com.mobile.cloudcubic.home.project.accep_dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** 验收派单管理: a site's request for acceptance is given its supervisor, submitted and approved. */
@RunWith(RobolectricTestRunner.class)
public class AcceptanceDispatchTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRequestIsDispatchedAndApproved() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030501", "验收派单管理").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "水电改造"), 10000));
        Intent detailsIntent = AppHost.startedActivity(4000);
        assertEquals(AcceptanceDispatchDetailsActivity.class.getName(), detailsIntent.getComponent().getClassName());
        Activity details = AppHost.launch(detailsIntent);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("水电改造完成，申请验收"), 10000));
        String shown = AppHost.screenText(details);
        assertTrue(shown, shown.contains("2026-12-20 09:00") && shown.contains("赵先生"));

        // no supervisor yet: the submit is refused
        details.findViewById(R.id.measure_submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> "请选择负责人".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        JSONObject apply = server.store().find("acceptApplies", 4901);
        assertEquals(0, apply.getIntValue("state"));

        // the supervisor picked from the staff, then submitted and approved
        details.findViewById(R.id.gcsupervision_linear).performClick();
        Intent pickIntent = AppHost.startedActivity(4000);
        Activity pick = AppHost.launch(pickIntent);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(pick, "张工长"), 10000));
        shadowOf(details).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertTrue(AppHost.screenText(details).contains("张工长"));
        details.findViewById(R.id.measure_submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> details.findViewById(R.id.measure_examine_linear).getVisibility() == View.VISIBLE, 10000));
        assertEquals(1, apply.getIntValue("state"));
        assertEquals(3, apply.getIntValue("gcSupervision"));
        details.findViewById(R.id.measure_examine_linear).performClick();
        assertTrue(AppHost.runUntil(() -> details.findViewById(R.id.go_to_acceptance_tx).getVisibility() == View.VISIBLE, 10000));
        assertEquals(2, apply.getIntValue("state"));
    }
}
