/*
 * Searches the customer list by one chosen field. The test opens 我的客户, picks 手机号码 in the search
 * screen, looks up 1702 and hands the search screen's result back to the list. The list must then
 * drop the customer whose phone does not hold those digits and keep the one whose phone does.
 */
package com.mobile.cloudcubic.home.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.widget.view.SearchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** The customer list's search by field: the customer form's text fields offered, a phone number's digits looked up in 手机号码 only. */
@RunWith(RobolectricTestRunner.class)
public class CustomerFieldSearchTest {
    /**
     * Started in the test and stopped in tearDown.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCustomerIsFoundByTheChosenField() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity archives = AppHost.openModule(main, "1010100", "客户档案库").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(archives, "我的客户"), 10000));
        Activity customers = AppHost.launch(AppHost.startedActivity(5000));
        // Both addresses must show before the search, so their change afterwards comes from the
        // search.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(customers).contains("锦绣路100弄3号602")
                && AppHost.screenText(customers).contains("虹桥路1452号602"), 10000));

        customers.findViewById(R.id.all_operation_btn1).performClick();
        // The intent is kept so the list's receiveResult answers the request that opened the
        // search.
        Intent searchIntent = AppHost.startedActivity(4000);
        Activity search = AppHost.launch(searchIntent);
        // titlehelp_linear opens the list of fields to search by.
        search.findViewById(R.id.titlehelp_linear).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(search, "手机号码"), 10000));
        ((SearchView) search.findViewById(R.id.search_view)).getEditText().setText("1702");
        search.findViewById(R.id.submit_searchcontent_btn).performClick();
        // The search screen sets result code 338 on submit, and this exact code is what gets
        // handed back to the list.
        assertEquals(338, shadowOf(search).getResultCode());
        shadowOf(customers).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        // only 吴女士's phone number holds 1702
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(customers).contains("锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(customers).contains("虹桥路1452号602"), 10000));
        assertFalse(AppHost.screenText(customers).contains("真北路788号2001"));
    }
}
