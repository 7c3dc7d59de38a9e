/*
 * Drives the organisation tab's apply-member screen against AppServer, with one test for each
 * account. Each test starts the server, signs in, switches to the second tab and waits until
 * organisationView finds the FragmentOrganization view with the company name on screen. It then
 * drains the intents the tabs started and clicks the apply-member row, so the next started intent
 * is the applications screen. The first test agrees to the applicant and checks the details
 * screen, the store and the relaunched list. The second test checks the refusal and that the
 * screen closes.
 */
package com.mobile.cloudcubic.free.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.fragment.FragmentOrganization;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** The admin agrees to an application to join the company (组织 tab, 申请成员): the applicant becomes a member whose details open, and the list shows the application agreed; a member without 员工管理 is refused the list. */
@RunWith(RobolectricTestRunner.class)
public class MemberApplyTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anAgreedApplicantBecomesAMemberAndTheApplicationShowsAgreed() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        main.findViewById(R.id.tab_rb_b).performClick();
        assertTrue(AppHost.runUntil(() -> organisationView(main) != null
                && AppHost.screenText(main).contains("示例装饰工程有限公司"), 10000));
        // Without this drain, startedActivity at the next step could return an intent the tab
        // switch started instead of the applications screen.
        while (AppHost.nextStartedActivity() != null) {
            // drops what the tabs started
        }
        organisationView(main).findViewById(R.id.free_applymember_linear).performClick();
        // The intent is kept so the same screen can be relaunched later from a copy of it.
        Intent started = AppHost.startedActivity(5000);
        Activity applies = AppHost.launch(started);
        // screenText is passed as the failure message, so a failing run shows what the screen
        // held.
        assertTrue(AppHost.screenText(applies), AppHost.runUntil(() -> AppHost.screenText(applies).contains("孙小申")
                && AppHost.screenText(applies).contains("13800005601"), 10000));

        applies.findViewById(R.id.apply_agree_btn).performClick();
        Intent details = AppHost.startedActivity(10000);
        // Checking the component class catches any other screen that agreeing might start first.
        assertEquals(AddStaffDetailsActivity.class.getName(), details.getComponent().getClassName());
        Activity member = AppHost.launch(details);
        assertTrue(AppHost.screenText(member), AppHost.runUntil(() -> AppHost.screenText(member).contains("孙小申"), 10000));
        // The applicant's user record, looked up by mobile, must now hold companyId 1 in the
        // store, not only on screen.
        assertEquals(1, server.store().first("users", "mobile", "13800005601").getIntValue("companyId"));

        // new Intent(started) copies the kept intent, so a fresh applications screen loads the
        // list again and must show the agreed state.
        Activity again = AppHost.launch(new Intent(started));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("已同意"), 10000));
    }

    @Test
    public void aMemberWithoutStaffManagementIsRefusedTheApplications() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000003", "site123").get();
        main.findViewById(R.id.tab_rb_b).performClick();
        assertTrue(AppHost.runUntil(() -> organisationView(main) != null
                && AppHost.screenText(main).contains("示例装饰工程有限公司"), 10000));
        while (AppHost.nextStartedActivity() != null) {
            // drops what the tabs started
        }
        organisationView(main).findViewById(R.id.free_applymember_linear).performClick();
        Activity applies = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.screenText(applies), AppHost.runUntil(() -> AppHost.screenText(applies).contains("您没有此操作的权限"), 10000));
        assertFalse(AppHost.screenText(applies).contains("孙小申"));
        assertTrue(AppHost.tap(applies, "确定"));
        // Confirming the refusal dialog must finish the applications screen.
        assertTrue(applies.isFinishing());
    }

    private static View organisationView(Activity main) {
        // Returns the first FragmentOrganization whose view exists, or null until the tab has
        // created one; this is why callers poll it inside runUntil.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentOrganization && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }
}
