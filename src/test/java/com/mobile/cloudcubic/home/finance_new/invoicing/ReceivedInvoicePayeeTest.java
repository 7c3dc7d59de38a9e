/*
 * Signs in against a local AppServer, opens the 开票管理 list, starts a new received invoice, then
 * opens the form's payee picker and switches it to the 供应商 tab. After the switch it checks that
 * the tab underline sits below that tab and is exactly as wide. The helpers shows and see poll the
 * screen's text, and see fails with a printout after 10 s. Each test starts its own server and
 * tearDown stops it.
 */
package com.mobile.cloudcubic.home.finance_new.invoicing;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** 开票管理, 新增收票: the payee picker offers the company's staff, and by tab its suppliers (and contractors, workers). */
@RunWith(RobolectricTestRunner.class)
public class ReceivedInvoicePayeeTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns true only when every given text occurs somewhere in the screen's combined text, so a
     * call with no texts returns true.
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

    private static void see(Activity screen, String... texts) throws Exception {
        // Polls for up to 10000 ms, and on timeout prints the screen to standard output, so a
        // failure shows what was displayed instead.
        if (!AppHost.runUntil(() -> shows(screen, texts), 10000)) {
            AppHost.print(System.out, screen);
            throw new AssertionError("not shown: " + String.join(", ", texts));
        }
    }

    @Test
    public void aReceivedInvoicesPayeeIsPicked() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1091701", "开票管理").get();
        see(list, "KP20261106001");
        list.findViewById(R.id.stick_btn).performClick();
        AppHost.nextStartedActivity();
        assertTrue(AppHost.tap(list, "新增收票"));
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        // The form's controls are touched only after its loading has finished.
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(form), 10000));

        form.findViewById(R.id.project_linear).performClick();
        Intent request = AppHost.startedActivity(5000);
        Activity picker = AppHost.launch(request);
        // Waiting for this staff entry confirms the picker's first list has loaded before the tab
        // switch.
        see(picker, "钱业务");
        View supplier = AppHost.find(picker.getWindow().getDecorView(), "供应商", false);
        AppHost.touch(supplier);
        see(picker, "立邦漆经销部");
        // the tabs' line stands under them, a tab wide
        View line = picker.findViewById(R.id.approval_tabline);
        // Both positions come from on-screen rectangles, so differing parent offsets don't affect
        // the comparison, and the widths must match to the pixel.
        assertTrue(AppHost.onScreen(line).top >= AppHost.onScreen(supplier).bottom && line.getWidth() == supplier.getWidth());
    }
}
