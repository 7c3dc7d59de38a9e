package com.mobile.cloudcubic.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.im.notice_module.NoticeCustomerListActivity;
import com.mobile.cloudcubic.utils.UtilsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/** A notice of a notice account, in that account's notice list, and the customers its link opens. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anAssignmentNoticeListsItsCustomersAndReadsAsReadAfterwards() throws Exception {
        server = AppHost.startServer();
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");
        while (AppHost.nextStartedActivity() != null) {
            // drops what signing in started
        }
        // the assignment waits, unread, on the messages tab as the 批量分配 row, which opens that notice account's list
        main.get().findViewById(R.id.tab_rb_c).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(main.get()).contains("批量分配\n陈先生、刘女士2位客户已批量分配给您，请及时跟进\n1\n"), 10000));
        assertTrue(AppHost.tap(main.get(), "批量分配"));
        Intent open = AppHost.startedActivity(5000);
        Activity list = AppHost.launch(open);
        String notice = "陈先生、刘女士2位客户已批量分配给您，请及时跟进";
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains(notice), 10000));
        assertEquals(View.VISIBLE, list.findViewById(R.id.detailstate_view).getVisibility());

        assertTrue(AppHost.tap(list, "查看客户"));
        Intent customers = AppHost.startedActivity(5000);
        assertEquals(NoticeCustomerListActivity.class.getName(), customers.getComponent().getClassName());
        ActivityController<? extends Activity> assigned = AppHost.controller(customers);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(assigned.get()).contains("客户：刘女士"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(assigned.get()).contains("客户：陈先生"), 10000));
        // the screen listens on the app's event bus, which outlives the test
        assigned.pause().stop().destroy();

        Activity again = AppHost.launch(open);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains(notice), 10000));
        assertEquals(View.GONE, again.findViewById(R.id.detailstate_view).getVisibility());
    }

    /** An assignment notice (10001) whose link names the customer but carries no resingle part still opens the customer page. */
    @Test
    public void anAssignmentNoticeWithoutItsResingleStillOpensTheCustomerPage() throws Exception {
        server = AppHost.startServer();
        UtilsManager.getIntentDetails(Robolectric.setupActivity(Activity.class), "10001", 0, "projectid=1", "");
        assertEquals(CustomerDefineDetailsNewActivity.class.getName(), AppHost.startedActivity(5000).getComponent().getClassName());
    }
}
