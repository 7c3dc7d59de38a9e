/*
 * Signs in against a local test server that each test starts and tearDown stops, then opens the
 * approvals module. From a handled approval it follows the business panel to the project's
 * payments and then to one payment's details. For the site manager it goes further, through the
 * payment's deducted deposit to its receipt and that receipt's instalment. Each screen is reached
 * by tapping visible text and launching the activity the tap started. see polls the screen text
 * until every expected string appears and prints the screen before failing. tab searches the view
 * tree for a tab by its title.
 */
package com.mobile.cloudcubic.home.finance.contractor.projectpayment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** 审批管理: a project payment's approval opens its business, the project's payments, and a payment its details. */
@RunWith(RobolectricTestRunner.class)
public class ProjectPaymentDetailsTest {
    /**
     * Started at the top of every test and stopped after it, so the tests never share a running
     * server.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * True only when every given text occurs somewhere in the screen's collected text; with no
     * texts given it returns true.
     */
    private static boolean shows(Activity screen, String... texts) {
        String all = AppHost.screenText(screen);
        for (String t : texts) {
            if (!all.contains(t)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Polls for up to ten seconds (the runUntil limit is in milliseconds); on timeout it prints
     * the screen to standard output, so the failure shows what was there, then throws naming all
     * the expected texts.
     */
    private static void see(Activity screen, String... texts) throws Exception {
        if (!AppHost.runUntil(() -> shows(screen, texts), 10000)) {
            AppHost.print(System.out, screen);
            throw new AssertionError("not shown: " + String.join(", ", texts));
        }
    }

    /**
     * The order matters: nextStartedActivity, then the tap, then startedActivity with a
     * five-second wait, so the activity launched is paired with this tap; the assert message is
     * the tapped text, so a failed tap names it.
     */
    private static Activity tapTo(Activity screen, String text) throws Exception {
        AppHost.nextStartedActivity();
        assertTrue(text, AppHost.tap(screen, text));
        return AppHost.launch(AppHost.startedActivity(5000));
    }

    /**
     * Depth-first search: a TabLayout's own tabs are compared by title before its children are
     * walked, the first match in tree order wins, and null means no such tab exists yet.
     */
    private static TabLayout.Tab tab(View view, String text) {
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (text.contentEquals(tabs.getTabAt(i).getText())) {
                    return tabs.getTabAt(i);
                }
            }
        }
        // The instanceof check sits in the loop condition, so a leaf view ends the loop at once
        // and falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TabLayout.Tab found = tab(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aPaymentApprovalOpensTheProjectsPaymentsAndAPayment() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity approvals = AppHost.openModule(main, "1040300", "审批管理").get();
        // the approvals the admin has handled (经办审批)
        assertTrue(AppHost.runUntil(() -> tab(approvals.getWindow().getDecorView(), "经办审批") != null, 10000));
        tab(approvals.getWindow().getDecorView(), "经办审批").select();
        see(approvals, "周经理_项目付款");
        Activity approval = tapTo(approvals, "周经理_项目付款");
        see(approval, "申请人", "周经理");

        AppHost.nextStartedActivity();
        // The business panel is clicked by id rather than tapped by text, so the started-activity
        // step that tapTo does is done here by hand first.
        approval.findViewById(R.id.business_details_linear).performClick();
        Activity payments = AppHost.launch(AppHost.startedActivity(5000));
        see(payments, "赵先生·龙华中路56号801", "木工分包合同 第1期", "5400.00", "已审核");
        Activity payment = tapTo(payments, "木工分包合同 第1期");
        see(payment, "木工分包合同", "30%", "5400.00");
    }

    @Test
    public void aSiteManagersPaymentOpensItsDeductedDepositsReceiptAndItsInstalment() throws Exception {
        // 张工长 is no project manager: the payment's details name its deducted deposit (扣定金)
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000003", "site123").get();
        Activity approvals = AppHost.openModule(main, "1040300", "审批管理").get();
        // with nothing to approve the screen turns to his own applications; he turns back to 审批
        android.widget.RadioButton mine = approvals.findViewById(R.id.cb_mine);
        // The own-applications radio button is waited on first, so the click on the all button
        // comes after the screen's own switch and is not undone by it.
        assertTrue(AppHost.runUntil(mine::isChecked, 10000));
        approvals.findViewById(R.id.cb_all).performClick();
        assertTrue(AppHost.runUntil(() -> tab(approvals.getWindow().getDecorView(), "经办审批") != null, 10000));
        tab(approvals.getWindow().getDecorView(), "经办审批").select();
        see(approvals, "周经理_项目付款");
        Activity approval = tapTo(approvals, "周经理_项目付款");
        see(approval, "申请人");
        AppHost.nextStartedActivity();
        approval.findViewById(R.id.business_details_linear).performClick();
        Activity payments = AppHost.launch(AppHost.startedActivity(5000));
        see(payments, "木工分包合同 第1期");
        Activity payment = tapTo(payments, "木工分包合同 第1期");
        see(payment, "付款期数", "扣定金", "3000.00");

        // From here each step taps a linked value on the previous screen, following the deduction
        // back to the receipt it came from and on to that receipt's instalment.
        Activity deposits = tapTo(payment, "扣定金");
        see(deposits, "SK20261010001", "30000.00");
        Activity receipt = tapTo(deposits, "SK20261010001");
        see(receipt, "收款明细", "基本户·工商银行", "王总", "合同收款");
        Activity instalment = tapTo(receipt, "合同收款");
        see(instalment, "合同收款", "首期款", "2026-10-08", "30000.00");
    }
}
