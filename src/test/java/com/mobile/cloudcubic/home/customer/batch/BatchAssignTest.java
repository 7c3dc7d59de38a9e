/*
 * Covers two batch assignments from the 有效客户 list, made as the admin: a salesperson for 赵先生 and
 * 周先生, and a designer for 周先生, whose picker must offer only designers. Each test starts its own
 * server, and tearDown stops it. Each assignment is confirmed in the server's store before
 * anything else is checked. The first test then reopens the batch list until it names 钱业务 twice,
 * using cachedRows to wait for the app's SQLite page cache to hold the fresh page. Last, it signs
 * in as the salesperson on the same device and reads the notice on the messages tab.
 * ActivityController handles are kept where a screen must be destroyed at a chosen point.
 */
package com.mobile.cloudcubic.home.customer.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.cache.DataCacheManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/** 有效客户's batch list: two customers 分配业务员 to a salesperson show under them, and the notice waits on the salesperson's messages tab. */
@RunWith(RobolectricTestRunner.class)
public class BatchAssignTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** How many rows of the batch list's page 1, as the app's page cache holds it (what the list shows when reopened), name the word. */
    private static long cachedRows(String word) {
        // Opens the app's cache database read-only and takes the first cached answer whose url
        // matches list, v=2 and page 1. Because the pattern ends in "pageIndex=1&", a url with
        // pageIndex=10 does not match.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(DataCacheManager.DataBaseName)
                .getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor page = db.rawQuery("SELECT result FROM cache_one WHERE url LIKE ?", new String[] {"%action=list&v=2%&pageIndex=1&%"})) {
            // With no cached row the count is 0. Otherwise each element of data.rows is matched on
            // its whole JSON text, so the word may sit in any field; two rows naming 钱业务 give 2.
            return !page.moveToFirst() ? 0 : JSON.parseObject(page.getString(0)).getJSONObject("data").getJSONArray("rows").stream()
                    .filter(row -> row.toString().contains(word)).count();
        }
    }

    @Test
    public void batchAssignedCustomersShowTheirSalespersonWhoseTabHasTheNotice() throws Exception {
        server = AppHost.startServer();
        ActivityController<? extends Activity> admin = AppHost.signIn("13800000001", "admin123");
        Activity archives = AppHost.openModule(admin.get(), "1010100", "客户档案库").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(archives, "有效客户"), 10000));
        ActivityController<? extends Activity> list = AppHost.controller(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list.get()).contains("周先生"), 10000));
        list.get().findViewById(R.id.all_operation_btn).performClick();
        ActivityController<? extends Activity> batch = AppHost.controller(AppHost.startedActivity(5000));
        // The test waits for both the label and the end of loading, so the customer taps below
        // don't land while the screen is still loading.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(batch.get()).contains("分配业务员") && !AppHost.loading(batch.get()), 10000));
        assertTrue(AppHost.tap(batch.get(), "客户:赵先生"));
        assertTrue(AppHost.tap(batch.get(), "客户:周先生"));
        AppHost.tap(batch.get(), "分配业务员");
        Activity assign = AppHost.launch(AppHost.startedActivity(5000));
        assign.findViewById(R.id.distrbution_view).performClick();
        assign.findViewById(R.id.select_user_tx).performClick();
        Intent pickIntent = AppHost.startedActivity(5000);
        Activity pick = AppHost.launch(pickIntent);
        ListView staff = pick.findViewById(R.id.listview_all_city);
        assertTrue(AppHost.runUntil(() -> staff.getCount() > 0, 10000));
        // the salesperson is further down the company's staff: scrolled to as a person does
        staff.setSelection(staff.getCount() - 1);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(pick, "钱业务"), 10000));
        // receiveResult passes the picker's result code and data to the assign screen's
        // onActivityResult for the intent it started.
        shadowOf(assign).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assign.findViewById(R.id.submit_titx).performClick();
        // Reading the server's store instead of a screen means the assignment is known to be saved
        // before the list is reopened.
        assertTrue(AppHost.runUntil(() -> server.store().find("customers", 1701).getIntValue("userId") == 5303, 10000));
        // the list shows its cached page while the fresh one is kept: reopened, it has both under 钱业务
        batch.pause().stop().destroy();
        String shown = "";
        // There are at most 10 reopenings, and the loop stops once the text names 钱业务 exactly
        // twice. split with limit -1 gives one more piece than there are matches: "a钱业务b钱业务c"
        // gives 3.
        for (int i = 0; i < 10 && shown.split("钱业务", -1).length != 3; i++) {
            // a reopened list shows the page that the app's cache holds: once it holds the fresh one
            AppHost.runUntil(() -> cachedRows("钱业务") == 2, 5000);
            list.get().findViewById(R.id.all_operation_btn).performClick();
            ActivityController<? extends Activity> again = AppHost.controller(AppHost.startedActivity(5000));
            assertTrue(AppHost.runUntil(() -> AppHost.screenText(again.get()).contains("客户:赵先生"), 10000));
            shown = AppHost.screenText(again.get());
            again.pause().stop().destroy();
        }
        // shown is the failure message, so a failure prints the last list text.
        assertEquals(shown, 3, shown.split("钱业务", -1).length);
        list.pause().stop().destroy();

        // signed out on this device, the salesperson signs in and finds the assignment unread on the messages tab
        admin.pause().stop().destroy();
        // Removes the username that the admin's sign-in left in the app's "cloudcubic" preferences
        // before the second sign-in.
        RuntimeEnvironment.getApplication().getSharedPreferences("cloudcubic", Activity.MODE_PRIVATE).edit().remove("username").commit();
        // Empties the record of started activities, so no stale intent is later taken for one this
        // part expects.
        while (AppHost.nextStartedActivity() != null) {
            // drops what the admin's screens started
        }
        ActivityController<? extends Activity> sales = AppHost.signIn("13800005303", "sales5303");
        while (AppHost.nextStartedActivity() != null) {
            // drops what signing in started
        }
        // The expected text fixes the notice's title, its body and the count 1 together, in that
        // order.
        sales.get().findViewById(R.id.tab_rb_c).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sales.get()).contains("批量分配\n周先生、赵先生2位客户已批量分配给您，请及时跟进\n1\n"), 10000));
    }

    @Test
    public void assigningADesignerOffersOnlyTheDesigners() throws Exception {
        server = AppHost.startServer();
        Activity admin = AppHost.signIn("13800000001", "admin123").get();
        Activity archives = AppHost.openModule(admin, "1010100", "客户档案库").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(archives, "有效客户"), 10000));
        Activity list = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("周先生"), 10000));
        list.findViewById(R.id.all_operation_btn).performClick();
        Activity batch = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(batch).contains("分配设计师"), 10000));
        assertTrue(AppHost.tap(batch, "客户:周先生"));
        AppHost.tap(batch, "分配设计师");
        Activity assign = AppHost.launch(AppHost.startedActivity(5000));
        assign.findViewById(R.id.distrbution_view).performClick();
        assign.findViewById(R.id.select_user_tx).performClick();
        Intent pickIntent = AppHost.startedActivity(5000);
        Activity pick = AppHost.launch(pickIntent);
        // Waiting for both designers means the list is complete before the absence check.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(pick).contains("李设计") && AppHost.screenText(pick).contains("陈设计"), 10000));
        String offered = AppHost.screenText(pick);
        // The offered text is the failure message, and any of these three names showing fails the
        // test.
        assertFalse(offered, offered.contains("钱业务") || offered.contains("张工长") || offered.contains("王总"));
        assertTrue(AppHost.tap(pick, "陈设计"));
        shadowOf(assign).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The pick must show on the assign screen before submitting, so that the submit carries
        // 陈设计.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(assign).contains("陈设计"), 5000));
        assign.findViewById(R.id.submit_titx).performClick();
        // As in the first test, the store confirms the saved designer rather than a screen.
        assertTrue(AppHost.runUntil(() -> server.store().find("customers", 1701).getIntValue("designerId") == 2902, 10000));
    }
}
