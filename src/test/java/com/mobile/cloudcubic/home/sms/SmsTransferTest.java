/*
 * Walks the SMS centre's transfer flow against a local app server: first the company, then a
 * colleague, then the count per person. launched() checks that each started screen is the expected
 * activity before it launches that screen. The starting balance of 98 comes from the server's seed
 * data. A count whose total exceeds that balance is refused with a dialog on the count screen,
 * while one within it closes the screen with a toast. The second test follows a transfer into the
 * balance details list.
 */
package com.mobile.cloudcubic.home.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.activity.SmsCallChoiseCompanyActivity;
import com.mobile.cloudcubic.home.sms.activity.SmsPassonPeopleActivity;
import com.mobile.cloudcubic.home.sms.activity.SmsSendCountActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * SMS centre's 转送短信: the company, then a colleague picked in its departments' people, then the count each; more than
 * the balance is refused by the screen, a count within it is transferred.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsTransferTest {
    /**
     * Null until a test starts it, which is why tearDown checks before stopping it.
     */
    private AppServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void smsTransferredToAPickedColleague() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity home = AppHost.openModule(main, "1060500", "短信中心").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("短信余额(条)\n98"), 10000));
        assertTrue(AppHost.tap(home, "转送短信"));
        Activity company = launched(SmsCallChoiseCompanyActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(company, "示例装饰工程有限公司"), 10000));
        Activity people = launched(SmsPassonPeopleActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(people, "张工长"), 10000));
        // add_deparement_tx confirms the tapped colleague and opens the count screen.
        people.findViewById(R.id.add_deparement_tx).performClick();
        Activity count = launched(SmsSendCountActivity.class);
        // The header names the picked colleague and counts them: one person.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(count).contains("转让给：张工长（共1人）"), 10000));

        EditText each = count.findViewById(R.id.sms_send_count_et);
        // 99 each for 1 person is 99, more than the 98 left, so the screen refuses and shows the
        // total it would need.
        each.setText("99");
        count.findViewById(R.id.sms_send_count_submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(count).contains("剩余短信不足，共需99条"), 10000));
        // The dialog is dismissed so the same count screen can be submitted again.
        AppHost.latestDialog().dismiss();

        // 20 each for 1 person is 20, within the 98 left, so the transfer goes through: the screen
        // finishes and a toast shows.
        each.setText("20");
        count.findViewById(R.id.sms_send_count_submit_btn).performClick();
        assertTrue(AppHost.runUntil(count::isFinishing, 10000));
        assertEquals("转让成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTransferShowsInTheBalanceDetails() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity home = AppHost.openModule(main, "1060500", "短信中心").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("短信余额(条)\n98"), 10000));
        assertTrue(AppHost.tap(home, "转送短信"));
        Activity company = launched(SmsCallChoiseCompanyActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(company, "示例装饰工程有限公司"), 10000));
        Activity people = launched(SmsPassonPeopleActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(people, "张工长"), 10000));
        people.findViewById(R.id.add_deparement_tx).performClick();
        Activity count = launched(SmsSendCountActivity.class);
        ((EditText) count.findViewById(R.id.sms_send_count_et)).setText("20");
        count.findViewById(R.id.sms_send_count_submit_btn).performClick();
        assertTrue(AppHost.runUntil(count::isFinishing, 10000));

        // The home screen is still open beneath the finished flow, so the tap goes to it directly.
        assertTrue(AppHost.tap(home, "余额明细"));
        // Launched without the class check that launched() makes, since only the screen's content
        // is asserted.
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> AppHost.screenText(details).contains("转送短信数量\n20条"), 10000));
    }

    /**
     * Waits up to 5000 ms for the started intent and fails at once if it is for a different screen
     * than the flow expects; otherwise it launches that screen.
     */
    private static Activity launched(Class<? extends Activity> screen) throws Exception {
        Intent started = AppHost.startedActivity(5000);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return AppHost.launch(started);
    }
}
