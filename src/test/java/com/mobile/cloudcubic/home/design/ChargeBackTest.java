/*
 * Drives the app's screens under Robolectric against a local AppServer to check a deposit's return
 * (退单). Each test signs in, opens 设计阶段 and 赵先生's project, picks its 设计定金 under 交定, then opens the
 * return form from that deposit's details. The first test covers the form's date and amount
 * checks, the approval shown after submitting, and how revoking the return brings the 退单 button
 * back. The second covers the bank fields and the two-level branch picker, whose results are
 * handed back through Robolectric's shadows. Each test starts its own server into the shared
 * field, and tearDown stops it.
 */
package com.mobile.cloudcubic.home.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.fragment.ToPayForListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * 交定退单: an approved deposit's details offer 退单; the return asked for shows its approval, and its revoke lets the
 * deposit be returned again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeBackTest {
    /**
     * Set at the start of each test rather than in a setup method; tearDown relies on it having
     * been set.
     */
    private AppServer server;

    /**
     * Runs after each test, so every test gets a server of its own.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A substring check against the screen text that AppHost collects, so a text forming part of a
     * longer label also matches.
     */
    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    @Test
    public void aReturnAskedForIsShownThenRevoked() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020100", "设计阶段").get();
        // The project list comes from the server, so the row is waited for before it is tapped.
        assertTrue(AppHost.runUntil(() -> shows(list, "赵先生·龙华中路56号801"), 10000));
        AppHost.tap(list, "赵先生·龙华中路56号801");
        // The tap only records the started intent; launch builds the details activity from it,
        // because Robolectric does not start activities by itself.
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "业主：赵先生"), 10000));
        assertTrue(AppHost.tap(details, "交定"));
        // The 交定 tab's list lives in a ToPayForListFragment page, looked up by class so that only
        // its own views are searched.
        View letters = DesignPages.page(details, ToPayForListFragment.class);
        assertTrue(AppHost.runUntil(() -> DesignPages.text(letters).contains("设计定金"), 10000));
        assertTrue(DesignPages.tap(letters, "设计定金"));
        Activity letter = AppHost.launch(AppHost.startedActivity(4000));
        // The 退单 entry has to be visible before it can be clicked; it shows once the deposit's
        // details have loaded.
        assertTrue(AppHost.runUntil(() -> letter.findViewById(R.id.topayfor_chargeback_tx).isShown(), 10000));

        letter.findViewById(R.id.topayfor_chargeback_tx).performClick();
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        form.findViewById(R.id.discipsubmit_btn).performClick();
        // Every field is still empty, and the toast names the date, so the date is checked before
        // the amount.
        assertEquals("请选择退单日期", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.check_time_rela).performClick();
        DatePickerDialog date = (DatePickerDialog) AppHost.latestDialog();
        // Accepting the picker with its preset date is enough; no particular date is chosen.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the dialog's button sets the date by a posted message: before it, 提交 stops at 请选择退单日期
        assertTrue(AppHost.runUntil(() -> ((TextView) form.findViewById(R.id.chargeback_date_tx)).getText().length() > 0, 4000));
        ((TextView) form.findViewById(R.id.chargeback_money_edit)).setText("30000");
        // 30000 is more than the 20000.00 received on this deposit, so the server answers with its
        // range rule: more than 0 and at most 20000.00.
        form.findViewById(R.id.discipsubmit_btn).performClick();
        // more than was paid is refused by the server, whose message shows: the form stays open (提交 before it is ignored)
        assertTrue(AppHost.runUntil(() -> shows(form, "退单金额须大于0且不超过实收20000.00"), 10000));
        // The form must still be open and must not show the success text, so the same form can be
        // corrected and sent again.
        assertTrue(!form.isFinishing() && !shows(form, "退单申请已提交"));
        ((TextView) form.findViewById(R.id.chargeback_money_edit)).setText("5000");
        ((TextView) form.findViewById(R.id.input_letterocontent)).setText("业主改为简装");
        // 5000 lies between 0 and 20000.00 and a reason is given, so this submit goes through.
        form.findViewById(R.id.discipsubmit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(form, "退单申请已提交"), 10000));

        // the deposit's details show the return under approval instead of the 退单 button
        assertTrue(AppHost.runUntil(() -> shows(letter, "退单审批中") && !letter.findViewById(R.id.topayfor_chargeback_tx).isShown(), 10000));
        // The procedure row opens the return's approval, which shows the amount to two places
        // (5000.00) and the 撤销申请 action.
        letter.findViewById(R.id.procedure_rela).performClick();
        Activity approval = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(approval, "5000.00") && shows(approval, "撤销申请"), 10000));
        AppHost.tap(approval, "撤销申请");
        Activity revoke = AppHost.launch(AppHost.startedActivity(4000));
        ((TextView) revoke.findViewById(R.id.remark_added_follow_up)).setText("业主不退了");
        assertTrue(AppHost.tap(revoke, "提交"));
        // The revoke page closes once its submit is done; the details page below it is not
        // refreshed by this.
        assertTrue(AppHost.runUntil(revoke::isFinishing, 10000));
        // the revoke page's broadcast goes out only while it is open, so the person pulls the details down
        ((com.handmark.pulltorefresh.library.PullToRefreshBase<?>) letter.findViewById(R.id.pullScrollview)).setRefreshing();
        // After the pull-down refresh the 退单 button is back and the approval text is gone, so the
        // deposit can be returned again.
        assertTrue(AppHost.runUntil(() -> letter.findViewById(R.id.topayfor_chargeback_tx).isShown() && !shows(letter, "退单审批中"), 10000));
    }

    /** The company refunds to the bank (isSDLL): the bank's fields are asked for, its branch is picked by its bank, and kept. */
    @Test
    public void aReturnToTheBankPicksItsBranch() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020100", "设计阶段").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "赵先生·龙华中路56号801"), 10000));
        AppHost.tap(list, "赵先生·龙华中路56号801");
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "业主：赵先生"), 10000));
        assertTrue(AppHost.tap(details, "交定"));
        View letters = DesignPages.page(details, ToPayForListFragment.class);
        assertTrue(AppHost.runUntil(() -> DesignPages.text(letters).contains("设计定金"), 10000));
        assertTrue(DesignPages.tap(letters, "设计定金"));
        Activity letter = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> letter.findViewById(R.id.topayfor_chargeback_tx).isShown(), 10000));
        letter.findViewById(R.id.topayfor_chargeback_tx).performClick();
        Activity form = AppHost.launch(AppHost.startedActivity(4000));

        // refunded to the bank, the form asks for the account
        form.findViewById(R.id.no_pass_added_follow_up).performClick();
        // With the bank refund chosen just above, the date is filled in the same way as in the
        // first test.
        form.findViewById(R.id.check_time_rela).performClick();
        ((DatePickerDialog) AppHost.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView date = form.findViewById(R.id.chargeback_date_tx);
        assertTrue(AppHost.runUntil(() -> date.getText().length() > 0, 4000));
        ((TextView) form.findViewById(R.id.chargeback_money_edit)).setText("5000");
        form.findViewById(R.id.discipsubmit_btn).performClick();
        // The date and amount are filled but the account name is empty, so the form stops at the
        // account name's toast.
        assertEquals("账户户名不能为空！", ShadowToast.getTextOfLatestToast());

        // the branch picker lists every branch; narrowed to one bank, it lists that bank's
        form.findViewById(R.id.bank_name_linear).performClick();
        // The intent is kept so the branch chosen later can be delivered to the form as the answer
        // to this exact request.
        android.content.Intent pick = AppHost.startedActivity(4000);
        Activity branches = AppHost.launch(pick);
        assertTrue(AppHost.runUntil(() -> shows(branches, "中国工商银行上海徐汇支行") && shows(branches, "中国建设银行上海龙华支行"), 10000));
        // Inside the branch picker, its own bank row opens a list of banks.
        branches.findViewById(R.id.bank_name_linear).performClick();
        android.content.Intent pickBank = AppHost.startedActivity(4000);
        Activity banks = AppHost.launch(pickBank);
        // The tap sits inside runUntil and is repeated until the bank list has loaded and the tap
        // succeeds.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(banks, "中国建设银行"), 10000));
        // The chosen bank is handed back to the branch picker with receiveResult, using the bank
        // list's result code and data.
        shadowOf(branches).receiveResult(pickBank, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        // Narrowed to 中国建设银行, the 工商银行 branch drops out of the list.
        assertTrue(AppHost.runUntil(() -> !shows(branches, "中国工商银行上海徐汇支行"), 10000));
        assertTrue(AppHost.tap(branches, "中国建设银行上海龙华支行"));
        // The chosen branch goes back to the form the same way, answering the pick intent.
        shadowOf(form).receiveResult(pick, shadowOf(branches).getResultCode(), shadowOf(branches).getResultIntent());
        assertTrue(AppHost.runUntil(() -> shows(form, "中国建设银行上海龙华支行"), 10000));

        ((TextView) form.findViewById(R.id.bank_account_et)).setText("赵先生");
        ((TextView) form.findViewById(R.id.bank_code_et)).setText("6217000010001234567");
        form.findViewById(R.id.discipsubmit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(form, "退单申请已提交"), 10000));
        // The stored return in letterReturns carries the code attached to the picked branch as
        // returnBankCode.
        assertEquals("105290000017", server.store().list("letterReturns").get(0).getString("returnBankCode"));
    }
}
