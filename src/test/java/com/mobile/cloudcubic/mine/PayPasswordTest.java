/*
 * Drives cash withdrawal from the mine tab's points screen through to the withdraw screen. With no
 * pay password yet, withdrawing first asks for one to be set, entered twice. The test then checks
 * that a wrong password is refused with a toast while the balance stays unchanged, and that the
 * right one deducts the amount. It also checks that a password starting with zero is stored with
 * its leading zero.
 */
package com.mobile.cloudcubic.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Withdrawing cash asks for the pay password, which is set first (entered twice) and then checked: a wrong one is refused. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Types six digits on the pay-password keypad in the showing dialog. */
    private static void typePassword(Activity screen, String digits) throws Exception {
        // The test waits until a dialog is showing and the prompt is on screen; the same prompt
        // appears both when setting and when checking.
        assertTrue(AppHost.runUntil(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing()
                && AppHost.screenText(screen).contains("请输入提现密码"), 5000));
        // Each character is tapped as the keypad key with that label, and a missing key fails the
        // test. The loop does not check that there are six digits.
        for (char digit : digits.toCharArray()) {
            assertTrue(AppHost.tap(screen, String.valueOf(digit)));
        }
    }

    @Test
    public void cashIsWithdrawnWithThePayPasswordSetFirstAndAWrongOneIsRefused() throws Exception {
        server = AppHost.startServer();
        Activity home = AppHost.signIn("13800000001", "admin123").get();
        home.findViewById(R.id.tab_rb_d).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("王总"), 10000));
        home.findViewById(R.id.jifen_find_rela).performClick();
        Activity prizes = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(prizes).contains("当前云币总计"), 10000));
        prizes.findViewById(R.id.cash_btn).performClick();
        Activity wallet = AppHost.launch(AppHost.startedActivity(5000));
        ListView cards = wallet.findViewById(R.id.banka_lista);
        // The wallet must list exactly one bank card before withdrawing.
        assertTrue(AppHost.runUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1, 10000));

        // no pay password yet: withdrawing asks to set one, twice
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(wallet), 10000));
        // The click waits until loading has finished, so the screen knows whether a pay password
        // already exists.
        wallet.findViewById(R.id.update_tixian).performClick();
        typePassword(wallet, "135790");
        // The second entry confirms the first, so the two must match.
        typePassword(wallet, "135790");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(wallet).contains("提现密码设置成功"), 10000));
        // Confirming the success message opens the withdraw screen.
        assertTrue(AppHost.tap(wallet, "确定"));
        Activity withdraw = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> ((TextView) withdraw.findViewById(R.id.banka_name)).getText().toString().equals("中国工商银行"), 10000));

        ((EditText) withdraw.findViewById(R.id.amountofmoney_edit)).setText("200");
        withdraw.findViewById(R.id.nextstep_btn).performClick();
        typePassword(withdraw, "111111");
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("提现密码错误，请重新输入"), 10000));
        // A wrong password leaves the balance at 500 on the server.
        assertEquals(500, server.store().find("users", 1).getIntValue("yunbi"));

        typePassword(withdraw, "135790");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(withdraw).contains("提现申请已提交"), 10000));
        // The amount is shown with two decimals, and the balance drops from 500 to 500 − 200 =
        // 300.
        assertEquals("￥200.00", ((TextView) withdraw.findViewById(R.id.withdrawal_amount)).getText().toString());
        assertEquals(300, server.store().find("users", 1).getIntValue("yunbi"));
    }

    @Test
    public void aPayPasswordStartingWithZeroIsSetAsTyped() throws Exception {
        server = AppHost.startServer();
        Activity home = AppHost.signIn("13800000001", "admin123").get();
        home.findViewById(R.id.tab_rb_d).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("王总"), 10000));
        home.findViewById(R.id.jifen_find_rela).performClick();
        Activity prizes = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(prizes).contains("当前云币总计"), 10000));
        prizes.findViewById(R.id.cash_btn).performClick();
        Activity wallet = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(wallet), 10000));
        wallet.findViewById(R.id.update_tixian).performClick();
        typePassword(wallet, "024680");
        typePassword(wallet, "024680");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(wallet).contains("提现密码设置成功"), 10000));
        // Stored as the string "024680". Stored as a number, it would lose its leading zero and
        // become 24680.
        assertEquals("024680", server.store().find("users", 1).getString("txPassword"));
    }
}
