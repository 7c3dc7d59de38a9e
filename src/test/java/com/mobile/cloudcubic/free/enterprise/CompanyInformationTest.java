/*
 * Signs in as the administrator against a server started inside the test, switches the main screen
 * to the organisation tab, and waits for its fragment and the company header to load. The header's
 * button must start CompanyInformationActivity, which is launched by hand from the recorded intent
 * and waits for the company name. Its telephone row opens an editor: an empty value is refused
 * with a required-field toast, then a new number is saved. The number must show on the information
 * screen behind the editor and in the server's stored company 1.
 */
package com.mobile.cloudcubic.free.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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

/** The company's creator opens its information from the organisation tab and changes its telephone there. */
@RunWith(RobolectricTestRunner.class)
public class CompanyInformationTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theCompanysTelephoneChangedIsShownInItsInformation() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        main.findViewById(R.id.tab_rb_b).performClick();
        // The fragment and its view may appear only after the tab click is processed, so both are
        // polled for up to 5 seconds.
        assertTrue(AppHost.runUntil(() -> organization(main) != null && organization(main).getView() != null, 5000));
        // the header's company button once the organisation has loaded
        assertTrue(AppHost.runUntil(() -> organization(main).getView().findViewById(R.id.old_have_linear).getVisibility() == android.view.View.VISIBLE, 10000));
        organization(main).getView().findViewById(R.id.all_operation_btn).performClick();
        Intent started = AppHost.startedActivity(5000);
        assertEquals(CompanyInformationActivity.class.getName(), started.getComponent().getClassName());
        Activity info = AppHost.launch(started);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(info).contains("示例装饰工程有限公司"), 10000));

        info.findViewById(R.id.company_mobile_linear).performClick();
        // The telephone editor reuses the field id role_name_edit for its input.
        Activity edit = AppHost.launch(AppHost.startedActivity(5000));
        ((EditText) edit.findViewById(R.id.role_name_edit)).setText("");
        // Saving an empty field is tried first; it must bring the toast rather than a change.
        assertTrue(AppHost.tap(edit, "保存"));
        assertTrue(AppHost.runUntil(() -> "必填项不能为空！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000));
        ((EditText) edit.findViewById(R.id.role_name_edit)).setText("0755-8888666");
        assertTrue(AppHost.tap(edit, "保存"));
        // The information screen is still alive behind the editor and must show the saved number
        // once the server answers.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(info).contains("0755-8888666"), 10000));
        assertEquals("0755-8888666", server.store().find("companies", 1).getString("tel"));
    }

    /**
     * Scans the main activity's support fragments for the first FragmentOrganization; null until
     * one has been added, which the waits above poll on.
     */
    private static Fragment organization(Activity main) {
        for (Fragment page : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (page instanceof FragmentOrganization) {
                return page;
            }
        }
        return null;
    }
}
