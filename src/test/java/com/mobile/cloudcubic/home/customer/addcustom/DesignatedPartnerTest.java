/*
 * Signs in as the admin and walks from 客户档案库 through 我的客户 to 陈先生's details, then opens the partner
 * screen through partner(). partner() clicks the operations button, taps 指定合作公司 and checks the
 * launched class. The test picks the 徐汇 branch for design in a company picker, hands the picker's
 * result back to the partner screen by hand and submits. It then opens the partner screen a second
 * time from the same details screen and waits for the branch name there. Each test gets its own
 * server and sign-in.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** 指定合作公司: a customer's design is given to a branch office, which shows when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class DesignatedPartnerTest {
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
        // This is a substring search over all the text AppHost collects from the screen, so a
        // label also matches inside longer text.
        return AppHost.screenText(screen).contains(text);
    }

    private Activity partner(Activity details) throws Exception {
        // The operations button is clicked first, since the 指定合作公司 entry is tapped from what it
        // shows; that tap is asserted at once, with no wait.
        details.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(details, "指定合作公司"));
        Activity partner = AppHost.launch(AppHost.startedActivity(5000));
        assertEquals(DesignatedPartnerActivity.class, partner.getClass());
        return partner;
    }

    @Test
    public void designGivenToABranchOfficeIsKept() throws Exception {
        Activity archives = AppHost.openModule(main, "1010100", "客户档案库").get();
        assertTrue(AppHost.runUntil(() -> shows(archives, "我负责的客户"), 10000));
        assertTrue(AppHost.tap(archives, "我的客户"));
        Activity mine = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(mine, "客户：陈先生"), 10000));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(details, "客户姓名："), 10000));

        Activity partner = partner(details);
        // The company name showing marks the screen as loaded before the design row is clicked.
        assertTrue(AppHost.runUntil(() -> shows(partner, "示例装饰工程有限公司"), 10000));

        // 设计 opens the company picker, whose tree lists the branch offices; 徐汇 is picked
        partner.findViewById(R.id.design_linear).performClick();
        Intent pickerIntent = AppHost.startedActivity(5000);
        Activity picker = AppHost.launch(pickerIntent);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(picker, "示例装饰徐汇分公司"), 10000));
        // receiveResult calls the partner screen's onActivityResult for the intent it started,
        // with the picker's result code and data. This is how the pick reaches the field read on
        // the next line.
        shadowOf(partner).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("示例装饰徐汇分公司", ((TextView) partner.findViewById(R.id.distribution_design_Tx)).getText().toString());

        partner.findViewById(R.id.submit_Tx).performClick();
        assertTrue(AppHost.runUntil(() -> shows(partner, "指定成功"), 10000));
        // The tap's result is not asserted; it only dismisses the success box before the screen is
        // finished.
        AppHost.tap(partner, "确定");
        partner.finish();

        // opened again, design is with the 徐汇 branch office
        Activity again = partner(details);
        // The test waits rather than reading at once, because the reopened screen fills this field
        // only after loading.
        assertTrue(AppHost.runUntil(() -> "示例装饰徐汇分公司".contentEquals(((TextView) again.findViewById(R.id.distribution_design_Tx)).getText()), 10000));
    }
}
