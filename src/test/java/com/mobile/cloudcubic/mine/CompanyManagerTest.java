/*
 * Opens the company-management screen from the mine tab for two different accounts. The first
 * account, shown as the general manager, edits the company signature and sees it on the company
 * screen. The second account tries to change the company phone and gets the server's permission
 * refusal. Both edits go through an edit screen with the same field and button ids.
 */
package com.mobile.cloudcubic.mine;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** The mine tab's 企业管理: the company's details, its signature edited by the general manager. */
@RunWith(RobolectricTestRunner.class)
public class CompanyManagerTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Shared by both tests: sign in with the given account, open the mine tab, then open company
     * management. It returns only once the company name has loaded, so callers can click its rows
     * at once.
     */
    private static Activity companyManager(String account, String password) throws Exception {
        Activity home = AppHost.signIn(account, password).get();
        home.findViewById(R.id.tab_rb_d).performClick();
        assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.companymanager_re) != null, 10000));
        home.findViewById(R.id.companymanager_re).performClick();
        Activity company = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(company).contains("示例装饰工程有限公司"), 10000));
        return company;
    }

    @Test
    public void theSignatureEditedByTheManagerShowsOnTheCompanyScreen() throws Exception {
        server = AppHost.startServer();
        Activity company = companyManager("13800000001", "admin123");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(company).contains("总经理"), 10000));
        company.findViewById(R.id.company_Signature_linear).performClick();
        Activity edit = AppHost.launch(AppHost.startedActivity(5000));
        ((EditText) edit.findViewById(R.id.role_name_edit)).setText("匠心筑家");
        // Saving sends the edit to the server; the reply's message appears on this edit screen.
        edit.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(edit).contains("保存成功"), 10000));
        // The company screen stays open behind the edit screen and must show the new signature
        // without being reopened.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(company).contains("匠心筑家"), 10000));
    }

    @Test
    public void aDesignerCannotEditTheCompany() throws Exception {
        server = AppHost.startServer();
        Activity company = companyManager("13800000002", "design123");
        company.findViewById(R.id.company_mobile_linear).performClick();
        Activity edit = AppHost.launch(AppHost.startedActivity(5000));
        ((EditText) edit.findViewById(R.id.role_name_edit)).setText("021-55556666");
        edit.findViewById(R.id.all_operation_btn).performClick();
        // Only the refusal text is checked; the test does not look at the stored phone.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(edit).contains("您没有修改企业信息的权限"), 10000));
    }
}
