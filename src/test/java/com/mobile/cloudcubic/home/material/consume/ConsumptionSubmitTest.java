package com.mobile.cloudcubic.home.material.consume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * Material consumption (1080600 材料消耗): an unsubmitted record is submitted from its details, then audited, and its
 * 单据详情 show it audited by the person who did it; a submitted, unaudited record is revoked from the list (撤销).
 */
@RunWith(RobolectricTestRunner.class)
public class ConsumptionSubmitTest {
    private AppServer server;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop();
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private Activity open() throws Exception {
        ActivityController<? extends Activity> screen = AppHost.controller(AppHost.startedActivity(5000));
        screens.add(screen);
        return screen.get();
    }

    private static void see(Activity screen, String... texts) throws InterruptedException {
        boolean all = AppHost.runUntil(() -> {
            for (String text : texts) {
                if (!AppHost.screenText(screen).contains(text)) {
                    return false;
                }
            }
            return true;
        }, 10000);
        assertTrue(AppHost.screenText(screen), all);
    }

    @Test
    public void anUnsubmittedRecordIsSubmittedThenAuditedAndItsDetailsNameTheAuditor() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1080600", "材料消耗").get();
        see(list, "XH20261125002", "卫生间水管");
        assertTrue(AppHost.tap(list, "XH20261125002"));
        Activity record = open();
        see(record, "XH20261125002", "PPR冷热水管", "釉面墙砖", "提交");

        // submitted, the screen drops its submit bar
        assertTrue(AppHost.tap(record, "提交"));
        View submitBar = record.findViewById(R.id.line_submit);
        assertTrue(AppHost.runUntil(() -> submitBar.getVisibility() == View.GONE, 10000));

        // opened again, the submitted record offers 审核; audited, its 单据详情 name the auditor
        assertTrue(AppHost.tap(list, "XH20261125002"));
        Activity again = open();
        see(again, "审核");
        assertTrue(AppHost.tap(again, "审核"));
        // the details are fetched when they open: the audit's reply comes first
        see(again, "审核成功");
        again.findViewById(R.id.line_info).performClick();
        Activity details = open();
        see(details, "XH20261125002", "已审核", "王总", "东鹏瓷砖专卖店", "卫生间水管");
    }

    @Test
    public void aSubmittedRecordIsRevokedFromTheList() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1080600", "材料消耗").get();
        see(list, "XH20261120001", "已提交", "XH20261125002", "未提交");
        ListView rows = list.findViewById(R.id.gencenter_list);
        // the submitted record (the older one, second row) offers 撤销 under its more button
        View more = rows.getChildAt(1).findViewById(R.id.btn_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.btn_more).getVisibility());
        more.performClick();
        assertTrue(AppHost.tap(list, "撤销"));
        // the list reloads its first page from the app's cache; opened, the record is a draft again, to be submitted
        assertTrue(AppHost.runUntil(() -> !AppHost.latestDialog().isShowing() && "撤回成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(AppHost.tap(list, "XH20261120001"));
        Activity record = open();
        see(record, "XH20261120001", "仿古砖", "提交");
        assertEquals(View.VISIBLE, record.findViewById(R.id.line_submit).getVisibility());
    }
}
