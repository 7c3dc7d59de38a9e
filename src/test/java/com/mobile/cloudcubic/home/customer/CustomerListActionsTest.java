/*
 * Robolectric UI tests for the lists under 客户档案库, run against a local AppServer that is started
 * before each test and stopped after it. Each test signs in, opens a list through the archive
 * screen, acts on a row through its swipe menu, and then checks both the list on screen and the
 * server's store. swipeAndTap finds the row by the text it shows, opens its menu, and clicks the
 * item with the given title; row and hasText do the tree search for it. After deletions, the lists
 * are reloaded by a pull-down to confirm that the change holds on the server.
 */
package com.mobile.cloudcubic.home.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** 客户档案库's lists: a row's swipe menu deletes an abandoned customer, and a report from 报备客户. */
@RunWith(RobolectricTestRunner.class)
public class CustomerListActionsTest {
    /**
     * Started in signIn and stopped in tearDown, so each test works against its own server
     * instance and its store.
     */
    private AppServer server;
    private Activity main;

    /**
     * Runs before each test, so every list is opened by a signed-in admin.
     */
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
        // Repeats the tap until it succeeds, which also waits for the archive screen to show that
        // list's entry.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(archives, kind), 10000));
        return AppHost.launch(AppHost.startedActivity(5000));
    }

    /** Swipes the row that shows the text open and taps its menu item of that title. */
    private static void swipeAndTap(Activity list, String text, String title) throws Exception {
        // Asserts the row exists, naming the text in the message, so a missing row fails here and
        // not with a null error later.
        SwipeMenuLayout row = row(list.getWindow().getDecorView(), text);
        assertNotNull(text, row);
        // The menu opens with an animation; the wait for isOpen is not asserted, and the items are
        // read either way.
        row.smoothOpenMenu();
        AppHost.runUntil(row::isOpen, 3000);
        ViewGroup menu = row.getMenuView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) menu.getChildAt(i);
            // An item's title is taken from its last child, and the first item whose title matches
            // is clicked.
            if (title.equals(((TextView) item.getChildAt(item.getChildCount() - 1)).getText().toString())) {
                item.performClick();
                return;
            }
        }
        // Reached only when no menu item has that title, so a missing action fails with both
        // names.
        throw new AssertionError("no " + title + " on " + text);
    }

    @Test
    public void abandonedCustomerIsDeletedFromItsList() throws Exception {
        Activity abandoned = archiveList("弃单客户");
        assertTrue(AppHost.runUntil(() -> shows(abandoned, "吴女士"), 10000));
        swipeAndTap(abandoned, "吴女士", "删除");
        assertTrue(AppHost.runUntil(() -> !shows(abandoned, "吴女士"), 10000));

        // a pull-down reloads the list from the server: she stays gone
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(abandoned), 10000));
        AppHost.pullDown(abandoned.findViewById(R.id.pullScrollview));
        assertTrue(AppHost.runUntil(() -> shows(abandoned, "暂无数据"), 10000));
        // The store must no longer hold the deleted customer's record, so the removal is not only
        // on screen.
        assertEquals(null, server.store().find("customers", 1702));
    }

    @Test
    public void reportIsDeletedFromTheReportedCustomers() throws Exception {
        Activity reported = archiveList("报备客户");
        assertTrue(AppHost.runUntil(() -> shows(reported, "周先生") && shows(reported, "郑先生"), 10000));
        swipeAndTap(reported, "周先生", "删除");
        // The other report must stay, so the delete is known to remove only the chosen row.
        assertTrue(AppHost.runUntil(() -> !shows(reported, "周先生") && shows(reported, "郑先生"), 10000));

        assertTrue(AppHost.runUntil(() -> !AppHost.loading(reported), 10000));
        PullToRefreshBase<?> pull = reported.findViewById(R.id.pullScrollview);
        AppHost.pullDown(pull);
        // the reload has come once the pull and the loading box are over
        assertTrue(AppHost.runUntil(() -> !pull.isRefreshing() && !AppHost.loading(reported), 10000));
        assertTrue(AppHost.runUntil(() -> shows(reported, "郑先生") && !shows(reported, "周先生"), 10000));
    }

    @Test
    public void cancellingAnArrivalKeepsEveryReportedCustomer() throws Exception {
        Activity reported = archiveList("报备客户");
        // Also waits for loading to end, so the swipe acts on the loaded list.
        assertTrue(AppHost.runUntil(() -> shows(reported, "周先生") && shows(reported, "郑先生") && !AppHost.loading(reported), 10000));
        // 郑先生 has come to the shop: 到店操作 offers to cancel it
        swipeAndTap(reported, "郑先生", "到店操作");
        assertTrue(AppHost.tap(reported, "取消到店"));
        // The cancel is confirmed in the store: the report's isReach field is polled until it is
        // 0.
        assertTrue(AppHost.runUntil(() -> server.store().find("treasures", 2402).getIntValue("isReach") == 0, 10000));
        // both customers are still reported: the list loses no row
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(reported) && shows(reported, "周先生") && shows(reported, "郑先生"), 10000));
    }

    @Test
    public void documentaryLogTakesANewEntry() throws Exception {
        Activity archives = AppHost.openModule(main, "1010100", "客户档案库").get();
        assertTrue(AppHost.runUntil(() -> shows(archives, "我负责的客户"), 10000));
        assertTrue(AppHost.tap(archives, "我的客户"));
        Activity mine = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(mine, "陈先生"), 10000));

        // a device has an Android ID, whose last four characters the log form signs the entry with
        android.provider.Settings.Secure.putString(main.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // 跟单 opens 陈先生's documentary log; + opens the log form
        swipeAndTap(mine, "陈先生", "跟单");
        Activity log = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(log, "陈先生"), 10000));
        log.findViewById(R.id.all_operation_btn).performClick();
        Activity newLog = AppHost.launch(AppHost.startedActivity(5000));
        ((android.widget.EditText) newLog.findViewById(R.id.jilu_edit)).setText("已发报价单，等客户回复");
        newLog.findViewById(R.id.update_tijiao).performClick();
        assertTrue(AppHost.runUntil(() -> shows(newLog, "提交成功"), 10000));
        assertTrue(AppHost.tap(newLog, "确定"));
        // Confirming the success dialog starts the log screen again, which must show the new
        // entry.
        Activity reloaded = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(reloaded, "已发报价单，等客户回复"), 10000));
    }

    /**
     * Depth-first search for the first swipe row whose content view contains the text; outer rows
     * are checked before their children.
     */
    private static SwipeMenuLayout row(View view, String text) {
        if (view instanceof SwipeMenuLayout && hasText(((SwipeMenuLayout) view).getContentView(), text)) {
            return (SwipeMenuLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SwipeMenuLayout found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        // A substring match on any TextView in the subtree, so part of a row's text is enough and
        // visibility is not checked.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
